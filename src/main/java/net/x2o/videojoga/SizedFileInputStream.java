/*
 * Reads a file as FileInputStream does, but available returns the length the caller supplied.
 */
package net.x2o.videojoga;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Extend FileInputStream to know in advance the size.
 */
class SizedFileInputStream extends FileInputStream {
    final ConnectionServer owner;
    private final long length;

    SizedFileInputStream(ConnectionServer owner, File file, long length) throws FileNotFoundException {
        super(file);
        this.owner = owner;
        this.length = length;
    }

    @Override
    public int available() {
        // The count stays fixed as bytes are read, and it is cast from long to int.
        return (int) length;
    }

}
