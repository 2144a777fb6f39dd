/*
 * A LoadSir state callback whose view is inflated from the cls_layout_loadsir_empty layout
 * resource.
 */
package cn.evledex.cloudscanner.utils.loadsir;

import com.kingja.loadsir.callback.Callback;

import unnamed.LayoutRes;

/**
 * 空布局界面
 */
public class EmptyCallback extends Callback {

    @Override
    public int onCreateView() {
        return LayoutRes.cls_layout_loadsir_empty;
    }
}
