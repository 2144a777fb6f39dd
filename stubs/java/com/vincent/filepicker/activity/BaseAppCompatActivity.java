/** Stand-in for the file picker's BaseAppCompatActivity: the permission lists the host asks for. */
package com.vincent.filepicker.activity;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
    /** Camera and storage. */
    public static final String[] c = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /** Storage. */
    public static final String[] d = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
