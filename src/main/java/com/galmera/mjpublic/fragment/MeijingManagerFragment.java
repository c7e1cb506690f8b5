/*
 * Shows a page in a WebView built in code with JavaScript enabled; reload loads any later URL into
 * the same view.
 */
package com.galmera.mjpublic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.mjpublic.application.MyApplication;

/**
 * 管家：服务页
 */
public class MeijingManagerFragment extends Fragment {
	private WebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		// Appends house name, house id and cid to the URL from MyApplication's main instance; with
		// no house set, fh and fhid are sent empty.
		reload(MyApplication.getMainInstance().getUrl() + "&fh=" + MyApplication.getHouseName() + "&fhid="
				+ MyApplication.getHouseId() + "&cid=" + MyApplication.getLoginUser().getCid());
		return web;
	}

	public void reload(String url) {
		web.loadUrl(url);
	}
}
