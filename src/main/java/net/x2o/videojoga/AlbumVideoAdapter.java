package net.x2o.videojoga;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.x2o.videojoga.billing.SessionTracker;
import net.x2o.videojoga.dao.Video;
import net.x2o.videojoga.lookup.VideoLookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each element holds a "video" object with name, product_id and video_id. Rows are recycled
 * through AlbumVideoViewHolder tags.
 */
public class AlbumVideoAdapter extends ArrayAdapter {
	
	int layoutResId;
	Context context;
	JSONObject[] videos=null;
	
	public AlbumVideoAdapter(Context context, int layoutResourceId,
			JSONObject[] objects) {
		super(context, layoutResourceId, objects);
		this.layoutResId=layoutResourceId;
		this.context=context;
		this.videos=objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		AlbumVideoViewHolder holder=null;
		
		if (row==null) {
 			// context must be an Activity, or this cast throws.
 			LayoutInflater inflater=((Activity)context).getLayoutInflater();
 			
 			row=inflater.inflate(this.layoutResId, parent, false);
 			
 			holder=new AlbumVideoViewHolder();
 			holder.buttonView = (TextView)row.findViewById(ViewIds.videoButton);
 			holder.nameView = (TextView)row.findViewById(ViewIds.videoName);
 			
 			row.setTag(holder);
		} else {
			holder=(AlbumVideoViewHolder)row.getTag();
		}
		
		try {
			JSONObject wholeObj = this.videos[position];
			JSONObject video = wholeObj.getJSONObject("video");

	        // Set video name
	        
	        holder.nameView.setText(video.getString("name"));
	        
			String productId = (String)video.get("product_id");
			
			Video cachedVideo = VideoLookup.findVideoByServerId(video.getInt("video_id"));
			
			// Label precedence: cached copy, then empty ID, "access.granted", "albumonly", then
			// store price. Other IDs of five characters or fewer leave the label unchanged.
			if (cachedVideo != null) {
				// If cached then say that it's playable
				holder.buttonView.setText("Play");
			} else if (productId.equals("")) {
				// If no product id then free
				holder.buttonView.setText("Free");
			} else if(productId.equals("access.granted")) {
				// Access is granted, but
				// item is not yet downloaded
				holder.buttonView.setText("Download");
			} else if(productId.equals("albumonly")) {
				// If purchase id is albumonly then we can't purchase from store
				// we have to purchase entire album
				holder.buttonView.setText("Album Only");
			} else if (productId.length() > 5) {
				// For anything else assume it's a store product and
				// look for its price
				String productPrice = SessionTracker.getInstance().getPrice(productId);
				if (productPrice != null) {
    		        
    		        holder.buttonView.setText(productPrice);
    			} else { 
    		        
					holder.buttonView.setText("Checking");
    			}
			}
			
			// Tag the row with the video id
     		row.setId(video.getInt("video_id"));
			
 
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return row;
	}
	
}
