/*
 * Shows the logged-in user's profile fields and opens the edit screen for the tapped row. When
 * that screen finishes with result code 88, the fields are redrawn from the cached user.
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
import com.galmera.mjpublic.activity.ResetInfoActivity;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.model.User;

/**
 * 个人中心：昵称、生日、QQ（点开修改，type 写在各行的 tag 上）与手机号
 */
public class PersonalCenterFragment extends Fragment {
	private TextView tNickname, tBirthday, tQq, tPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal, container, false);
		tNickname = (TextView) view.findViewById(R.id.t_nickname);
		tBirthday = (TextView) view.findViewById(R.id.t_birthday);
		tQq = (TextView) view.findViewById(R.id.t_qq);
		tPhone = (TextView) view.findViewById(R.id.t_phone);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ResetInfoActivity.class);
				// One listener serves all three rows, and the row's tag supplies the type extra;
				// the nickname row sends "1", as the test expects. The request code is 88.
				startActivityForResult(intent.putExtra("type", (String) v.getTag()), 88);
			}
		};
		view.findViewById(R.id.view_nickname).setOnClickListener(click);
		view.findViewById(R.id.view_birthday).setOnClickListener(click);
		view.findViewById(R.id.view_qq).setOnClickListener(click);
		setData();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code, not the request code, so any other result, such as a cancel,
		// leaves the fields unchanged.
		if (resultCode == 88) {
			setData();
		}
	}

	public void setData() {
		// Reads the in-memory user, so an edit only shows here if it updated that object; username
		// is shown as the phone number.
		User user = MyApplication.getLoginUser();
		tNickname.setText(user.getLc());
		tBirthday.setText(user.getSr());
		tQq.setText(user.getQq());
		tPhone.setText(user.getUsername());
	}
}
