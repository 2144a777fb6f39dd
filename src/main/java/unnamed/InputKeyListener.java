package unnamed;

import android.text.InputType;
import android.text.method.TextKeyListener;

/**
 * Single-line plain text keys, without auto-capitalisation or auto-correction.
 */
public class InputKeyListener extends TextKeyListener {
    public InputKeyListener() {
        super(Capitalize.NONE, false);
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
