/*
 * A LoadSir state callback that inflates the loading layout and then, once the view exists, loads
 * the cls_gray_loading drawable into its ImageView through Glide.
 */
package cn.evledex.cloudscanner.utils.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kingja.loadsir.callback.Callback;

import unnamed.DrawableResourceIds;
import unnamed.LayoutRes;
import unnamed.ViewIds2;

/**
 * 加载中界面
 */
public class LoadingCallback extends Callback {

    @Override
    public int onCreateView() {
        return LayoutRes.cls_layout_loadsir_loading;
    }

    /**
     * After the view is inflated, the gray loading animation is loaded into iv_loading using the
     * RESOURCE disk cache setting.
     */
    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        // The loading layout must contain an ImageView with id iv_loading; otherwise this cast or
        // the Glide load below fails.
        ImageView imageView = (ImageView) view.findViewById(ViewIds2.iv_loading);

        Glide.with(context)
                .load(DrawableResourceIds.cls_gray_loading)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(imageView);

    }
}
