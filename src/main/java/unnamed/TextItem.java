package unnamed;

public final class TextItem implements ItemTypeProvider {
    public String text = "";

    @Override
    public final int getItemType() {
        return 1;
    }
}
