package unnamed;

/**
 * Told when the user confirms a dialog or popup.
 */
public interface ConfirmListener {
    void onConfirm();
}
