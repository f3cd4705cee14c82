/*
 * Holds named int constants in several declaration groups, with no behaviour. As compile-time
 * constants, their values are copied into every class that reads them, so a changed value needs
 * those classes rebuilt.
 */
package net.x2o.videojoga;

public final class ViewIds {
	/**
	 * Values in this group are not declared in ascending order, so refer to them only by name.
	 */
	public static final int TAG_VLINK_ROW = 0x7F0A0000,
			TAG_VLINK_VIEW_TYPE = 0x7F0A0001, activity_preference_container = 0x7F0A0014,
			available_video_image = 0x7F0A0044, available_videos_container = 0x7F0A0002,
			availble_video_album_name = 0x7F0A0046, availble_video_name = 0x7F0A0045,
			billing_supported = 0x7F0A0003, buy_button = 0x7F0A0004, description = 0x7F0A001F,
			display_album_buy_album_button = 0x7F0A002F, display_album_container = 0x7F0A0009,
			display_album_image = 0x7F0A002B, display_album_name = 0x7F0A002D,
			fdLinearLayoutList = 0x7F0A0024, fragment_video_store_album_layout = 0x7F0A0037,
			item_choices = 0x7F0A0005, item_name = 0x7F0A0021, item_quantity = 0x7F0A0022,
			log = 0x7F0A0008, message = 0x7F0A0023, open_file_container = 0x7F0A000B,
			open_file_filename = 0x7F0A0035, owned_items = 0x7F0A0007,
			payload_edit_button = 0x7F0A0006, payload_text = 0x7F0A0020, surface_video = 0x7F0A000C,
			tableRow1 = 0x7F0A002A, tableRow2 = 0x7F0A002C, tableRow3 = 0x7F0A002E,
			tableRow4 = 0x7F0A0030, textView2 = 0x7F0A003C, textview_message = 0x7F0A003E,
			video_detail_container = 0x7F0A001E, video_list = 0x7F0A001B,
			video_store_album_button = 0x7F0A003B, video_store_album_container = 0x7F0A001D,
			video_store_album_description = 0x7F0A003A, video_store_album_imageview = 0x7F0A0038,
			video_store_album_name_textview = 0x7F0A0039, video_store_container = 0x7F0A001C,
			video_store_album_video_listview = 0x7F0A003D, web_browser_root = 0x7F0A0031;

	/**
	 * button_play, button_select and button_stop also exist in StringIds with other values. Static
	 * imports of both classes make these names ambiguous, so they must be written with the class
	 * name.
	 */
	public static final int button_play = 0x7F0A003F, button_select = 0x7F0A0041,
			button_stop = 0x7F0A0040, textview_time = 0x7F0A0042,
			seek_bar = 0x7F0A0043, vlink_listview = 0x7F0A000D, vlink_player_seek_bar = 0x7F0A000E,
			vlink_player_pause_button = 0x7F0A000F,
			vlink_player_time_remaining = 0x7F0A0010, vlink_player_time_current = 0x7F0A0011;

	public static final int web_browser_webview = 0x7F0A0033,
			web_home_button = 0x7F0A0032, embeded_browser_container = 0x7F0A000A;





	/**
	 * The fd names in this group are declared next to path but are not in value order with it.
	 */
	public static final int fdrowtext = 0x7F0A0029,
			fdrowimage = 0x7F0A0028, fdButtonSelect = 0x7F0A0027,
			fdButtonCancel = 0x7F0A0026, path = 0x7F0A0025;

	public static final int screen_wait = 0x7F0A0015,
			screen_main = 0x7F0A0016, mysurfaceview = 0x7F0A0013;

	public static final int free_or_premium = 0x7F0A0017,
			gas_gauge = 0x7F0A0018,
			upgrade_button = 0x7F0A0019, infinite_gas_button = 0x7F0A001A;

	public static final int
			videoName = 0x7F0A0047,
			videoButton = 0x7F0A0048,
			webView1 = 0x7F0A0036;

	public static final int
			vlink_notes_webview = 0x7F0A004B,
			vlink_notes_close_button = 0x7F0A004C,
			vlink_notes_repeat_button = 0x7F0A004D,
			vlink_row_text = 0x7F0A0049,
			vlink_row_button = 0x7F0A004A;

}
