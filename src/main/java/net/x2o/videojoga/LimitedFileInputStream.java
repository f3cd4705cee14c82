/*
 * Lets the HTTP server hand out a file stream whose available() reports the size of the requested
 * range. Reading and skipping are left to FileInputStream unchanged.
 */
package net.x2o.videojoga;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

// File stream that reports a fixed number of available bytes.
class LimitedFileInputStream extends FileInputStream {
	  final VideoHttpServer server;
	  private final long length;

	



	LimitedFileInputStream(
      VideoHttpServer httpServer,
      File file,
      long size
    ) throws FileNotFoundException {
      super(file);

      this.server = httpServer;
      this.length = size;

    }

    @Override public int available() {
      // The value stays the same however many bytes have been read. Math.min keeps the cast from
      // overflowing: a size of 5000000000 reports 2147483647.
      return (int)Math.min(this.length, Integer.MAX_VALUE);
    }
  }
