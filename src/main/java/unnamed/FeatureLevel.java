/*
 * Defines five fixed feature levels numbered 0 to 4, each with a supported flag and a legacy flag.
 */
package unnamed;

public class FeatureLevel {
    public static final FeatureLevel FIRST = new FeatureLevel(0, true, false);
    @Deprecated
    public static final FeatureLevel SECOND = new FeatureLevel(1, true, true);
    public static final FeatureLevel THIRD = new FeatureLevel(2, false, false);
    public static final FeatureLevel FOURTH = new FeatureLevel(3, true, false);
    public static final FeatureLevel FIFTH = new FeatureLevel(4, true, false);

    /**
     * Entries are listed in level order, so VALUES[n].level equals n. THIRD is the only entry with
     * supported false, and the deprecated SECOND is the only one with legacy true.
     */
    public static final FeatureLevel[] VALUES = {FIRST, SECOND, THIRD, FOURTH, FIFTH};

    public final int level;

    public final boolean supported;
    public final boolean legacy;

    public FeatureLevel(int level, boolean supported, boolean legacy) {
        this.level = level;
        this.supported = supported;
        this.legacy = legacy;
    }
}
