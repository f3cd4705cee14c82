/*
 * Handles one accepted socket from start to end on a daemon thread: run parses the request line,
 * the query string and the headers, then hands them to the owning ConnectionServer's serve. send
 * writes the returned StreamSource back as an HTTP/1.0 answer. The socket is always closed when
 * run ends, so each connection carries exactly one request.
 */
package net.x2o.videojoga;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads one HTTP request from an accepted socket on a thread of its own, has the server serve it
 * and writes the answer back.
 */
class ClientConnection implements Runnable {
    final ConnectionServer owner;
    private final Socket socket;

    /**
     * The constructor starts the thread, so the connection runs as soon as it is made; both fields
     * are assigned before start, so the new thread sees them, and as a daemon it does not keep the
     * process alive.
     */
    ClientConnection(ConnectionServer owner, Socket socket) {
        this.owner = owner;
        this.socket = socket;
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            // If the stream ends before any line arrives, the array is empty, so the client gets
            // the 400 answer.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2) {
                send(new StreamSource(owner, "400 Bad Request", "text/plain", "BAD REQUEST: Syntax error."));
                return;
            }
            String method = parts[0];
            String uri = parts[1];
            Properties parms = new Properties();
            // The query is cut off before the path is decoded, so an encoded %3F in the path stays
            // part of the file name. Example: "GET /a%20b.mp4?x=1 HTTP/1.1" gives method GET, uri
            // "/a b.mp4" and parms x=1.
            int query = uri.indexOf('?');
            if (query >= 0) {
                decodeParms(uri.substring(query + 1), parms);
                uri = uri.substring(0, query);
            }
            uri = URLDecoder.decode(uri, "UTF-8");

            Properties header = new Properties();
            String line;
            // Headers end at the first empty line or at end of stream, and lines with no colon
            // after their first character are skipped. Names are lower-cased with Locale.US, so
            // the keys do not depend on the device locale.
            while ((line = in.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    header.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            // The last Properties is the files argument, which is always empty here because no
            // request body is read.
            send(owner.serve(uri, method, header, parms, new Properties()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed by the client
            }
        }
    }

    /**
     * Example: "a=1&b&=2&&" gives a="1", b="" and ""="2"; empty pairs are dropped, and a repeated
     * key keeps its last value.
     */
    private static void decodeParms(String query, Properties parms) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                parms.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    /**
     * Writes the status line, the headers and then as many bytes as the stream reports available.
     */
    private void send(StreamSource source) throws IOException {
        OutputStream out = socket.getOutputStream();
        StringBuilder head = new StringBuilder("HTTP/1.0 " + source.title + "\r\n");
        if (source.mimeType != null) {
            head.append("Content-Type: ").append(source.mimeType).append("\r\n");
        }
        for (Enumeration<?> e = source.params.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            head.append(key).append(": ").append(source.params.getProperty(key)).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));

        InputStream data = source.stream;
        if (data != null) {
            int pending = data.available();
            byte[] buffer = new byte[16 * 1024];
            while (pending > 0) {
                int read = data.read(buffer, 0, Math.min(pending, buffer.length));
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                pending -= read;
            }
            data.close();
        }
        out.flush();
    }
}
