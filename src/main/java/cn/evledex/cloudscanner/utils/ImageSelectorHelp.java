/*
 * Opens the image selector from an Activity or Fragment with one fixed configuration: no preview,
 * camera or crop. It then reads the chosen paths back from the result Intent. Both open methods
 * store the listener class in the static ImageAdapter2.exceedCountListensClass. That shared state
 * stays set for every later selector session. When the selection limit is exceeded, that listener
 * shows a one-button dialog naming the limit.
 */
package cn.evledex.cloudscanner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.evledex.imageselector.ImageSelectorActivity2;
import cn.evledex.imageselector.adapter.ImageAdapter2;
import cn.evledex.imageselector.entry.RequestConfig;

import java.util.List;

import unnamed.DialogBuilder;

public class ImageSelectorHelp {

    /**
     * 打开第三方图片选择器获取多张图片
     *
     * @param activity
     * @param maxSelectCount 最大图片张数
     * @param isSingle       是否单选
     * @param requestCode
     */
    public static void openActivity(Activity activity, int maxSelectCount, boolean isSingle, int requestCode) {
        RequestConfig requestConfig = new RequestConfig();
        // The same requestCode goes into the config and the launch call, keeping the two in step.
        requestConfig.requestCode = requestCode;
        requestConfig.maxSelectCount = maxSelectCount;
        requestConfig.canPreview = false;
        requestConfig.isSingle = isSingle;
        requestConfig.useCamera = false;
        requestConfig.isCrop = false;
        // Assigned before launching, so the selector already sees this listener class when it
        // opens.
        ImageAdapter2.exceedCountListensClass = ImageSelectorExceedCountListens.class;
        ImageSelectorActivity2.openActivity(activity, requestCode, requestConfig);
    }

    /**
     * 打开第三方图片选择器获取多张图片
     *
     * @param fragment
     * @param maxSelectCount 最大图片张数
     * @param isSingle       是否单选
     * @param requestCode
     */
    public static void openActivity(Fragment fragment, int maxSelectCount, boolean isSingle, int requestCode) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.requestCode = requestCode;
        requestConfig.maxSelectCount = maxSelectCount;
        requestConfig.canPreview = false;
        requestConfig.isSingle = isSingle;
        requestConfig.useCamera = false;
        requestConfig.isCrop = false;
        ImageAdapter2.exceedCountListensClass = ImageSelectorExceedCountListens.class;
        ImageSelectorActivity2.openActivity(fragment, requestCode, requestConfig);
    }

    /**
     * 获取选择到的图片路径集合
     *
     * @param data
     * @return
     */
    public static List<String> getSelectImageList(Intent data) {
        // A null Intent yields null rather than an empty list; otherwise the paths come from the
        // "select_result" string-list extra.
        if (data == null) {
            return null;
        }
        return data.getStringArrayListExtra("select_result");
    }


    public static class ImageSelectorExceedCountListens extends ImageAdapter2.ExceedCountListens {
        public DialogBuilder dialog;

        @Override
        public void exceedCount(Context context, int maxSelectCount) {
            // One DialogBuilder is created lazily per listener instance and then reused, so
            // repeated overflows do not stack new dialogs.
            if (dialog == null) {
                dialog = new DialogBuilder(context);
            }
            // The message embeds the limit; for example, maxSelectCount 9 gives "当前任务最多只能导入9张照片".
            DialogBuilder builder = dialog.setContent("当前任务最多只能导入" + maxSelectCount + "张照片", "");
            builder.confirmText = "确定";
            TextView confirmButton = builder.confirmView;
            if (confirmButton != null) {
                confirmButton.setText("确定");
            }
            // The width is 150 dp converted to pixels, and the cancel control is hidden so only
            // the confirm button remains.
            builder.dialogWidth = ScreenUtils.dpToPxInt(150.0F);
            builder.contentVisibility = View.VISIBLE;
            builder.cancelVisibility = View.GONE;
            // Calls show only when the dialog is not already visible, so an open dialog is not
            // shown twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
