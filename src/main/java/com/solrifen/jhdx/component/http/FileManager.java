/*
 * Downloads one file at a time on a background thread and unpacks zip archives. Each downLoadFile
 * overload stores the URL, target folder, file name and optional progress views and listener in
 * the shared singleton, then starts the worker. The worker streams the body to disk and posts
 * PREPARE, WORK, OK or ERROR messages to a Handler, which updates the progress bar, the percentage
 * text and the listener. Every download writes into the same fields, so a new call replaces the
 * settings of the previous one. unZipFolder is static and does not touch the download state.
 */
package com.solrifen.jhdx.component.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrifen.jhdx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件下载管理器
 */
public class FileManager {
	private static final String TAG = "FileDownLoad";
	public static final String TEST_ZIP_URL = "http://203.0.113.10:8080/download1";
	public static final String TEST_ZIP_NAME = "/jsDownloadFile";
	public static final String TEST_ZIP_NAME_END = ".zip";

	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	/**
	 * APPMarket下载状态通知(下载成功、下载失败)
	 */
	private downloadListener dlListener;
	public static FileManager instance;
	private Context mContext;

	/** 下载地址 **/
	private String downLoadUrl = "";
	/** 文件名称 **/
	private String fileName = "";
	/** 路径 **/
	private String savePath = "";
	/** 进度 **/
	private String text = "";
	/** TextView提示框 **/
	private TextView mProgressTV;
	/** 进度条 **/
	private ProgressBar mProcessBar;
	/** 取消按钮 **/
	private Button mBCancel;
	/** 下载地址 **/
	private String mDownLoadurl = "";
	/** 文件总大小 **/
	private int mFileSize = 0;
	/** 已经下载的大小 **/
	private int mHasDownloadSize = 0;
	/** 下载线程控制器 **/
	private boolean mDownLoadControlFlag = true;
	/** 下载线程 **/
	private Thread mThread;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the FileManager.
	 * That is the thread that first calls getInstance, so it must have a Looper, normally the main
	 * thread, for these view updates to be allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The counters are read when a message is handled, not when it was sent, so a WORK
			// message can show a larger size than the chunk that produced it.
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				if (null != mProcessBar) {
					mProcessBar.setMax(mFileSize);
					mProcessBar.setProgress(0);
				}
				break;
			case DOWNLOAD_WORK:
				if (null != mProcessBar && null != mProgressTV) {
					mProcessBar.setProgress(mHasDownloadSize);
					// The long cast keeps size times 100 within range: for a 30,000,000-byte file,
					// 30,000,000 * 100 would overflow int, while 7,500,000 of 30,000,000 gives 25.
					final int res = (int) ((long) mHasDownloadSize * 100 / mFileSize);
					mProgressTV.post(new Runnable() {

						@Override
						public void run() {
							mProgressTV.setText(new StringBuilder().append(res)
									.append("%").toString());
						}
					});
				}
				if (dlListener != null) {
					dlListener.downloading();
				}
				break;
			case DOWNLOAD_OK:
				mHasDownloadSize = 0;
				mFileSize = 0;
				if (null != mProgressTV) {
					mProgressTV.post(new Runnable() {
						@Override
						public void run() {
							// Only the downLoadFile overload without a listener loads this text.
							mProgressTV.setText(AppMarketDownloadManager_finish_download);
						}
					});
				}
				// Clearing the reference lets the next downLoadFile call start a new worker.
				stopdownLoadThread();
				if(dlListener != null){
					dlListener.downloadSuccess();
				}
				break;
			case DOWNLOAD_ERROR:
				mHasDownloadSize = 0;
				mFileSize = 0;
				stopdownLoadThread();
				if(dlListener != null){
					dlListener.downloadErr();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String AppMarketDownloadManager_finish_download;

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	/**
	 * 下载文件
	 * 
	 * @param context
	 *            上下文
	 * @param downLoadUrl
	 *            下载地址
	 * @param filePath
	 *            存储地址(/httpCache/)
	 * @param fileName
	 *            文件名称
	 * @param mProcessBar
	 *            进度条
	 * @param TextView
	 *            提示TextView
	 */
	public void downLoadFile(Context context, String downLoadUrl, String filePath,
			String fileName, ProgressBar mProcessBar, TextView TextView) {
		// This overload does not assign dlListener, so a listener set by an earlier call stays in
		// place.
		this.mContext = context;
		this.downLoadUrl = downLoadUrl;
		this.fileName = fileName;
		this.mProcessBar = mProcessBar;
		this.mProgressTV = TextView;
		this.savePath = filePath;
		Log.d(TAG, "savePath  : " + this.savePath);
		startdownLoadThread();
		// The text is loaded after the worker starts; it is read only when DOWNLOAD_OK is handled.
		AppMarketDownloadManager_finish_download = context.getString(R.string.AppMarketDownloadManager_finish_download);
	}
	
	/**
	 * 下载文件
	 * 
	 * @param context
	 *            上下文
	 * @param downLoadUrl
	 *            下载地址
	 * @param filePath
	 *            存储地址(/httpCache/)
	 * @param fileName
	 *            文件名称
	 * @param mProcessBar
	 *            进度条
	 * @param TextView
	 *            提示TextView
	 * @param listener
	 *            下载状态通知(下载完成、成功、失败)
	 */
	public void downLoadFile(Context context, String downLoadUrl, String filePath,
			String fileName, ProgressBar mProcessBar, TextView TextView,downloadListener listener) {
		this.mContext = context;
		this.downLoadUrl = downLoadUrl;
		this.fileName = fileName;
		this.mProcessBar = mProcessBar;
		this.mProgressTV = TextView;
		this.dlListener = listener;
		this.savePath = filePath;
		Log.d(TAG, "savePath  : " + this.savePath);
		startdownLoadThread();
	}

	/**
	 * 下载文件(不显示提示TextView和进度条的版本)
	 * 
	 * @param context
	 *            上下文
	 * @param downLoadUrl
	 *            下载地址
	 * @param filePath
	 *            存储地址(/httpCache/)
	 * @param fileName
	 *            文件名称
	 * @param listener
	 *            下载状态通知(下载完成、成功、失败)
	 */
	public void downLoadFile(Context context, String downLoadUrl, String filePath,
			String fileName,downloadListener listener) {
		this.mContext = context;
		this.downLoadUrl = downLoadUrl;
		this.fileName = fileName;
		this.dlListener = listener;
		this.savePath = filePath;
		Log.d(TAG, "savePath  : " + this.savePath);
		startdownLoadThread();
	}
	
	/**
	 * This clears the flag the worker checks after each written chunk. The worker sets the flag to
	 * true when it starts, so stop affects only a download that is already running.
	 */
	public void stop(){
		mDownLoadControlFlag = false;
	}

	private void startdownLoadThread() {
		// Only one worker runs at a time. While mThread is set, a new downLoadFile call still
		// overwrites the fields but starts no thread.
		if (mThread == null) {
			mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					mDownLoadControlFlag = true;
					downloadFile();
				}
			});
			mThread.start();
			Log.d(TAG, "mThread start ");
		}
	}

	/**
	 * 停止下载线程
	 */
	private void stopdownLoadThread() {
		// This only drops the reference; the thread is not interrupted and ends when downloadFile
		// returns.
		if (mThread != null) {
			mThread = null;
			Log.d(TAG, "mThread stop ");
		}
	}

	/**
	 * 下载文件
	 */
	private void downloadFile() {
		try {
			createFold(savePath);
			File file = new File(savePath + "/" + fileName);
			URL u;
			Log.d(TAG, downLoadUrl);
			u = new URL(downLoadUrl);
			String urlFile = u.getFile();
			String urlProtocol = u.getProtocol();
			String urlAuthority = u.getAuthority();
			
			// A bracket in the path makes the URL be rebuilt from the protocol, host and port
			// split out of the authority: host:8080 yields host and 8080. An authority without a
			// port has no second element, and the resulting exception ends in DOWNLOAD_ERROR.
			if (urlFile.contains("[") || urlFile.contains("]")) {
				String[] arrUrlAuthority = urlAuthority.split(":");
				Log.d(TAG, "arrUrlAuthority " + arrUrlAuthority[0] + ", 1 " + arrUrlAuthority[1]);
				u = new URL(urlProtocol, arrUrlAuthority[0], Integer.parseInt(arrUrlAuthority[1]), urlFile);
			}
			URLConnection conn = u.openConnection();
			InputStream is = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length. Such responses and
			// empty bodies are reported as errors before any file is created.
			mFileSize = conn.getContentLength();
			if (mFileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
				return;
			}
			sendMessage(DOWNLOAD_PREPARE);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] bytes = new byte[1024];
			int len = -1;
			// read may return fewer than 1024 bytes. Only len bytes are written and counted, and
			// one WORK message is sent per chunk.
			while ((len = is.read(bytes)) != -1) {
				fos.write(bytes, 0, len);
				fos.flush();
				mHasDownloadSize += len;
				sendMessage(DOWNLOAD_WORK);
				// Once stop has been called, the partial file is deleted and both streams are
				// closed.
				if (!mDownLoadControlFlag) {
					file.delete();
					is.close();
					fos.close();
					stopdownLoadThread();
				}
			}
			sendMessage(DOWNLOAD_OK);
			is.close();
			fos.close();
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			Log.e(TAG, "downloadFile e--> " + e.getMessage());
		}
	}

	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	/**
	 * 解压Zip文件
	 * 
	 * @param zipFileString
	 * @param outPathString
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	public static void unZipFolder(String zipFileString, String outPathString)
			throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		// 文件不存在则新建
		String zipFoldPath = zipFileString.replace(TEST_ZIP_NAME_END, "");
		File zipFold = new File(zipFoldPath);
		if (!zipFold.exists()) {
			zipFold.mkdirs();
		}
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			// 条目只能解压到目标文件夹里
			if (!new File(outPathString, szName).getCanonicalPath().startsWith(
					new File(outPathString).getCanonicalPath() + File.separator)) {
				throw new IOException("zip entry outside " + outPathString + ": " + szName);
			}

			if (zipEntry.isDirectory()) {
				// get the folder name without the trailing separator
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				folder.mkdirs();
			} else {

				File file = new File(outPathString + File.separator + szName);
				// Parent folders are created here because a file entry can appear before its
				// folder entry, or without one.
				file.getParentFile().mkdirs();
				file.createNewFile();
				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
		// The archive is deleted only after every entry was extracted; an earlier exception leaves
		// it in place.
		File zipFile = new File(zipFileString);
		if (null != zipFile && zipFile.exists()) {
			zipFile.delete();
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 */
	private void createFold(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * 下载状态通知
	 */
	public interface downloadListener{
		public void downloadSuccess();
		public void downloadErr();
		public void downloading();
	}
}
