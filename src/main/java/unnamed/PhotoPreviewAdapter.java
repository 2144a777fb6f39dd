/*
 * Binds BitmapBean items to a draggable list with two row types: type 0 is a numbered photo
 * thumbnail and type 1 is an add-photo button. selectMode controls the photo rows. When it is 1,
 * checkboxes toggle each item's select flag and refresh the hosting ScannerBatActivity's title.
 * Any other value lets a tap open SinglePreviewActivity, and -1 also lets a long press pass a copy
 * of the list to the listener. The add button opens ScannerReplaceActivity to add photos up to a
 * total of 100. Indexes are shifted by one whenever the first item is the add button.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

public class PhotoPreviewAdapter extends MultiItemDraggableAdapter<BitmapBean, BaseViewHolder> {

    public final OnItemActionListener listener;
    public final Context context;

    /**
     * The first constructor leaves this at -1. A value of 1 turns on multi-select, and only -1
     * enables the long press and an editable preview.
     */
    public int selectMode = -1;
    /**
     * Set on the first add-button tap and checked before anything else, so later taps start no
     * activity while it is true.
     */
    public boolean launching = false;


    /**
     * 文档编辑-图片预览界面
     */
    public PhotoPreviewAdapter(Context context, ArrayList<BitmapBean> data, OnItemActionListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
        // View type 0 is the photo row and type 1 the add button, matching the values
        // getDefItemViewType returns.
        addItemType(0, R.layout.cls_item_preview_selected_photos_scanner);
        addItemType(1, R.layout.cls_item_preview_add_photo);
    }

    /**
     * 文档编辑-图片预览(多选)
     */
    public PhotoPreviewAdapter(Context context, ArrayList<BitmapBean> data, int mode, OnItemActionListener listener) {
        super(data);
        this.context = context;
        this.selectMode = mode;
        this.listener = listener;
        addItemType(0, R.layout.cls_item_preview_selected_photos_scanner);
    }


    @Override
    public int getDefItemViewType(int position) {
        // The type is chosen per item from isAddButton, so it does not depend on the item's
        // position in mData.
        return mData.get(position).isAddButton() ? 1 : 0;
    }

    @Override
    public void convert(final BaseViewHolder holder, final BitmapBean item) {

        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 0:

                // Shows the item's zero-based index as a one-based number; for example, index 0
                // shows "1".
                holder.setText(R.id.tv_num, item.getIndex() + 1 + "");

                RequestBuilder<Drawable> imageRequest = null;
                // The enhanced image is loaded only when its path is non-empty and names an
                // existing regular file; otherwise the default preview drawable is shown.
                if (!TextUtils.isEmpty(item.getEnhancePath())) {
                    File file = new File(item.getEnhancePath());
                    if (file.exists() && file.isFile()) {
                        ImageTransform transform = new ImageTransform(1, file.length());
                        imageRequest = (RequestBuilder<Drawable>) Glide.with(context).load(file).transform(transform);
                    }
                }
                if (imageRequest == null) {
                    imageRequest = Glide.with(context).load(R.drawable.cls_ic_scan_preview_default);
                }
                imageRequest.into((ImageView) holder.getView(R.id.iv_photo));

                CheckBox cb = holder.getView(R.id.cbRight);
                Log.e(BaseQuickAdapter.TAG, "flag:" + selectMode);
                if (1 == selectMode) {
                    //显示多选
                    cb.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so restoring the state of a
                    // recycled view does not fire onSelectChanged for the item it was bound to
                    // before.
                    cb.setOnCheckedChangeListener(null);
                    holder.setAlpha(R.id.root_view, item.isSelect() ? 0.8f : 1f);
                    cb.setChecked(item.isSelect());


                    holder.getView(R.id.iv_photo).setOnClickListener(null);

                    holder.setOnCheckedChangeListener(R.id.cbRight, (buttonView, isChecked) -> onSelectChanged(holder, item, buttonView, isChecked));
                    // Tapping the photo flips the checkbox, which then runs onSelectChanged
                    // through the listener set just above.
                    holder.getView(R.id.iv_photo).setOnClickListener(v -> cb.setChecked(!item.isSelect()));
                } else {
                    //隐藏多选
                    cb.setVisibility(View.GONE);
                    // Outside multi-select the checkbox and long-press handlers are cleared, so a
                    // view recycled from that mode keeps none of its old behaviour.
                    holder.setOnCheckedChangeListener(R.id.cbRight, null);
                    holder.getView(R.id.iv_photo).setOnLongClickListener(null);

                    holder.getView(R.id.iv_photo).setOnClickListener(v -> onPhotoClick(holder, v));

                    // The long press is wired only in the default mode, so any mode other than -1
                    // or 1 still allows the tap preview but not batch opening.
                    if (selectMode == -1) {
                        holder.getView(R.id.iv_photo).setOnLongClickListener(v -> onPhotoLongClick(holder, v));
                    }
                }
                break;
            case 1:

                // Hides the add button once mData holds more than 100 entries, the same limit used
                // when computing maxAddCount.
                if (mData.size() > 100) {
                    holder.getView(R.id.ll_root).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_root).setVisibility(View.VISIBLE);
                }

                holder.getView(R.id.iv_add_photo).setOnClickListener(this::onAddPhotoClick);
                break;
        }
    }

    private void onAddPhotoClick(View v) {
        if (launching) {
            return;
        }
        launching = true;
        // Looks up the stored scan result by the task id of the item at index 1; if no result is
        // found, no activity is opened.
        ScannerResultEntity scannerResultEntity = ScannerDbHelper.getResultByLocalId(mData.get(1).getTaskId());
        if (scannerResultEntity == null) {
            return;
        }
        Intent intent = new Intent(context, ScannerReplaceActivity.class);
        ScannerDealDTO scannerDealDTO = new ScannerDealDTO(scannerResultEntity.getType(), ScannerDealDTO.DealType.ADD_PHOTO);
        scannerDealDTO.setTask(scannerResultEntity);
        // The add button is itself one entry in mData, so the allowance equals 100 minus the photo
        // count. For example, 40 entries means 39 photos and an allowance of 61.
        scannerDealDTO.setMaxAddCount(100 - mData.size() + 1);
        intent.putExtra("data", scannerDealDTO);
        context.startActivity(intent);
    }

    private void onPhotoClick(BaseViewHolder holder, View v) {
        Intent intent = new Intent(context, SinglePreviewActivity.class);

        BitmapBean bitmapBean = mData.get(holder.getLayoutPosition());

        // An item that is neither downloaded nor has a local id opens no preview.
        if (!bitmapBean.getDownload() && TextUtils.isEmpty(bitmapBean.getLocalId())) {
            // 图片没有下载成功
            return;
        }

        if (mData.get(0).isAddButton()) {
            // The add button takes the first position, so shift the index and pass a copy of the list
            int correctLayoutPosition = holder.getLayoutPosition() - 1;
            ArrayList<BitmapBean> copyList = ListUtils.copyOf(mData);
            intent.putExtra("position", correctLayoutPosition);
            intent.putExtra("photoList", copyList);
        } else {

            int correctLayoutPosition = holder.getLayoutPosition();
            // With no add button the position needs no shift, and mData itself is cast and put in
            // the intent, so mData must be an ArrayList here.
            ArrayList<BitmapBean> copyList = (ArrayList<BitmapBean>) mData;

            intent.putExtra("position", correctLayoutPosition);
            intent.putExtra("photoList", copyList);
        }

        // The preview is editable only in the default mode, -1.
        intent.putExtra("isEditAble", selectMode == -1);
        context.startActivity(intent);
    }


    private void onSelectChanged(BaseViewHolder holder, BitmapBean item, CompoundButton buttonView, boolean isChecked) {
        // Selected rows are dimmed to 0.8 alpha, the same value convert applies when it rebinds
        // the row.
        holder.setAlpha(R.id.root_view, isChecked ? 0.8f : 1f);
        // convert reads this select flag back on rebind. The context must be a ScannerBatActivity
        // for the title refresh that follows.
        item.setSelect(isChecked);
        ((ScannerBatActivity) context).updateTitle();
    }

    private boolean onPhotoLongClick(BaseViewHolder holder, View v) {

        // The listener must be a ScannerPreviewActivity. It receives the photo index, shifted past
        // a leading add button, and a copy of the list.
        if (listener != null) {
            int clickPosition = holder.getAdapterPosition();
            if (mData.get(0).isAddButton()) {
                int correctLayoutPosition = clickPosition - 1;
                ((ScannerPreviewActivity) listener).openBatchActivity(correctLayoutPosition, ListUtils.copyOf(mData));
            } else {
                ((ScannerPreviewActivity) listener).openBatchActivity(clickPosition, ListUtils.copyOf(mData));
            }
        }
        // Returning true consumes the long press, so the view does not also deliver a click on
        // release.
        return true;
    }

    /**
     * Declares no methods; the adapter reaches its listener by casting it instead of calling
     * through this interface.
     */
    public interface OnItemActionListener {

    }

}
