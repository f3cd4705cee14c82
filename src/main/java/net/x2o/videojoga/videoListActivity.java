package net.x2o.videojoga;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.loopj.android.http.RequestParams;

import net.x2o.videojoga.api.RequestSigner;

/**
 * An activity representing the main menu. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * start the matching activity. On tablets, the activity presents the list
 * of items and item details side-by-side using two vertical panes.
 * <p>
 * The list of items is a {@link videoListFragment}.
 * <p>
 * This activity also implements the required
 * {@link StringCallback} interface
 * to listen for item selections.
 */
public class videoListActivity extends FragmentActivity implements StringCallback {
  /**
   * Whether or not the activity is in two-pane mode, i.e. running on a tablet
   * device.
   */
  private boolean twoPane;

  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    handler = new Handler();
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activity_video_list);

    // Two-pane mode is decided once, here, only from whether the layout has the detail container.
    if (findViewById(ViewIds.video_detail_container) != null) {
      // The detail container view will be present only in the
      // large-screen layouts. If this view is present, then the
      // activity should be in two-pane mode.
      twoPane = true;

      // In two-pane mode, list items should be given the
      // 'activated' state when touched.
      ((videoListFragment) getSupportFragmentManager().findFragmentById(ViewIds.video_list))
          .setActivateOnItemClick(true);
    }
  }

  /**
   * Callback method from {@link StringCallback}
   * indicating that the item with the given key was selected.
   */
  @Override
  public void onMessage(String key) {
    // A null key throws NullPointerException here. Keys that match no branch are silently ignored.
    if(key.equals("Content")) {
      if (twoPane) {
        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        Bundle arguments = new Bundle();
        // The detail fragment gets an empty arguments bundle because it needs no start URL.
        AvailableVideosFragment fragment = new AvailableVideosFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.video_detail_container, fragment).commit();
      } else {
        // In single-pane mode, simply start the detail activity
        // for the selected item.
        Intent detailIntent = new Intent(this, AvailableVideosActivity.class);
        startActivity(detailIntent);
      }
    } else if(key.equals("Contact")) {
      if (twoPane) {
        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        Bundle arguments = new Bundle();
        // Both panes read the start page from the same "home_url" key, so the fragment argument
        // and the intent extra must keep that name.
        arguments.putString("home_url", getString(StringIds.contact_url));
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.video_detail_container, fragment).commit();
      } else {
        // In single-pane mode, simply start the detail activity
        // for the selected item.
        Intent detailIntent = new Intent(this, EmbededBrowserActivity.class);
        detailIntent.putExtra("home_url", getString(StringIds.contact_url));
        startActivity(detailIntent);
      }
    } else if(key.equals("Help")) {
      // Same as Contact, except that the start page is the help URL.
      if (twoPane) {
        // In two-pane mode, show the detail view in this activity by
        // adding or replacing the detail fragment using a
        // fragment transaction.
        Bundle arguments = new Bundle();
        arguments.putString("home_url", getString(StringIds.help_url));
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.video_detail_container, fragment).commit();
      } else {
        // In single-pane mode, simply start the detail activity
        // for the selected item.
        Intent detailIntent = new Intent(this, EmbededBrowserActivity.class);
        detailIntent.putExtra("home_url", getString(StringIds.help_url));
        startActivity(detailIntent);
      }
    } else if(key.equals("Register")){
      // Whatever signer.sign puts into params is sent as the query string of the login page. The
      // page opens in an external viewer through ACTION_VIEW, in both pane modes.
      RequestSigner signer = new RequestSigner();
      RequestParams params = new RequestParams();
      signer.sign(this, params, "manage");
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ssl.vendor.example/managedevice/login?"+params.toString())));
    } else if(key.equals("Billing")){
      // Billing, Store and GStreamer always start a separate activity, even in two-pane mode.
      Intent detailIntent = new Intent(this, PurchaseTestActivity.class);
      startActivity(detailIntent);
    } else if(key.equals("Store")){
      // The album hash comes from string resources and is passed under the "albumHash" extra.
      String albumHash = getString(StringIds.vj_albumhash);
      Intent detailIntent = new Intent(this, VideoStoreActivity.class);
      detailIntent.putExtra("albumHash", albumHash);
      startActivity(detailIntent);
    } else if (key.equals("GStreamer")) {
      Intent detailIntent = new Intent(this, GstreamerVlinkActivity.class);
      startActivity(detailIntent);
    }

  }
}
