/*
 * Handles taps on a DownloadManager notification. For a notification-click action it looks the
 * download up by id through the FileDownloader's DownloadManager, toasts again when the download
 * succeeded, and logs the row's status text and columns. Unlike DownloadCompleteReceiver it
 * verifies no file.
 */
package net.x2o.videojoga;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

class NotificationClickReceiver extends BroadcastReceiver {

	final FileDownloader downloader;

	NotificationClickReceiver(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This toast comes before the action check, so it shows for any intent delivered here.
		Toast.makeText(context, "Notification Click", Toast.LENGTH_LONG).show();

		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			// A broadcast without the extra yields 0 as the id.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor c = downloader.downloadManager.query(query);
			// Filtering by id gives at most one row; an empty cursor goes straight to close.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
					Toast.makeText(context, "ACTION_NOTIFICATION_CLICKED Successful", Toast.LENGTH_LONG).show();
					intent.setDataAndType(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), "video/videojoga");
				}
				// The log dump runs for every status, including failed or still running downloads.
				Log.d(getClass().getName(), "StatusMessage: " + downloader.getStatusMessage(c));
				Log.d(getClass().getName(), "COLUMN_ID: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
				Log.d(getClass().getName(), "COLUMN_BYTES_DOWNLOADED_SO_FAR: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
				Log.d(getClass().getName(), "COLUMN_LAST_MODIFIED_TIMESTAMP: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
				Log.d(getClass().getName(), "COLUMN_LOCAL_URI: " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				Log.d(getClass().getName(), "COLUMN_MEDIA_TYPE: " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)));
				Log.d(getClass().getName(), "COLUMN_STATUS: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
				Log.d(getClass().getName(), "COLUMN_REASON: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
			}
			// Reached whether or not a row was found, but not when something above throws.
			c.close();
		}
	}
}
