package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

/**
 * Asked by the combination list to open the detail view: isCreate true with no bean creates a
 * combination, false with a bean edits it.
 */
public interface OnShowCombinationDetailViewListener {
    void onShowCombinationDetailView(boolean isCreate, CombinationBean bean);
}
