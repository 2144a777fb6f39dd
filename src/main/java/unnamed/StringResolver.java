/*
 * Maps a string resource id and a text to a resolved string.
 */
package unnamed;

public interface StringResolver {
   String resolveString(int stringId, String text);
}
