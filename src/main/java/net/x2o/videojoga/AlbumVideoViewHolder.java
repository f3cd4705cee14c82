/*
 * Caches a row's two text views as the row's tag.
 */
package net.x2o.videojoga;

import android.widget.TextView;

class AlbumVideoViewHolder
{
	TextView buttonView;
	TextView nameView;
}
