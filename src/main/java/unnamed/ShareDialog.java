/*
 * Bottom-anchored, full-width dialog that shares a list of files to WeChat or a QQ-family app
 * through CommonUtil.shareFile. The constructor turns non-empty paths into File objects. Each
 * share click first prunes unusable files with hasValidFiles, then checks which target package is
 * installed before sharing. Failures show a toast, and the close button or a started share
 * dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog3 implements View.OnClickListener {
    /**
     * hasValidFiles removes unusable entries from this list, so it can shrink with each share
     * attempt.
     */
    public List<File> files = new ArrayList<>();

    /** The context the dialog was opened from. */
    public final Context context;

    public ShareDialog(Context context, List<String> filePaths) {
        super(context);
        this.context = context;
        for (String filePath : filePaths) {
            if(!TextUtils.isEmpty(filePath)){
                files.add(new File(filePath));
            }
        }
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.cls_dialog_qqwx_share;
    }

    @Override
    public void initViews() {
        findViewById(ViewIds.bt_wechat).setOnClickListener(this);
        findViewById(ViewIds.bt_qq).setOnClickListener(this);
        findViewById(ViewIds.bt_close).setOnClickListener(this);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * Removes in place every file that is missing, unreadable or empty, and reports whether any
     * remain. After a removal the index steps back so that the element shifted into slot i is not
     * skipped. For example, [ok, empty, ok] becomes [ok, ok] and returns true.
     */
    public boolean hasValidFiles() {
        boolean hasValid = false;
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (!file.exists() || !file.canRead() || file.length() <= 0) {
                files.remove(i);
                --i;
            } else {
                hasValid = true;
            }
        }
        return hasValid;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.bt_wechat) {//分享到微信
            if (!hasValidFiles()) {
                dismiss();
                ToastUtil.toastShort("分享失败，文件为空");
                return;
            }
            // When WeChat is not installed, the dialog stays open after the toast so another
            // target can be chosen.
            if (!CommonUtil.isPackageSafe(context, "com.tencent.mm")) {
                ToastUtil.toastShort("请先安装微信客户端");
                return;
            } else {
                CommonUtil.shareFile(context, files, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
        } else if (id == ViewIds.bt_qq) {//分享到QQ
            if (!hasValidFiles()) {
                dismiss();
                ToastUtil.toastShort("分享失败，文件为空");
                return;
            }
            // Tries the full QQ client with its explicit activity first, then the other two
            // packages by package name only, and shares with the first one installed.
            if (CommonUtil.isPackageSafe(context, "com.tencent.mobileqq")) {
                CommonUtil.shareFile(context, files, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            } else if (CommonUtil.isPackageSafe(context, "com.tencent.tim")) {
                CommonUtil.shareFile(context, files, "com.tencent.tim");
            } else if (CommonUtil.isPackageSafe(context, "com.tencent.qqlite")) {
                CommonUtil.shareFile(context, files, "com.tencent.qqlite");
            } else {
                ToastUtil.toastShort("请先安装QQ客户端");
                return;
            }
        } else if (id != ViewIds.bt_close) {//关闭对话框的取消按钮
            return;
        }
        dismiss();
    }
}
