/*
 * Settings screen that shows the account phone number and current house name, and opens the
 * password, phone and message screens from three rows routed by view id.
 */
package com.galmera.mjpublic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.activity.MessageActivity;
import com.galmera.mjpublic.activity.ResetPassActivity;
import com.galmera.mjpublic.activity.ResetPhoneActivity;
import com.galmera.mjpublic.application.MyApplication;

/**
 * 设置：账号（手机号、当前房屋），修改密码、修改手机号、消息中心
 */
public class SetCenterFragment extends Fragment {
	private TextView tPhone, tHouse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set, container, false);
		tPhone = (TextView) view.findViewById(R.id.t_phone);
		tHouse = (TextView) view.findViewById(R.id.t_house);
		// click is a field initialised when the fragment is constructed, so it is already set here
		// even though it is declared below.
		view.findViewById(R.id.view_reset_pass).setOnClickListener(click);
		view.findViewById(R.id.view_reset_phone).setOnClickListener(click);
		view.findViewById(R.id.view_message).setOnClickListener(click);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing in onResume redraws the phone number and house each time the screen returns,
		// e.g. after the phone number has been changed on another screen.
		refresh();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other view id falls through the switch and does nothing.
			switch (v.getId()) {
			case R.id.view_reset_pass:
				startActivity(new Intent(getActivity(), ResetPassActivity.class));
				break;
			case R.id.view_reset_phone:
				startActivity(new Intent(getActivity(), ResetPhoneActivity.class));
				break;
			case R.id.view_message:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			}
		}
	};

	public void refresh() {
		tPhone.setText(MyApplication.getLoginUser().getUsername());
		tHouse.setText(MyApplication.getHouseName());
	}

	public void refreshScene() {
		refresh();
	}
}
