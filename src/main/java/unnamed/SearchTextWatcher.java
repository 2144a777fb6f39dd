/*
 * Forwards the full text of an EditText to a Callback after every edit. The watcher can only be
 * built through watch or bind, and both of them register it on the field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Hands each change of a search field's text to a callback.
 */
public final class SearchTextWatcher implements TextWatcher {
    public interface Callback {
        void onTextChanged(String text);
    }

    private final Callback callback;

    private SearchTextWatcher(Callback callback) {
        this.callback = callback;
    }

    public static void watch(EditText editText, Callback callback) {
        editText.addTextChangedListener(new SearchTextWatcher(callback));
    }

    /**
     * Does the same as watch. Each call adds another watcher, so a field bound twice delivers
     * every change twice.
     */
    public static void bind(EditText editText, Callback callback) {
        watch(editText, callback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        callback.onTextChanged(s.toString());
    }
}
