/** Stand-in for the file picker's BigImagePagerActivity: pages through pictures full screen. */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BigImagePagerActivity extends Activity {

    /** Shows {@code paths}, starting at {@code position}. */
    public static void B0(Context context, List<String> paths, int position) {
        Intent intent = new Intent(context, BigImagePagerActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /** Paths to show. */
    protected List<String> paths() {
        List<String> paths = getIntent().getStringArrayListExtra("paths");
        return paths != null ? paths : new ArrayList<String>();
    }

    protected int startPosition() {
        return getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> paths = paths();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BigImagePagerActivity.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(startPosition());
        setContentView(pager);
    }
}
