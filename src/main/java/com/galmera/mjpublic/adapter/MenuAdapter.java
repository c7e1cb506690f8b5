/*
 * Shows each side-menu entry as one text row with its icon on the left, reusing a recycled row
 * when one is passed in; the list and inflater come from the base adapter.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.model.Menu;

public class MenuAdapter extends BaseListAdapter<Menu> {
	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row root is cast to TextView, so item_menu must be a bare TextView.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_menu, parent, false));
		Menu m = list.get(position);
		view.setText(m.getName());
		// An icon of 0 leaves the row with no drawable.
		view.setCompoundDrawablesWithIntrinsicBounds(m.getIcon(), 0, 0, 0);
		return view;
	}
}
