/*
 * Uploads a batch of files one by one on a single background thread and reports progress on the
 * main thread. Each file is streamed as the raw body of a POST to its item's URL, and then the
 * status code and response body are read. All listener calls are posted to the main looper in
 * order, so they arrive after the matching upload and never overlap. A second batch queued while
 * one is running starts only after the first ends.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdevik.EvdeVik.net.fileloader.FileUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 批量上传文件：每个文件的内容作为一次 HTTP POST 的请求体（image/jpeg）发到它自己的 URL。
 * 一批文件按顺序在后台线程上传，回调都在主线程。
 */
public class UploadUtil {

    private static UploadUtil instance;
    /**
     * A single worker thread makes batches, and the files within them, run strictly in sequence.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every listener call runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Pairs a local file with the URL it is posted to.
     */
    public static class UploadItem {
        private final File file;
        private final String url;

        public UploadItem(File file, String url) {
            this.file = file;
            this.url = url;
        }
    }

    /**
     * The single instance owns one executor, so all callers share the same upload queue.
     */
    public static synchronized UploadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    /**
     * 每个文件传完（HTTP 200）回调 onUploadCompleted(本地路径) 和 onUploadProcess(已传个数)，
     * 全部传完回调 onUploadOk。某个文件失败时回调 onError(HTTP 状态码或 -1, 服务端回复或异常信息)，
     * 这一批后面的文件不再上传。空列表什么都不做（调用方自己处理）。
     */
    public void addUploadItems(final List<UploadItem> items,
            final FileUploader.OnUploadResultListener listener) {
        if (items.isEmpty()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    final UploadItem item = items.get(i);
                    // One-based, so onUploadProcess gets 1 after the first file and 3 after the
                    // third.
                    final int count = i + 1;
                    int code;
                    String reply;
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(item.url).openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "image/jpeg");
                        // Fixed-length streaming sends a Content-Length equal to the file size and
                        // avoids buffering the whole body in memory.
                        conn.setFixedLengthStreamingMode(item.file.length());
                        try (InputStream in = new FileInputStream(item.file);
                                OutputStream out = conn.getOutputStream()) {
                            // The output stream is closed before getResponseCode, which then reads
                            // the server's answer.
                            copy(in, out);
                        }
                        code = conn.getResponseCode();
                        // Codes of 400 and above carry their body on the error stream. That stream
                        // may be null, which leaves the reply empty.
                        InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        if (body != null) {
                            try (InputStream in = body) {
                                copy(in, bytes);
                            }
                        }
                        reply = bytes.toString("UTF-8");
                    } catch (IOException e) {
                        code = -1;
                        reply = String.valueOf(e.getMessage());
                    } finally {
                        if (conn != null) {
                            // disconnect runs on success and on failure alike.
                            conn.disconnect();
                        }
                    }
                    final int errCode = code;
                    final String errorMsg = reply;
                    // Only 200 counts as success, so a 201 or 204 also stops the batch and reaches
                    // onError.
                    if (code != HttpURLConnection.HTTP_OK) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(errCode, errorMsg);
                            }
                        });
                        // Returning ends the whole run, so later files are skipped and onUploadOk
                        // is not posted.
                        return;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadCompleted(item.file.getPath());
                            listener.onUploadProcess(count);
                        }
                    });
                }
                // Posted after all per-file callbacks, so onUploadOk arrives last.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadOk();
                    }
                });
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read reports the end of the stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
