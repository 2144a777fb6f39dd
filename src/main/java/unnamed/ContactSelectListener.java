package unnamed;

/**
 * Told by the contact picker whether at least one member is selected.
 */
public interface ContactSelectListener {
    void onSelectionChanged(boolean hasSelection);
}
