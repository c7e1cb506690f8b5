/*
 * Base RecyclerView adapter over a list owned by the caller. It inflates one grid cell layout and
 * leaves binding and each item's mac to subclasses. Clicks and long clicks are forwarded with the
 * holder's current position. swapData reads the list in its present order, so a drag that reorders
 * this same list object changes the order it reports.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.mjpublic.R;

import java.util.List;

/**
 * 可拖动排序的设备网格：CircleDragAdapter 与 AirSysDragAdapter 的共同部分
 */
public abstract class DragAdapter<T> extends RecyclerView.Adapter<DragAdapter.Holder> {
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnRecyclerItemLongListener {
		void onItemLongClick(View view, int position, RecyclerView.ViewHolder holder);
	}

	/**
	 * Caches the three text views of a cell, so bind does not look them up again.
	 */
	public static class Holder extends RecyclerView.ViewHolder {
		TextView tName, tState, tValue;

		Holder(View view) {
			super(view);
			tName = (TextView) view.findViewById(R.id.t_dev_name);
			tState = (TextView) view.findViewById(R.id.t_dev_state);
			tValue = (TextView) view.findViewById(R.id.t_dev_value);
		}
	}

	protected Context context;
	/**
	 * Stored by reference, not copied; changes made through getList reach the grid once a notify
	 * call follows.
	 */
	private List<T> list;
	private OnRecyclerViewItemClickListener clickListener;
	private OnRecyclerItemLongListener longListener;

	public DragAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 把一项显示到格子上
	 */
	protected abstract void bind(Holder holder, T item);

	protected abstract String getMac(T item);

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnItemLongClickListener(OnRecyclerItemLongListener listener) {
		longListener = listener;
	}

	public T getItem(int position) {
		return list.get(position);
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 当前顺序：以逗号分隔的 MAC，作为 devSort 的 para
	 */
	public String swapData() {
		// Macs A, B and C give "A,B,C", with a comma only between entries.
		StringBuilder sb = new StringBuilder();
		for (T item : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(getMac(item));
		}
		return sb.toString();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grid_device, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		bind(holder, list.get(position));
		// The listener fields are read at click time, so listeners set after binding still receive
		// clicks.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition gives the position at the moment of the click, which
					// stays correct after items have moved since binding.
					clickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longListener != null) {
					longListener.onItemLongClick(v, holder.getAdapterPosition(), holder);
				}
				// Returns true even with no listener set, so a long press never also fires the
				// click.
				return true;
			}
		});
	}
}
