package unnamed;

import android.view.View;

/**
 * Receives the clicks of the sort screen's rows.
 */
public interface ClickListener extends View.OnClickListener {
}
