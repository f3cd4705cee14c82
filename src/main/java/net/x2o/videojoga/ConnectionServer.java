/*
 * Base of a small HTTP server. The constructor binds the port and runs a ConnectionAcceptLoop on a
 * daemon thread, while ClientConnection parses each request and calls serve, which the subclass
 * implements, possibly through serveFile. mimeTypes is shared by all instances and maps lower-case
 * extensions to the Content-Type of an answer.
 */
package net.x2o.videojoga;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A small HTTP server: listens on a port and answers each request through serve.
 */
public abstract class ConnectionServer {
    /** MIME types by lower-case file extension. */
    protected static Hashtable mimeTypes = new Hashtable();
    static {
        // Keys must be lower case, since lookups are by lower-case extension; a repeated key would
        // keep its last value.
        String[][] types = {
            {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"mov", "video/quicktime"},
            {"webm", "video/webm"}, {"3gp", "video/3gpp"}, {"mp3", "audio/mpeg"},
            {"m4a", "audio/mp4"}, {"txt", "text/plain"}, {"htm", "text/html"},
            {"html", "text/html"}, {"json", "application/json"}, {"png", "image/png"},
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}
        };
        for (String[] type : types) {
            mimeTypes.put(type[0], type[1]);
        }
    }

    final ServerSocket serverSocket;

    /**
     * Listens on the port at once; connections are accepted on a daemon thread. The subclass
     * serves the files below root.
     */
    public ConnectionServer(int port, File root) throws IOException {
        // Binding happens here in the constructor, so a port already in use fails with an
        // IOException before any thread starts.
        this.serverSocket = new ServerSocket(port);
        Thread acceptThread = new Thread(new ConnectionAcceptLoop(this));
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Answers one request. Header names are lower case; parms holds the query parameters.
     */
    public abstract StreamSource serve(String uri, String method, Properties header, Properties parms, Properties files);

    /**
     * Answers a request for a file below homeDir.
     */
    public abstract StreamSource serveFile(String uri, Properties header, File homeDir, boolean allowDirectoryListing);
}
