/*
 * Holds one process-wide Apache DefaultHttpClient, built lazily with HTTP/1.1, UTF-8, fixed
 * timeouts and a thread-safe pooled connection manager, so all callers share its connections and
 * its cookie store. clearHttpClient shuts the pool down and drops the instance, so the next
 * getHttpClient call builds a fresh client with no cookies. Both methods synchronize on the class,
 * so a clear cannot race a build.
 */
package com.solrifen.jhdx.component.http;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 全应用共用的HttpClient(保存cookie)
 */
public class BasicHttpClient {

	private static DefaultHttpClient sHttpClient;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (sHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 从连接池取连接的超时时间
			ConnManagerParams.setTimeout(params, 5000);
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 30000);

			// Plain http is registered on port 80 and https on 443 with the default SSL socket
			// factory. These are the only two schemes in the registry.
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			sHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return sHttpClient;
	}

	/**
	 * 清除HttpClient(连同cookie)，注销时调用
	 */
	public static synchronized void clearHttpClient() {
		if (sHttpClient != null) {
			sHttpClient.getConnectionManager().shutdown();
			sHttpClient = null;
		}
	}
}
