/*
 * Shows the page from the "url" extra under the title from the "title" extra.
 */
package com.galmera.mjpublic.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.mjpublic.R;

/**
 * 网页：标题 "title"，地址 "url"
 */
public class WebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		goBack();
		setTitleName(getIntent().getStringExtra("title"));
		WebView web = (WebView) findViewById(R.id.web);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
