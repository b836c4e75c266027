/*
 * Uploads one file as a multipart POST on an AsyncTask. upload stores the request, file, ID and
 * listener, then starts the task. doInBackground sends the stored token as a cookie, the file as
 * part "file" and each request parameter as a UTF-8 text part. onPostExecute, on the UI thread,
 * passes a 200 body to doHttpResponse; any other outcome goes to onError with the generic
 * server-exception text.
 */
package com.solrifen.jhdx.component.http.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.component.http.BasicHttpClient;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.component.http.RequestObject;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件：multipart POST，带token cookie，返回服务器的原始内容
 */
public class UploadFileTask extends AsyncTask<Object, Integer, String> {

	private static final String TAG = "UploadFileTask";

	private RequestObject mRequestObject;
	private File mFile;
	private int mRequestID = -1;
	private IHttpResponseListener mResponseListener;

	public UploadFileTask() {
	}

	/**
	 * An AsyncTask executes only once, so each upload needs a new UploadFileTask.
	 */
	public void upload(RequestObject requestObject, File file, int requestID,
			IHttpResponseListener responseListener) {
		mRequestObject = requestObject;
		mFile = file;
		mRequestID = requestID;
		mResponseListener = responseListener;
		execute();
	}

	@Override
	protected String doInBackground(Object... params) {
		Context context = mRequestObject.mContext;
		Log.d(TAG, "requestID " + mRequestID + " url---> " + mRequestObject.uriAPI);
		try {
			HttpPost httpPost = new HttpPost(mRequestObject.uriAPI);
			httpPost.addHeader("user-agent", "android");
			String token = ShareprefenceUtil.getToken(context);
			// The cookie is sent only when a non-empty token is stored.
			if (token != null && token.length() > 0) {
				httpPost.addHeader("Cookie", "token=" + token);
			}

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addBinaryBody("file", mFile);
			HashMap<String, String> map = mRequestObject.requestHashMap;
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					builder.addTextBody(entry.getKey(), entry.getValue(),
							ContentType.create("text/plain", "UTF-8"));
				}
			}
			httpPost.setEntity(builder.build());

			HttpResponse httpResponse = BasicHttpClient.getHttpClient().execute(httpPost);
			// The body is read before the status check; for non-200 replies it is only logged as
			// the status line, not returned.
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return result;
			}
			Log.e(TAG, "Error Response: " + httpResponse.getStatusLine().toString());
		} catch (Exception e) {
			Log.e(TAG, "upload e--> " + e.getMessage());
		}
		// null tells onPostExecute that the upload failed, whether by exception or a non-200
		// status.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread, so the listener can touch views directly.
		if (result != null) {
			mResponseListener.doHttpResponse(result);
		} else {
			mResponseListener.onError(mRequestObject.mContext.getString(R.string.public_server_exception));
		}
		super.onPostExecute(result);
	}
}
