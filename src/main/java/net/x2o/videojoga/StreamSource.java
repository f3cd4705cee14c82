package net.x2o.videojoga;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * A stream of data with a title, a MIME type and parameters,
 * belonging to a connection server.
 */
public class StreamSource {
    final ConnectionServer owner;
    public Properties params;
    public String title;
    public String mimeType;
    public InputStream stream;

    /** Create a stream source object
     *
     * @param owner the connection server which owns the stream source
     * @param title the title used to identify the source
     * @param mimeType the MIME type for the content
     * @param stream the content
     */
    public StreamSource(ConnectionServer owner, String title, String mimeType, InputStream stream) {
        this.owner = owner;
        this.params = new Properties();
        this.title = title;
        this.mimeType = mimeType;
        this.stream = stream;
    }

    /** Create a stream source object from a String on the UTF-8 charset.
     *
     * @param owner the connection server which owns the stream source
     * @param title the title used to identify the source
     * @param mimeType the MIME type for the content
     * @param content the string which will be converted to a stream
     */
    public StreamSource(ConnectionServer owner, String title, String mimeType, String content) {
        this.owner = owner;
        this.params = new Properties();
        this.title = title;
        this.mimeType = mimeType;
        try {
            this.stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            // Should never happen
            uee.printStackTrace();
        }
    }

    /**
     * Properties is a Hashtable, so a null key or value throws NullPointerException. A repeated
     * key replaces the earlier value.
     */
    public void putParam(String key, String val) {
        params.put(key, val);
    }
}
