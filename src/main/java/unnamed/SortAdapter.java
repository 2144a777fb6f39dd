package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evledex.chad.library.adapter.base.BaseItemDraggableAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Pages of a scan before it is saved, one per row at screen width (height from the page ratio),
 * with the page number and a delete button; rows are reordered by dragging the picture.
 */
public class SortAdapter extends BaseItemDraggableAdapter<BitmapBean, BaseViewHolder> {
    public final Context context;
    public final ClickListener listener;
    public int itemWidth;

    public SortAdapter(Context context, List<BitmapBean> list, ClickListener listener) {
        super(R.layout.cls_item_scanner_sort, list);
        this.context = context;
        this.listener = listener;
        this.itemWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(30f);
    }

    public List<BitmapBean> getList() {
        return mData;
    }

    @Override
    public void convert(BaseViewHolder helper, BitmapBean item) {
        ImageView photo = helper.getView(ViewIds2.iv_photo);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.width = itemWidth;
        float ratio = item.getWidthHeightRatio();
        params.height = ratio > 0 ? (int) (itemWidth / ratio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        photo.setLayoutParams(params);
        // The file keeps its path while its pixels change (filters), so it is never cached.
        Glide.with(context).load(item.getEnhancePath())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(photo);
        helper.setText(ViewIds2.tv_index, String.valueOf(helper.getAdapterPosition() - getHeaderLayoutCount() + 1));
        helper.getView(ViewIds2.tv_delete).setOnClickListener(new ScannerSortDeleteClickListener(this, helper));
    }
}
