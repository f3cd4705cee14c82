/*
 * Home button of the embedded browser: reloads the home URL, or the fallback page when none was
 * given.
 */
package net.x2o.videojoga;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
	final BrowserFragment fragment;

	HomeClickListener(BrowserFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clickedView) {
		System.out.println("clicked home");
		this.fragment.loadHomeUrl();
	}
}
