/*
 * Runs one HTTP request per task instance on a background thread and delivers the parsed JSON to
 * the starting context through IHttpResponse. start records the request settings, adds a
 * returnType=android query parameter and executes the task. doInBackground sends a form-encoded
 * POST, or a GET without parameters, over the shared MyHttpClient client, and onPostExecute parses
 * the body and calls back. A 200 response also refreshes the static cookies reference and, for
 * request ID 300, the static token. An optional progress dialog lets the user cancel the task,
 * which is then reported through doHttpCanceled.
 */
package com.solrifen.jhdx.app.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.solrifen.jhdx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask extends
		AsyncTask<HashMap<String, String>, Integer, String> {

	public static int REQUEST_TYPE_POST = 0;

	public static int REQUEST_TYPE_GET = REQUEST_TYPE_POST + 1;

	/**
	 * Any value other than REQUEST_TYPE_POST (0) is sent as a GET.
	 */
	private int mRequestType = 0;
	
	/**
	 * These are static, so every task sees the latest values. token is set only by request ID 300,
	 * while cookies is set after any 200 response.
	 */
	public static String token = "";
	public static CookieStore cookies=null;

	private Context mActivity = null;

	private String uriAPI = null;

	private RequestObject mRequestObject = null;

	private int mRequestID = -1;
	
	private int timeout = 30000;

	private IHttpResponse mIHttpResponse = null;

	private ProgressDialog mDialog = null;

	private boolean flag = false;

	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		String jsonString = "";
		// Only the first map passed to execute is used; start passes requestObject.requestHashMap.
		HashMap<String, String> requestHashMap = params[0];
		HttpPost httpRequest = null;
		HttpGet httpGet=null;
		if (mRequestType == REQUEST_TYPE_POST) {
			httpRequest = new HttpPost(uriAPI);
			httpRequest.addHeader("user-agent","android");
		}else{
			httpGet = new HttpGet(uriAPI);
			httpGet.addHeader("user-agent","android");
		}
		
		
		// Pairs are built for both request types but attached only to POST requests, so a GET
		// sends just the URL.
		List<NameValuePair> parame = new ArrayList<NameValuePair>();
		if (requestHashMap != null) {
			Set<String> key = requestHashMap.keySet();
			Iterator<String> it = key.iterator();
			while (it.hasNext()) {
				String str = it.next();
				parame.add(new BasicNameValuePair(str, requestHashMap.get(str)));
			}
		}
		

		try {
			HttpResponse httpResponse;
			HttpClient httpClient =MyHttpClient.getHttpClient();
			if (mRequestType == REQUEST_TYPE_POST) {
				httpRequest.setEntity(new UrlEncodedFormEntity(parame, "UTF-8"));
				httpResponse = httpClient.execute(httpRequest);
			}else{
				httpResponse = httpClient.execute(httpGet);
			}
			
			// 状态码为200时读取返回内容并保存cookie
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				jsonString=getJsonString(httpResponse);
				Log.v("jsonString","jsonString:"+jsonString);
				Header[] cookieHeaders= httpResponse.getHeaders("Set-Cookie");
                // For request 300 the token is cut from the header text, so "Set-Cookie:
                // token=abc; Path=/" gives "abc". A later matching header overwrites an earlier
                // one.
                if(cookieHeaders!=null && mRequestID==300){
               	 for(int i=0;i<cookieHeaders.length;i++){
               		 if(cookieHeaders[i].toString().contains("token=")){
               			 token=cookieHeaders[i].toString().split("token=")[1].split(";")[0];
               		 }
               	 }
                }
                // The cast holds because MyHttpClient returns a DefaultHttpClient. The store
                // belongs to the shared client, so the same object is stored each time.
                cookies=((AbstractHttpClient)httpClient).getCookieStore();
			} else {
				// A non-200 status leaves jsonString empty, and onPostExecute reports that as a
				// null response.
				Log.e("HttpTask", "Error Response: "
						+ httpResponse.getStatusLine().toString());
			}

		} catch (IOException e) {
			e.printStackTrace();

			Log.e("HttpTask", "2131099731", e);
			// Returning null leads to the same callback as an empty string: doHttpResponse(null,
			// id, null). Exceptions other than IOException are not caught here.
			return null;

		} finally {
			// Aborting in finally releases the connection to the shared manager whether or not the
			// body was read.
			if (mRequestType == REQUEST_TYPE_POST) {
				httpRequest.abort();
			}else{
				httpGet.abort();
			}
		}
		return jsonString;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// mRequestObject must already be set, which start does before execute. The dialog also
		// needs a non-null context.
		if (mRequestObject.isShowProgress()) {
			if (mActivity != null) {
				mDialog = new ProgressDialog(mActivity);
				mDialog.setMessage(mActivity.getResources().getString(
						R.string.httptask_dialog_sending));
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task, so onCancelled reports
						// doHttpCanceled and no result is delivered.
						cancel(true);
					}
				});
				mDialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		JSONObject jsonObject = null;
		if (mIHttpResponse != null) {
			if (result != null && !result.equals("")) {
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that is not valid JSON leaves jsonObject null, and then no callback is
				// made at all.
				if (jsonObject != null) {
					// Only the map-point request gets the whole object; other requests get the
					// jsonp child, which is null when absent. For example, the fallback from
					// getRequestSuccesJsonObj has only a json key, so the callback gets null plus
					// the raw text.
					if (mRequestID == BusHttpHelper.REQUEST_GET_BAIDUMAP_POINT) {
						mIHttpResponse.doHttpResponse(jsonObject,
								mRequestID,result);
					} else {
						mIHttpResponse.doHttpResponse(
								jsonObject.optJSONObject("jsonp"),
								mRequestID,result);
					}
				}
			} else {
				mIHttpResponse.doHttpResponse(null, mRequestID, null);
			}
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Drops the references to the context and request object once the result has been
		// delivered.
		reset();
		if (!isCancelled()) {
			this.cancel(true);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		if (mIHttpResponse != null) {
			mIHttpResponse.doHttpCanceled(mRequestID);
		}
		super.onCancelled();
	}

	/**
	 * 开始请求
	 * 
	 * @param requestObject
	 *            关于请求的所有参数
	 * @return 返回实体，用以取消
	 */
	public HttpTask start(RequestObject requestObject, int requestID,
			int requestType) {
		// A null request returns null without running anything.
		if (requestObject == null) {
			return null;
		}
		mRequestType = requestType;
		HttpTask httpTask = null;
		mActivity = requestObject.activity;
		// Appends the marker parameter, so "a/b" becomes "a/b?returnType=android" and "a?x=1"
		// becomes "a?x=1&returnType=android". This changes the caller's RequestObject, so starting
		// again with the same object appends it a second time.
		if(requestObject.uriAPI.contains("?")){
			requestObject.uriAPI=requestObject.uriAPI+"&returnType=android";
		}else{
			requestObject.uriAPI=requestObject.uriAPI+"?returnType=android";
		}
		uriAPI = requestObject.uriAPI;
		mRequestObject = requestObject;
		// The context must implement IHttpResponse, or this cast throws before any request is
		// made.
		mIHttpResponse = (IHttpResponse) mActivity;
		mRequestID = requestID;
		httpTask = this;
		// An AsyncTask can execute only once, so each request needs a new HttpTask.
		this.execute(requestObject.requestHashMap);
		return httpTask;
	}

	/**
	 * 两个字节转int
	 * 
	 * @param data
	 *            字节数组
	 * @return int
	 */
	private int getShort(byte[] data) {
		return (data[0] << 8) | (data[1] & 0xff);
	}
 
	public static HttpClient getHttpClient(int timeout){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
	/**
	 * Applies the same empty or HTML fallback rule as HttpClientUtil but returns text. A read
	 * failure returns null, which onPostExecute treats like an empty response.
	 */
	private String getJsonString(HttpResponse response) {
		try {
			StringBuilder builder = new StringBuilder();
			HttpEntity resEntity = response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					resEntity.getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			System.out.println("data from server:"+builder.toString());
			String jsonString="";
			if(!builder.toString().contains("<html>") && !builder.toString().equals("")){
				jsonString=builder.toString();
			}else{
				jsonString=getRequestSuccesJsonObj().toString();
			}
			return jsonString;

		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
				return null;
			}
		}
	}
	
	private static JSONObject getRequestSuccesJsonObj() {
		JSONObject json = null;
		try {
			String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"服务器异常，请稍后再试！\",\"status\":0}}";
			json = new JSONObject(myjson);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return json;
	}
	

	/**
	 * byte转string，使用请求指定的编码
	 * 
	 * @param data
	 *            字节数组
	 * @return String
	 */
	private String byteToString(byte[] data) {
		String body = null;
		try {
			body = new String(data, mRequestObject.getEncoding());
		} catch (UnsupportedEncodingException e) {
			Log.e("HttpTask", e.toString());
		}

		return body;
	}

	public void reset() {
		mActivity = null;

		mRequestObject = null;
	}

}
