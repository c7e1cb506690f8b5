/*
 * Keeps adapter rows in an ArrayList and answers count, item and id from it; subclasses only build
 * the views.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageAdapter 与 MenuAdapter 共用的列表数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 加到列表最前面
	 */
	public void addFirst(List<T> items) {
		// The batch keeps its own order ahead of the existing rows: adding [C, D] to [A, B] gives
		// [C, D, A, B].
		list.addAll(0, items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when addFirst inserts rows.
		return position;
	}
}
