package unnamed;

/**
 * The name (a string resource) of the permission being requested, for the tips about it.
 */
public final class PermissionTips {
    public static int permissionName;

    private PermissionTips() {
    }

    public static void setPermissionName(int nameRes) {
        permissionName = nameRes;
    }
}
