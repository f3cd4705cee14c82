/*
 * Adds device, package and store fields to a request and signs it. A SHA-256 hash is taken over
 * the seed key, a millisecond timestamp, the installation id, the device type, the package name
 * and the command. The hash goes into the params as hex, together with the command and the same
 * timestamp.
 */
package net.x2o.videojoga.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import net.x2o.videojoga.InstallationId;

public class RequestSigner {
    static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as an unsigned number. The field width is twice the byte count,
        // so leading zero bytes survive; for example, 32 digest bytes give 64 upper-case hex
        // digits.
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }

    public String sign(Context androidContext, RequestParams params, String command) {
        params.put("deviceid", InstallationId.getInstallationId(null));
        params.put("devicetype", "android:google");
        params.put("bundleid", androidContext.getPackageName());
        params.put("version", "0.0.1");
        params.put("store", "GooglePlay");
        // One timestamp feeds both the signed string and the ts field, so both carry the same
        // value.
        Date timestamp = new Date();
        // Needs SeedManager to hold a seed already, because getSeedKey reads characters 16 to 31
        // of it.
        String unencryptedString =
                SeedManager.getInstance().getSeedKey() + ":" +
                        timestamp.getTime() + ":" + InstallationId.getInstallationId(null) + ":" +
                        "android:google" + ":" + androidContext.getPackageName() + ":" + command;
        byte[] theSig = sha256(unencryptedString);
        String hexSig = toHex(theSig);
        params.put("command", command);
        params.put("ts", String.valueOf(timestamp.getTime()));
        params.put("sigv1", hexSig);
        return hexSig;
    }

    public byte[] sha256(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        return digest.digest(s.getBytes());
    }
}
