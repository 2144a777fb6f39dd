/*
 * Holds a user's id, name, status and flags; only status can change after construction.
 */
package unnamed;

public final class UserInfo {

    public final int id;

    public final String userName;

    public int status;

    public final int flags;

    public UserInfo(int id, String userName, int status, int flags) {
        this.id = id;
        this.userName = userName;
        this.status = status;
        this.flags = flags;
    }
}
