package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Each method answers one yes-or-no check for the given Disposable.
 */
public interface ItemFilter {

    boolean canDrag(Disposable subscription);

    boolean canSelect(Disposable subscription);

    boolean canAccept(Disposable subscription);

}
