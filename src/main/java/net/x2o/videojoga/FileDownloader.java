/*
 * Wraps Android's DownloadManager in one lazily created shared object. register binds it to a
 * Context, fetches the DownloadManager and installs the completion and notification-click
 * receivers, which call back into downloadManager and getStatusMessage. startDownload enqueues a
 * WillCall's media into the app's external Videos folder and writes the returned id onto the
 * WillCall. isFileDownloaded checks by file name whether a matching download is still pending,
 * running or paused. register has to run before the other public methods, which use context and
 * downloadManager.
 */
package net.x2o.videojoga;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import net.x2o.videojoga.api.WillCall;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;

import java.io.File;

public class FileDownloader {
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static FileDownloader instance = null;

	DownloadManager downloadManager = null;
	/**
	 * Id of the most recently enqueued download; -1 until startDownload reaches enqueue.
	 */
	private long downloadId = -1;
	private Context context = null;
	/**
	 * Both receivers exist from construction but only get broadcasts once register registers them
	 * with the Context.
	 */
	BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);
	BroadcastReceiver notificationClickReceiver = new NotificationClickReceiver(this);

	protected FileDownloader() {
		
	}

	/**
	 * The cursor must already sit on a row. Any status outside the five DownloadManager states
	 * gives the "nowhere in sight" text.
	 */
	String getStatusMessage(Cursor cursor) {
		String msg = "-";
		switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		case DownloadManager.STATUS_FAILED:
			msg = "Download failed!";
			break;
		case DownloadManager.STATUS_PAUSED:
			msg = "Download paused!";
			break;
		case DownloadManager.STATUS_PENDING:
			msg = "Download pending!";
			break;
		case DownloadManager.STATUS_RUNNING:
			msg = "Download in progress!";
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			msg = "Download complete!";
			break;
		default:
			msg = "Download is nowhere in sight";
			break;
		}
		return msg;
	}

	public static FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}
	
	public Boolean isFileDownloaded(String filename) {
		Cursor cursor = null;
		try {
			// Downloads that are pending, running or paused
			cursor = downloadManager.query((new DownloadManager.Query()).setFilterByStatus(
					DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
			// Only pending, running or paused downloads are counted; finished and failed ones
			// never match.
			int rows = cursor.getCount();
			for (int i=0; i < rows; i++) {
				// The cursor starts before the first row, so moving first on each pass visits rows
				// 0 to rows-1; returning from inside the loop still closes the cursor through
				// finally.
				cursor.moveToNext();
				String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// Only the last path segment is compared: a local URI ending in Videos/a.mp4
				// matches the filename a.mp4.
				path = FilenameUtils.getName(path);
				if (filename.equals(path))
					return true;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	public void register(Context context) {
		this.context = context;
		// The Context is kept because startDownload needs it for the destination directory and
		// DOWNLOAD_SERVICE.
		downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.context.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		this.context.registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}

	public void startDownload(WillCall willCall) {
		try {
			// A JSONException from the WillCall calls is printed, and if it comes before enqueue
			// nothing is downloaded and neither downloadId nor the WillCall's id changes.
			String url = WillCall.buildUrl(willCall.getMediaPath());
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(willCall.getName()).setDescription(willCall.getAlbum());

			// The file is named by getFileName inside the app-specific external Videos directory,
			// the name isFileDownloaded later compares against.
			request.setDestinationInExternalFilesDir(context, "Videos", willCall.getFileName());

			request.setMimeType("application/videojoga");

			// set visibility to download completed
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Media scanning and a notification that stays after completion are only requested
				// on Honeycomb and later.
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			// create directory if it does not exist
			File oldDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
			// Creates the public Downloads and Videos directories; mkdirs returns false when they
			// already exist, and that result is ignored.
			oldDir.mkdirs();
			File newDir = new File(Environment.getExternalStoragePublicDirectory("Videos").getAbsolutePath());
			newDir.mkdirs();

			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// enqueue returns the id later delivered as EXTRA_DOWNLOAD_ID, and storing it on the
			// WillCall lets the completion receiver find this WillCall again.
			downloadId = manager.enqueue(request);
			willCall.setWillCallId(downloadId);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}
}
