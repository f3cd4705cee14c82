/*
 * serveFile builds its answer in steps, and res stays null until one step decides the response.
 * Each later check runs only while res is still null, so the first failure found is the one
 * answered. serve only logs the request and then calls serveFile with homeDir. When the file is
 * missing, its key comes from KeyProvider and its content is read through a DecryptingInputStream.
 * A Range header leads to 206 or 416, and an If-None-Match equal to the ETag leads to 304. The
 * decryptor is closed at the end unless it has become the response stream.
 */
package net.x2o.videojoga;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

import net.x2o.videojoga.crypto.DecryptingInputStream;
import net.x2o.videojoga.security.KeyProvider;

import org.apache.commons.io.FilenameUtils;

/*  Serves files from a home directory. A file missing on disk is looked up as an encrypted
    ".racsi" file and decrypted while it is streamed. Simple byte ranges are supported.
*/
public class VideoHttpServer extends ConnectionServer {
  /**
   * Chosen once when the class loads. nextInt(1000) gives 0 to 999, so every instance in the
   * process shares one port between 19836 and 20835.
   */
  static final int serverPort = new Random().nextInt( 1000) + 19836;
  private File homeDir;
  /**
   * Shared by all instances and written by serve for every request. It goes to standard output
   * unless it is replaced.
   */
  protected static PrintStream logStream = System.out;

  

  /**
   * Passes the port and directory to ConnectionServer, and keeps the directory as the root that
   * request URIs are resolved against.
   */
  public VideoHttpServer(
    File f
  ) throws IOException {

	    super(serverPort, f);
	    homeDir = f;

  }



  /**
   * Exits the process with status -1 if construction throws IOException. Otherwise it blocks until
   * one byte can be read from standard input, ignoring any failure of that read.
   */
  public static void startServer(
    File f
  ) {
	
    try {
    	new VideoHttpServer(f);
    } catch ( IOException ioe ) {
      
    	System.exit( -1 );
      
    }
    try { System.in.read(); } catch ( Throwable t )
    { ; }
  }



  /**
   * The method, parameters and uploaded files are only logged: what gets served depends on the URI
   * and headers alone.
   */
  @Override
  public StreamSource serve(
    String uri, 
    String method,
    Properties header,
    Properties parms,
    Properties files
  ) {

    Log.v("VJHTTPS", "Start:"+method+" '"+uri+"' " );
	  
    System.out.println("header:" + header);
    System.out.println("parms:" + parms);
    System.out.println("files:" + files);

    logStream.println( method + " '" + uri + "' " );
    // Each property name is cast to String as it is printed.
    Enumeration<?> e = header.propertyNames();
    while ( e.hasMoreElements()) {
      String value = (String)e.nextElement();
      logStream.println( "  HDR: '" + value + "' = '" +
                            header.getProperty( value ) + "'" );
    }
    
    e = parms.propertyNames();
    while ( e.hasMoreElements()) {
      String value = (String)e.nextElement();
      logStream.println( "  PRM: '" + value + "' = '" +
                            parms.getProperty( value ) + "'" );
    }
    
    e = files.propertyNames();
    while ( e.hasMoreElements()) {
      String value = (String)e.nextElement();
      logStream.println( "  UPLOADED: '" + value + "' = '" +
                         files.getProperty( value ) + "'" );
    }
    
    return serveFile( uri, header, homeDir, true );
    
  }



  /**
   * Every failure becomes an error response instead of an exception, and Accept-Ranges is added to
   * every answer, errors included.
   */
  @Override
  public StreamSource serveFile(
    String uri, 
    Properties header,
    File homeDir,
    boolean allowDirectoryListing
  ) {

    StreamSource res = null;

    // A homeDir that is not a directory gives 500. Because res is then set, every later step is
    // skipped.
    if ( !homeDir.isDirectory()) {
    	
      res = new StreamSource( this, "500 Internal Server Error", "text/plain",
        "INTERNAL ERRROR: serveFile(): given homeDir is not a directory." );
      
    }

    if ( res == null ) {
      // Remove URL arguments
      uri = uri.trim().replace( File.separatorChar, '/' );
      // Example: "/clip.mp4?x=1" becomes "/clip.mp4". The query is cut before the ".." test,
      // otherwise "/clip.mp4?x=.." would end with ".." and be refused.
      if ( uri.indexOf( '?' ) >= 0 ) {
      	
        uri = uri.substring( 0, uri.indexOf( '?' ));
        
      }
      // This is a plain text test on the URI. The canonical-path check below also catches paths
      // that leave homeDir through symbolic links.
      if ( uri.startsWith( ".." ) || uri.endsWith( ".." ) || uri.indexOf( "../" ) >= 0 ) {
      	
        res = new StreamSource( this, "403 Forbidden", "text/plain",
          "FORBIDDEN: Won't serve ../ for security reasons." );
        
      }
    }
    
    // f is built even when res is already set. The checks below read it only while res is null.
    File f = new File(homeDir, uri);

    if ( res == null && !isInsideDirectory( homeDir, f )) {

      res = new StreamSource( this, "403 Forbidden", "text/plain",
        "FORBIDDEN: Won't serve ../ for security reasons." );

    }
    
    // encryptedFileName is needed again later to fetch the key for a full-length answer. encrypted
    // decides the MIME lookup, the content length and the final close.
    String encryptedFileName = null;
	Boolean encrypted = false;
	// One per request: connections are served on threads of their own.
	DecryptingInputStream decryptor = null;
    
    // The MIME type of an encrypted file is taken from the requested name, not from the stored
    // file.
    String suffixAkaMimeFinder = null;
    // Example: "/videos/clip.mp4" with no such file looks for "clip.racsi" directly in homeDir.
    // getBaseName drops both the folders and the extension, so names in subfolders map to the top
    // level.
    if (res == null && !f.exists()) {
    	
      String mimeFileName  = uri;
      String uristriped    = FilenameUtils.getBaseName(uri);
      
      encryptedFileName    = uristriped + ".racsi";
      f                = new File(homeDir, encryptedFileName);
      // This is checked again because a name of that form inside homeDir can still resolve outside
      // it, for instance through a symbolic link.
      if (!isInsideDirectory(homeDir, f)) {

        res = new StreamSource( this, "403 Forbidden", "text/plain",
          "FORBIDDEN: Won't serve ../ for security reasons." );

      } else if ((res == null) && (!f.exists())) {
    	  
        res = new StreamSource( this, "404 Not Found", "text/plain",
            "Error 404, file not found." );
        
      } else {
    	  
          // encrypted is set before open is tried, so the decryptor is still closed at the end if
          // opening fails.
          encrypted = true;
          decryptor = new DecryptingInputStream();
          try {
            
        	// The key is looked up by the encrypted file's name alone, without its directory.
        	String key = KeyProvider.getInstance().getKey(encryptedFileName);
            
            String filename = f.getAbsolutePath();
            // A false result from open is answered like a missing file. Any exception during key
            // lookup or open, caught below, gets the same answer.
            if (!decryptor.open(filename, key)) {

              res = new StreamSource( this, "404 Not Found", "text/plain",
            		  "Error 400, please reactivate." );
            }

          } catch (Exception exception) {
            exception.printStackTrace();
            res = new StreamSource( this, "404 Not Found", "text/plain",
                "Error 400, please reactivate." );
          }

      }
      
      // This runs whether or not the encrypted file was found, but is read only when encrypted is
      // true. Example: "clip.mp4" gives "mp4".
      suffixAkaMimeFinder = FilenameUtils.getExtension(mimeFileName);
      
    }

    if ( res == null ) {
      try {
        // Get MIME type from file name extension, if possible
        String mimesFinder = null;
    	  
        // The dot is searched in the whole canonical path. For a plain file "/data/my.dir/readme"
        // the lookup key becomes "dir/readme". An encrypted path always ends in ".racsi", so a dot
        // is always found there.
        int dot = f.getCanonicalPath().lastIndexOf('.');
        
        if ( dot >= 0 ){
        	
          mimesFinder = encrypted 
        		  ? ( String ) mimeTypes.get( suffixAkaMimeFinder )
              : ( String ) mimeTypes.get( f.getCanonicalPath().substring( dot + 1 ).toLowerCase());
          
        }
      
        // Any lookup that misses falls back to application/octet-stream.
        String mime = mimesFinder == null
      		  ? "application/octet-stream"
            : mimesFinder;

        // Support (simple) skipping:
        long startFrom = 0;
        // An endAt of -1 means "to the end" and is replaced by the last byte index further down.
        long endAt     = -1;
        
        String range = header.getProperty( "range" );
        // A value without the bytes= prefix is not parsed. range is still non-null, though, so the
        // range branch runs with start 0 and answers 206 with the whole content.
        if ( range != null ) {
      	  
          if ( range.startsWith( "bytes=" )) {
          	
            range = range.substring( "bytes=".length());
            int minus = range.indexOf( '-' );
            
            // The start number is required: a suffix range like bytes=-500 leaves startFrom 0 and
            // endAt -1, so the whole content is sent as 206.
            if ( minus > 0 ){
          	  
                try {
                    
              	// startFrom is assigned before endAt is parsed. bytes=100- therefore keeps start
              	// 100 when the empty end fails to parse, and endAt stays -1.
              	startFrom = Long.parseLong( range.substring( 0, minus ));
                  endAt   = Long.parseLong( range.substring( minus + 1 ));
                  
                } catch ( NumberFormatException nfe ) {
              	  
                  ;
                  
                }
                
            }
            
          }
          
        }
        
    	// For an encrypted file this is the decrypted size reported by the decryptor, not the size
    	// of the file on disk.
    	long totalContentLength = encrypted 
    		? (long) decryptor.plainTextLength 
  	    : f.length();

  	  // Calculate etag
        String eTag = Integer.toHexString((f.getAbsolutePath() + f.lastModified() + "" + f.length() ).hashCode());

        // Change return code and add Content-Range header when skipping is requested
        if ( range != null && startFrom >= 0 ) {
      	  
          // Example: with 1000 bytes, bytes=1000-1200 starts past the last index 999, so the
          // answer is 416 with Content-Range bytes 0-0/1000.
          if ( startFrom >= totalContentLength ) {
          	
            res = new StreamSource( this, "416 Requested Range Not Satisfiable", "text/plain", "" );
            res.putParam("Content-Range", "bytes 0-0/" + totalContentLength);
            res.putParam( "ETag", eTag );
            
          } else {

            // Example: with 1000 bytes, both bytes=200-5000 and bytes=200- end at 999.
            if ( endAt < 0 || endAt >= totalContentLength ){
          	  
          	  endAt = totalContentLength - 1;
          	  
            }
            
            // Example: bytes=200-499 on 1000 bytes gives 300, sent with Content-Range bytes
            // 200-499/1000.
            long newLen = endAt - startFrom + 1;

            // An end before the start gives a negative count: bytes=500-100 yields -399, which is
            // sent as length 0.
            if ( newLen < 0 ){
          	  
          	   newLen = 0;
          	   
            }

            // Streams from the decryptor opened above, after passing startFrom and endAt to
            // requestRange.
            if ( encrypted ) {
          	  
              try {

                decryptor.requestRange(startFrom, endAt);
                res = new StreamSource( this, "206 Partial Content", mime, decryptor);
              } catch (Exception exception) {
                // The failure is rethrown as IOException, so the outer catch answers 403.
                exception.printStackTrace();
                throw new IOException( exception );
              }
              
              res.putParam("X-RACSiMethod", "206 Partial Content");
            } else {

          	 // The stream reports newLen as available and is skipped to startFrom. Reading is not
          	 // stopped at endAt.
          	 FileInputStream inputStream = new LimitedFileInputStream( this, f, newLen );
               inputStream.skip( startFrom );
               res = new StreamSource( this, "206 Partial Content", mime, inputStream );
            }

            // Set for both encrypted and plain ranges, from newLen rather than from the file size.
            res.putParam( "Content-Length", "" + newLen );
            res.putParam( "Content-Range", "bytes " + startFrom + "-" + endAt + "/" + totalContentLength );
            res.putParam( "ETag", eTag );
          }
        } else if ( eTag.equals( header.getProperty("if-none-match") )) {
      	  
          // The ETag combines the path, modification time and size of the file on disk. For an
          // encrypted file it therefore follows the .racsi file, and any change to that file ends
          // the 304 answers.
          res = new StreamSource( this, "304 Not Modified", mime, "" );
        
        } else if ( encrypted ) {
              // Opens the file again with a freshly fetched key. A range from 0 to Long.MAX_VALUE
              // asks for the whole plain text.
              try {

                String key        = KeyProvider.getInstance().getKey(encryptedFileName);

                String filename   = f.getAbsolutePath();
                if (decryptor.open(filename, key)) {

                  decryptor.requestRange(0L, Long.MAX_VALUE);
                  res = new StreamSource( this, "200 OK", mime, decryptor);
                  res.putParam( "Content-Length", "" + totalContentLength);
                  res.putParam( "ETag", eTag );
                  res.putParam("X-RACSiMethod", "200 OK");
                } else {

                  res = new StreamSource( this, "404 Not Found", "text/plain",
                    "Error 400, please reactivate." );
                }

              } catch (Exception exception) {
                // Rethrown as IOException, so the outer catch turns it into 403.
                exception.printStackTrace();
                throw new IOException( exception );
              }
        } else {
      	  
          // A plain file with no Range header is sent whole, with its on-disk length.
          res = new StreamSource( this, "200 OK", mime, new FileInputStream( f ));
          res.putParam( "Content-Length", "" + totalContentLength);
          res.putParam( "ETag", eTag );
        }
      } catch ( IOException ioe ) {

        // Any IOException above, including wrapped decryption failures, ends as 403 instead of
        // escaping serveFile.
        res = new StreamSource( this, "403 Forbidden", "text/plain", "FORBIDDEN: Reading file failed." );

      }
    }

    // A decryptor that does not stream the answer is closed here.
    if ( encrypted && res.stream != decryptor ) {
      // A failure to close is ignored, since the response is already decided.
      try { decryptor.close(); } catch ( IOException ioe ) { ; }
    }

    res.putParam( "Accept-Ranges", "bytes"); // Announce that the file server accepts partial content requests
    
    return res;
    
  }



  /**
   * Compares canonical paths, which resolve "..", "." and symbolic links. The added separator
   * stops a sibling like /data/vids2 from passing as inside /data/vids. The base itself counts as
   * inside, and an IOException counts as outside.
   */
  private static boolean isInsideDirectory(
    File base,
    File file
  ) {
    try {
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
      return filePath.equals( basePath ) || filePath.startsWith( prefix );
    } catch ( IOException ioe ) {
      return false;
    }
  }



}
