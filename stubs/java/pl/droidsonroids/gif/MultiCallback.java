/*
 * Relays drawable invalidation and scheduling to every registered view still alive, pruning
 * cleared weak references mid-loop, which the copy-on-write list allows. Unlike the library, which
 * registers any Drawable.Callback, this stub accepts only View.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for android-gif-drawable's MultiCallback (in this stand-in, GifDrawable hands decoding on
 * to Glide's gifdecoder): one drawable callback serving several views, held weakly. With
 * useViewInvalidate each view is redrawn whole, which drawables inside text spans need.
 */
public class MultiCallback implements Drawable.Callback {
    private final CopyOnWriteArrayList<WeakReference<View>> views = new CopyOnWriteArrayList<>();
    private final boolean useViewInvalidate;

    public MultiCallback(boolean useViewInvalidate) {
        this.useViewInvalidate = useViewInvalidate;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        for (WeakReference<View> reference : views) {
            View view = reference.get();
            if (view == null) {
                views.remove(reference);
            } else if (useViewInvalidate) {
                view.invalidate();
            } else {
                view.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        for (WeakReference<View> reference : views) {
            View view = reference.get();
            if (view == null) {
                views.remove(reference);
            } else {
                view.scheduleDrawable(who, what, when);
            }
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        for (WeakReference<View> reference : views) {
            View view = reference.get();
            if (view == null) {
                views.remove(reference);
            } else {
                view.unscheduleDrawable(who, what);
            }
        }
    }

    /** Adds view once; adding it again leaves one entry. */
    public void addView(View view) {
        for (WeakReference<View> reference : views) {
            if (reference.get() == view) {
                return;
            }
        }
        views.add(new WeakReference<>(view));
    }

    public void removeView(View view) {
        for (WeakReference<View> reference : views) {
            View item = reference.get();
            if (item == null || item == view) {
                views.remove(reference);
            }
        }
    }
}
