package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import java.util.ArrayList;

/**
 * Receives the pages once they are tidied up (paths normalised) and ready for the next screen.
 */
public interface ListCallback {
    void onSortResult(ArrayList<BitmapBean> data);
}
