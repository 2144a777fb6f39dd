/*
 * Tip dialog built on DialogBuilder: a centered window of 275 by 140 dp with a scale animation, a
 * 150 dp max height and the cls_dialog_tip layout. The title, body, hint and confirm button get
 * fixed text sizes, and the body and confirm button also get colors. The style methods are
 * overrides, so they apply whenever the base class calls them. setButtonTexts only forwards to the
 * superclass.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.utils.ScreenUtils;

public class TipDialog2 extends DialogBuilder {

    @Override
    public void applyWindowLayout() {
        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Sizes are given in dp and converted to whole pixels through ScreenUtils.dpToPxInt before
        // being stored in the layout params.
        attributes.width = ScreenUtils.dpToPxInt(275.0F);
        attributes.height = ScreenUtils.dpToPxInt(140.0F);
        window.setWindowAnimations(StyleRes.cls_dialog_scale_anim);
        // The changed params take effect only once passed back through setAttributes. Editing the
        // attributes object alone does not update the window.
        window.setAttributes(attributes);
    }

    public TipDialog2(Context context) {
        super(context);
        // Set after super(context) returns, so the base constructor runs before this value is
        // assigned.
        maxHeight = ScreenUtils.dpToPxInt(150.0F);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_dialog_tip;
    }

    @Override
    public void styleBody(TextView body) {
        // ARGB with alpha 0xff, so the color is fully opaque; the confirm button uses 0xff477bff
        // the same way.
        body.setTextColor(0xff000000);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }

    @Override
    public void styleConfirmButton(TextView confirm) {
        confirm.setTextColor(0xff477bff);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        // Fake bold thickens the drawn stroke without needing a bold typeface.
        confirm.getPaint().setFakeBoldText(true);
    }

    @Override
    public void styleHint(TextView hint) {
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }

    @Override
    public void styleTitle(TextView title) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        title.getPaint().setFakeBoldText(true);
    }

    @Override
    public DialogBuilder setButtonTexts(String cancel, String confirm) {
        return super.setButtonTexts(cancel, confirm);
    }
}
