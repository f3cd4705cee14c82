/*
 * Shows a web page in an embedded WebView, with a home button that reloads the starting page.
 * onCreateView finds the WebView, wires the button to HomeClickListener and loads the home page at
 * once.
 */
package net.x2o.videojoga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class BrowserFragment extends Fragment {

	private WebView webView;

    @Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	  ) {
	    
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
        	LayoutIds.fragment_embeded_browser,
            container,
            false
	      );
        
        webView = (WebView)rootView.findViewById(ViewIds.web_browser_webview);
        
        Button homeButton = (Button)rootView.findViewById(ViewIds.web_home_button);
        homeButton.setOnClickListener(new HomeClickListener(this));
        
        this.loadHomeUrl();
        
        return rootView;
	}
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments().containsKey("home_url");
	}


    /**
     * Reads the home_url argument on every call, so the fragment must have arguments; a missing or
     * empty value loads a fixed fallback page instead. A plain WebViewClient keeps followed links
     * inside this WebView.
     */
    public void loadHomeUrl() {
    	// Use the default webviewclient (i.e. we don't need special link handling)
    	webView.setWebViewClient(new WebViewClient());
    	
    	String homeUrl = getArguments().getString("home_url");
    	
    	if (homeUrl != null && !homeUrl.equals("")) {
    		webView.loadUrl(homeUrl);
    	} else {
    		webView.loadUrl("http://google.com");
    	}
	}
}
