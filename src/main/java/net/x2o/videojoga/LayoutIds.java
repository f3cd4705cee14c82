/*
 * Holds named int constants in several declaration groups, with no behaviour. As compile-time
 * constants, their values are copied into every class that reads them, so a changed value needs
 * those classes rebuilt.
 */
package net.x2o.videojoga;

final public class LayoutIds {
	/**
	 * Values here are not declared in ascending order, so look constants up by name and never by
	 * their position in the list.
	 */
	public static final int activity_available_videos = 2130903040,
			fragment_available_videos = 2130903058, listview_available_video_row = 2130903066,
			activity_billing = 2130903041, billing_edit_payload = 2130903053,
			billing_item_row = 2130903054, billing_not_supported = 2130903055,
			activity_display_album = 2130903042, fragment_display_album = 2130903059,
			activity_open_file = 2130903046, fragment_open_file = 2130903062,
			activity_preference = 2130903047, activity_purchase_test = 2130903048,
			activity_video_list = 2130903049, activity_video_store = 2130903050,
			fragment_video_store = 2130903063, activity_video_store_album = 2130903051,
			fragment_video_store_album = 2130903064, activity_video_twopane = 2130903052,
			listview_video_store_album_video = 2130903067;
	public static final int activity_embeded_browser = 2130903043,
			fragment_embeded_browser = 2130903060;

	public static final int activity_gstreamer_vlink = 2130903044,
			listview_vlink_row = 2130903068,
			vlink_notes_popup = 2130903069;





	// Dialog for filesystem browser.
	public static final int file_dialog_main = 2130903056,
			file_dialog_row = 2130903057;

	public static final int gst_main = 2130903065;
}
