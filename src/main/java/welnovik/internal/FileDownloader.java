/*
 * Wraps one WebDownloader and forwards the save directory, the file name and each download call,
 * always with a null listener.
 */
package welnovik.internal;

/**
 * Downloads a file without progress reports; the work is done by a WebDownloader.
 * Same result codes: 0 done, -7 try again, other negatives failed.
 */
public class FileDownloader {

    /**
     * One WebDownloader per FileDownloader, so the path and name set here apply to every download
     * made through this object.
     */
    private final WebDownloader downloader = new WebDownloader();

    public void setSavePath(String savePath) {
        downloader.setSaveDir(savePath);
    }

    public void setFileName(String fileName) {
        downloader.setFileName(fileName);
    }

    public int download(Object tag, String url, boolean resume) {
        return downloader.download(tag, url, resume, null);
    }
}
