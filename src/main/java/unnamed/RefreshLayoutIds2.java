/*
 * Holds six named int constants. Being static final primitives, their values are inlined into any
 * class that reads them, so changing one here reaches those classes only after they are
 * recompiled.
 */
package unnamed;

public final class RefreshLayoutIds2 {
    public static final int FixedBehind = 2131296266;

    public static final int FixedFront = 2131296267;

    public static final int MatchLayout = 2131296270;

    public static final int Scale = 2131296281;

    public static final int Translate = 2131296284;

    public static final int srl_tag = 2131297237;

}
