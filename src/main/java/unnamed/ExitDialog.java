package unnamed;

import android.content.Context;

/**
 * Asks, after a live transcription was saved, whether to go to the home screen to see it.
 */
public class ExitDialog extends BaseDialog {
    public ExitDialog(Context context) {
        super(context);
        title = "提示";
        message = "转写记录已保存，是否返回首页查看？";
        confirmText = "去查看";
        cancelText = "取消";
    }
}
