/*
 * Shows a drop-down folder list in a PopupWindow under an anchor view, and dims the activity while
 * the list is open. init must run first. It inflates the list, creates the FolderAdapter and the
 * popup, and only the first call builds them. updateFolders then gives folders and a total item
 * count to the adapter, setItemClickListener forwards clicks, and toggle opens or closes the
 * popup. The dismiss listener set in init resets the window alpha to 1.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FolderPopup {
    public PopupWindow popupWindow;

    public FolderAdapter folderAdapter;
    public RecyclerView folderList;
    public View contentView;
    /**
     * Set by init. setWindowAlpha uses it, so init must come before any dimming.
     */
    public Activity activity;
    /**
     * 文件总数
     */
    public int itemCount;


    /**
     * 控制窗口背景
     */
    public void setWindowAlpha(float value) {
        // Changes the alpha of the activity's whole window attributes. FLAG_DIM_BEHIND is added on
        // every call, including when alpha is set back to 1.
        WindowManager.LayoutParams par = activity.getWindow().getAttributes();
        par.alpha = value;
        activity.getWindow().setAttributes(par);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * 更新文件夹列表
     */
    public void updateFolders(List<FolderInfo> folders) {
        // The adapter gets the folders before the total. The total counts items by walking each
        // folder's items: folders with 3 and 5 items give 8, and an empty list gives 0.
        folderAdapter.setFolders(folders);
        itemCount = 0;
        for (FolderInfo folder : folders) {
            for (Object item : folder.getItems()) {
                itemCount++;
            }
        }
        folderAdapter.setTotalCount(this.itemCount);

    }

    public void init(Activity activity) {
        this.activity = activity;
        // Views, adapter and popup are built only when no popup exists yet. Later calls only
        // replace the activity.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(FolderLayoutIds.vw_layout_folder_list, null);
            folderList = contentView.findViewById(FolderViewIds.rv_folder);
            folderAdapter = new FolderAdapter(activity, new ArrayList<FolderInfo>());
            folderList.setAdapter(folderAdapter);
            folderList.setLayoutManager(new LinearLayoutManager(activity));
            DividerItemDecoration decor = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            decor.setDrawable(ContextCompat.getDrawable(activity, FolderDrawableIds.recycle_line));
            folderList.addItemDecoration(decor);

            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);

            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The background is fully transparent, so the inflated list supplies all of the look.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on dismissal. It calls dismiss again only if the popup still reports
                    // showing, then sets the window alpha back to full.
                    if (getPopupWindow(FolderPopup.this).isShowing()) {
                        getPopupWindow(FolderPopup.this).dismiss();
                    }
                    setWindowAlpha(1f);
                }
            });
        }
    }

    public void setItemClickListener(FolderAdapter.OnItemClickListener listener) {
        folderAdapter.setOnItemClickListener(listener);
    }

    /**
     * Static accessor that the dismiss listener uses to read the popup field.
     */
    public static PopupWindow getPopupWindow(FolderPopup folderPopup) {
        return folderPopup.popupWindow;
    }

    /**
     * Needs init first, because popupWindow is null before it. When closed, the popup opens right
     * below the anchor and the window dims to half alpha. When open, it is dismissed and the
     * listener removes the dim.
     */
    public void toggle(View view) {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
            setWindowAlpha(0.5f);
        }
    }
}
