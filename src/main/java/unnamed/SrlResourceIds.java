/*
 * Two fixed int constants read elsewhere by name.
 */
package unnamed;

public final class SrlResourceIds {
  public static final int srl_component_falsify = 2131755304;

  public static final int srl_content_empty = 2131755305;
}
