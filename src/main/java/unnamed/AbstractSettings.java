/*
 * Settings base whose default mode starts unset and which contributes no referenced ids.
 */
package unnamed;

import java.util.HashSet;

public abstract class AbstractSettings extends ConstraintAttributeHolder {
    public int defaultMode = UNSET_VALUE;

    @Override
    public void collectReferencedIds(HashSet<String> ids) {

    }

}
