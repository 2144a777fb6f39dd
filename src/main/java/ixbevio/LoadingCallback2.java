/*
 * LoadSir loading state that, once its layout is inflated, loads the gray loading drawable into
 * iv_loading through Glide.
 */
package ixbevio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.kingja.loadsir.callback.Callback;

import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.ResourceIds;

/**
 * <div>描述   加载中
 **/
public class LoadingCallback2 extends Callback {

    @Override
    public int onCreateView() {
        return ResourceIds.layout_loadsir_loading;
    }

    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        ImageView imageView = view.findViewById(IdRes.iv_loading);
        //加载图片显示
        Glide.with(context).load(DrawableIds.gray_loading).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
    }
}
