/*
 * Resource id constants for a refresh header's arrow, progress and title views.
 */
package unnamed;

public final class RefreshLayoutIds {
   public static final int srl_classics_arrow = 2131297231;
   public static final int srl_classics_progress = 2131297233;
   public static final int srl_classics_title = 2131297235;
}
