/** Stand-in for the file picker's EssFile: a picked file. */
package com.vincent.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.net.URLConnection;

public class EssFile implements Parcelable {
    private final String path;

    public EssFile(String path) {
        this.path = path;
    }

    public File getFile() {
        return new File(path);
    }

    /** MIME type from the name. */
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel in) {
            return new EssFile(in.readString());
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
