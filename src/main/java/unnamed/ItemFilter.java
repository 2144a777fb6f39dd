package unnamed;

/**
 * Each method answers one yes-or-no check for the given he1.
 */
public interface ItemFilter {

    boolean canDrag(he1 subscription);

    boolean canSelect(he1 subscription);

    boolean canAccept(he1 subscription);

}
