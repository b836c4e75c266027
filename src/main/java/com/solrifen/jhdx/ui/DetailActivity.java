/*
 * Opens a web page in a WebView with JavaScript enabled. The address and title come from the
 * "html" and "titletext" intent extras. The title is shown, and the progress bar is hidden once
 * the page finishes loading.
 */
package com.solrifen.jhdx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;

/**
 * 应用详情页：用WebView打开应用的网页
 */
public class DetailActivity extends BasicActivity {

	protected WebView mWebView;
	protected ProgressBar mProgressBar;
	protected String mUrl;
	protected String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		mWebView = (WebView) findViewById(R.id.detail_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.detail_progressbar);
		mWebView.getSettings().setJavaScriptEnabled(true);
		getIntentData();
		initTitle(mTitle);
		// The client is set before loadUrl so that onPageFinished for this first load reaches it
		// and hides the progress bar.
		showAlert();
		mWebView.loadUrl(mUrl);
	}

	public void getIntentData() {
		mUrl = getIntent().getStringExtra("html");
		mTitle = getIntent().getStringExtra("titletext");
	}

	public void showAlert() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
