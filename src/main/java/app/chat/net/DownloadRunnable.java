/*
 * Runs NetTask.downloadAdFile for one URL and file name on whatever thread starts this runnable.
 */
package app.chat.net;

public class DownloadRunnable implements Runnable {

	public final String url;
	public final String fileName;
	public final NetTask owner;
	
	public DownloadRunnable(NetTask owner, String url, String fileName) {
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		owner.downloadAdFile(url, fileName);
	}
	
}
