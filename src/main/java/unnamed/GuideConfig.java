package unnamed;

/**
 * Whether the home screen's hot-word guide is still to be shown (until it is closed once).
 */
public class GuideConfig {
    public static boolean shouldShowHotwordGuide() {
        return (Boolean) LocalCacheStore.get("should_show_hotword_guide", true);
    }
}
