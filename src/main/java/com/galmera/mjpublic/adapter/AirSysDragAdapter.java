/*
 * Binds fresh-air units into the draggable device grid, with dev_mac as the key for sorting.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.model.AirSystem;

import java.util.List;

public class AirSysDragAdapter extends DragAdapter<AirSystem> {
	public AirSysDragAdapter(Context context, List<AirSystem> list) {
		super(context, list);
	}

	/**
	 * 名称、在线状态与开关、PM2.5
	 */
	@Override
	protected void bind(Holder holder, AirSystem item) {
		holder.tName.setText(item.getDev_name());
		holder.tState.setText(item.getDev_state() + " · "
				+ context.getString("1".equals(item.getStatus_onoff()) ? R.string.on : R.string.off));
		// Prefixes the PM2.5 label to the reading as received.
		holder.tValue.setText(context.getString(R.string.pm_25) + " " + item.getStatus_pm2_5());
	}

	@Override
	protected String getMac(AirSystem item) {
		return item.getDev_mac();
	}
}
