/*
 * Receives the hot words registered for in AstRecognizer.init and stores them so start2Json adds
 * them to the start frame.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.HotWordResult;

public final class HotWordCallback extends EmptyListener {
    @Override
    public void onSuccess(Object value) {
        HotWordResult hotWordResult = (HotWordResult) value;
        AstRecognizer.setHotWordResult(hotWordResult);
    }
}
