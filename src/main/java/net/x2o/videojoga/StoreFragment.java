/*
 * Shows the online store page for one album in a WebView. onCreate runs before onCreateView, so
 * the handler and albumHash are set by the time the view is built. The WebView gets a
 * VideoLinkWebViewClient that carries the handler and the activity for its link handling. A
 * placeholder loading message is loaded first, then loadUrl starts the store page for the album
 * hash.
 */
package net.x2o.videojoga;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class StoreFragment extends Fragment {
	
	private String albumHash;
	
	private Handler handler;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	  ) {
	    
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
        	LayoutIds.fragment_video_store,
            container,
            false
	      );
        
        WebView browser = (WebView)rootView.findViewById(ViewIds.webView1);

        // Call back to us when urls need handling
        VideoLinkWebViewClient videoLinkWebviewClient = new VideoLinkWebViewClient();
        videoLinkWebviewClient.handler = handler;
        videoLinkWebviewClient.context = getActivity();
        browser.setWebViewClient(videoLinkWebviewClient);
        browser.loadData(
        	"<b>Loading... Please wait...</b>",
        	"text/html; charset=UTF-8", 
        	null
        );
        
        browser.loadUrl("https://ssl.albumstore.example/ualbums/" + albumHash);

        return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler();
		
		if (getArguments().containsKey("albumHash")) {
			albumHash = getArguments().getString("albumHash");
		}
	}
}
