// Small working replacement for PRDownloader's request (not served by any registry here): real HTTP download on a thread to a temp file renamed on success, callbacks on the main thread; no pause/cancel.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url, dirPath, fileName;
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() { return this; }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener l) { startListener = l; return this; }

    public DownloadRequest setOnPauseListener(OnPauseListener l) { return this; }

    public DownloadRequest setOnCancelListener(OnCancelListener l) { return this; }

    public DownloadRequest setOnProgressListener(OnProgressListener l) { progressListener = l; return this; }

    public int start(OnDownloadListener l) {
        new Thread(() -> run(l), "PRDownloader").start();
        // Here ids simply count up from 1 for each started request. PRDownloader instead derives
        // the id from the url, directory and file name, so the same download gets the same id.
        return ids.incrementAndGet();
    }

    private void run(OnDownloadListener l) {
        if (startListener != null) post(startListener::onStartOrResume);
        File file = new File(dirPath, fileName), tmp = new File(dirPath, fileName + ".temp");
        int code = 0;
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            u = new URL(new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toASCIIString());
            c = (HttpURLConnection) u.openConnection();
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            long total = c.getContentLengthLong(), done = 0;
            file.getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    Progress p = new Progress(done += n, total);
                    if (progressListener != null) post(() -> progressListener.onProgress(p));
                }
            }
            if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
            post(l::onDownloadComplete);
        } catch (Exception e) {
            tmp.delete();
            Error err = new Error(code / 100 == 2 ? 0 : code, String.valueOf(e));
            post(() -> l.onError(err));
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
