package unnamed;

/**
 * Listener of a popup whose taps (image, H5 actions) are carried out by the popup itself.
 */
public class PopupActionHandler extends PopupDialog.DismissListener {
}
