/*
 * Intercepts link loads in a WebView and handles links with the videojog scheme in the app. A
 * one-segment link starts the album screen at once. A link ending in /folder posts an
 * AlbumFolderLaunchTask to handler, or loads a web page when handler or context is missing. Every
 * other link goes back to the WebView, and context and handler are public fields the creator must
 * set.
 */
package net.x2o.videojoga;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

public class VideoLinkWebViewClient extends WebViewClient {

	/**
	 * AlbumFolderLaunchTask reads this again when it runs, so replacing it before then changes
	 * which context starts the screen.
	 */
	public Context context;
	public Handler handler;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
		// true tells the WebView the link was dealt with. It stays true for every videojog link,
		// even those whose path matches neither case below.
		boolean handled = true;
		
		try {
			// The URL path is the album hash with optional suffix "/folder" to indicate a file list.
			
			URI uri = new URI(urlString);
			if (uri.getScheme().equals("videojog")) {
				// Get the album hash (trimming the leading slash from the path).
				String[] result = uri.getPath().substring(1).split("/");
				if (result.length == 1) {
					String albumHash = result[0];
					// context is used here without the null check the folder case makes, so it
					// must be set before such a link is followed.
					Intent videoStoreAlbumIntent = new Intent(context, VideoStoreAlbumActivity.class);
					videoStoreAlbumIntent.putExtra("albumHash", albumHash);
					context.startActivity(videoStoreAlbumIntent);		
				}
				if (result.length == 2) {
					if (result[1].equals("folder")) {
						String albumHash = result[0];
						// Needs a context and handler to instantiate activities, display dialogs, etc.
						if ((handler != null) && (context != null)) {
							// The activity is started later on the handler's thread, not inside
							// this callback.
							handler.post(new AlbumFolderLaunchTask(this, albumHash));
						}
						// No context and handler: load into the web view instead.
						else {
							// Opens a fixed web address for the album in the same view.
							view.loadUrl("https://ssl.media-host.example/ualbums/" + albumHash);
						}
					}
				}
			}
			else {
				// Returning false lets the WebView load any other scheme itself.
				handled = false;
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
			handled = false;
		}
		
		return handled;
	}


}
