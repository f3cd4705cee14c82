package net.x2o.videojoga;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a video's vlinks and highlights the current one. Works with either OpenFileActivity or
 * GstreamerVlinkActivity, whichever is set.
 */
public class VlinkAdapter extends ArrayAdapter {
    public final int viewTypeOne = 1;
	public final int viewTypeTwo = 2;
	private int layoutResId;
	private Context context;
	private JSONObject[] vlinks = null;
    ViewGroup container;
    OpenFileActivity openFileActivity;
    GstreamerVlinkActivity gstreamerActivity;
	
	public VlinkAdapter(Context context, int layoutResourceId,
			JSONObject[] objects) {
		super(context, layoutResourceId, objects);
		this.layoutResId=layoutResourceId;
		this.context=context;
		this.vlinks=objects;
	}
	
	
	/**
	 * The vlinks of a player's VJ_VLINK_JSON extra; none when it is missing or not a JSON array.
	 */
	static JSONObject[] parseVlinks(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (Exception e) {
			array = new JSONArray();
		}
		JSONObject[] objects = new JSONObject[array.length()];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = array.optJSONObject(i);
		}
		return objects;
	}

	/**
	 * Start of the vlink at this position, in milliseconds.
	 */
	int startOf(int position) {
		return (int) (vlinks[position].optDouble("seconds") * 1000);
	}

	/**
	 * Position of the last vlink that has started at this time, or -1 before the first one.
	 */
	int indexAt(int milliseconds) {
		int index = -1;
		for (int i = 0; i < vlinks.length; i++) {
			if (startOf(i) <= milliseconds) index = i;
		}
		return index;
	}

	/**
	 * Notes popups are added to this container, so it must be set before any notes click.
	 */
	public void setContainer(ViewGroup container) {
        this.container = container;
    }


	public void setGstreamerActivity(GstreamerVlinkActivity gstreamerActivity) {
	        this.gstreamerActivity = gstreamerActivity;
	    }

	public void setOpenFileActivity(OpenFileActivity openFileActivity) {
		        this.openFileActivity = openFileActivity;
		    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		
		if (row==null) {
 			LayoutInflater inflater=((Activity)context).getLayoutInflater();
 			
 			row=inflater.inflate(this.layoutResId, parent, false);
 		}
		
		// Mark the ID of this row so that we can access it when identifying which
		// row to jump to
		row.setTag(position);
		
		// Default
		boolean isCurrentVlink = false;

        // If both activities are set, either one's current index can mark this row.
        if (openFileActivity != null) {
            if (openFileActivity.currentVlinkIndex == position) {
                isCurrentVlink = true;
            }
        }

        if (gstreamerActivity != null) {
            if (gstreamerActivity.currentVlinkIndex == position) {
                isCurrentVlink = true;
            }
        }

		// Get those buttons that we care about
        TextView notesView = (TextView)row.findViewById(ViewIds.vlink_row_button);
        TextView textView = (TextView)row.findViewById(ViewIds.vlink_row_text);

		// Both branches set the background and the text color, because a recycled row keeps its
		// previous colors.
		if (isCurrentVlink) {
			// Highlight the current vlink
			row.setBackgroundColor(0x88FFFFFF);

			// Opaque black text on a background that is about 53% opaque white.
			textView.setTextColor(0xFF000000);
		} else {
			row.setBackgroundColor(0x00000000);

		    // If the player shows its list highlighted then
			// show the vlinks in dark text, else they show as faded white
			if (openFileActivity!= null && openFileActivity.isListHighlighted()) {
				// 0xCC000000 is 80% opaque black. The fallback below is faded white, for when no
				// list is highlighted.
				textView.setTextColor(0xCC000000);
			} else if (gstreamerActivity!= null && gstreamerActivity.isListHighlighted()) {
                textView.setTextColor(0xCC000000);
            } else {
				textView.setTextColor(0x88FFFFFF);
			}
		}
		
		// Get the raw part
		JSONObject vlink = this.vlinks[position];
		
		try {
			
			// Specify this is of view type 1 so the click handler can decide how to handle it
 			textView.setTag(ViewIds.TAG_VLINK_VIEW_TYPE, viewTypeOne);
			textView.setTag(ViewIds.TAG_VLINK_ROW, position);

	        String message = "";
	        
	        
	        // Collect the message
			
			String messageText = vlink.getString("message");
			String translationText = vlink.getString("translations");
			String usageNotes = vlink.getString("notes");
			
			// Encoded before the length check below, so "a&b" counts as "a&amp;b", 7 characters.
			// Newlines become <br/> for the notes web view.
			usageNotes=TextUtils.htmlEncode(usageNotes).replaceAll("\n", "<br/>");
			
			
			// Texts of two characters or fewer are dropped. The newline goes in only between two
			// kept texts.
			if (messageText.length() > 2) {
				message += messageText;
			}
			
			if (translationText.length() > 2) {
				if (message.length() > 2) {
					message += "\n";
				}
				message += translationText;
			}

	        textView.setText(message);

	        // The listener reads the row index from the tag set just above.
	        textView.setOnClickListener( new VlinkRowClickListener(this) );
	        
	        // Show the notes option
 			notesView.setTag(ViewIds.TAG_VLINK_VIEW_TYPE, viewTypeTwo);
 			notesView.setTag(ViewIds.TAG_VLINK_ROW, position);
            
 			// The notes button is shown only for encoded notes longer than five characters.
 			if (usageNotes.length() > 5) {
	            notesView.setVisibility(TextView.VISIBLE);
	            notesView.setText("^^");
	            
	            // On click of the notes button show a fly out with notes
	            notesView.setOnClickListener(
                    new VlinkNotesClickListener(this, messageText, translationText, usageNotes, position)
                );    
            } else {
                // Remove click listener since there's no notes goodness to see here
            	notesView.setOnClickListener(null);
            	notesView.setText("");
            }
	        
 		} catch (JSONException e) {
			e.printStackTrace();
			// Nothing of a recycled row's earlier vlink may stay.
			textView.setText("");
			notesView.setOnClickListener(null);
			notesView.setText("");
		}
        
        return row;
	}

}
