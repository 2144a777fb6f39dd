/*
 * Shows a static guide screen for importing audio from other apps. It inflates its layout, sets
 * the bar title, makes the back icon close the screen and loads an HTML page bundled in the app's
 * assets into a WebView.
 */
package com.evledex.asrsdk.ui.audiopicker.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import ixbevio.BaseActivity;

import com.evledex.asrsdk.widget.WidthWrapTextView;

import kotlin.jvm.internal.Intrinsics;
import unnamed.IdRes;
import unnamed.ResourceIds;

/**
 * [其他应用导入音频说明界面]
 */
public final class ImportAudioFormOtherAppGuideActivity extends BaseActivity {
    /**
     * Click handler for the back icon. Finishing this activity returns to whichever screen started
     * it.
     */
    public static final void onBackClicked(ImportAudioFormOtherAppGuideActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_import_audio_form_other_app_guide;
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initHelper() {
        super.initHelper();
        ((WidthWrapTextView) findViewById(IdRes.tvTitle)).setText("导入说明");
        ImportAudioFormOtherAppGuideActivity activity = this;
        ((ImageView) findViewById(IdRes.ivBack)).setOnClickListener(view1 -> onBackClicked(activity, view1));
        ((WebView) findViewById(IdRes.wvContent)).loadUrl("file:///android_asset/guide/audio_import/import_audio_form_other_app_guide.html");
    }
}
