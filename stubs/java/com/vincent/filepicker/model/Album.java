/** Stand-in for the file picker's Album: one picture folder row of a MediaStore bucket query. */
package com.vincent.filepicker.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class Album {
    private final long count;
    private final String cover;
    private final String name;

    private Album(long count, String cover, String name) {
        this.count = count;
        this.cover = cover;
        this.name = name;
    }

    /** From the cursor's current row (columns bucket_display_name, _data and an optional count). */
    public static Album valueOf(Cursor cursor) {
        int countColumn = cursor.getColumnIndex("count");
        return new Album(countColumn >= 0 ? cursor.getLong(countColumn) : 0,
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
    }

    public long getCount() {
        return count;
    }

    public String getCoverPath() {
        return cover;
    }

    public CharSequence getDisplayName(Context context) {
        return name;
    }
}
