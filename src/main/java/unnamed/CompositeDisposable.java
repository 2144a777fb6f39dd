/*
 * Thread-safe container of RxJava Disposables that can add, remove, empty or permanently shut down
 * its contents. The volatile disposed flag is read first without locking and checked again under
 * the object's monitor. Once set, it never clears, so later additions are disposed at once instead
 * of stored. Emptying swaps the list out under the lock and disposes its members afterwards,
 * outside the lock.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, ItemFilter {
    public volatile boolean disposed;
    /**
     * Created lazily on the first add and set back to null by clear and dispose; null is treated
     * as empty.
     */
    public List<Disposable> disposables;

    /**
     * Creates an empty {@code CompositeDisposable}.
     */
    public CompositeDisposable() {
    }

    @Override
    public boolean canAccept(Disposable d) {
        // Null is rejected before the disposed check, so it fails even on a disposed container.
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            if (set == null) {
                return false;
            }

            // Removal alone does not dispose d, and canSelect adds that step; the result is false
            // if d was not present.
            boolean removed = set.remove(d);
            return removed;
        }
    }

    @Override
    public boolean canSelect(Disposable d) {
        if (canAccept(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * Adds a Disposable to this container or disposes it if the
     * container has been disposed.
     * @param d the Disposable to add, not null
     * @return true if successful, false if this container has been disposed
     */
    @Override
    public boolean canDrag(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        // Fast path without locking; the second check inside the block catches a dispose that
        // raced with this call.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }

                    set.add(d);

                    return true;
                }
            }
        }

        // Reached only when the container is already disposed, so the caller's resource is still
        // released rather than kept.
        d.dispose();
        return false;
    }

    /**
     * Atomically clears the container, then disposes all the previously contained Disposables.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            // Unlike dispose, disposed stays false here, so later adds are stored again.
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void disposeAll(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once and end the loop; other failures are collected
                // so the remaining items are still disposed.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            // A single failure is rethrown through wrapOrThrow, and two or more are bundled into a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable)errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
