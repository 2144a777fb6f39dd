/*
 * LoadSir state whose view is inflated from the empty layout resource.
 */
package ixbevio;

import com.kingja.loadsir.callback.Callback;

import unnamed.ResourceIds;

/**
 * <div>描述    空页面
 **/
public class EmptyCallback2 extends Callback {
    @Override
    public int onCreateView() {
        return ResourceIds.layout_loadsir_empty;
    }
}
