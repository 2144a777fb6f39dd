/*
 * Binds BitmapBean pages into zoomable PhotoViews for a preview list. Each page's enhanced image
 * file is loaded through Glide with ImageTransform, and a default drawable is shown when that file
 * is unusable. The adapter captures its PreviewRecyclerView when attached and hands it to each
 * PhotoView as status listener. Taps flip the toggled flag and notify the OnToggleListener.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class PreviewAdapter extends BaseQuickAdapter<BitmapBean, BaseViewHolder> {

    public final Context context;
    public boolean toggled;
    public OnToggleListener listener;
    public PreviewRecyclerView recyclerView;

    public PreviewAdapter(int layoutResId, List<BitmapBean> data, Context context) {
        // The list passed in is handed to the base adapter as its initial data.
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, BitmapBean item) {
        final PhotoView photoView = helper.getView(ViewIds2.iv_photo);
        photoView.zoomEnabled = true;
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // recyclerView is set only in onAttachedToRecyclerView, so binding before attachment
        // passes null here.
        photoView.setStatusListener(recyclerView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClick(v);
            }
        });

        String enhancePath = item.getEnhancePath();
        // An empty path, a path that does not exist, or one naming a directory each fall back to
        // the default page drawable and skip the transformed load below.
        if (TextUtils.isEmpty(enhancePath) || !new File(enhancePath).exists()
                || !new File(enhancePath).isFile()) {
            Glide.with(context).load(DrawableResourceIds.cls_ic_single_page_default).into(photoView);
            return;
        }

        ((RequestBuilder<Drawable>) Glide.with(context)
                .load(new File(enhancePath))
                .transform(new ImageTransform(1, new File(enhancePath).length())))
                .into(new SimpleTarget<Drawable>() {
                    // The file's byte length is passed to ImageTransform, and the finished
                    // drawable is set on the PhotoView from this callback.
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        photoView.setImageDrawable(drawable);
                    }
                });
    }

    private void onPhotoClick(View v) {
        // With no listener set, a tap leaves toggled unchanged, so the flag only counts taps that
        // were reported.
        if (listener != null) {
            toggled = !toggled;
            listener.onToggle();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The host must be a PreviewRecyclerView; any other RecyclerView throws
        // ClassCastException.
        this.recyclerView = (PreviewRecyclerView) recyclerView;
    }

    public interface OnToggleListener {
        void onToggle();
    }
}
