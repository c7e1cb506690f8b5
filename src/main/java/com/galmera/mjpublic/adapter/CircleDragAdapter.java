/*
 * Binds hot-water devices into the draggable grid, showing name, state and temperature in degrees
 * Celsius, with dev_mac as the key.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;

import com.galmera.mjpublic.model.CircleData;

import java.util.List;

public class CircleDragAdapter extends DragAdapter<CircleData> {
	public CircleDragAdapter(Context context, List<CircleData> list) {
		super(context, list);
	}

	@Override
	protected void bind(Holder holder, CircleData item) {
		holder.tName.setText(item.getDev_name());
		holder.tState.setText(item.getDev_state());
		holder.tValue.setText(item.getTemp() + "℃");
	}

	@Override
	protected String getMac(CircleData item) {
		return item.getDev_mac();
	}
}
