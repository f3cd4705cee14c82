/*
 * Checks the device seed. The seed is registered once through the video server's
 * /seedmachine/register and kept in the JX_SED preferences. Later starts read it back without a
 * new request, and it signs the Register menu's login link. To imitate a first start, the test
 * clears both the kept preference and the static SeedManager.seed, and it counts the register
 * requests the server has logged.
 */
package net.x2o.videojoga.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import net.x2o.videojoga.AppTest;
import net.x2o.videojoga.videoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SeedTest extends AppTest {

    /**
     * The server's request log keeps earlier requests, so the test compares counts before and
     * after rather than absolute values.
     */
    private static int registerRequests() {
        return java.util.Collections.frequency(videoServer.requests, "/seedmachine/register");
    }

    @Test
    public void seedIsRegisteredOnceKeptAndSignsRegister() throws Exception {
        awaitServer();
        // The app's own start already asks for a seed. Waiting for it first keeps that request
        // from landing after the preference is cleared.
        idleUntil(() -> SeedManager.seed != null);

        // A device's first start: nothing kept yet.
        SharedPreferences prefs = app().getSharedPreferences("JX_SED", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        // Clearing only the preference is not enough, because the static field caches the seed and
        // getSeed returns it without asking.
        SeedManager.seed = null;
        int asked = registerRequests();
        SeedManager.getInstance().getSeed(app());
        idleUntil(() -> prefs.getString("JX_SED", null) != null);
        String seed = prefs.getString("JX_SED", null);
        assertEquals(asked + 1, registerRequests());
        // Only a minimum length is checked. The signature below uses characters 16 to 31, so a
        // seed shorter than 32 would break it.
        assertTrue(seed.length() >= 32);

        // A second start reads the kept seed and asks nobody.
        SeedManager.seed = null;
        assertEquals(seed, SeedManager.getInstance().getSeed(app()));
        assertEquals(asked + 1, registerRequests());

        videoListActivity menu = Robolectric.buildActivity(videoListActivity.class).setup().get();
        menu.onMessage("Register");
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        Uri uri = login.getData();
        assertEquals("https://ssl.vendor.example/managedevice/login", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        // The signed string joins with colons: seed characters 16 to 31, the link's ts and
        // deviceid, then fixed platform, store, package-name and purpose parts.
        String signed = seed.substring(16, 32) + ":" + uri.getQueryParameter("ts") + ":" + uri.getQueryParameter("deviceid")
                + ":android:google:" + app().getPackageName() + ":manage";
        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8));
        // sigv1 must be the SHA-256 of that string written as 64 upper-case hex digits; %064X
        // keeps any leading zeros.
        assertEquals(String.format("%064X", new BigInteger(1, sha256)), uri.getQueryParameter("sigv1"));
    }
}
