/*
 * Fetches one URL into a file named by setSaveDir and setFileName, which must both be set first.
 * download checks the arguments, can ask for only the missing tail with a Range header, sorts the
 * HTTP status into a result code, and hands the body to copy. copy writes or appends the body
 * while reporting percent progress. A partial file left by an interrupted or short transfer stays
 * on disk, so a later call with resume continues from its length.
 */
package welnovik.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import welnovik.common.gourd.utils.Log;

/**
 * Downloads a URL over HTTP into saveDir/fileName (creating the file's directory), telling an optional listener the progress.
 * Result codes: 0 done, -7 try again (network trouble or server error), -1 bad arguments or
 * refused by the server, -2 the file cannot be written.
 */
public class WebDownloader {

    private static final int OK = 0;
    private static final int ERR_ARGS = -1;
    private static final int ERR_FILE = -2;
    private static final int ERR_RETRY = -7;

    private static final String TAG = "WebDownloader";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private String saveDir;
    private String fileName;

    /** Told about a download: start, each new percent, finish. */
    public interface DownloadListener {
        void onStart(long contentLength);

        void onProgress(long contentLength, long percent);

        void onFinish(long contentLength);
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Fetches url into the set file. With resume, an existing part of the file is kept and only the
     * rest is asked for. tag is the caller's own marker and is not used here. l may be null.
     */
    public int download(Object tag, String url, boolean resume, DownloadListener l) {
        if (url == null || url.length() == 0 || saveDir == null || fileName == null
                || fileName.length() == 0) {
            return ERR_ARGS;
        }
        File file = new File(saveDir, fileName);
        File dir = file.getParentFile();
        // Creates missing parent directories; if that fails, no network request is made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return ERR_FILE;
        }
        // Without resume, or with no file yet, the whole body is fetched; with resume, a 1000-byte
        // file gives have 1000.
        long have = resume && file.isFile() ? file.length() : 0;

        HttpURLConnection conn = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
            } catch (MalformedURLException | ClassCastException e) {
                return ERR_ARGS;
            }
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (have > 0) {
                // With have 1000 this sends "bytes=1000-", asking for byte 1000 to the end.
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // Server errors are worth retrying; client errors other than 416 are not.
            if (code >= 500) {
                return ERR_RETRY;
            }
            if (code == 416 && have > 0) {
                // the part we have is already the whole file
                notifyDone(l, have);
                return OK;
            }
            // A 416 while nothing is held also ends here and returns ERR_ARGS.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Log.w(TAG, "http " + code + " for " + url);
                return ERR_ARGS;
            }
            // A 200 means the server ignored the Range, so the file is overwritten from the start;
            // a 206 appends after the bytes already held.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long offset = append ? have : 0;
            long length = conn.getContentLengthLong();
            // The content length counts only this response, so a resumed fetch with have 1000 and
            // length 4000 gives a total of 5000. An unknown length gives -1.
            long total = length < 0 ? -1 : offset + length;
            return copy(conn.getInputStream(), file, append, offset, total, l);
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + e.getMessage());
            return ERR_RETRY;
        } finally {
            if (conn != null) {
                // Released on every path, including the early returns.
                conn.disconnect();
            }
        }
    }

    /**
     * Streams in to file, counting on from the done bytes already present. Write and flush
     * failures give ERR_FILE, while read failures propagate as IOException.
     */
    private int copy(InputStream in, File file, boolean append, long done, long total,
            DownloadListener l) throws IOException {
        OutputStream out;
        try {
            // With append false, an existing file is truncated.
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            closeQuietly(in);
            return ERR_FILE;
        }
        try {
            if (l != null) {
                // total may be -1 when the length is unknown; progress is then never reported.
                l.onStart(total);
            }
            long lastPercent = -1;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    return ERR_FILE;
                }
                done += n;
                if (l != null && total > 0) {
                    // For example, done 3000 of total 5000 gives 60. The value is capped at 100 in
                    // case the server sends more than it announced, and it is reported only when
                    // it changes.
                    long percent = Math.min(100, done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        l.onProgress(total, percent);
                    }
                }
            }
            try {
                out.flush();
            } catch (IOException e) {
                return ERR_FILE;
            }
            // Only checked when the length is known; with total -1, any end of stream counts as
            // complete.
            if (total > 0 && done < total) {
                // the server closed early
                return ERR_RETRY;
            }
            // Reports the full size, including bytes already held before a resume.
            notifyDone(l, done);
            return OK;
        } finally {
            // Both streams are closed on every return, including the error returns inside the
            // loop.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private static void notifyDone(DownloadListener l, long length) {
        if (l != null) {
            l.onFinish(length);
        }
    }
}
