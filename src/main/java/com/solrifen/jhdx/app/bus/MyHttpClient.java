/*
 * Lazily creates one DefaultHttpClient and keeps returning it, so every caller shares its
 * connection pool, cookie store and parameters. getClient builds it once with a thread-safe
 * connection manager that registers only the plain http scheme.
 */
package com.solrifen.jhdx.app.bus;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyHttpClient {
	
	private static DefaultHttpClient hc = null;

	public static DefaultHttpClient getHttpClient() {
		// The client is created on the first call only. Parameter changes made later by callers
		// persist on this same instance.
		if (hc == null) {
			hc = getClient();
		}

		return hc;
	}
	
	private static DefaultHttpClient getClient() {
		DefaultHttpClient httpClient=null;
		HttpParams params = new BasicHttpParams();

		// 设置每个路由的最大连接数
		ConnPerRoute connPerRoute = new ConnPerRouteBean(100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// 设置总连接数
		ConnManagerParams.setMaxTotalConnections(params, 100);

		// 关闭旧连接检查
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Only http on port 80 is registered below, so this client cannot route requests to https
		// URLs.
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(params, 8000);

		// 设置socket超时
		HttpConnectionParams.setSoTimeout(params, 100000);

		// 设置socket缓冲区大小
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// 注册http连接方式
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		// The thread-safe manager lets background tasks share the client, up to 100 connections in
		// total and 100 per route.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				supportedSchemes);
		
		// 根据定义好的参数建立httpclient
		httpClient = new DefaultHttpClient(ccm, params);

		return httpClient;
	}
}
