/*
 * Checks the menu's routing. In one pane, each row or message key starts its own activity with the
 * matching extras. In two panes, selected by the large qualifier, rows swap the detail fragment
 * instead and start no activity. The checked row and the detail fragment must both survive a
 * recreate.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The main menu in one pane and in two.
 */
public class MenuTest extends AppTest {

    private static ListView menuList(videoListActivity activity) {
        // The menu list belongs to the fragment in video_list, not to the activity itself.
        return ((videoListFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.video_list)).getListView();
    }

    /**
     * It returns the next started activity, which is null when the click only swapped in a
     * fragment.
     */
    private static Intent click(videoListActivity activity, int row) {
        ListView menu = menuList(activity);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void onePaneRowsAndKeysStartTheirScreens() {
        videoListActivity activity = Robolectric.buildActivity(videoListActivity.class).setup().get();
        assertStarts(AvailableVideosActivity.class, click(activity, 0));
        Intent store = click(activity, 1);
        assertStarts(VideoStoreActivity.class, store);
        // The store row passes the app's album hash, the same value openAlbum uses.
        assertEquals(activity.getString(StringIds.vj_albumhash), store.getStringExtra("albumHash"));
        Intent contact = click(activity, 2);
        assertStarts(EmbededBrowserActivity.class, contact);
        assertEquals(activity.getString(StringIds.contact_url), contact.getStringExtra("home_url"));
        Intent help = click(activity, 3);
        assertStarts(EmbededBrowserActivity.class, help);
        assertEquals(activity.getString(StringIds.help_url), help.getStringExtra("home_url"));

        // A message key starts a screen just as a row does, and an unknown key starts nothing.
        activity.onMessage("Billing");
        assertStarts(PurchaseTestActivity.class, shadowOf(activity).getNextStartedActivity());
        activity.onMessage("GStreamer");
        assertStarts(GstreamerVlinkActivity.class, shadowOf(activity).getNextStartedActivity());
        activity.onMessage("Unknown");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "large")
    public void twoPanesShowDetailsBesideTheMenuAndKeepTheActivatedRow() {
        ActivityController<videoListActivity> controller = Robolectric.buildActivity(videoListActivity.class).setup();
        // Both arrays are indexed by row. Row 1 has no detail fragment, so it is left out of the
        // loop below.
        String[] expected = {AvailableVideosFragment.class.getName(), null,
                BrowserFragment.class.getName(), BrowserFragment.class.getName()};
        String[] homeUrls = {null, null, controller.get().getString(StringIds.contact_url), controller.get().getString(StringIds.help_url)};
        for (int row : new int[] {0, 2, 3}) {
            assertNull(click(controller.get(), row));
            // Pending fragment transactions are run so the replacement is committed before it is
            // looked up.
            controller.get().getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment detail = controller.get().getSupportFragmentManager().findFragmentById(ViewIds.video_detail_container);
            assertEquals(expected[row], detail.getClass().getName());
            assertEquals(homeUrls[row], detail.getArguments().getString("home_url"));
        }
        // The last row clicked, row 3, stays checked.
        assertEquals(3, menuList(controller.get()).getCheckedItemPosition());

        // After recreate, the checked row and the BrowserFragment are restored instead of being
        // reset.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, menuList(controller.get()).getCheckedItemPosition());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(ViewIds.video_detail_container) instanceof BrowserFragment);
    }
}
