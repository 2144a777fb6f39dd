/** Stand-in for a float-window library's view-state listener: events of the floating window. */
package unnamed;

public interface FloatWindowCallback {
    void onShow();

    void onHide();

    void onMoveAnimStart();

    /** The user stopped dragging the window. */
    void onMoveAnimEnd();

    void onPositionUpdate(int x, int y);

    void onBackToDesktop();

    void onDismiss();
}
