/*
 * Runnable that fetches an APK for its owning DownloadHandler. It derives a file name from the
 * Content-Disposition value and refuses a second download to the same path. It installs a file
 * that is already present and otherwise hands the URL to the system DownloadManager. Each enqueued
 * id is recorded with its target path in the owner's downloadTasks, the map the duplicate check
 * scans. Every outcome, including any thrown error, is reported through a toast from the owner.
 */
package welnovik.internal;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;

class SystemDownloadTask implements Runnable {
	final DownloadHandler owner;
	final String contentDisposition;
	final String url;
	
	SystemDownloadTask(DownloadHandler owner, String contentDisposition, String url) {
		this.owner = owner;
		this.contentDisposition = contentDisposition;
		this.url = url;
	}

	@Override
	public void run() {
		try {
        	String fileName = "KingCardDownload.apk";
        	
            if (contentDisposition != null) {
            	int index = contentDisposition.indexOf("filename=");
            	if (index > 0) {
            		// Everything after "filename=" is taken, and File.getName keeps only its last
            		// path segment, so "attachment; filename=dir/app.apk" gives "app.apk". An
            		// empty name, "." or ".." keeps the default.
            		String name = new File(contentDisposition.substring(index + 9)).getName();
            		if (name.length() > 0 && !".".equals(name) && !"..".equals(name)) {
            			fileName = name;
            		}
            	}
            }
            
            if (!owner.hasStoragePermission()) {
            	owner.showToast("请打开存储权限后重试");
            }
            
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "kcdownload" + File.separator + fileName;
            File file = new File(filePath);
            
            // Compares absolute paths, so requesting the same file while its id is still in the
            // map shows a toast and returns.
            for (Iterator<String> iter = owner.downloadTasks.values().iterator(); iter.hasNext();) {
            	String path = iter.next();
            	if (path.equals(file.getAbsolutePath())) {
            		owner.showToast("文件已经在下载中...");
            		return;
            	}
            }
            
            if (file.exists()) {
            	owner.showToast("安装包已存在，开始安装");
            	owner.installApk(file.getAbsolutePath());
            } else {
            	DownloadManager manager = (DownloadManager) owner.context.getSystemService(Context.DOWNLOAD_SERVICE);
            	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            	// The destination matches filePath, so the existence check and the recorded path
            	// refer to the file the manager writes.
            	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "kcdownload" + File.separator + fileName);
            	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            	request.setVisibleInDownloadsUi(true);
            	request.setTitle("下载" + fileName);
            	request.setDescription("王卡个人中心");
            	request.setMimeType("application/vnd.android.package-archive");
            	long taskId = manager.enqueue(request);
            	// Recording id to path here is what lets the scan above catch a repeated request.
            	owner.downloadTasks.put(taskId, file.getAbsolutePath());
            	owner.showToast("开始下载");
            }
        } catch (Throwable e) {
        	owner.showToast("下载失败");
        }		
	}
}
