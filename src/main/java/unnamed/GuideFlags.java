package unnamed;

/**
 * Which first-use guides were shown already (kept on the device).
 */
public class GuideFlags {
    public static boolean shouldShow(String guide) {
        return !(Boolean) LocalCacheStore.get("guide_shown_" + guide, false);
    }

    public static void markShown(String guide) {
        LocalCacheStore.put("guide_shown_" + guide, true);
    }
}
