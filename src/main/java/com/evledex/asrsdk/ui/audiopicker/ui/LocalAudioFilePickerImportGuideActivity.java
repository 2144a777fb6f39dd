/*
 * Entry screen for audio import that offers two routes: the local file picker and a guide for
 * importing from other apps. initHelper fills in the title, the size limit and the
 * supported-format lines from the shared AudioImportConfig, and sets the click handlers. initData
 * hides the local route when AppUtils reports local import as disabled. The screen also closes
 * itself when a LocalAudioImportedEvent is delivered to it.
 */
package com.evledex.asrsdk.ui.audiopicker.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixbevio.BaseActivity;

import com.evledex.asrsdk.ui.audiopicker.ui.picker.LocalAudioFilePickerActivity;
import com.evledex.asrsdk.widget.WidthWrapTextView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.LocalAudioImportedEvent;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AudioImportConfig;
import unnamed.IdRes;
import unnamed.ResourceIds;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AppUtils;

/**
 * [本地音频文件导入指引界面]
 */
public final class LocalAudioFilePickerImportGuideActivity extends BaseActivity {
    public static final Companion companion = new Companion((byte) 0);

    public static final void onBackClicked(LocalAudioFilePickerImportGuideActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    public static final void onLocalImportClicked(LocalAudioFilePickerImportGuideActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Opens the picker on top of this screen without finishing it. This screen is closed later
        // by onLocalAudioImport.
        this$0.startActivity(new Intent(this$0, LocalAudioFilePickerActivity.class));
    }

    public static final void onOtherAppImportClicked(LocalAudioFilePickerImportGuideActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startActivity(new Intent(this$0, ImportAudioFormOtherAppGuideActivity.class));
    }

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_local_audio_file_picker_import_guide;
    }

    @Override
    public final void initData() {
        // Only hides the local-import row. Its click listener is still set in initHelper, but a
        // GONE view cannot be tapped.
        if (AppUtils.isLocalAudioImportDisabled()) {
            ((LinearLayout) findViewById(IdRes.llImportLocalAudio)).setVisibility(View.GONE);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finish runs there whichever thread
     * posted the import event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLocalAudioImport(LocalAudioImportedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        finish();
    }

    @Override
    public final void initHelper() {
        super.initHelper();
        LocalAudioFilePickerImportGuideActivity activity = this;
        ((ImageView) findViewById(IdRes.ivBack)).setOnClickListener(view1 -> onBackClicked(activity, view1));
        ((WidthWrapTextView) findViewById(IdRes.tvTitle)).setText("音频导入");
        AudioImportConfig.Companion companion = AudioImportConfig.COMPANION;
        AudioImportConfig audioConfig = AudioImportConfig.Companion.getInstance();
        ((TextView) findViewById(IdRes.tvSupportSize)).setText(Intrinsics.stringPlus("   导入音频大小不能超过", audioConfig.maxSize));
        TextView supportTypeView = (TextView) findViewById(IdRes.tvSupportType);
        String typesText = audioConfig.supportedTypes.toString();
        // A collection's toString gives a bracketed list such as [A, B]. Dropping the first and
        // last characters leaves A, B for the label.
        String typesList = typesText.substring(1, typesText.length() - 1);
        Intrinsics.checkNotNullExpressionValue(typesList, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        supportTypeView.setText("   支持" + typesList + "格式的音频");
        ((LinearLayout) findViewById(IdRes.llImportLocalAudio)).setOnClickListener(v -> onLocalImportClicked(activity, v));
        ((LinearLayout) findViewById(IdRes.llImportAudioFormOtherApp)).setOnClickListener(v -> onOtherAppImportClicked(activity, v));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
