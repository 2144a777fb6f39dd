package unnamed;

import android.view.View;

import cn.evledex.cloudscanner.view.ClearEditText;

/**
 * Shows the clear icon of a {@link ClearEditText} on focus when it holds text, hides it on focus loss.
 */
public class FocusChangeListener implements View.OnFocusChangeListener {
    private final ClearEditText editText;

    public FocusChangeListener(ClearEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ClearEditText.updateIconVisibility(editText, hasFocus && editText.length() > 0);
        editText.invalidate();
    }
}
