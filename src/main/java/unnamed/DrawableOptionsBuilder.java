package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableOptionsBuilder extends zg0<DrawableOptionsBuilder, Drawable> {
    /**
     * Returns a builder already set up with options from a fresh dp0.a.
     */
    public static DrawableOptionsBuilder defaultBuilder() {
        return new DrawableOptionsBuilder().withDefaults();
    }

    public DrawableOptionsBuilder withDefaults() {
        return withBuilder(new dp0.a());
    }

    public DrawableOptionsBuilder withBuilder(dp0.a builder) {
        return withOptions(builder.a());
    }

    /**
     * Hands the options to d and returns its result so calls can be chained.
     */
    public DrawableOptionsBuilder withOptions(dp0 options) {
        return d(options);
    }
}
