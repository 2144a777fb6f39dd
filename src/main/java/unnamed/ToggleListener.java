/*
 * Callback told when something opens or closes, with an anima flag.
 */
package unnamed;

public interface ToggleListener {
	void onToggle(boolean open, boolean anima);
}
