package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

/**
 * Asked by the combination list to show the members of the tapped combination.
 */
public interface OnShowCombinationMemberListListener {
    void onShowCombinationMemberList(CombinationBean bean);
}
