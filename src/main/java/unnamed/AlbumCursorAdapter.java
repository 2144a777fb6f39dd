/*
 * Binds album rows from a cursor to list items. The constructor resolves a themed placeholder
 * drawable once, newView inflates the row layout, and bindView reads the cursor's current row as
 * an Album. bindView then fills the name and media count, and has Glide load the cover into the
 * row's image with center cropping and that placeholder.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vincent.filepicker.model.Album;

public class AlbumCursorAdapter extends CursorAdapter {

    /**
     * Resolved once in the constructor and shared by every bound row, so rows do not query the
     * theme again.
     */
    public final Drawable placeholder;

    public AlbumCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // Only one attribute is requested, so the drawable is read from index 0; the TypedArray is
        // recycled at once because only that drawable is kept.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{AttrIds.album_thumbnail_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to the row being bound, so the Album reflects
        // that row.
        Album album = Album.valueOf(cursor);
        ((TextView) view.findViewById(ViewIdentifiers.album_name)).setText(album.getDisplayName(context));
        ((TextView) view.findViewById(ViewIdentifiers.album_media_count)).setText(String.valueOf(album.getCount()));
        QueryBuilder2 options = new QueryBuilder2().centerCrop().placeholder(placeholder);
        Glide.with(context)
                .load(album.getCoverPath())
                .apply(options)
                .into((ImageView) view.findViewById(ViewIdentifiers.album_cover));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the returned row itself.
        return LayoutInflater.from(context).inflate(LayoutIds2.buket_list_item, parent, false);
    }
}
