package net.x2o.videojoga;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random UUID made on first use and kept in shared preferences, so it stays the same across
 * launches.
 */
public class InstallationId {
	private static final String PREF_FILE = "Z_IDATE";
	private static final String PREF_INSTALL_ID = "Z_IDATE";
	private static String cachedInstallationId = null;
	private static String cachedFallbackId = null;

	/**
	 * Supply context in this call.
	 *
	 * Once we have an InstallationId we can cache it and just return it without any reference
	 * to context.
	 */
	public synchronized static String getInstallationId(Context context) {
		// Synchronized so two first calls cannot create two different ids. Once the id is cached,
		// context is never used.
		if (cachedInstallationId == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, 0);
			cachedInstallationId = prefs.getString(PREF_INSTALL_ID, null);

			if (cachedInstallationId == null) {
				cachedInstallationId = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(PREF_INSTALL_ID, cachedInstallationId);
				// commit writes before the id is returned.
				editor.commit();
			}

		}
		return cachedInstallationId;
	}
}
