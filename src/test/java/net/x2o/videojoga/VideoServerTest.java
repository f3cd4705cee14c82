/*
 * Talks raw HTTP/1.0 to the app's local video server over a socket. It checks plain files with
 * ranges, ETag and path rules, and .racsi files decrypted on the fly with the key stored for their
 * saved video. Before each test the server is awaited and a 40000-byte pattern is built. Tests
 * write that pattern, plain or encrypted, under the app's external Videos folder that the server
 * serves from. A last test reads DecryptingInputStream directly to check that it ends at its
 * range.
 */
package net.x2o.videojoga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.x2o.videojoga.crypto.DecryptingInputStream;
import net.x2o.videojoga.security.KeyProvider;

import org.junit.Before;
import org.junit.Test;

import videoserver.StandInVideoServer;

/**
 * The local video server, over a real socket on localhost.
 */
public class VideoServerTest extends AppTest {
    private File videos;
    private byte[] plain;

    /** One HTTP answer: status code, headers by lower-case name, body. */
    static final class Answer {
        int status;
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body;
    }

    /**
     * Sends one GET with the given extra header lines and reads until the server closes the
     * connection. That is how an HTTP/1.0 answer without keep-alive ends, and transferTo blocks
     * until then.
     */
    static Answer get(String path, String... headerLines) throws Exception {
        try (Socket socket = new Socket("localhost", VideoHttpServer.serverPort)) {
            StringBuilder request = new StringBuilder("GET " + path + " HTTP/1.0\r\nHost: localhost\r\n");
            for (String line : headerLines) request.append(line).append("\r\n");
            OutputStream out = socket.getOutputStream();
            // ISO-8859-1 maps each char to exactly one byte, so the header text round-trips
            // unchanged.
            out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            byte[] bytes = all.toByteArray();
            // Decoding the whole response as ISO-8859-1 keeps each string index equal to its byte
            // index. The blank line's index therefore also marks where the body starts, 4 bytes
            // later.
            int end = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n");
            String[] lines = new String(bytes, 0, end, StandardCharsets.ISO_8859_1).split("\r\n");
            Answer answer = new Answer();
            // The status code is the second space-separated token of the status line, for example
            // 206 in a Partial Content answer.
            answer.status = Integer.parseInt(lines[0].split(" ")[1]);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                // Header names are lower-cased so that lookups ignore the server's casing; values
                // are trimmed of the space after the colon.
                answer.headers.put(lines[i].substring(0, colon).toLowerCase(), lines[i].substring(colon + 1).trim());
            }
            answer.body = Arrays.copyOfRange(bytes, end + 4, bytes.length);
            return answer;
        }
    }

    @Before
    public void mediaFiles() throws Exception {
        awaitServer();
        videos = app().getExternalFilesDir("Videos");
        plain = new byte[40000];
        // The pattern i*7 + i/251 does not repeat with a short period, so a range served from the
        // wrong offset fails the byte comparison.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7 + i / 251);
    }

    @Test
    public void plainFileRangesNotModifiedForbiddenAndMissing() throws Exception {
        Files.write(new File(videos, "clip.mp4").toPath(), plain);

        Answer whole = get("/clip.mp4");
        assertEquals(200, whole.status);
        assertEquals("video/mp4", whole.headers.get("content-type"));
        assertEquals("40000", whole.headers.get("content-length"));
        assertEquals("bytes", whole.headers.get("accept-ranges"));
        assertArrayEquals(plain, whole.body);

        // The range 100-199 is inclusive at both ends, which is 100 bytes, hence copyOfRange up to
        // 200.
        Answer range = get("/clip.mp4", "Range: bytes=100-199");
        assertEquals(206, range.status);
        assertEquals("bytes 100-199/40000", range.headers.get("content-range"));
        assertArrayEquals(Arrays.copyOfRange(plain, 100, 200), range.body);

        // An open-ended range runs to the last byte, index 39999 of 40000.
        Answer tail = get("/clip.mp4", "Range: bytes=39990-");
        assertEquals(206, tail.status);
        assertEquals("bytes 39990-39999/40000", tail.headers.get("content-range"));
        assertArrayEquals(Arrays.copyOfRange(plain, 39990, 40000), tail.body);

        // Sending back the ETag from the full answer as If-None-Match gets 304 Not Modified.
        assertEquals(304, get("/clip.mp4", "If-None-Match: " + whole.headers.get("etag")).status);
        // A path that climbs out of the folder is refused with 403 rather than resolved.
        assertEquals(403, get("/../clip.mp4").status);
        assertEquals(404, get("/missing.mp4").status);
    }

    @Test
    public void encryptedVideoIsDecryptedWholeAndByRangeWithItsKey() throws Exception {
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        // The file is encrypted with key lessonkey and this salt; the same salt is stored
        // hex-encoded below.
        Files.write(new File(videos, "lesson.racsi").toPath(), StandInVideoServer.encrypt(plain, "lessonkey", salt));

        // No saved video, no key: the answer asks to reactivate.
        Answer noKey = get("/lesson.mp4");
        assertEquals(404, noKey.status);
        // The server's 404 body, not only its status, must tell the user to reactivate.
        assertTrue(new String(noKey.body, StandardCharsets.UTF_8).contains("please reactivate"));

        // Saving video 77 with the same file name, and storing its key, scheme and salt under the
        // same id, is what lets the server find the key for the next request.
        saveVideo(77, "Lesson", "lesson.racsi");
        KeyProvider.getInstance().store(77, "lessonkey", "md5-salted", "0102030405060708");

        Answer whole = get("/lesson.mp4");
        assertEquals(200, whole.status);
        assertEquals("video/mp4", whole.headers.get("content-type"));
        assertEquals(40000L, Long.parseLong(whole.headers.get("content-length")));
        assertArrayEquals(plain, whole.body);

        // This range starts mid-file, so 16006 bytes must be decrypted from an offset that is not
        // the file's start.
        Answer range = get("/lesson.mp4", "Range: bytes=20005-36010");
        assertEquals(206, range.status);
        assertEquals("bytes 20005-36010/40000", range.headers.get("content-range"));
        assertArrayEquals(Arrays.copyOfRange(plain, 20005, 36011), range.body);
    }

    /** Reads as a standard copy loop does, up to the -1 that ends a stream. */
    private static byte[] readToEnd(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Allows at most 100 reads of 8192 bytes, far more than the 40000 expected. A stream that
        // never returns -1 fails instead of looping forever.
        for (int reads = 0; reads < 100; reads++) {
            int n = in.read(buffer);
            if (n == -1) return out.toByteArray();
            out.write(buffer, 0, n);
        }
        throw new AssertionError("The stream never ends");
    }

    @Test
    public void decryptingStreamEndsWithItsRange() throws Exception {
        File file = new File(videos, "lesson.racsi");
        Files.write(file.toPath(), StandInVideoServer.encrypt(plain, "lessonkey", new byte[8]));
        DecryptingInputStream range = new DecryptingInputStream();
        range.open(file.getPath(), "lessonkey");
        // requestRange takes inclusive ends, as the Range header does, so 20005 to 36010 must
        // yield plain[20005] through plain[36010].
        range.requestRange(20005L, 36010L);
        assertArrayEquals(Arrays.copyOfRange(plain, 20005, 36011), readToEnd(range));

        DecryptingInputStream whole = new DecryptingInputStream();
        whole.open(file.getPath(), "lessonkey");
        // Long.MAX_VALUE as the end asks for everything, and the stream must still end after the
        // 40000 plain bytes.
        whole.requestRange(0L, Long.MAX_VALUE);
        assertArrayEquals(plain, readToEnd(whole));
    }
}
