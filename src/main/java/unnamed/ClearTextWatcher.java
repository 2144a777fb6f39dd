package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.evledex.cloudscanner.view.ClearEditText;

/**
 * Shows the clear icon of a {@link ClearEditText} while it has focus and holds text.
 */
public class ClearTextWatcher implements TextWatcher {
    private final ClearEditText editText;

    public ClearTextWatcher(ClearEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ClearEditText.updateIconVisibility(editText, editText.hasFocus() && s.length() > 0);
        editText.invalidate();
    }
}
