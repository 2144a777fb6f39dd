/*
 * A LoadSir state callback whose view is inflated from the cls_layout_loadsir_error layout
 * resource.
 */
package cn.evledex.cloudscanner.utils.loadsir;

import com.kingja.loadsir.callback.Callback;

import unnamed.LayoutRes;

/**
 * 加载失败界面
 */
public class ErrorCallback extends Callback {

    @Override
    public int onCreateView() {
        return LayoutRes.cls_layout_loadsir_error;
    }
}
