/*
 * Downloads image (type 0) or audio (type 1) files into local folders on a shared thread pool and
 * reports progress through DownLoadStateListener. The local path, made of the folder prefix plus
 * FileUtils.getFileName(url), also serves as the pool task key, which is how downState tells a
 * running download from a finished or missing file. downLoadFile reports OK at once when the file
 * already exists. Otherwise it queues a worker, reports ING, and later delivers OK or FAIL through
 * a Handler.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evdevik.EvdeVik.threadpool.BaseRunnable;
import com.evdevik.EvdeVik.threadpool.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtil {
	private ThreadPool pool;
	private Context mContext;

	public static final int DOWNLOAD_STATE_WAIT = 0;
	public static final int DOWNLOAD_STATE_ING = 1;
	public static final int DOWNLOAD_STATE_OK = 2;
	public static final int DOWNLOAD_STATE_FAIL = -1;

	/**
	 * Built on the first getInstance call; later calls ignore their context argument.
	 */
	public static DownLoadUtil instance = null;

	private DownLoadUtil(Context context) {
		this.mContext = context;
		pool = ThreadPool.getInstance();
	}

	public static DownLoadUtil getInstance(Context context) {
		if (null == instance) {
			instance = new DownLoadUtil(context);
		}
		return instance;
	}

	/**
	 * The pool is checked before the file because the worker creates the file before writing to
	 * it, so an unfinished file already exists on disk. Type codes other than 0 and 1 leave the
	 * folder prefix empty.
	 */
	public int downState(int type, String url) {
		int state = DOWNLOAD_STATE_ING;
		String fileUrl = "";
		// 1: audio, 0: image
		if (type == 1)
			fileUrl = FileUtils.AUDIO_PATH;
		else if (type == 0)
			fileUrl = FileUtils.IMAGE_PATH;
		fileUrl = fileUrl + FileUtils.getFileName(url);
		Log.v("xiongyun", "fileUrl = " + fileUrl + " url = " + url);
		if (pool.isRuning(fileUrl))
			state = DOWNLOAD_STATE_ING;
		else if (FileUtils.fileIsExists(fileUrl))
			state = DOWNLOAD_STATE_OK;
		else
			state = DOWNLOAD_STATE_FAIL;
		return state;
	}

	public void downLoadFile(int type, final String url,
			final DownLoadStateListener listener) {
		// Bound to the calling thread's Looper, so this method must run on a thread that has one,
		// and the listener is called back on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listener.downLoadStateChage(msg.what, msg.obj.toString());
			}
		};
		String fileUrl = "";
		if (type == 1)
			fileUrl = FileUtils.AUDIO_PATH;
		else if (type == 0)
			fileUrl = FileUtils.IMAGE_PATH;
		fileUrl = fileUrl + FileUtils.getFileName(url);
		if (FileUtils.fileIsExists(fileUrl)) {
			listener.downLoadStateChage(DOWNLOAD_STATE_OK, fileUrl);
		} else {
			final String downloadUrl = fileUrl;
			BaseRunnable downLoadThread = new BaseRunnable(downloadUrl) {
				@Override
				protected void running() {
					if (downLoadFile(downloadUrl, url))
						handler.obtainMessage(DOWNLOAD_STATE_OK, downloadUrl)
								.sendToTarget();
					else {
						// Removes the partial file so that a later existence check cannot report
						// it as downloaded.
						FileUtils.deleteFile(downloadUrl);
						handler.obtainMessage(DOWNLOAD_STATE_FAIL, "")
								.sendToTarget();
					}
				}
			};
			pool.addTask(downLoadThread);
			// Reported synchronously right after queueing, before the worker has run.
			listener.downLoadStateChage(DOWNLOAD_STATE_ING, "");
		}

	}

	/**
	 * Replaces any file at fileDir with the body of a GET request that has a 3 second read
	 * timeout. Success needs status 200, a positive Content-Length and a written size equal to it,
	 * so a response without a length counts as a failure.
	 */
	private boolean downLoadFile(String fileDir, String fileurl) {
		Log.v("xiongyun", "fileurl = " + fileurl);
		boolean isOk = true;
		File file = new File(fileDir);
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
			file.setReadable(true);
			file.setReadable(true);
		} catch (IOException e) {
			return false;
		}
		if (file.exists() && file.canWrite()) {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(fileurl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(3 * 1000);
				conn.setRequestMethod("GET");
				int contentLength = -1;
				if (conn.getResponseCode() == 200) {
					contentLength = conn.getContentLength();
				}
				if (contentLength > 0) {
					InputStream is = conn.getInputStream();
					OutputStream os = null;
					try {
						byte[] bs = new byte[1024 * 10];
						int len;
						os = new FileOutputStream(file);
						while ((len = is.read(bs)) != -1) {
							os.write(bs, 0, len);
						}
					} finally {
						// The nested finally closes the input stream even when closing the output
						// stream throws.
						try {
							if (os != null)
								os.close();
						} finally {
							is.close();
						}
					}
					if (!(file.length() == contentLength)) {
						isOk = false;
					}
				} else {
					isOk = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isOk = false;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		} else {
			isOk = false;
		}
		return isOk;

	}

	// 下载状态回调
	public interface DownLoadStateListener {
		void downLoadStateChage(int state, String fileUrl);
	}
}
