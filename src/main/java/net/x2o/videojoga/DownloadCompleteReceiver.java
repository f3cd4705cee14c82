/*
 * Reacts to the system's download-complete broadcast. It looks the finished download up by id in
 * the DownloadManager held by the shared FileDownloader. For a successful download it shows a
 * toast, turns the row's local URI into a File and hands that file to the WillCall registered
 * under the same id for verification. For any status it then logs the row's columns.
 * FileDownloader.register installs it for ACTION_DOWNLOAD_COMPLETE.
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

import net.x2o.videojoga.api.WillCall;
import net.x2o.videojoga.api.WillCallRegistry;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Holds no state of its own and reads the DownloadManager through the FileDownloader, so
 * FileDownloader.register must have set downloadManager before a broadcast arrives.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

	final FileDownloader downloader;

	DownloadCompleteReceiver(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("FileDownloader", "onComplete:start");

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// A broadcast without the extra yields 0 as the id.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Log.v("FileDownloader", "downloadId Complete: " + downloadId);

			Cursor c = downloader.downloadManager.query(query);
			// Filtering by id gives at most one row; an empty cursor skips straight to close.
			if (c.moveToFirst()) {
				Log.v("FileDownloader", "checking status: " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

					Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show();
					intent.setDataAndType(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))), "video/videojoga");

					try {
						String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

						// COLUMN_LOCAL_URI holds a URI string, and File(URI) turns it into a
						// filesystem path; a malformed string lands in the catch and verification
						// is skipped.
						URI uri = new URI(url);
						File file = new File(uri);
						
						// startDownload stores the DownloadManager id on the WillCall with
						// setWillCallId, and the registry is searched with that same id here.
						WillCall wc = WillCallRegistry.getInstance().findById(downloadId);
						wc.verifyFile(file);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}

				// The diagnostic dump runs for every status, not only for a successful download.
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
