/*
 * Shows a bottom-anchored, full-width share dialog in which each button stands for one share
 * target. initView looks up the buttons and sends every click, including close, to onOptionClick.
 * It also hides targets depending on an installed-package check and on the host application's
 * package name. onOptionClick maps the clicked view's id to an OutType, passes it with the
 * OperateType fixed at construction to the listener, and then dismisses the dialog.
 */
package cn.evledex.cloudscanner.homepage.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.utils.CommonUtil;

import unnamed.BaseDialog3;
import unnamed.LayoutRes;
import unnamed.ScanImageHelper;
import unnamed.ShareHandler;
import unnamed.ViewIds2;

public class SharePopup extends BaseDialog3 {

    /*** 操作类型  多图 长图 pdf email txt*/
    public static enum OperateType {
        PDF,
        MULTI_IMAGE,
        LONG_IMAGE,
        EMAIL,
        TXT,
        DOCX
    }

    /**
     * The share destinations; each value matches one button in initView, and onOptionClick picks
     * the value by comparing view ids.
     */
    public static enum OutType{
        SAVE,
        WECHAT,
        QQ,
        MOBILE_OFFICE,
        MOA_IM,
        MORE
    }


    /**
     * These are assigned only in initView, so onOptionClick depends on initView having run before
     * any click arrives.
     */
    public View wechatButton,qqButton,mobileOfficeButton,moreButton,moaInsideImButton,saveButton;
    //操作类型  多图 长图 pdf email txt
    public final OperateType operateType;
    //分享点击监听器
    public final OnShareListener listener;

    /** The context the popup was opened from. */
    public final Context context;

    public SharePopup(Context context, OperateType operateType, OnShareListener listener) {
        super(context);
        this.context = context;
        this.operateType = operateType;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_popup_bottom_share;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initView() {
        saveButton = findViewById(ViewIds2.btn_save);
        wechatButton = findViewById(ViewIds2.btn_wechat);
        qqButton = findViewById(ViewIds2.btn_qq);
        mobileOfficeButton = findViewById(ViewIds2.btn_mobile_office);
        moaInsideImButton = findViewById(ViewIds2.btn_moa_inside_im);
        moreButton = findViewById(ViewIds2.btn_more);

        saveButton.setOnClickListener(this::onOptionClick);
        wechatButton.setOnClickListener(this::onOptionClick);
        qqButton.setOnClickListener(this::onOptionClick);
        mobileOfficeButton.setOnClickListener(this::onOptionClick);
        moreButton.setOnClickListener(this::onOptionClick);
        moaInsideImButton.setOnClickListener(this::onOptionClick);
        findViewById(ViewIds2.btn_close).setOnClickListener(this::onOptionClick);

        // The mobile office target stays visible only when CommonUtil.isPackageSafe accepts the
        // named package for this context.
        if(CommonUtil.isPackageSafe(context,"com.cmri.ercs.yqx")){
            mobileOfficeButton.setVisibility(View.VISIBLE);
        }else {
            mobileOfficeButton.setVisibility(View.GONE);
        }

        // The host application's package name decides which messaging target appears: on a match
        // the in-app IM button replaces QQ, otherwise QQ shows and IM is hidden, so exactly one of
        // the two is visible.
        if(ScanImageHelper.getContext().getPackageName().equals("com.mobile.moanew")){
            moaInsideImButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.GONE);
        }else {
            moaInsideImButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clicked view is identified only by its id, so each button must carry a distinct id in
     * the layout.
     */
    public void onOptionClick(View view) {

        int id = view.getId();

        // Each share click calls the listener directly. The close button matches no branch and only
        // dismisses.
        if(id == saveButton.getId()){
            listener.onShare(operateType, OutType.SAVE);
        }else if(id == wechatButton.getId()){
            listener.onShare(operateType, OutType.WECHAT);
        }else if(id == qqButton.getId()){
            listener.onShare(operateType, OutType.QQ);
        }else if(id == mobileOfficeButton.getId()){
            listener.onShare(operateType, OutType.MOBILE_OFFICE);
        }else if(id == moreButton.getId()){
            listener.onShare(operateType, OutType.MORE);
        }else if(id == moaInsideImButton.getId()){
            listener.onShare(operateType, OutType.MOA_IM);
            // Only the in-app IM target also reports an analytics event, and it does so after the
            // listener has run.
            CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_SHARE);
        }

        // This runs for every click, so the dialog closes after each share choice as well as on
        // close.
        dismiss();
    }



    /**
     * Receives the chosen target; callers pass a ShareHandler.
     */
    public interface OnShareListener {
        void onShare(OperateType type, OutType outType);
    }
}
