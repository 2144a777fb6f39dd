/*
 * Single query for whether an implementer is currently in its expanded state.
 */
package unnamed;

public interface Expandable {
  public boolean isExpanded();
}
