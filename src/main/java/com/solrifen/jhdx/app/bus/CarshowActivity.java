/*
 * Shows an information page whose HTML arrives in the "busAbout" field of the reply to
 * BusHttpHelper.getCarshowData, which is requested in onCreate and again from the retry image. The
 * WebView runs scripts, has zoom turned off and handles links itself: http: links reload in the
 * same view, tel: links open the dialer, and other links are dropped. A null reply swaps the
 * content for the network error layout.
 */
package com.solrifen.jhdx.app.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.util.Utility;

import org.json.JSONObject;

/**
 * 集团车信息页面
 */
public class CarshowActivity extends Activity implements IHttpResponse {

	WebView mWebView;
	// 网络错误显示布局
	private LinearLayout contentLayout;
	private LinearLayout networkerrLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_carshow_activity);
		contentLayout = (LinearLayout) findViewById(R.id.bus_carshow_contentlayout);
		networkerrLayout = (LinearLayout) findViewById(R.id.network_error_layout);

		final Button backBtn = (Button) findViewById(R.id.title_leftbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		final TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.busmain_btn_info);

		mWebView = (WebView) findViewById(R.id.webView1);
		// 启用javascript
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setLightTouchEnabled(true);
		webSetting.setSupportZoom(false);

		// 4.2 以下的系统把本界面的所有公开方法交给页面脚本，只在 4.2 起(仅 @JavascriptInterface 方法可调)挂上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "android");
		}
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never loads a link on its own. Only http:
				// links are loaded explicitly here, and tel: links go to the dialer; any other
				// scheme, https: included, goes nowhere.
				if (url.startsWith("http:")) {
					mWebView.loadUrl(url);
					mWebView.requestFocus();
				}
				if (url.startsWith("tel:"))// 响应拨打电话协议
				{
					openURl(url);
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		BusHttpHelper.getCarshowData(this);
	}

	public void openURl(String url) {
		Uri uri = Uri.parse(url);
		// ACTION_DIAL opens the dialer with the number filled in without placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	@Override
	public void doHttpResponse(Object... param) {
		// Content is shown first and is replaced by the error layout when param[0] is null.
		showContentLayout();
		if (param[0] != null) {
			JSONObject json = (JSONObject) param[0];
			// Expects the HTML under data.busAbout; optString gives an empty string when that key
			// is missing.
			JSONObject jo = json.optJSONObject("data");
			String data = jo.optString("busAbout");
			mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else {
			showNetworkErrLayout();
		}

	}

	@Override
	public void doHttpCanceled(Object... param) {

	}

	private void showContentLayout() {
		contentLayout.setVisibility(View.VISIBLE);
		networkerrLayout.setVisibility(View.GONE);
	}

	private void showNetworkErrLayout() {
		Toast.makeText(this,
				HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR,
				3).show();
		contentLayout.setVisibility(View.GONE);
		networkerrLayout.setVisibility(View.VISIBLE);
		// The retry image fetches again only when a network is present; otherwise it just shows a
		// short toast.
		networkerrLayout.findViewById(R.id.network_error_layout_img)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (Utility.CheckNetwork(CarshowActivity.this)) {
							showContentLayout();
							BusHttpHelper.getCarshowData(CarshowActivity.this);
						} else {
							Toast.makeText(
									CarshowActivity.this,
									HttpTask.HTTPCONNECT_ERROR_NONETWORK_STR,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
}
