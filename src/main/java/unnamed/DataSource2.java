package unnamed;

public interface DataSource2<T> {

    /**
     * Accepts an observer of T or of any supertype of T.
     */
    void subscribe(Observer2<? super T> observer);

}
