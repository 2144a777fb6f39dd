/*
 * Glide transition options that cross-fade Drawable loads. Each with-method builds the input for
 * the next one: withDefaults makes a default cross-fade factory builder, withBuilder builds the
 * factory from it, and withOptions sets that factory as the transition on this builder.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public final class DrawableOptionsBuilder extends TransitionOptions<DrawableOptionsBuilder, Drawable> {
    /**
     * Returns a builder already set up with options from a fresh DrawableCrossFadeFactory.a.
     */
    public static DrawableOptionsBuilder defaultBuilder() {
        return new DrawableOptionsBuilder().withDefaults();
    }

    public DrawableOptionsBuilder withDefaults() {
        return withBuilder(new DrawableCrossFadeFactory.Builder());
    }

    public DrawableOptionsBuilder withBuilder(DrawableCrossFadeFactory.Builder builder) {
        return withOptions(builder.build());
    }

    public DrawableOptionsBuilder withOptions(DrawableCrossFadeFactory options) {
        return transition(options);
    }
}
