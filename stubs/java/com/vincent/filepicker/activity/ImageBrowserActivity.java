/** Stand-in for the file picker's ImageBrowserActivity: pages through the selected pictures ("ImageBrowserSelectedList"). */
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BigImagePagerActivity {

    @Override
    protected List<String> paths() {
        List<String> paths = new ArrayList<>();
        ArrayList<ImageFile> selected = getIntent().getParcelableArrayListExtra("ImageBrowserSelectedList");
        if (selected != null) {
            for (ImageFile file : selected) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    @Override
    protected int startPosition() {
        // Always opens at the first picture; the library's browser reads its starting index from
        // the intent.
        return 0;
    }
}
