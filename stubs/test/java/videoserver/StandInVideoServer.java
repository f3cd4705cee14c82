/*
 * STAND-IN for the app's video server (https://ssl.videoserver.example), which can't be had here.
 * It listens on 127.0.0.1:443 over TLS with a key for that host name made by the build; the test
 * JVM resolves the name to this machine and trusts that key by its settings (see pom.xml).
 * It serves the small catalog beside it (resources videoserver/): device seeds, albums, media
 * requests with one-time pads, vlinks, media encrypted in OpenSSL's "Salted__" form, media keys
 * for a matching checksum, and a billing check that verifies nothing.
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one HTTPS server per JVM, made by the first start call, that logs every request's path and
 * its parameters (query first, then a form body whose keys override it) and dispatches by path,
 * answering 404 for anything unmatched and 500 with the exception text when a handler throws. A
 * device's seed is made once, 24 random bytes in hex, and later registrations of the same id
 * return it without counting again. A media request is refused unless the catalog video has an
 * empty product_id and a file other than streaming; otherwise its media file is encrypted once per
 * video id under a random 16-byte hex passphrase and 8-byte salt, and each request gets a fresh
 * 16-byte pad mapped to a record carrying the MD5 of those encrypted bytes. Pads are kept in
 * memory and never removed, so willcalls paths work only after a media request on the same server,
 * must name the pad's own video id, and stay usable for repeated calls. The media key and salt are
 * sent only when the checksum parameter equals that MD5.
 */
public final class StandInVideoServer {
    private static StandInVideoServer running;

    private final SecureRandom random = new SecureRandom();
    private final JSONObject catalog;
    /** Seeds by device id. */
    private final Map<String, String> seeds = new HashMap<String, String>();
    /** Videos handed out, by one-time pad. */
    private final Map<String, JSONObject> pads = new HashMap<String, JSONObject>();
    /** Per video id: media key, salt and encrypted media. */
    private final Map<Integer, String> mediaKeys = new HashMap<Integer, String>();
    private final Map<Integer, byte[]> salts = new HashMap<Integer, byte[]>();
    private final Map<Integer, byte[]> encryptedMedia = new HashMap<Integer, byte[]>();
    /** Path of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The parameters of the last request to each path. */
    public final Map<String, Map<String, String>> lastParams = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /** How many seeds were made for new devices. */
    public int registrations = 0;

    private StandInVideoServer() throws Exception {
        catalog = new JSONObject(new String(resource("catalog.json"), StandardCharsets.UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StandInVideoServer start() throws Exception {
        if (running == null) running = new StandInVideoServer();
        return running;
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("videoserver.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("videoserver.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // The same TLS provider as the test JVM's clients (Robolectric installs Conscrypt first).
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInVideoServer.class.getResourceAsStream("/videoserver/" + name)) {
            if (in == null) throw new IOException("No resource " + name);
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            Map<String, String> params = params(exchange);
            lastParams.put(path, params);
            String[] parts = path.substring(1).split("/");
            if (path.equals("/seedmachine/register")) {
                json(exchange, new JSONObject().put("seed", seedFor(params.get("deviceid"))).toString());
            } else if (parts.length == 2 && parts[0].equals("ualbums") && path.endsWith(".json")) {
                album(exchange, parts[1].substring(0, parts[1].length() - ".json".length()));
            } else if (parts.length == 2 && parts[0].equals("artwork")) {
                send(exchange, 200, "image/png", resource("morning.png"));
            } else if (path.equals("/requestmedia/development.json")) {
                requestMedia(exchange, params.get("video_id"));
            } else if (parts.length == 4 && parts[0].equals("willcalls") && pads.containsKey(parts[1])) {
                willCall(exchange, pads.get(parts[1]), parts[2], parts[3], params);
            } else if (path.equals("/verifygoogle/development.json")) {
                json(exchange, new JSONObject().put("verified", false).toString());
            } else {
                text(exchange, 404, "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            text(exchange, 500, "Server error: " + e);
        }
    }

    private synchronized String seedFor(String deviceId) {
        if (!seeds.containsKey(deviceId)) {
            seeds.put(deviceId, hex(randomBytes(24)));
            registrations++;
        }
        return seeds.get(deviceId);
    }

    private void album(HttpExchange exchange, String hash) throws Exception {
        JSONObject entry = catalog.optJSONObject(hash);
        if (entry == null) {
            text(exchange, 404, "No album " + hash);
            return;
        }
        JSONArray videos = new JSONArray();
        JSONArray catalogVideos = entry.getJSONArray("videos");
        for (int i = 0; i < catalogVideos.length(); i++) {
            JSONObject video = catalogVideos.getJSONObject(i);
            videos.put(new JSONObject().put("video", new JSONObject()
                    .put("video_id", video.getInt("video_id"))
                    .put("name", video.getString("name"))
                    .put("product_id", video.getString("product_id"))
                    .put("file", fileName(video))
                    .put("stream_url", video.getString("stream_url"))));
        }
        json(exchange, new JSONObject()
                .put("this_album", new JSONObject().put("album", entry.getJSONObject("album")))
                .put("videos", videos)
                .put("albums", new JSONArray()).toString());
    }

    private static String fileName(JSONObject video) throws Exception {
        String base = video.getString("base");
        return base.equals("streaming") ? base : base + ".racsi";
    }

    /** The catalog's video with this id and the album it is on, or null. */
    private JSONObject[] findVideo(int videoId) throws Exception {
        for (Iterator<String> hashes = catalog.keys(); hashes.hasNext(); ) {
            JSONObject entry = catalog.getJSONObject(hashes.next());
            JSONArray videos = entry.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getInt("video_id") == videoId) {
                    return new JSONObject[] {videos.getJSONObject(i), entry.getJSONObject("album")};
                }
            }
        }
        return null;
    }

    private synchronized void requestMedia(HttpExchange exchange, String videoIdParam) throws Exception {
        JSONObject[] found = videoIdParam == null ? null : findVideo(Integer.parseInt(videoIdParam));
        if (found == null) {
            text(exchange, 404, "No video " + videoIdParam);
            return;
        }
        JSONObject video = found[0];
        // Nothing here grants a purchase: only free videos with a file may be had.
        if (!video.getString("product_id").equals("") || fileName(video).equals("streaming")) {
            text(exchange, 403, "Not granted");
            return;
        }
        int id = video.getInt("video_id");
        byte[] media = encryptedMedia(id, video);
        String pad = hex(randomBytes(16));
        JSONObject willCallVideo = new JSONObject()
                .put("id", id)
                .put("video_id", id)
                .put("name", video.getString("name"))
                .put("album", found[1].getString("name"))
                .put("artist", found[1].getString("description"))
                .put("product_id", video.getString("product_id"))
                .put("thumbnail", found[1].getString("artwork_url"))
                .put("artwork_url", found[1].getString("artwork_url"))
                .put("file", fileName(video))
                .put("extension", video.getString("extension"))
                .put("rank", video.getInt("rank"))
                .put("md5sum", hex(MessageDigest.getInstance("MD5").digest(media)));
        pads.put(pad, willCallVideo);
        json(exchange, new JSONArray().put(new JSONObject().put("willcall",
                new JSONObject().put("onetimepad", pad).put("video", willCallVideo))).toString());
    }

    /** The video's media, encrypted once with its own key. */
    private byte[] encryptedMedia(int id, JSONObject video) throws Exception {
        if (!encryptedMedia.containsKey(id)) {
            String key = hex(randomBytes(16));
            byte[] salt = randomBytes(8);
            encryptedMedia.put(id, encrypt(resource("media/" + video.getString("base") + "." + video.getString("extension")), key, salt));
            mediaKeys.put(id, key);
            salts.put(id, salt);
        }
        return encryptedMedia.get(id);
    }

    /**
     * OpenSSL's "Salted__" form: the header, the salt, then AES-128-ECB with PKCS#7 padding under
     * the key MD5(passphrase + salt).
     */
    public static byte[] encrypt(byte[] plain, String passphrase, byte[] salt) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(passphrase.getBytes(StandardCharsets.US_ASCII));
        md5.update(salt);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), "AES"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("Salted__".getBytes(StandardCharsets.US_ASCII));
        out.write(salt);
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    private synchronized void willCall(HttpExchange exchange, JSONObject video, String id, String what,
            Map<String, String> params) throws Exception {
        int videoId = video.getInt("id");
        if (!id.equals(String.valueOf(videoId))) {
            text(exchange, 404, "Not this pad's video");
        } else if (what.equals("vlinks.json")) {
            json(exchange, findVideo(videoId)[0].getJSONArray("vlinks").toString());
        } else if (what.equals("media")) {
            send(exchange, 200, "application/octet-stream", encryptedMedia.get(videoId));
        } else if (what.equals("mediakey") && video.getString("md5sum").equals(params.get("checksum"))) {
            json(exchange, new JSONObject()
                    .put("mediakey", mediaKeys.get(videoId))
                    .put("seedmethod", "md5-salted")
                    .put("mediaseed", hex(salts.get(videoId))).toString());
        } else {
            text(exchange, 403, "Checksum does not match");
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
