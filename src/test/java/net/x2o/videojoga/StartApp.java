package net.x2o.videojoga;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity) and
 * prints the menu rows it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        videoListActivity activity = Robolectric.buildActivity(videoListActivity.class).setup().get();
        ListView menu = ((videoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.video_list)).getListView();
        System.out.println(activity.getString(StringIds.app_name) + " menu:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  " + menu.getAdapter().getItem(i));
        }
    }
}
