package unnamed;

import com.evledex.asrsdk.bean.CombinationBean;

/**
 * Told by the combination detail view when a combination has been saved or deleted.
 */
public interface OperationListener {
    void onSaved(CombinationBean bean);

    void onDeleted(CombinationBean bean);
}
