/*
 * Runs one form POST or plain GET per task on an AsyncTask and hands the body to an
 * IHttpResponseListener on the UI thread. start checks connectivity, appends returnType=android to
 * the URL and executes with the request's parameter map. doInBackground adds the user agent and
 * the stored token cookie, sends the request through the shared BasicHttpClient, and for login
 * requests saves the token and session cookie. Failures are recorded in mError, and onPostExecute
 * chooses between doHttpResponse and onError. AsyncTask can execute only once, so each request
 * needs a new HttpTask.
 */
package com.solrifen.jhdx.component.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionCode;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<HashMap<String, String>, Integer, String>
{
	public final static int REQUEST_LOGIN = 601; /* 登入*/
	
	/**
	 * These texts are filled by checkNetwork, which start calls before every execution, so they
	 * are set by the time doInBackground reads them.
	 */
	public static String HTTPCONNECT_ERROR_NONETWORK_STR;
	public static String HTTPCONNECT_ERROR_TIMEOUT_STR;
	public static String HTTPCONNECT_ERROR_UNSUPPORT_STR;
	public static String HTTPCONNECT_ERROR_UNKNOWN_STR;

	
	private static final String TAG = "HttpTask";
	public static int REQUEST_TYPE_POST = 0;
	public static int REQUEST_TYPE_GET = 1;
	public static String loginToken = "";
	private String mToken;
	private RequestObject mRequestObject;
	private IHttpResponseListener mResponseListener;
	private int mRequestType = REQUEST_TYPE_POST;
	private int mRequestID = -1;
	private Context mContext;
	private String mUrl;
	/** 请求失败时交给 listener 的提示，在界面线程送出 */
	private String mError;
	private int timeout = 30*1000;

	public HttpTask()
	{
	}

	@Override
	protected String doInBackground(HashMap<String, String>... params)
	{
		// start passes requestObject.requestHashMap here, which may be null; in that case no form
		// fields are sent.
		HashMap<String, String> requestHashMap = params[0];
		String JSONString = "";
		HttpPost httpPost = null;
		HttpGet httpGet = null;
		if(mUrl != null){
			mUrl = mUrl.replace(" ", "");
		}
		mUrl = Utility.getLanguageURL(mContext, mUrl);
		Log.d(TAG, "mUrl---> " + mUrl);
		
		if (mRequestType == REQUEST_TYPE_POST)
		{
			try
			{
				httpPost = new HttpPost(mUrl);
			}
			catch (Exception e)
			{
				Log.e(TAG, "httpPost e--> " + e.getMessage());
				mError = HTTPCONNECT_ERROR_UNSUPPORT_STR;
				return null;
			}
			httpPost.addHeader("user-agent", "android");
			
			// The token is read from preferences for each request, so a token saved by a login is
			// used by every later task.
			String token = ShareprefenceUtil.getToken(mContext);
			if(token != null && token.length() > 0) {
				httpPost.addHeader("Cookie", "token=" + token);
			}
		}
		else
		{
			try
			{
				httpGet = new HttpGet(mUrl);
				httpGet.addHeader("user-agent", "android");
				
				String token = ShareprefenceUtil.getToken(mContext);
				if(token != null && token.length() > 0) {
					httpGet.addHeader("Cookie", "token=" + token);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "httpGet e--> " + e.getMessage());
				mError = HTTPCONNECT_ERROR_UNSUPPORT_STR;
				return null;
			}
		}
		
		// Only the POST branch uses these pairs; a GET sends just what is already in mUrl. HashMap
		// order is unspecified, so the field order in the body is not fixed.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (requestHashMap != null)
		{
			Set<String> set = requestHashMap.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				formparams.add(new BasicNameValuePair(key, requestHashMap.get(key)));
			}
		}
		
		try
		{
			HttpResponse httpResponse;
			DefaultHttpClient httpClient = BasicHttpClient.getHttpClient();
			if (mRequestType == REQUEST_TYPE_POST)
			{
				httpPost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
				httpResponse = httpClient.execute(httpPost);
			}
			else
			{
				httpResponse = httpClient.execute(httpGet);
			}
			// Any status other than 200 leaves JSONString empty and sets mError, so onPostExecute
			// calls onError.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				JSONString = getJsonString(httpResponse);				
				
				Header[] cookieHeaders = httpResponse.getHeaders("Set-Cookie");
				// This runs only for a login request, meaning mRequestID equals
				// FusionCode.REQUEST_LOGIN. For a header Set-Cookie: token="abc"; Path=/,
				// splitting on token= gives "abc"; Path=/, splitting on ; gives "abc", and
				// removing the quotes stores abc.
				if(cookieHeaders!=null&&mRequestID==FusionCode.REQUEST_LOGIN){
					for(int i=0;i<cookieHeaders.length;i++){
					    if(cookieHeaders[i].toString().contains("token=")){
					    	String cookieHeader=cookieHeaders[i].toString();
					    	mToken=cookieHeader.split("token=")[1];
					    	mToken=mToken.split(";")[0];
					    	loginToken=mToken.replaceAll("\"", "");
					    	ShareprefenceUtil.setToken(mContext, loginToken);
					    }
					  }
					
					// The client's full cookie list is also published through Utility.cookies, and
					// the first JSESSIONID is stored as name=value.
					List<Cookie> cookies = httpClient.getCookieStore().getCookies();
					Utility.cookies=cookies;
					for (int i = 0; i < cookies.size(); i++)
					{
						Log.d(TAG, "i= "+i+" name: " + cookies.get(i).getName() + "; domain: "
								+ cookies.get(i).getDomain() + "");
						if ("JSESSIONID".equals(cookies.get(i).getName()))
						{
							String cookieString = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
							ShareprefenceUtil.setCookie(mContext, cookieString);
							Log.d(TAG, "cookieString saved: "+cookies.get(i).getName());
							break;
						}
					}
				}
			}
			else
			{
				Log.e(TAG, "Error Response: " + httpResponse.getStatusLine().toString());
				mError = HTTPCONNECT_ERROR_UNKNOWN_STR;
			}
		}
		catch (ConnectTimeoutException ex) {
			Log.e(TAG, "ConnectTimeoutException ", ex);
			mError = HTTPCONNECT_ERROR_TIMEOUT_STR;
			return null;
		}
		catch (SocketTimeoutException ex) {
			Log.e(TAG, "SocketTimeoutException ", ex);
			mError = HTTPCONNECT_ERROR_TIMEOUT_STR;
			return null;
		}
		catch(Exception e){
			e.printStackTrace();
			mError = HTTPCONNECT_ERROR_UNKNOWN_STR;
			return null;
		}
		finally
		{
			// Aborting ends the connection, so the body has to be read inside the try before this
			// point.
			if (mRequestType == REQUEST_TYPE_POST)
			{
				httpPost.abort();
			}
			else
			{
				httpGet.abort();
			}
		}
		return JSONString;
	}

	/**
	 * Returns null without executing in two cases: when requestObject is null, which notifies no
	 * one, and when there is no network, which calls onError. The suffix is written back into
	 * requestObject.uriAPI, so reusing the same object appends returnType again.
	 */
	public HttpTask start(RequestObject requestObject, int requestID, int requestType, IHttpResponseListener responseListener)
	{
		HttpTask httpTask;
		mResponseListener = responseListener;
		if (null == requestObject)
		{
			httpTask = null;
		}
		else
		{
			if (!checkNetwork(requestObject.mContext))
			{
				responseListener.onError(HTTPCONNECT_ERROR_NONETWORK_STR);
				httpTask = null;
			}
			else
			{
				mRequestType = requestType;
				mContext = requestObject.mContext;
				
				if(requestObject.uriAPI.contains("?")){
					requestObject.uriAPI = requestObject.uriAPI + "&returnType=android";
				} else {
					requestObject.uriAPI = requestObject.uriAPI + "?returnType=android";
				}
				mUrl = requestObject.uriAPI;
				
				mRequestObject = requestObject;
				mRequestID = requestID;
				execute(requestObject.requestHashMap);
				httpTask = this;
			}
		}
		return httpTask;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// A non-empty result goes to doHttpResponse; otherwise mError, which every failure path
		// sets, goes to onError.
		if (mResponseListener != null && result != null && !result.equals(""))
		{
			this.mResponseListener.doHttpResponse(result);
		}
		else if (mResponseListener != null && mError != null)
		{
			this.mResponseListener.onError(mError);
		}
		reset();
		if (!this.isCancelled())
		{
			this.cancel(true);
		}
		super.onPostExecute(result);
	}

	public void reset()
	{
		mContext = null;
		mRequestObject = null;
	}

	private String getJsonString(HttpResponse response)
	{
		try
		{
			StringBuilder stringBuilder = new StringBuilder();
			HttpEntity resEntity = response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
			// readLine drops line breaks, so a multi-line body is joined into a single line.
			String line = reader.readLine();
			while (line != null)
			{
				stringBuilder.append(line);
				line = reader.readLine();
			}
			String jsonString;
			// A 200 response with an empty body is replaced by a fixed JSON whose json.state is 1
			// and json.status is 0. It is delivered through doHttpResponse, not onError.
			if (stringBuilder.toString().equals(""))
			{
				jsonString = getErrorJsonObj().toString();
			} else {
				jsonString = stringBuilder.toString();
			}
			return jsonString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The null result reaches onPostExecute, which then calls onError with the
			// unknown-error text.
			mError = HTTPCONNECT_ERROR_UNKNOWN_STR;
			return null;
		}
	}
	
	/**
	 * 异常处理
	 * @return  
	 */
	private JSONObject getErrorJsonObj() {
		JSONObject jsonObject = null;

		try {
			String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"服务器异常，请稍后再试！\",\"status\":0}}";
			jsonObject = new JSONObject(myjson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getToken(){
		return mToken;
	}
	public static boolean checkNetwork(Context context) {
		boolean flag = false;
		// A missing service and a missing active network both count as offline; otherwise the
		// result is NetworkInfo.isAvailable.
		ConnectivityManager cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null)
		{
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null) {
				flag = info.isAvailable();
			}
		}
		
		// The texts are reloaded on every check, so they follow the resources of the Context
		// passed in.
		HTTPCONNECT_ERROR_NONETWORK_STR = context.getString(R.string.public_none_network);
		HTTPCONNECT_ERROR_UNSUPPORT_STR = context.getString(R.string.public_illegality_chars);
		HTTPCONNECT_ERROR_TIMEOUT_STR = context.getString(R.string.public_newwork_lack);
		HTTPCONNECT_ERROR_UNKNOWN_STR = context.getString(R.string.public_server_exception);
		return flag;
	}
}
