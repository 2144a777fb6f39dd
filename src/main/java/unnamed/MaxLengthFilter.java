package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a name within {@link AppUtils#MAX_NAME_LENGTH} chars and toasts {@link #warningMessage}
 * when an input is cut.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    public String warningMessage;

    public MaxLengthFilter() {
        super(AppUtils.MAX_NAME_LENGTH);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && warningMessage != null) {
            ToastUtil2.showToast(warningMessage);
        }
        return result;
    }
}
