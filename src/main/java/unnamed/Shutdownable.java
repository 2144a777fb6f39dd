/*
 * One-method contract: shutdown takes no arguments and returns nothing.
 */
package unnamed;

public interface Shutdownable {
    void shutdown();
}
