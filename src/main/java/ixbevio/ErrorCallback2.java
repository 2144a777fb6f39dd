/*
 * LoadSir state whose view is inflated from the error layout resource.
 */
package ixbevio;

import com.kingja.loadsir.callback.Callback;

import unnamed.ResourceIds;

/**
 * <div>描述   错误加载
 **/
public class ErrorCallback2 extends Callback {
    @Override
    public int onCreateView() {
        return ResourceIds.layout_loadsir_error;
    }
}
