package ixbevio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kingja.loadsir.callback.Callback;

import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.ResourceIds;
import unnamed.qo0;
import unnamed.si0;
import unnamed.ug0;

/**
 * <div>描述   加载中
 **/
public class LoadingCallback2 extends Callback {

    @Override
    public int onCreateView() {
        return ResourceIds.layout_loadsir_loading;
    }

    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        ImageView imageView = view.findViewById(IdRes.iv_loading);
        //加载图片显示
        ug0.u(context).k(DrawableIds.gray_loading).a(new qo0().g(si0.d)).v0(imageView);
    }
}
