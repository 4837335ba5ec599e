package com.telvilor.loupe.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a background thread. The listener is called on that thread.
 */
public class DownloadUtil {

    /**
     * Saves url to saveDir/fileName (the folder is made if needed). The data goes to a ".tmp"
     * file first and replaces the old file only when complete, so a failed download keeps the
     * old copy. Any failure, a non-200 answer included, goes to onDownloadFailed.
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    File dir = new File(saveDir);
                    dir.mkdirs();
                    File file = new File(dir, fileName);
                    File tmp = new File(dir, fileName + ".tmp");
                    // -1 when the server does not say; progress is then not reported
                    long total = conn.getContentLength();
                    is = conn.getInputStream();
                    fos = new FileOutputStream(tmp);
                    byte[] buf = new byte[4096];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.close();
                    fos = null;
                    if (!tmp.renameTo(file)) {
                        throw new IOException("cannot rename " + tmp + " to " + file);
                    }
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0..100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
