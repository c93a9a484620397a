/*
 * Shows a short toast with the owner's context; DownloadHandler.showToast posts it on the main
 * looper, and failures are swallowed.
 */
package welnovik.internal;

import android.widget.Toast;

class ToastTask implements Runnable {
	final DownloadHandler owner;
	final String message;
	
	ToastTask(DownloadHandler owner, String message){
		this.owner = owner;
		this.message = message;
	}	
	
	@Override
	public void run() {
		try {
			Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
		}
	}
}
