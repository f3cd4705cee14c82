/*
 * Builds the launcher activity under Robolectric and prints its menu rows through the list
 * fragment's adapter. It then waits for the local video server and the device seed and prints
 * both. It asserts nothing and is meant to be run on its own.
 */
package net.x2o.videojoga;

import android.widget.ListView;

import net.x2o.videojoga.api.SeedManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity) and
 * prints the menu rows it shows, with the stand-in video server running beside it.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        videoListActivity activity = Robolectric.buildActivity(videoListActivity.class).setup().get();
        ListView menu = ((videoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.video_list)).getListView();
        System.out.println(activity.getString(StringIds.app_name) + " menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + menu.getAdapter().getItem(i));
        }
        awaitServer();
        // The seed comes from a register request to the video server, so it is awaited only after
        // the server is up.
        idleUntil(() -> SeedManager.getInstance().getSeed(app()) != null);
        System.out.println("Local video server on port " + VideoHttpServer.serverPort
                + ", device seed " + (SeedManager.getInstance().getSeed(app()) != null ? "registered" : "missing"));
    }
}
