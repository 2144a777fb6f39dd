/*
 * Full-width dialog anchored at the bottom that shows a title plus share, save and close buttons
 * for one file. The constructor copies a real file into a temp subdirectory named by the current
 * milliseconds and keeps the copy's path in shownPath. If the path is not a file or the copy
 * fails, shownPath stays the original path.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

public final class ShareFileDialog extends BaseDialog2 {

    public String filePath;
    public String shownPath;
    public String title;

    public TextView titleView;

    public ShareFileDialog(Context context, String title, String filePath) {
        super(context);
        this.filePath = filePath;
        this.shownPath = filePath;
        this.title = title;
        File file = new File(filePath);
        if (file.isFile()) {
            // 复制到临时目录下以时间戳命名的子目录中
            String targetDirName = FileStorage.getTempDir() + File.separator + System.currentTimeMillis() + File.separator + file.getName();
            if (file.getName().contains(":")) {
                // Every ASCII colon in the target path becomes a full-width colon, so a:b.txt is
                // written as a：b.txt.
                targetDirName = targetDirName.replaceAll(":", "：");
            }
            FileUtils.makeDirs(FileStorage.getTempDir());
            if (FileUtils.copyFile(file.getAbsolutePath(), targetDirName)) {
                shownPath = targetDirName;
            }
        }
    }

    @Override
    public final void onViewCreated(View v) {
        super.onViewCreated(v);
        // titleView is set only here, so bindTitle relies on onViewCreated having run first.
        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public final int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_pop_bottom_share_file;
    }

    @Override
    public final int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public final void bindTitle() {
        titleView.setText(title);
    }

    @Override
    public final void onViewBound(View v) {
        super.onViewBound(v);
        // The same listener instance is attached to all four views.
        View.OnClickListener l = new View.OnClickListener() {
            public final void onClick(View v) {
            }
        };

        this.findViewById(R.id.tvWeiXinShare).setOnClickListener(l);
        this.findViewById(R.id.tvQQShare).setOnClickListener(l);
        this.findViewById(R.id.tvSaveNative).setOnClickListener(l);
        this.findViewById(R.id.bt_close).setOnClickListener(l);
    }
}
