package unnamed;

import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.MultiCallback;

/**
 * Loads animated GIFs from the app's assets (android-gif-drawable) and plays them in the views
 * that draw them, e.g. as a span of an edit text.
 */
public final class GifLoader {
    private static final GifLoader INSTANCE = new GifLoader();

    /** Redraws the whole view on each frame, which a drawable inside a text span needs. */
    private static final MultiCallback CALLBACK = new MultiCallback(true);

    /** Held weakly: a drawable goes, with its frames, once the view that loaded it is gone. */
    private static final Set<GifDrawable> DRAWABLES = Collections.newSetFromMap(new WeakHashMap<>());

    private GifLoader() {
    }

    public static GifLoader getInstance() {
        return INSTANCE;
    }

    /** The GIF at assetName (a path inside assets/), drawn through the views started below. */
    public GifDrawable load(Context context, String assetName) throws IOException {
        GifDrawable drawable = new GifDrawable(context.getAssets(), assetName);
        drawable.setCallback(CALLBACK);
        DRAWABLES.add(drawable);
        return drawable;
    }

    /** The view is redrawn with every frame of the loaded GIFs, which play. */
    public static void startAnimation(View view) {
        CALLBACK.addView(view);
        for (GifDrawable drawable : DRAWABLES) {
            drawable.start();
        }
    }

    /** The loaded GIFs stop and the view is no longer redrawn for them. */
    public static void stopAnimation(View view) {
        CALLBACK.removeView(view);
        for (GifDrawable drawable : DRAWABLES) {
            drawable.stop();
        }
    }
}
