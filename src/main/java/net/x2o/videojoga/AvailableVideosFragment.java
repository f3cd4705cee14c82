/*
 * Lists every locally stored video, sorted by name, from a cursor over the video table, and plays
 * a tapped one. onCreateView opens the cursor and hands it to AvailableVideoAdapter, and
 * onDestroyView closes it, so the cursor lasts only as long as the view. A click reads the row's
 * file, extension and vlink JSON, builds a file name from the base name and extension, and starts
 * OpenFileActivity with a localhost URL on VideoHttpServer.serverPort and the vlink JSON as
 * extras.
 */
package net.x2o.videojoga;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import java.net.URLEncoder;

import net.x2o.videojoga.dao.VideoDao;

import org.apache.commons.io.FilenameUtils;

public class AvailableVideosFragment
  extends ListFragment {
  
  private Handler handler;
  
  private VideoDao videoDao;
  
  private Cursor cursor;
  
  private String albumHash;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    
    
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(
        LayoutIds.fragment_available_videos,
        container,
        false
      );
    
    videoDao = VideoJogApplication.getInstance().daoSession.getVideoDao();
    
    // No selection, grouping or filter, so every row comes back; COLLATE LOCALIZED orders the
    // names by the device's locale.
    cursor = VideoJogApplication.getInstance().database.query(
    	videoDao.getTablename(),
    	videoDao.getAllColumns(),
    	null,
    	null,
    	null,
    	null,
    	VideoDao.Properties.Name.columnName + " COLLATE LOCALIZED ASC"
    );
      
    // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor, so the list reacts when
    // the cursor reports changed content.
    AvailableVideoAdapter videoAdapter = new AvailableVideoAdapter(
    		getActivity(),
    		cursor, 
    		CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
    );
    setListAdapter(videoAdapter);
    
    return rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closed once the view is gone; the adapter still holds this cursor, so it must not read rows
    // from it afterwards.
    cursor.close();
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
  	// getItem moves the adapter's cursor to that row and returns it. The column indexes below come
  	// from the field, which is the same query.
  	Cursor c = (Cursor)this.getListAdapter().getItem(position);
  	
  	String videoId = c.getString(cursor.getColumnIndex(VideoDao.Properties.Server_video_id.columnName));
  	String name = c.getString(cursor.getColumnIndex(VideoDao.Properties.Name.columnName));
  	String file = c.getString(cursor.getColumnIndex(VideoDao.Properties.File.columnName));
  	String extension = c.getString(cursor.getColumnIndex(VideoDao.Properties.Extension.columnName));
  	String vlinksJson = c.getString(cursor.getColumnIndex(VideoDao.Properties.Vlinks_json.columnName));
  	
  	// Play the cursor's current item
  	
  	try {
  		
  		// Example: file "/videos/abc123.tmp" with extension "mp4" becomes "abc123.mp4"; an empty
  		// extension keeps the whole stored file value.
  		if (extension.length() > 0) {
	        String md5 = FilenameUtils.getBaseName(file);
	        file = md5 + "." + extension;
	  	}
  	
  		// URL-encodes the name for the URL path: a space becomes + and a slash becomes %2F, so a
  		// stored path kept whole stays one path segment.
  		String encodedFile = URLEncoder.encode(file, "UTF-8");
  		
  		// Start a new activity to open the video
        Intent intent = new Intent(getActivity(), OpenFileActivity.class);
        // Pass the playbackUrl
        intent.putExtra(
        	"net.x2o.videojog.VJ_PLAYBACK_URL",
        	"http://localhost:" + VideoHttpServer.serverPort + "/" + encodedFile
        );
        // The vlink JSON goes over as stored; VlinkAdapter.parseVlinks turns a missing or
        // non-array value into an empty list.
        intent.putExtra("net.x2o.videojog.VJ_VLINK_JSON", vlinksJson);
        // Start the new activity
        startActivity(intent);
  	  	
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    handler = new Handler();
    
    if (getArguments().containsKey("albumHash")) {
      albumHash = getArguments().getString("albumHash");
    }
  }
}
