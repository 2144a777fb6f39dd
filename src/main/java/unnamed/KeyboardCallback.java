package unnamed;

/**
 * Told when the soft keyboard goes away.
 */
public interface KeyboardCallback {
    void onKeyboardHidden();
}
