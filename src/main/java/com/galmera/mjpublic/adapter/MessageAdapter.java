/*
 * Fills each message row's title, content and time from the Message at that position, reusing a
 * recycled row when one is passed in.
 */
package com.galmera.mjpublic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.model.Message;

public class MessageAdapter extends BaseListAdapter<Message> {
	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_message, parent, false);
		// item_message must contain t_title, t_content and t_time, because findViewById returns
		// null for a missing id.
		Message m = list.get(position);
		((TextView) view.findViewById(R.id.t_title)).setText(m.getTitle());
		((TextView) view.findViewById(R.id.t_content)).setText(m.getContent());
		((TextView) view.findViewById(R.id.t_time)).setText(m.getTime());
		return view;
	}
}
