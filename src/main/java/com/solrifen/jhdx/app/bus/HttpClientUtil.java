/*
 * Static helpers that send form-encoded POST and plain GET requests through the shared client from
 * MyHttpClient and turn the response body into a JSONObject. getUrl prefixes relative paths with a
 * fixed server root, and stripNulls turns parameter maps into name/value pairs with null values
 * removed. Each request method hands its response to getJSONObject, which substitutes a canned
 * JSON object for empty or HTML bodies. The foreground variants shorten the shared client's
 * timeouts, and the POST one returns a canned error object on failure. The background variants
 * leave the timeouts alone and return null on failure.
 */
package com.solrifen.jhdx.app.bus;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpClientUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * Holds the last client fetched from MyHttpClient. Each request method reassigns it before
	 * use, so it always points at the single shared instance.
	 */
	private static HttpClient httpclient = null;

	private static String rootUrl = "http://203.0.113.10:9080/";
	/**
	 * Both timeouts are in milliseconds (2 * 1000 = 2 s). Only getJsonByPost and getJsonByGet
	 * apply them.
	 */
	private static final int REQUEST_TIMEOUT = 2 * 1000;
	private static final int SO_TIMEOUT = 2 * 1000;
	private String uploadUrl = "http://172.16.30.13:8088/file/upload/sdf/0";  //文件上传路径
	

	/**
	 * 
	 * post请求
	 * 
	 * @param url url地址
	 * 
	 * @param context 上下文
	 * 
	 * @param maps 参数
	 * 
	 * @return JSONObject
	 */
	public static JSONObject getJsonByPost(String url, Context context,
			HashMap<String, String> maps) {
		JSONObject json = null;
		try {

			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(
					getUrl(url));
				post.addHeader("user-agent", "android");

			// One pair is built per map entry. A null map sends an empty form body.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			if (maps != null) {
				Set<Map.Entry<String, String>> s = maps.entrySet();
				for (Iterator<Map.Entry<String, String>> i = s.iterator(); i
						.hasNext();) {
					Map.Entry<String, String> entry = i.next();
					param.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			try {
				// stripNulls drops entries whose value is null, so {a=1, b=null} sends only a=1.
				post.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(
						stripNulls(param), CHARSET));
			} catch (UnsupportedEncodingException e) {
				// This exception is thrown inside the outer try, so the catch below handles it and
				// the caller gets the error object instead of an exception.
				throw new IllegalArgumentException(
						"Unable to encode http parameters.");
			}
			httpclient=MyHttpClient.getHttpClient();
			// These keys are the HttpClient connection and socket timeout parameters. Setting them
			// on the shared client changes them for every later request through it, including the
			// background variants.
			httpclient.getParams().setParameter(
					"http.connection.timeout", REQUEST_TIMEOUT);
			httpclient.getParams().setParameter(
					"http.socket.timeout", SO_TIMEOUT);
			HttpResponse response = httpclient.execute(post);
			json=getJSONObject(response);
		} catch (Exception e) {
			try {
				e.printStackTrace();
				// Any exception, including a null url, yields the fixed error object, whose
				// json.state is "0" and json.status is 1. A null from getJSONObject, which catches
				// its own errors, is passed through unchanged.
				json=getRequestErrorJsonObj();
			} catch (Exception e1) {
		
			}
		}
		return json;
	}
	
	/**
	 * 后台 Post 请求，出错时返回 null
	 * @param url
	 * @param maps
	 * @return
	 */
	public static JSONObject getJsonByPostByBackground(String url,
			HashMap<String, String> maps) {
		JSONObject json = null;
		try {

			org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(
					getUrl(url));
				post.addHeader("user-agent", "android");

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			if (maps != null) {
				Set<Map.Entry<String, String>> s = maps.entrySet();
				for (Iterator<Map.Entry<String, String>> i = s.iterator(); i
						.hasNext();) {
					Map.Entry<String, String> entry = i.next();
					param.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			try {
				post.setEntity(new org.apache.http.client.entity.UrlEncodedFormEntity(
						stripNulls(param), CHARSET));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(
						"Unable to encode http parameters.");
			}
			// No timeouts are set here, so the shared client's current values apply. These are 8 s
			// connect and 100 s socket from MyHttpClient, or 2 s each once a foreground request
			// has run.
			httpclient=MyHttpClient.getHttpClient();
			HttpResponse response = httpclient.execute(post);
			json=getJSONObject(response);
		} catch (Exception e) {
			try {
				e.printStackTrace();
				// Failures return null here instead of the error object, so callers must check for
				// null.
				json=null;
			} catch (Exception e1) {
		
			}
		}
		return json;
	}

	/**
	 * 
	 * get请求
	 * 
	 * @param url url地址
	 * 
	 * @return JSONObject
	 */
	public static JSONObject getJsonByGet(String url) {
		JSONObject json = null;
		// The client and the HttpGet are set up outside the try, so a null url throws from getUrl
		// to the caller instead of returning null.
		httpclient=MyHttpClient.getHttpClient();
		httpclient.getParams().setParameter(
				"http.connection.timeout", REQUEST_TIMEOUT);
		httpclient.getParams().setParameter(
				"http.socket.timeout", SO_TIMEOUT);
		org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
				getUrl(url));
		try {

			HttpResponse response = httpclient.execute(get);

			json = getJSONObject(response);

		} catch (Exception e) {
			// Only failures from execute reach this catch. The result then stays null rather than
			// becoming the error object that getJsonByPost returns.
			e.printStackTrace();

		}
		return json;
	}
	
	/**
	 * Works like getJsonByGet but leaves the shared client's timeouts untouched.
	 */
	public static JSONObject getJsonByGetByBackground(String url) {
		JSONObject json = null;
		httpclient=MyHttpClient.getHttpClient();
		org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet(
				getUrl(url));
		try {

			HttpResponse response = httpclient.execute(get);

			json = getJSONObject(response);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return json;
	}
	/**
	 * 
	 * 上传文件
	 * 
	 * @param filePath 文件路径
	 * 
	 * @param fileName 文件名
	 * 
	 * @return JSONObject
	 */
	public JSONObject upload(String filePath, String fileName) {
		JSONObject json = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The multipart body is written by hand. It consists of an opening --***** line, one
			// part named file1 carrying the given file name, the raw file bytes, and the closing
			// --*****-- line. The Content-Type header must name the same boundary.
			String boundary = "*****";
			URL url = new URL(uploadUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");

			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(filePath);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			// The response is read only after the body has been flushed. It is read one byte at a
			// time and parsed as JSON. Any failure, including a reply that is not JSON, returns
			// null.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			System.out.println("========="+b.toString().trim());
			ds.close();
			json= new JSONObject(b.toString().trim());
		} catch (Exception e) {
			try {
				e.printStackTrace();
				json= null;
			} catch (Exception e1) {

			}
		}
		return json;
	}
	// ----------------------------------------------------------------
	/**
	 * 
	 * 读取响应内容并转为JSONObject
	 * 
	 * @param response
	 *            response
	 * @return JSONObject
	 */
	private static JSONObject getJSONObject(HttpResponse response) {
		JSONObject jsonObject = null;
		try {
			StringBuilder builder = new StringBuilder();

			System.out.println("response statusCode:" + response.getStatusLine().getStatusCode());
			HttpEntity resEntity = response.getEntity();

			// Lines are joined without separators, so line breaks in the body are dropped before
			// parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					resEntity.getContent()));
			for (String s = reader.readLine(); s != null; s = reader
					.readLine()) {
				builder.append(s);
			}
			System.out.println("data from server:"+builder.toString());
			// An empty body, or one containing <html>, is treated as success with no data and
			// replaced by the canned object from getRequestSuccesJsonObj (json.state "1",
			// json.status 0). Any other body must parse as a JSON object.
			if(!builder.toString().contains("<html>") && !builder.toString().equals("")){
				jsonObject=new JSONObject(builder.toString());
			}else{
				jsonObject = new JSONObject(getRequestSuccesJsonObj().toString());
			}
			System.out.println("-----------------------jsonObject:"+jsonObject);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		return jsonObject;
	}



	
	// ----------------------------------------------------------------

	private static String filterPath(String path) {
		String result = path.replace("\\", "/").replace("?", "")
				.replace("/", "").replace(":", "");
		return result;
	};

	/**
	 * 请求成功，返回值为空
	 * 
	 * @return
	 * 
	 */
	private static JSONObject getRequestSuccesJsonObj() {
		// Builds the fixed object used for empty or HTML bodies. Its data is an empty string and
		// its msg is fixed text.
		JSONObject json = null;
		try {
			String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"\u95ac\u56e7\u57ccxml\u93b4\u682b\u2516\u6769\u65bf\u6d16\",\"status\":0}}";
			json = new JSONObject(myjson);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 请求错误，返回错误信息
	 * 
	 * @return
	 */
	private static JSONObject getRequestErrorJsonObj() {
		// Builds the fixed object that getJsonByPost returns on failure. Its data holds zero
		// counts for mobileOffice and document.
		JSONObject json = null;
		try {
			String myjson = "{\"json\":{\"data\":{\"mobileOffice\":0,\"document\":0},\"state\":\"0\",\"msg\":\"\u93c3\u72b5\u7d89\u7f01\u6ec6\ue1ec\u7ecb\u5d85\u6097\u9350\u5d88\u762f\",\"status\":1}}";
			json = new JSONObject(myjson);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return json;
	}

	/**
	 * NamerValuePair中判断value为空处理
	 * 
	 * @param nameValuePairs
	 * @return
	 */
	private static List<NameValuePair> stripNulls(List<NameValuePair> nameValuePairs) {

		// A null input yields an empty list, never null, so the form entity can always be built.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nameValuePairs != null) {
			for (NameValuePair nameValuePair : nameValuePairs) {
				if (nameValuePair.getValue() != null) {
					params.add(nameValuePair);
				}
			}
			return params;
		} else {
			return params;
		}

	}
	
	private static String getUrl(String uri){
		if (!uri.startsWith("http://")) {
			System.out.println("-----------------------getUrl:"+rootUrl + uri);
			uri = rootUrl + uri;
		}
		return uri;
	}

}
