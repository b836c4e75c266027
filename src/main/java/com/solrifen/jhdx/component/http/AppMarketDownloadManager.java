/*
 * Downloads app files on a new thread per request and keeps a shared list of the entities being
 * downloaded, so callers can check appIsloading before starting again. startThread registers the
 * entity and streams the URL into saveDir/fileName. It then removes the entity and reports success
 * or a generic error to the listener. Every listener callback runs on the download thread, not the
 * UI thread.
 */
package com.solrifen.jhdx.component.http;

import android.content.Context;
import android.util.Log;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.model.AppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * 应用市场的应用下载管理：每个下载一个线程，记录正在下载的应用
 */
public class AppMarketDownloadManager {

	private static final String TAG = "AppMarketDownloadManager";

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent callers get the same
	 * instance.
	 */
	private static AppMarketDownloadManager instance;

	/** 正在下载的应用 **/
	private final Vector<Object> mLoadingList = new Vector<Object>();

	public static synchronized AppMarketDownloadManager getInstance() {
		if (instance == null) {
			instance = new AppMarketDownloadManager();
		}
		return instance;
	}

	/**
	 * 应用是否正在下载
	 */
	public boolean appIsloading(AppEntity appEntity) {
		// Locks the Vector's own monitor, which its add and remove also use, so the loop never
		// runs alongside a change to the list.
		synchronized (mLoadingList) {
			for (Object obj : mLoadingList) {
				if (obj == appEntity) {
					return true;
				}
				// Matches by identity or by an equal non-null idApp, so a different AppEntity
				// instance of the same app also counts as loading.
				if (obj instanceof AppEntity && appEntity.getIdApp() != null
						&& appEntity.getIdApp().equals(((AppEntity) obj).getIdApp())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 开启线程下载
	 * 
	 * @param url
	 *            下载地址
	 * @param appName
	 *            应用名称
	 * @param saveDir
	 *            保存目录
	 * @param fileName
	 *            保存的文件名
	 * @param entity
	 *            下载的应用，回调时原样返回
	 */
	public void startThread(final Context context, final String url, final String appName,
			final String saveDir, final String fileName, final Object entity,
			final DownloadAppListener listener) {
		// Added before the thread starts, so appIsloading already returns true when startThread
		// returns.
		mLoadingList.add(entity);
		new Thread() {
			@Override
			public void run() {
				listener.beginDownload();
				String errStr = null;
				try {
					downloadFile(url, saveDir, fileName, listener);
				} catch (Exception e) {
					Log.e(TAG, appName + " download e--> " + e.getMessage());
					// Only the log keeps the exception detail; the listener gets the generic
					// server-exception text.
					errStr = context.getString(R.string.public_server_exception);
				}
				// 先清除下载状态，回调之后即可重新下载
				mLoadingList.remove(entity);
				if (errStr == null) {
					listener.downloadSuccess(fileName, entity);
				} else {
					listener.downloadErr(errStr);
				}
			}
		}.start();
	}

	private void downloadFile(String url, String saveDir, String fileName,
			DownloadAppListener listener) throws Exception {
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Times out after 15 s to connect and 30 s between reads.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Any status other than 200 fails the download.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("response code " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(dir, fileName));
			// downloading() is called once per chunk of up to 1024 bytes and carries no byte
			// count.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				listener.downloading();
			}
		} finally {
			// Runs whether copying ends normally or by exception, so the file, stream and
			// connection are always released.
			if (fos != null) {
				fos.close();
			}
			is.close();
			conn.disconnect();
		}
	}

	public interface DownloadAppListener {
		public void beginDownload();

		public void downloading();

		public void downloadSuccess(String savedFileName, Object entity);

		public void downloadErr(String errStr);
	}
}
