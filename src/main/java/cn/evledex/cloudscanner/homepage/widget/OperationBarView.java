/*
 * Builds a horizontal bar of equal-width operation buttons from a list of OperationItem records
 * and forwards taps to an OnItemClickListener. bind stores the list and listener and calls
 * refreshItems. refreshItems removes every child view and inflates one cell per item, or four
 * cells plus a "more" cell when the list is longer than five. Selection changes mutate the shared
 * items list and rebuild the whole bar, so setDark must be called before bind or a refresh for its
 * colors to show. The dialog field is only dismissed here, when the view leaves the window.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.SPUtils;

import java.util.List;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.MoreItemClickListener;
import unnamed.OperationDialog;
import unnamed.ViewIds2;

public class OperationBarView extends LinearLayout {

    /**
     * Shared with callers by reference; setItemSelect and clearItemSelect change its entries in
     * place.
     */
    public List<OperationItem> items;
    public OnItemClickListener listener;
    public boolean dark = false;
    public enum OperationEnum {
       CROP, //裁剪
       COLOR_FILTER,//色彩滤镜
       DELETE,//删除
       SHARE,//分享
       PRINT,//打印
       RENAME,//重命名
       SAVE_BITMAP,//保存图片到相册
       PDF,//生成pdf
       OCR,//ocr识别
       REPLACE,//排序
       ROTATE,//旋转
       E_FILE ,//电子档案db
       OCR_TYPE,//切换ocr识别类型
       COPY_TEXT,//复制图片文字文本
       EMAIL//mail
    }
    public OperationDialog dialog;

    public static class OperationItem {
        public int iconRes;
        /**
         * Stays null when the three-argument constructor is used, which turns off the selected
         * look in addItemView.
         */
        public Integer selectedIconRes;
        public String text;
        public boolean selected;
        public boolean enabled = true;
        public OperationEnum operation;

        public OperationItem(int iconRes, int selectedIconRes, String text, OperationEnum operation) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.text = text;
            this.operation = operation;
        }

        public OperationItem(int iconRes, String text, OperationEnum operation) {
            this.iconRes = iconRes;
            this.text = text;
            this.operation = operation;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OperationItem item);
    }

    public OperationBarView(Context context) {
        super(context);
    }

    public OperationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public OperationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Requires bind to have run first. An index at or past the end is ignored; otherwise the flag
     * is cleared and every cell is rebuilt.
     */
    public void clearItemSelect(int index) {
        if (index >= items.size()) {
            return;
        }
        OperationItem item = items.get(index);
        item.selected = false;
        refreshItems(items);
    }

    public void setItemSelect(int index) {
        if (index >= items.size()) {
            return;
        }
        items.get(index).selected = true;
        refreshItems(items);
    }


    public void bind(List<OperationItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        refreshItems(items);
    }

    public final void addItemView(final OperationItem item) {
        // Width 0 with weight 1 gives every cell an equal share of the bar's width, so five cells
        // each get a fifth.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cls_layout_operation_bar_item, this, false);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView text = view.findViewById(ViewIds2.text);
        ImageView icon = view.findViewById(ViewIds2.icon);
        ImageView newTips=view.findViewById(ViewIds2.newTips);

        text.setText(item.text);
        text.setTextColor(dark ? getResources().getColor(ColorRes.cls_white) : getResources().getColor(ColorRes.cls_color_black));
        // The highlighted icon and text color apply only when the item is selected and has a
        // selected icon. A selected item built without one looks unselected.
        if (item.selected && item.selectedIconRes != null) {

            icon.setImageResource(item.selectedIconRes);
            text.setTextColor(Color.parseColor("#007FFF"));
        } else {

            icon.setImageResource(item.iconRes);
            text.setTextColor(dark ? getResources().getColor(ColorRes.cls_white) : Color.parseColor("#000000"));
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the OCR cell clears a per-user preference keyed by the login user id and
                // hides the cell's badge before the listener is called.
                if(item.operation==OperationEnum.OCR){
                    String userId = CommonUtil.getLoginUserId();
                    SPUtils.put("cls_ocr_new_preview_"+userId,false);
                    newTips.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
        if (item.enabled) {
            view.setAlpha(1);
        } else {
            view.setAlpha(.5f);
        }
        // Must follow setOnClickListener, which makes the view clickable; if set earlier, a
        // disabled item would become tappable again.
        view.setClickable(item.enabled);

        addView(view);
    }

    public void refreshItems(List<OperationItem> items) {
        this.items = items;
        this.removeAllViews();
        // With seven items, cells 0 to 3 are added and a more cell follows, so the bar never holds
        // more than five cells.
        if (items.size() <= 5) {
            for (OperationItem item : items) {
                addItemView(item);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                addItemView(items.get(i));
            }

            View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cls_layout_operation_bar_item, this, false);
            view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView text = view.findViewById(ViewIds2.text);
            ImageView icon = view.findViewById(ViewIds2.icon);

            text.setText("更多");
            text.setTextColor(dark ? getResources().getColor(ColorRes.cls_white) : getResources().getColor(ColorRes.cls_color_black));
            icon.setImageResource(dark ? DrawableRes.cls_operation_bar_icon_more : DrawableRes.cls_operate_bar_more);

            // The more cell is handed the whole bar rather than an item and does not go through
            // the OnItemClickListener.
            view.setOnClickListener(new MoreItemClickListener(this));

            addView(view);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only stores the flag; the colors change on the next bind or refreshItems.
     */
    public void setDark(boolean dark) {
        this.dark = dark;
    }
}
