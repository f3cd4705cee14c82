package net.x2o.videojoga;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import net.x2o.videojoga.billing.SessionTracker;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.lookup.VideoLookup;
import net.x2o.videojoga.api.DownloadManager2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles a tap on an album video: offers play or update for a cached copy, plays free items, or
 * starts a purchase.
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumFragment album;

	AlbumItemClickListener(AlbumFragment album) {
		super();
		this.album = album;
	}

	@Override
	public void onItemClick(
		AdapterView<?> parent,
		View view,
		int position,
		long id
	) {
		try {

			// The tapped position indexes getVideos() directly, which relies on the adapter
			// holding the same order.
			JSONArray albumVideos = album.albumFetcher
				.getVideos();

			// Fetch the product ID from this item (this is required for in-app
			// purchases)
			JSONObject playbackData = albumVideos.getJSONObject(position)
				.getJSONObject("video");

			// getInt and getString throw on a missing key. The catch below swallows it and the tap
			// does nothing.
			int videoId = playbackData.getInt("video_id");
			String productId = playbackData.getString("product_id");
			String filePath = playbackData.getString("file");
			String streamUrl = playbackData.getString("stream_url");

			// If this video is cached first
			Video video = VideoLookup.findVideoByServerId(videoId);
			// A cached copy takes priority over the product ID, whatever its purchase state.
			if (video != null) {
				// If we have the video locally then present options to play or
				// update
				AlertDialog.Builder builder = new AlertDialog.Builder(
					album.activity
				);
				builder.setTitle("What to do?");
				builder.setMessage(
					"Media exists.  Play or update?"
				).setCancelable(true).setNeutralButton(
					"Nevermind",
					new CancelDialogListener(this)
				).setPositiveButton(
					"Play!",
					new PlayDialogListener(this,video)
				).setNegativeButton(
					"Update",
					new UpdateDialogListener(this,videoId)
				);
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}

			// If no product id then we should just play this one
			if (productId.equals("") || productId.equals("access.granted")) {

				if (filePath.equals("streaming")) {

					if (streamUrl.startsWith("youtube://")) {

						String youTubeCode = streamUrl.substring("youtube://"
							.length());

						// Open the video on YouTube
						Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.youtube.com/watch?v="
								+ youTubeCode)
						);

						// Start the new activity
						album.startActivity(intent);

					}
				} else {
					DownloadManager2.getInstance().findOrStart(
						videoId,
						album.activity,
						album.handler
					);
				}

			} else {

				// If purchase says albumonly then redirect to album purchase
				if (productId.equals("albumonly")) {
					// "albumonly" items cannot be bought alone, so the whole album's purchase
					// starts instead.
					album.purchaseAlbum();
				} else {

					SessionTracker.getInstance().purchase(
						album.activity,
						productId
					);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
