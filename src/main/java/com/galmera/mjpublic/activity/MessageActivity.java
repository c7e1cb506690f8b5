/*
 * Shows the current user's messages in a list, fetched once in onCreate through getMessage; the
 * adapter is filled from the success callback, and the no-data label appears when nothing can be
 * shown.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.mjpublic.R;
import com.galmera.mjpublic.adapter.MessageAdapter;
import com.galmera.mjpublic.application.MyApplication;
import com.galmera.mjpublic.http.HttpUtil;
import com.galmera.mjpublic.http.RequestCallBack;
import com.galmera.mjpublic.model.Message;
import com.galmera.mjpublic.utils.GsonTools;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * 
 * 消息中心
 * 
 */
public class MessageActivity extends BaseActivity {
	private MessageAdapter adapter;
	private TextView tNodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		goBack();
		setTitleName(R.string.message_center);
		tNodata=(TextView)findViewById(R.id.no_data);
		adapter = new MessageAdapter(baseContext);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		getMessage();
	}

	/**
	 * Posts the token and company id to "getMessage" and parses the reply array into Message
	 * objects. The list receives data only once per screen, since nothing else calls this.
	 */
	private void getMessage() {
		HttpUtil http = new HttpUtil(baseContext);
		AjaxParams params = new AjaxParams();
		params.put("accesstoken", MyApplication.getToken());
		params.put("cid", MyApplication.getLoginUser().getCid());
		http.httpPost(true, R.string.loading, "getMessage", params,
				new RequestCallBack() {
					public void successResult(Object data) {
						List<Message> list = GsonTools.getList(
								(JSONArray) data, Message.class);
						// An empty result shows tNodata.
						if (list != null && list.size() > 0) {
							adapter.addFirst(list);
						} else {
							tNodata.setVisibility(View.VISIBLE);
						}
					}

					public void errorResult(String error) {
						// tNodata is also shown when the request fails.
						tNodata.setVisibility(View.VISIBLE);
					}
				});
	}
}
