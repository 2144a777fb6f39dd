/*
 * Mutable holder of a default tab width, 36 unless changed, and an initially empty list of TabStop
 * entries.
 */
package unnamed;

import com.itextpdf.text.TabStop;

import java.util.ArrayList;
import java.util.List;

public class TabSettings {

	public float defaultTabWidth = 36;
	public List<TabStop> tabStops = new ArrayList<TabStop>();
}
