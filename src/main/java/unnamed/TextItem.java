/*
 * List entry holding a text, reported to the list as item type 1.
 */
package unnamed;

public final class TextItem implements LocalAudioEntity {
    public String text = "";

    @Override
    public final int getItemType() {
        return 1;
    }
}
