/*
 * Interpolates between two colors packed as ARGB ints for Android property animation. Alpha is
 * blended linearly; each color channel is raised to the power 2.2, blended, then raised to 1/2.2
 * and repacked, so midpoints come out brighter than a plain per-byte blend.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * <p>This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors. Color channels are blended in linear space (gamma 2.2).
 */
public class GammaArgbEvaluator implements TypeEvaluator {
    /**
     * Stateless shared instance, also returned by getInstance.
     */
    public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

    /**
     * Both values must be Integer; fraction is expected in 0..1, since a result channel above 255
     * would spill into its neighbour when packed.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Alpha 分量不应该调整伽玛，因为它线性地代表百分比。
        float startA = ((Integer) startValue >> 24 & 0xff) / 255f,
                startR = (float) Math.pow(((Integer) startValue >> 16 & 0xff) / 255f, 2.2),
                startG = (float) Math.pow(((Integer) startValue >> 8 & 0xff) / 255f, 2.2),
                startB = (float) Math.pow(((Integer) startValue & 0xff) / 255f, 2.2),
                endA = ((Integer) endValue >> 24 & 0xff) / 255f,
                endR = (float) Math.pow(((Integer) endValue >> 16 & 0xff) / 255f, 2.2),
                endG = (float) Math.pow(((Integer) endValue >> 8 & 0xff) / 255f, 2.2),
                endB = (float) Math.pow(((Integer) endValue & 0xff) / 255f, 2.2),
                a = startA + (endA - startA) * fraction,
                r = startR + (endR - startR) * fraction,
                g = startG + (endG - startG) * fraction,
                b = startB + (endB - startB) * fraction;
        a = a * 255f;
        // Example: black to white at fraction 0.5 blends 0 and 1 to 0.5, and 0.5^(1/2.2) * 255
        // rounds to 186 instead of 128.
        r = (float) Math.pow(r, 0.45454545454545453) * 255f;
        g = (float) Math.pow(g, 0.45454545454545453) * 255f;
        b = (float) Math.pow(b, 0.45454545454545453) * 255f;
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    public static GammaArgbEvaluator getInstance() {
        return INSTANCE;
    }
}
