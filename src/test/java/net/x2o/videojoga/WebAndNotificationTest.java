/*
 * Builds the embedded browser, the store and a download-notification tap under Robolectric, and
 * checks what each loads, starts or toasts. The store test calls the store's
 * VideoLinkWebViewClient directly with videojog links to see which activity each link starts. The
 * notification test enqueues two downloads with the shadow DownloadManager and marks one
 * successful. It then broadcasts a notification click for each download and counts toasts.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The embedded browser, the store page and its links, and a tap on a download notification.
 */
public class WebAndNotificationTest extends AppTest {

    /**
     * The browser reads its home page from the home_url extra, so each call builds a fresh
     * activity for that home.
     */
    private static WebView browser(String homeUrl) {
        Intent intent = new Intent(app(), EmbededBrowserActivity.class).putExtra("home_url", homeUrl);
        Activity activity = Robolectric.buildActivity(EmbededBrowserActivity.class, intent).setup().get();
        return (WebView) activity.findViewById(ViewIds.web_browser_webview);
    }

    @Test
    public void browserLoadsItsHomeAgainOnHomeOrTheDefaultPage() {
        String help = app().getString(StringIds.help_url);
        WebView web = browser(help);
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        // Loading another page first shows that the home button reloads home_url rather than
        // leaving the last page loaded.
        web.loadUrl("https://ssl.videoserver.example/elsewhere");
        ((android.view.View) web.getParent()).findViewById(ViewIds.web_home_button).performClick();
        assertEquals(help, shadowOf(web).getLastLoadedUrl());

        // An empty home_url falls back to a fixed default page.
        assertEquals("http://google.com", shadowOf(browser("")).getLastLoadedUrl());
    }

    @Test
    public void storePageAndItsVideojogLinks() {
        Intent intent = new Intent(app(), VideoStoreActivity.class).putExtra("albumHash", "vjstarter");
        VideoStoreActivity store = Robolectric.buildActivity(VideoStoreActivity.class, intent).setup().get();
        WebView web = (WebView) store.findViewById(ViewIds.webView1);
        // The albumHash extra is appended to the store's album page path.
        assertEquals("https://ssl.albumstore.example/ualbums/vjstarter", shadowOf(web).getLastLoadedUrl());
        VideoLinkWebViewClient links = (VideoLinkWebViewClient) shadowOf(web).getWebViewClient();

        // A videojog album link is taken over (true is returned). It opens VideoStoreAlbumActivity
        // with the hash taken from the path.
        assertTrue(links.shouldOverrideUrlLoading(web, "videojog://album/abc123"));
        Intent album = shadowOf(store).getNextStartedActivity();
        assertEquals(VideoStoreAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("abc123", album.getStringExtra("albumHash"));

        // With /folder appended, the same kind of link reopens VideoStoreActivity for that hash
        // instead of the album screen.
        assertTrue(links.shouldOverrideUrlLoading(web, "videojog://album/abc123/folder"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent folder = shadowOf(store).getNextStartedActivity();
        assertEquals(VideoStoreActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("abc123", folder.getStringExtra("albumHash"));

        // Ordinary web links are left to the WebView: the client returns false, and no activity
        // starts.
        assertFalse(links.shouldOverrideUrlLoading(web, "https://ssl.albumstore.example/other"));
        assertNull(shadowOf(store).getNextStartedActivity());

        // A client built with no arguments handles the same folder link differently. It loads an
        // album page in the WebView instead of starting an activity.
        assertTrue(new VideoLinkWebViewClient().shouldOverrideUrlLoading(web, "videojog://album/abc123/folder"));
        assertEquals("https://ssl.media-host.example/ualbums/abc123", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationTapShowsItsToastsByStatus() {
        // There are two downloads. The first stays at the shadow's default status, and the second
        // is set to STATUS_SUCCESSFUL below.
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        long pending = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://ssl.videoserver.example/a"))
                .setDestinationInExternalFilesDir(app(), "Videos", "a.racsi"));
        long done = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://ssl.videoserver.example/b"))
                .setDestinationInExternalFilesDir(app(), "Videos", "b.racsi"));
        shadowOf(shadowOf(downloads).getRequest(done)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, pending));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a download that has not finished shows a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Notification Click", ShadowToast.getTextOfLatestToast());

        app().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, done));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a successful download shows two more toasts, three in all, and the last one
        // names the status.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("ACTION_NOTIFICATION_CLICKED Successful", ShadowToast.getTextOfLatestToast());
    }
}
