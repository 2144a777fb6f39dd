/*
 * Holds integer attribute resource ids as static constants, mostly literal values, for other
 * classes in the package to reference.
 */
package unnamed;

public final class AttrIds {
    public static final int alpha = 2130968623;
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130968896;
    public static final int fontProviderAuthority = 2130968898;
    public static final int fontProviderCerts = 2130968899;
    public static final int fontProviderFetchStrategy = 2130968900;
    public static final int fontProviderFetchTimeout = 2130968901;
    public static final int fontProviderPackage = 2130968902;
    public static final int fontProviderQuery = 2130968903;
    public static final int fontStyle = 2130968904;
    public static final int fontVariationSettings = 2130968905;
    public static final int fontWeight = 2130968906;
    public static final int keylines = 2130968977;
    public static final int layout_anchor = 2130968992;
    public static final int layout_anchorGravity = 2130968993;
    public static final int layout_behavior = 2130968994;
    public static final int layout_dodgeInsetEdges = 2130969039;
    public static final int layout_insetEdge = 2130969053;
    public static final int layout_keyline = 2130969054;
    public static final int statusBarBackground = 2130969317;
    public static final int ttcIndex = 2130969473;

    static {
        // Because this field is assigned here and not in its declaration, it is not a compile-time
        // constant, so other classes read it at run time instead of inlining the value.
        coordinatorLayoutStyle = 2130968795;
    }
    /**
     * Takes its value from the generated R.attr class instead of a literal.
     */
    public static final int album_thumbnail_placeholder = R.attr.album_thumbnail_placeholder;
}
