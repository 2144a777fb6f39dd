/*
 * Shows a two-item AlertDialog and forwards the choice to whichever of two optional callbacks is
 * set. The language callback gets one method per language; the other callback gets the code and
 * the tapped label.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Lets the user choose the recognition language, Chinese ("cn") or English ("en").
 */
public class LanguageDialog {
    public interface LanguageCallback {
        void onEnglish();

        void onChinese();
    }

    public interface Callback {
        void onLanguageChanged(String language, String label);
    }

    private final Context context;
    public LanguageCallback languageCallback;
    public Callback callback;

    public LanguageDialog(Context context) {
        this.context = context;
    }

    public void show() {
        String[] labels = {"中文", "英文"};
        new AlertDialog.Builder(context)
                .setTitle("选择识别语言")
                .setItems(labels, (dialog, which) -> {
                    // Only index 1, the second label, means English; any other index counts as
                    // Chinese.
                    boolean english = which == 1;
                    if (languageCallback != null) {
                        if (english) {
                            languageCallback.onEnglish();
                        } else {
                            languageCallback.onChinese();
                        }
                    }
                    if (callback != null) {
                        // The label comes from the same array the dialog shows, so it always
                        // matches the tapped row.
                        callback.onLanguageChanged(english ? "en" : "cn", labels[which]);
                    }
                })
                .show();
    }
}
