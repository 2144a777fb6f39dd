/*
 * Declares adding a view to a parent group and setting an int visibility.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface OverlayHost {
  public void addToParent(ViewGroup parent, View view);
  public void setVisibility(int i);
}
