/*
 * Builds its screen in code: a top bar and a four-column grid driven by ImageAdapter2. The
 * adapter's onSelectChanged callback refreshes the confirm text after each change. Confirming
 * returns the adapter's selected paths in tap order. Leaving any other way sets no result, so the
 * caller gets RESULT_CANCELED.
 */
package cn.evledex.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.imageselector.adapter.ImageAdapter2;
import cn.evledex.imageselector.entry.RequestConfig;
import cn.evledex.imageselector.utils.ImageSelector;

import java.util.List;

/**
 * Picks pictures from the device's gallery: a four-column grid and a "完成" button; the chosen
 * paths go back under "select_result".
 */
public class ImageSelectorActivity2 extends AppCompatActivity {
    public static final String KEY_CONFIG = "key_config";
    public static final String SELECT_RESULT = "select_result";

    public ImageAdapter2 adapter;
    public TextView confirmView;

    /**
     * The config travels as a Serializable extra, and the result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void openActivity(Activity activity, int requestCode, RequestConfig config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity2.class).putExtra(KEY_CONFIG, config), requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, RequestConfig config) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImageSelectorActivity2.class).putExtra(KEY_CONFIG, config), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestConfig config = (RequestConfig) getIntent().getSerializableExtra(KEY_CONFIG);
        // Without a config, a default one with a limit of 9 is used; its other fields keep their
        // defaults.
        if (config == null) {
            config = new RequestConfig();
            config.maxSelectCount = 9;
        }
        // Images cached by ImageSelector are reused; otherwise they are loaded here.
        List<String> images = ImageSelector.getCachedImages();
        if (images == null) {
            images = ImageSelector.loadImages(this);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("取消");
        back.setPadding(32, 24, 32, 24);
        // This left text only finishes, so no result is set.
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setGravity(Gravity.CENTER);
        confirmView = new TextView(this);
        confirmView.setPadding(32, 24, 32, 24);
        confirmView.setOnClickListener(v -> confirm());
        bar.addView(back);
        // Weight 1 with width 0 lets the title take all space left between the two side buttons,
        // so it stays centred.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);
        root.addView(bar);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // A limit of at least 1 lets a zero or negative maxSelectCount still allow one pick.
        adapter = new ImageAdapter2(this, images, Math.max(1, config.maxSelectCount), config.isSingle);
        adapter.onSelectChanged = this::updateConfirm;
        grid.setAdapter(adapter);
        // Height 0 with weight 1 gives the grid all the height below the bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Called once here so the button starts as a disabled "完成" before any tap.
        updateConfirm();
    }

    private void updateConfirm() {
        int count = adapter.selected.size();
        // With three picks the text reads "完成(3)"; with none the button is disabled.
        confirmView.setText(count == 0 ? "完成" : "完成(" + count + ")");
        confirmView.setEnabled(count > 0);
    }

    private void confirm() {
        // Passes the adapter's own list, in the order the paths were ticked.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECT_RESULT, adapter.selected));
        finish();
    }
}
