/*
 * Refresh component that maps a boolean refresh state to a boolean result.
 */
package unnamed;

public interface BooleanProcessor extends RefreshComponent {
	boolean handle(boolean refreshState);
}
