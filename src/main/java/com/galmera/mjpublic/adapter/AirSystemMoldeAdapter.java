/*
 * Grid adapter whose cells are string resource ids. init(type) chooses the ids, and
 * reset(position) marks one cell as highlighted.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmera.mjpublic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新风的模式/风速格子。type 2：定新风、定回风；3：分多的三种模式；11-15：风速 低、中、高、停，
 * 12-15 时与当前风速相同的一格（12 起依次为第 0-3 格）换成自动风速；16-18：分多当前风速 1-3 以外的两档。
 * 与 AirSystemActivity 的 getModle、getFenduoFanModel 及模式点击一一对应。
 */
public class AirSystemMoldeAdapter extends BaseAdapter {
	private static final int[] SPEED = { R.string.air_sys_speed_0, R.string.air_sys_speed_1,
			R.string.air_sys_speed_2, R.string.air_sys_speed_3 };
	private Context context;
	private int type;
	/**
	 * -1 means no cell is highlighted; init puts this back so that a new type starts unselected.
	 */
	private int choose = -1;
	private List<Integer> names = new ArrayList<Integer>();

	public AirSystemMoldeAdapter(Context context) {
		this.context = context;
	}

	public void init(int type) {
		this.type = type;
		choose = -1;
		names.clear();
		if (type == 2) {
			names.add(R.string.air_sys_modle_1);
			names.add(R.string.air_sys_modle_2);
		} else if (type == 3) {
			names.add(R.string.fenduo_modle_1);
			names.add(R.string.fenduo_modle_2);
			names.add(R.string.fenduo_modle_3);
		} else if (type >= 16) {
			// For type 17, current is 2, giving SPEED[3] then SPEED[1]; each of 16 to 18 leaves
			// out its own speed.
			int current = type - 15;
			names.add(SPEED[current % 3 + 1]);
			names.add(SPEED[(current + 1) % 3 + 1]);
		} else {
			for (int i = 0; i < 4; i++) {
				// The cells read SPEED[1], SPEED[2], SPEED[3], SPEED[0]. Type 13 puts modle_5 in
				// cell 1. Type 11 and any type outside 12 to 15 replace nothing.
				names.add(i == type - 12 ? R.string.modle_5 : SPEED[(i + 1) % 4]);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 高亮第 position 格
	 */
	public void reset(int position) {
		choose = position;
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer resource id, not the text.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_grid_modle, parent, false));
		view.setText(names.get(position));
		// Background and text colour are set on every call, so a recycled cell never keeps an old
		// highlight.
		view.setBackgroundResource(position == choose ? R.color.air_sys_green : R.color.white);
		view.setTextColor(context.getResources().getColor(position == choose ? R.color.white : R.color.text_black_color));
		return view;
	}
}
