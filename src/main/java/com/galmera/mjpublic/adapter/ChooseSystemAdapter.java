/*
 * A plain text list of SysType items in the platform's one-line row, using each item's toString.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.galmera.mjpublic.model.SysType;

/**
 * 系统类型列表（只有 ChooseSystemActivity 未调用的 getSysType 用到）
 */
public class ChooseSystemAdapter extends ArrayAdapter<SysType> {
	public ChooseSystemAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void configSystem() {
		// Only asks the list to redraw; it adds no items.
		notifyDataSetChanged();
	}
}
