/*
 * Quick adapter that binds each page of mData to a grid cell: a one-based number, the enhanced
 * image or a placeholder, and a check box tied to the page's select flag. A box click writes the
 * flag back and, on the share document screen, asks that screen to refresh its selection state. A
 * picture click starts the single preview for a result, passing all pages, the screen's task and
 * the tapped page's index.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.share.ShareDocumentActivity;
import cn.evledex.cloudscanner.homepage.share.ShareSinglePreviewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Page grid of the MOA share screen: each page can be ticked for sharing; a tap on the picture
 * opens the page large (its ticks come back as the result).
 */
public class PhotoAdapter extends BaseQuickAdapter<BitmapBean, BaseViewHolder> {
    public static final int REQUEST_PREVIEW = 1;

    /**
     * Listener of the grid's events (the share screen handles ticks itself).
     */
    public interface OnPhotoEventListener {
    }

    public final Context context;
    public final OnPhotoEventListener listener;

    public PhotoAdapter(Context context, List<BitmapBean> list, OnPhotoEventListener listener) {
        super(R.layout.cls_item_preview_selected_photos_scanner, list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, BitmapBean item) {
        // getIndex is zero-based, so page index 0 shows as 1.
        helper.setText(ViewIds2.tv_num, String.valueOf(item.getIndex() + 1));
        ImageView photo = helper.getView(ViewIds2.iv_photo);
        // A page with no enhanced path gets the default drawable, which also replaces any image
        // left from a recycled cell.
        if (item.getEnhancePath() == null) {
            photo.setImageResource(DrawableResourceIds.cls_ic_scan_list_default);
        } else {
            Glide.with(context).load(item.getEnhancePath()).into(photo);
        }
        CheckBox check = helper.getView(ViewIds2.cbRight);
        // Clearing any checked-change listener before setChecked keeps one left on a recycled cell
        // from firing for this page; the click listener below reacts only to taps.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isSelect());
        check.setOnClickListener(v -> {
            // The check box has already toggled when onClick runs, so its new state is copied into
            // the page.
            item.setSelect(check.isChecked());
            if (context instanceof ShareDocumentActivity) {
                ((ShareDocumentActivity) context).updateSelectionState();
            }
        });
        photo.setOnClickListener(v -> {
            ShareDocumentActivity activity = (ShareDocumentActivity) context;
            Intent intent = new Intent(context, ShareSinglePreviewActivity.class);
            intent.putExtra("data", new ArrayList<>(mData));
            intent.putExtra("task", activity.resultEntity);
            // Header rows are subtracted from the adapter position so the index points into mData;
            // with one header, position 3 becomes index 2.
            intent.putExtra("index", helper.getAdapterPosition() - getHeaderLayoutCount());
            ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
        });
    }
}
