/*
 * Shows one news article opened from the news list or slideshow. onCreate reads the imagePath,
 * newsTitle and url extras and shows the list title and image at once. It then opens a loading
 * dialog and fetches the detail JSON from url with a GET HttpTask. The listener parses the JSON
 * with ParseNewsJson and posts a Message to detailHandler. The handler closes the dialog and then
 * either fills in time, source, HTML content and any newer title or image, or shows a toast with
 * the error.
 */
package com.solrifen.jhdx.app.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.news.common.NewsContent;
import com.solrifen.jhdx.app.news.domain.NewsDetailEntity;
import com.solrifen.jhdx.app.news.json.ParseNewsJson;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.framework.ui.BasicActivity;

import java.util.HashMap;

/**
 * 新闻详情：由新闻列表项或幻灯片打开，extras: imagePath, newsTitle, url
 */
public class NewsDetailActivity extends BasicActivity {

	private static final String TAG = "NewsDetailActivity";
	private String imagePath; // 列表中的图片
	private String newsTitle; // 列表中的标题
	private String url; // 新闻详情请求地址

	private TextView titleTV;
	private TextView timeTV;
	private TextView fromTV;
	private TextView contentTV;
	private ImageView imgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		imagePath = getIntent().getStringExtra("imagePath");
		newsTitle = getIntent().getStringExtra("newsTitle");
		url = getIntent().getStringExtra("url");
		initTitle(getString(R.string.news_detail_title));

		titleTV = (TextView) findViewById(R.id.news_detail_title);
		timeTV = (TextView) findViewById(R.id.news_detail_time);
		fromTV = (TextView) findViewById(R.id.news_detail_from);
		contentTV = (TextView) findViewById(R.id.news_detail_content);
		imgView = (ImageView) findViewById(R.id.news_detail_img);
		// The title from the list shows at once so the page is not blank during the request; the
		// server's title replaces it later only if non-empty.
		titleTV.setText(newsTitle == null ? "" : newsTitle);
		showImage(imagePath);

		getNewsDetail();
	}

	// 获得新闻详情
	private void getNewsDetail() {
		showLoadingDialog(getString(R.string.footer_btn_loading));
		// All parameters are already in url, so the map is empty.
		RequestObject obj = new RequestObject(this, url, new HashMap<String, String>());
		new HttpTask().start(obj, NewsContent.REQUEST_HTTP_ID_NEWS_DETAIL, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {
					@Override
					public void doHttpResponse(String json) {
						Log.d(TAG, json);
						// A null result, such as from unparseable JSON, is turned into
						// MSG_WHAT_ONERROR carrying the generic server-exception text.
						NewsDetailEntity detail = ParseNewsJson.getNewsDetail(json);
						// Results go through the handler so view updates run on the main thread,
						// including onError, which may be called on the thread that started the
						// request.
						Message msg = new Message();
						if (detail != null) {
							msg.what = NewsContent.MSG_WHAT_NEWS_DETAIL;
							msg.obj = detail;
						} else {
							msg.what = NewsContent.MSG_WHAT_ONERROR;
							msg.obj = getString(R.string.public_server_exception);
						}
						detailHandler.sendMessage(msg);
					}

					@Override
					public void onError(String errStr) {
						Message msg = new Message();
						msg.what = NewsContent.MSG_WHAT_ONERROR;
						msg.obj = errStr;
						detailHandler.sendMessage(msg);
					}
				});
	}

	// 显示新闻图片，没有图片则隐藏
	private void showImage(String path) {
		// The literal text "null" and the empty string count as no image, the same as null.
		if (path == null || path.equals("") || path.equals("null")) {
			imgView.setVisibility(View.GONE);
			return;
		}
		imgView.setVisibility(View.VISIBLE);
		// For example, "pic/1.jpg" becomes HEAD_URL + "pic/1.jpg"; absolute http(s) paths are used
		// unchanged.
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			path = HttpHelper.HEAD_URL + path;
		}
		imgLoader.displayImage(path, imgView);
	}

	// 空值或"null"显示为空
	private String text(String s) {
		// For example, null and "null" both become "", and any other text passes through
		// unchanged.
		return (s == null || s.equals("null")) ? "" : s;
	}

	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed first, for every message type including unknown ones.
			closeLoadingDialog();
			switch (msg.what) {
			case NewsContent.MSG_WHAT_NEWS_DETAIL: {
				NewsDetailEntity detail = (NewsDetailEntity) msg.obj;
				// The list title is kept when the server's title is missing or "null".
				if (text(detail.getNewsTitle()).length() > 0) {
					titleTV.setText(detail.getNewsTitle());
				}
				timeTV.setText(text(detail.getTime()));
				fromTV.setText(text(detail.getFrom()));
				// Content is parsed as HTML so its tags render as styled text; missing content
				// shows as empty.
				contentTV.setText(Html.fromHtml(text(detail.getContent())));
				// The list image is replaced only when the server supplies its own; otherwise the
				// first image stays.
				if (text(detail.getImgSrc()).length() > 0) {
					showImage(detail.getImgSrc());
				}
			} break;
			case NewsContent.MSG_WHAT_ONERROR:
				Toast.makeText(NewsDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
