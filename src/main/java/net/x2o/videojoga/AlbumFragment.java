package net.x2o.videojoga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.IOException;
import java.util.Timer;

import net.x2o.videojoga.billing.SessionTracker;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.api.UserAlbum;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one album's details, purchase button and video list, fetched through UserAlbum and fetched
 * again whenever SessionTracker reports a newer change.
 */
public class AlbumFragment extends Fragment {

	private String albumHash;
	Handler handler;
	Activity activity;
	private Timer refreshTimer;
	private View rootView;
	/**
	 * Time the last fetch started, in milliseconds since the epoch, compared against
	 * SessionTracker's lastChangeTime.
	 */
	private long lastUpdate = 0;
	private Runnable refreshRunnable = new AlbumRefreshRunnable(this);
	
	/**
	 * The task fires at once and then every 1000 ms on the Timer's own thread, not the UI thread.
	 */
	private void startRefreshTimer() {
		if (refreshTimer != null) refreshTimer.cancel();
		// Create a new Timer
		refreshTimer = new Timer();
		// Check for a refresh every second
		refreshTimer.schedule(
			new RefreshTimerTask(this),
			0,
			1000
		);
		
		
	}
	
	/**
	 * Runs every second.  Checks the latest call-back time and compares against
	 * the lastUpdate setting.  If there was an update then run the refresh
	 * on the UI thread.
	 */
	final void checkForRefresh() {
		// A change recorded after the last fetch started triggers a refetch. An equal time does
		// not.
		if (
			SessionTracker.getInstance().lastChangeTime > lastUpdate
		) {
			Log.v("VSAF Refresh", "YES");
			// The runnable moves lastUpdate forward before fetching, so the same change is not
			// picked up again one second later.
			activity.runOnUiThread(refreshRunnable);
		} else {
			Log.v("VSAF Refresh", "NO");
		}
	}

	UserAlbum albumFetcher;

	/**
	 * The file name is md5, a dot, then the extension. The player loads it from the local
	 * server on VideoHttpServer.serverPort.
	 */
	void playVideo(final Video video) {
		try {

			String file = video.getFile();
			String md5 = FilenameUtils.getBaseName(file);
			String fileName = md5 + "." + video.getExtension();
			String vlinksJson = video.getVlinksJson();

			// Start a new activity to open the video
			Intent intent = new Intent(getActivity(), OpenFileActivity.class);
			// Pass the playbackUrl
			intent.putExtra(
				"net.x2o.videojog.VJ_PLAYBACK_URL",
				"http://localhost:" + VideoHttpServer.serverPort + "/" + fileName
			);
			intent.putExtra("net.x2o.videojog.VJ_VLINK_JSON", vlinksJson);
			// Start the new activity
			startActivity(intent);

		} catch (Exception e) {
			// Any failure is only printed, and no activity starts.
			e.printStackTrace();
		}
	}

	/**
	 * Initiate an album purchase for this album
	 */
	final void purchaseAlbum() {
		try {
			JSONObject album = albumFetcher.getAlbum();
			if (album != null) {
				String productId = album.getString("product_id");
				// An empty ID or "access.granted" means there is nothing to buy, so nothing
				// happens.
				if (
					productId != null && !productId.equals("") &&
						!productId.equals("access.granted")
				) {
					SessionTracker.getInstance().purchase(
						getActivity(),
						productId
					);
				}
			}
		} catch (JSONException e) {
			// A missing product_id key lands here, and no purchase starts.
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(
			LayoutIds.fragment_video_store_album,
			container,
			false
		);
		
		((TextView) rootView.findViewById(
			ViewIds.video_store_album_name_textview
		)).setText("Loading info");
		// Mark the album name as loading...

		// Add behavior to the purchase button
		Button purchaseButton = (Button) rootView.findViewById(
			ViewIds.video_store_album_button
		);
		purchaseButton.setOnClickListener(
			new PurchaseClickListener(this)
		);

		return rootView;

	}

	/**
	 * Sets the last update time
	 * @param time
	 */
	public void setLastUpdate(long time) {
		lastUpdate = time;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so the Timer thread can reach runOnUiThread and the listeners can build dialogs
		// from it.
		this.activity = getActivity();
		this.handler = new Handler();

		// Without an albumHash argument the field stays null and is passed to UserAlbum as it is.
		if (getArguments().containsKey("albumHash")) {
			albumHash = getArguments().getString("albumHash");
		}
		try {
			this.albumFetcher = new UserAlbum(albumHash);
			this.albumFetcher.setListener(this);
			// Record the time of this fetch
			setLastUpdate(System.currentTimeMillis());
			albumFetcher.fetch(this.getActivity(), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		if (refreshTimer != null) refreshTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Callback from the UserAlbum fetch process (in onCreate) that will display the remaining pieces of the 
	 * fragment.  The shell elements are shown first, then these pieces once the fetch has completed.
	 * 
	 * The same process is used to update the content on a refresh.
	 */
	public void showAlbumDetails() {
		// Set content

		TextView albumName = (TextView) rootView.findViewById(
			ViewIds.video_store_album_name_textview
		);

		TextView albumDescription = (TextView) rootView
			.findViewById(ViewIds.video_store_album_description);

		Button purchaseButton = (Button) rootView.findViewById(
			ViewIds.video_store_album_button
		);
		ImageView stillImageView = (ImageView) rootView
			.findViewById(ViewIds.video_store_album_imageview);

		// Get the raw part
		JSONObject albumDetails;
		try {

			// Get album details
			albumDetails = albumFetcher.getAlbum();

			// Set the name and description

			albumName.setText(albumDetails.getString("name"));
			// Each getString throws if its key is missing, which skips the rest of this method,
			// including starting the refresh timer.
			albumDescription.setText(albumDetails.getString("description"));
			// Replaced below once the product ID has been classified.
			purchaseButton.setText(albumDetails.getString("product_id"));

			// Fill the image with the still image
			if (stillImageView != null) {
				UrlImageViewHelper.setUrlDrawable(
					stillImageView,
					albumDetails.getString("artwork_url")
				);
			}

			String productId = albumDetails.getString("product_id");

			// No product id means this is a local album (not in the store) and
			// that we should selectively play videos locally.
			if (productId.equals("")) {
				purchaseButton.setText("See Items Below");
			} else if (productId.equals("access.granted")) {
				purchaseButton.setText("Access Granted");
			} else {
				String albumPrice = SessionTracker.getInstance().getPrice(
					productId
				);
				// A null price means SessionTracker has none for this ID yet, so a placeholder
				// label is shown.
				if (albumPrice != null) {
					purchaseButton.setText("Buy Album - " + albumPrice);
				} else {
					purchaseButton.setText("Checking Album Price");
				}
			}

			// Get a list of videos on this album
			JSONArray albumVideos = albumFetcher.getVideos();

			// With no videos the method returns here, so no refresh timer is started.
			if (albumVideos.length() == 0) {
				// Do nothing if no videos
				return;
			}

			// Kept in the same order as getVideos(), so one list position indexes both.
			final JSONObject[] filteredAlbumVideos = new JSONObject[albumVideos
				.length()];

			// Copy the videos into an array for the adapter
			for (int i = 0; i < albumVideos.length(); i++) {
				final JSONObject fullObject = albumVideos.getJSONObject(i);

				filteredAlbumVideos[i] = fullObject;
			}

			// Make the array into an adapter
			AlbumVideoAdapter videoAdapter = new AlbumVideoAdapter(
				activity,
				LayoutIds.listview_video_store_album_video,
				filteredAlbumVideos
			);

			// Find the list
			ListView videoListView = (ListView) rootView.findViewById(
				ViewIds.video_store_album_video_listview
			);

			// Set the list of videos on the view
			videoListView.setAdapter(videoAdapter);

			videoListView.setOnItemClickListener(
				new AlbumItemClickListener(this)
			);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// Start repeatedly checking for album updates
		startRefreshTimer();
	}
	
	
}
