/** Stand-in for the file picker's ImagePickActivity: picks up to "MaxNumber" pictures of the device's MediaStore and returns them as "ResultPickImage". */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends Activity {
    /** Selected pictures. */
    public ArrayList<ImageFile> y = new ArrayList<>();
    private final List<ImageFile> images = new ArrayList<>();
    private ListView list;
    private Button done;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        loadImages();
        List<String> names = new ArrayList<>();
        for (ImageFile image : images) {
            names.add(image.getName());
        }
        // A plain multiple-choice list of display names, where the library's picker shows a grid
        // of thumbnails.
        list = new ListView(this);
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxNumber) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImagePickActivity.this, "最多选择" + maxNumber + "张", Toast.LENGTH_SHORT).show();
                }
                updateDone();
            }
        });
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        updateDone();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            images.add(new ImageFile(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
    }

    private void updateDone() {
        done.setText("完成(" + list.getCheckedItemCount() + "/" + maxNumber + ")");
    }

    private void finishWithSelection() {
        y.clear();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                images.get(i).setSelected(true);
                y.add(images.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", y));
        finish();
    }
}
