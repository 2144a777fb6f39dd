/*
 * Dialog with layout dialog_tip_ast and a minimum height of 150dp converted to pixels. Its button,
 * title and message text are restyled through the base dialog's hooks.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public final class TipDialog3 extends BaseDialog {
    public TipDialog3(final Context context) {
        super(context);
        minHeight = DensityUtils.dp2px(150.0F);
    }

    @Override
    public final int getLayoutId() {
        return LayoutIds.dialog_tip_ast;
    }

    @Override
    public final void styleNegativeButton(final TextView textView) {
        // Both buttons use this ARGB color and an 18sp size (setTextSize takes sp), and the
        // positive one is also fake-bold. The title is 20sp and bold, the message 16sp.
        textView.setTextColor(-12157953);
        textView.setTextSize(18.0f);
    }

    @Override
    public final void stylePositiveButton(final TextView textView) {
        textView.setTextColor(-12157953);
        textView.setTextSize(18.0f);
        textView.getPaint().setFakeBoldText(true);
    }

    @Override
    public final void styleTitle(final TextView textView) {
        textView.setTextSize(20.0f);
        textView.getPaint().setFakeBoldText(true);
    }

    @Override
    public final void styleMessage(final TextView textView) {
        textView.setTextSize(16.0f);
    }
}
