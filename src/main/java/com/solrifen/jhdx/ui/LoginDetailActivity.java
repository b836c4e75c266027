/*
 * Shows a web page through DetailActivity, with the web view kept hidden until a follow-up page
 * has loaded. getIntentData fixes the first address and reads the title from the intent. showAlert
 * installs a client whose onPageFinished is driven by the two MyConstant flags: it loads a second
 * address once and reveals the view when that load finishes.
 */
package com.solrifen.jhdx.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrifen.jhdx.util.MyConstant;

public class LoginDetailActivity extends DetailActivity {
	private static final String TAG = "LoginDetailActivity" ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays hidden until onPageFinished finds isLoadingLoginDetail set.
		mWebView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void getIntentData() {
		
		// The html extra is only logged; the page actually loaded is the mUrl set below.
		Log.d(TAG, getIntent().getStringExtra("html"));
		
		
		mUrl ="http://m.school.example/school/login.do?user=YOUR_USER_ID&psw=YOUR_PASSWORD";
		mTitle = getIntent().getStringExtra("titletext");
	}

	@Override
	public void showAlert() {

		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(mProgressBar!=null&&mProgressBar.getVisibility()==View.VISIBLE)
					mProgressBar.setVisibility(View.GONE);
				
				// Checked before isLoginDetail, so the view is revealed only when the follow-up
				// page finishes, never on the first page.
				if(MyConstant.isLoadingLoginDetail){
					MyConstant.isLoadingLoginDetail = false;
					mWebView.setVisibility(View.VISIBLE);
				}
				if(MyConstant.isLoginDetail){

					mUrl = "http://elearning.school.example/portal/pda?force.login=yes&";
					// Cleared before the load starts, so when the follow-up page finishes no
					// further load is triggered; isLoadingLoginDetail then reveals the view.
					MyConstant.isLoginDetail = false;
					MyConstant.isLoadingLoginDetail = true;
					mWebView.loadUrl(mUrl);
					mProgressBar.setVisibility(View.VISIBLE);
				}
				
				
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// cancel stops the load of a page with a certificate error, and the spinner is
				// hidden so it does not keep spinning.
				handler.cancel();  
                if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)  
                    mProgressBar.setVisibility(View.GONE);  
			}
			
		});
		
	}


	

}
