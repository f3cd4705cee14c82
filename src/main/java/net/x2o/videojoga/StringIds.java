/*
 * Holds named int constants and no behaviour. The android_test_ names are written in decimal and
 * the rest in hexadecimal, and the notation does not change the value. Being compile-time
 * constants, their values are copied into each class that reads them.
 */
package net.x2o.videojoga;

final public class StringIds {
	/**
	 * button_play, button_select and button_stop also exist in ViewIds with other values. Write
	 * them with the class name wherever both classes are imported.
	 */
	public static final int android_test_canceled = 2131230761,
			android_test_item_unavailable = 2131230763, android_test_purchased = 2131230762,
			android_test_refunded = 2131230764, app_name = 0x7f080000, billing_not_supported_message = 0x7f08001b,
			billing_not_supported_title = 0x7f08001a, button_cancel = 0x7f080014,
			button_play = 0x7f080011, button_select = 0x7f080013, button_stop = 0x7f080012,
			buy = 0x7f080020, cannot_connect_message = 0x7f08001d, icon = 0x7f080018,
			cannot_connect_title = 0x7f08001c, custom_preferences = 0x7f08000b,
			display_album_buy_album_button_text = 0x7f08000e,
			display_album_image_description = 0x7f08000f, display_album_name_label = 0x7f08000d,
			edit_payload = 0x7f080022, edit_payload_accept = 0x7f080024,
			edit_payload_clear = 0x7f080025, edit_payload_title = 0x7f080023,
			filechooser_name = 0x7f080015, items_for_sale = 0x7f080026,
			items_you_own = 0x7f080027, learn_more = 0x7f08001f,
			open_file_filename_default = 0x7f080010, prefs_password = 0x7f080006,
			location = 0x7f080016, cant_read_folder = 0x7f080017,
			prefs_reset_next_boot = 0x7f080007, prefs_reset_next_boot_off = 0x7f080008,
			prefs_reset_next_boot_on = 0x7f080009, store_title = 0x7f080001,
			prefs_user_name_value = 0x7f08000a, prefs_username = 0x7f080005,
			recent_transactions = 0x7f080028, restoring_transactions = 0x7f08001e,
			select_item = 0x7f080021, title_video_detail = 0x7f080003, video_image = 0x7f080004,
			vj_albumhash = 0x7f080002, web_home_label = 0x7f08000c,
			welcome = 0x7f080019,

			payload_text_default = 0x7f08002f;

	/**
	 * A separate declaration group: the values continue the same numbering as the group above.
	 */
	public static final int
			subscriptions_not_supported_title = 0x7f08002d, subscriptions_not_supported_message = 0x7f08002e;

	/**
	 * contact_url and help_url hold int values, not the text of any address.
	 */
	public static final int contact_url = 0x7f080030,
			help_url = 0x7f080031;

}
