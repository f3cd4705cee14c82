/*
 * Binds a cursor of VIDEO rows to list rows: newView inflates an empty row layout, and bindView,
 * which the CursorAdapter calls for each visible position, fills the row's two text views from the
 * NAME and ALBUM columns.
 */
package net.x2o.videojoga;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import net.x2o.videojoga.dao.VideoDao;

/**
 * One row per saved video: its name and its album.
 */
public class AvailableVideoAdapter extends CursorAdapter {

    public AvailableVideoAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed only for layout parameters; attachToRoot is false because the list
        // view attaches the row itself.
        return LayoutInflater.from(context).inflate(LayoutIds.listview_available_video_row, parent, false);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        ((TextView) row.findViewById(ViewIds.availble_video_name)).setText(
                cursor.getString(cursor.getColumnIndex(VideoDao.Properties.Name.columnName)));
        ((TextView) row.findViewById(ViewIds.availble_video_album_name)).setText(
                cursor.getString(cursor.getColumnIndex(VideoDao.Properties.Album.columnName)));
    }
}
