/*
 * Two fixed int identifiers, one named for a footer and one for a header.
 */
package unnamed;

public final class ClassicsIdResources {
	public static final int srl_classics_footer = 2131493212;
	public static final int srl_classics_header = 2131493213;
}
