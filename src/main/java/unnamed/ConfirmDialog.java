/*
 * The setters return ConfirmDialog, so calls can be chained. A confirm click first runs onConfirm,
 * and then confirmListener, or else BaseDialog's own handler, decides whether the dialog closes.
 * Builder holds either a given XPopup BasePopupView or a ConfirmDialog made by asConfirm. show
 * copies the back-press and outside-touch flags onto whichever it holds and shows it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * A confirm dialog. The ASR screens build it directly; the host builds it through
 * {@link Builder}, which also shows the host's full-screen popups.
 */
public class ConfirmDialog extends BaseDialog {
    /** Told of the confirm button; answering true closes the dialog. */
    public static class ConfirmListener {
        /**
         * The default answer closes the dialog; a subclass can answer false to keep it open.
         */
        public boolean onConfirm() {
            return true;
        }
    }

    public ConfirmListener confirmListener;
    public Runnable onConfirm;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public ConfirmDialog init() {
        return this;
    }

    @Override
    public ConfirmDialog setContent(CharSequence title, CharSequence message) {
        super.setContent(title, message);
        return this;
    }

    @Override
    public ConfirmDialog setMessage(CharSequence title, CharSequence message) {
        // The title-and-message overload does the same as setContent.
        return setContent(title, message);
    }

    public ConfirmDialog setTitle(String title) {
        setTitleText(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        setMessageText(message);
        return this;
    }

    public ConfirmDialog setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    @Override
    public ConfirmDialog setConfirmColor(int colorRes) {
        super.setConfirmColor(colorRes);
        return this;
    }

    @Override
    public ConfirmDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public ConfirmDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public boolean onConfirmClick(View v) {
        // onConfirm runs on every confirm click, before the close decision and whatever that
        // decision is.
        if (onConfirm != null) {
            onConfirm.run();
        }
        // A listener answering false keeps the dialog open; with no listener, BaseDialog's own
        // answer is used.
        return confirmListener != null ? confirmListener.onConfirm() : super.onConfirmClick(v);
    }

    /**
     * Builds and shows either a confirm dialog ({@link #asConfirm}) or a given popup
     * ({@link #setPopup}).
     */
    public static class Builder {
        public final Context context;
        /**
         * Both flags start true, so the dialog closes on back press and on an outside touch unless
         * a setter turns that off.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public BasePopupView popup;
        public ConfirmDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            this.cancelable = dismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return dismissOnBackPressed(cancelable);
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.canceledOnTouchOutside = dismiss;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean dismiss) {
            return dismissOnTouchOutside(dismiss);
        }

        public Builder setPopup(BasePopupView popup) {
            this.popup = popup;
            return this;
        }

        /**
         * A dialog with both buttons, or only the confirm button when hideCancel is true; each
         * button closes it and tells its listener, which may be null.
         */
        public Builder asConfirm(String title, String content, String cancelText, String confirmText,
                                 final unnamed.ConfirmListener confirmListener, final CancelListener cancelListener,
                                 boolean hideCancel) {
            dialog = new ConfirmDialog(context);
            dialog.setContent(title, content).setCancelText(cancelText).setConfirmText(confirmText);
            if (hideCancel) {
                // Only the button's visibility changes; the cancel text set above is still
                // applied.
                dialog.cancelVisibility = View.GONE;
            }
            // Both handlers answer true, so either button always closes the dialog, whatever the
            // listener does.
            dialog.callback = new DialogCallback() {
                @Override
                public boolean onConfirm() {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                    return true;
                }

                @Override
                public boolean onCancel() {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    return true;
                }
            };
            return this;
        }

        public void show() {
            // A popup given through setPopup wins over a dialog from asConfirm; with neither set,
            // show does nothing.
            if (popup != null) {
                popup.popupInfo.dismissOnBackPressed = cancelable;
                popup.popupInfo.dismissOnTouchOutside = canceledOnTouchOutside;
                popup.show();
            } else if (dialog != null) {
                // The flags are applied here at show time, so they may be set before or after
                // asConfirm.
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.show();
            }
        }
    }
}
