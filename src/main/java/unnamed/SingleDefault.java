/*
 * Holds a DataSource2 source and a default value of a compatible type, both stored as given in the
 * constructor.
 */
package unnamed;

public final class SingleDefault<T> extends SingleSource<T> {

    public final DataSource2<? extends T> source;

    public final T defaultValue;

    public SingleDefault(DataSource2<? extends T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

}
