/*
 * Works out an MD5 digest by streaming a file through a 16 KB buffer and turning the 16 digest
 * bytes into a 32-character lower-case hex string.
 */
package net.x2o.videojoga.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's bytes.
 */
public class FileHasher {
    /**
     * Returns the lower-case hex MD5 of the file at the path.
     */
    public static String hash(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[16 * 1024];
            int read;
            // read returns -1 at end of file, which ends the loop. A buffer this size never gets 0
            // back before that.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // The stream is closed even when a read throws, and the IOException still reaches the
            // caller.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x writes each byte as two digits, with negative bytes read as unsigned: for
            // example the byte -1 gives "ff" and the byte 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
