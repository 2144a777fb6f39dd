/*
 * Shows a task's photos in two tabbed pages, an image pager and a recognized-text pager, and keeps
 * the selected photo index in step between them. initData reads the photo list, edit flag, photo
 * index, task type and tab from the saved state or from the launching intent, then loads the task
 * entity from the database. setupViews builds the pager only when storage permission is already
 * held; otherwise it is built later from onPermissionGranted. setupViewPager, onSaveInstanceState
 * and onTabSelected share the fragments list and treat index 0 as the image page and index 1 as
 * the text page. An EventBus subscriber drives a loading animation and a result toast, and leaving
 * the screen reopens the task preview.
 */
package cn.evledex.cloudscanner.homepage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.base.BaseActivity2;
import app.base.BaseActivity;
import app.base.SinglePreviewFragment;
import app.base.SingleWordPreviewFragment;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.eventbus.CSToDocLoadingStateChangedEvent;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.FragmentListPagerAdapter;
import unnamed.LayoutRes;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.ScannerDbHelper;
import unnamed.StringResourceIds;
import unnamed.ScannerUploader;
import unnamed.ViewIds2;

/**
 * @packagename:cn.evledex.cloudscanner.homepage
 * @desc:单独图像显示页
 */
public class SinglePreviewActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, View.OnClickListener, PermissionChecker2.PermissionCallback {

    /**
     * Serves as the fallback for the photo index, the task type and the tab index whenever a key
     * is absent.
     */
    public static final int defaultTab = 0;
    /**
     * 图片列表
     */
    public ArrayList<BitmapBean> photoList = new ArrayList<>();
    /**
     * 编辑/预览状态
     */
    public boolean editAble;
    /**
     * 图像索引
     */
    public int position;
    /**
     * 分类任务类型
     */
    public int taskType;
    /**
     * 任务对象
     */
    public ScannerResultEntity scannerResult;
    /**
     * 显示样式
     */
    public int tabIndex;

    /**
     * 提示图标
     */
    public ImageView tipsImage;
    public OCRResultToastView toastView;
    public View titleLayout;
    public OCRLoadingView ocrLoadingView;

    /**
     * Order matters: entry 0 is the image page and entry 1 is the text page, and other methods
     * cast them by that index. The list is filled either from restored state or by setupViewPager,
     * which only fills it when it is empty.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public SinglePreviewActivity() {
    }

    @Override
    public void preInit() {
        // Uploading is stopped as soon as the screen starts binding its views.
        ScannerUploader.getInstance().stopUpload();
        viewPager = (ViewPager) findViewById(ViewIds2.view_pager);
        tabLayout = (TabLayout) findViewById(ViewIds2.tab_layout);
        toastView = (OCRResultToastView) findViewById(ViewIds2.toast_view);
        tipsImage = (ImageView) findViewById(ViewIds2.newTips);
        titleLayout = findViewById(ViewIds2.layout_title);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        //隐藏titleTxt
        findViewById(ViewIds2.tvTitle).setVisibility(View.GONE);
        //隐藏rightMore
        findViewById(ViewIds2.ivRightMore).setVisibility(View.GONE);
        //加载动画view
        ocrLoadingView = (OCRLoadingView) findViewById(ViewIds2.ocrLoadingView);
    }

    @Override
    public void setupViews() {

        // If permission is missing, a dialog is shown and the pager is not built here. Granting
        // leads to onPermissionGranted, which builds it, and cancelling finishes the activity.
        if (checkPermission()) {
            setupViewPager();
        }
    }

    /**
     * Returns true only when the storage permissions are already held. Request code 102 is the
     * same code that onPermissionDenied checks.
     */
    public boolean checkPermission() {
        if (!PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
            PermissionDialog dialog = new PermissionDialog(this, 102)
                    .setTitleRes(StringResourceIds.cls_permission_request)
                    .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
            dialog.cancelListener = v -> {
                finish();
            };
            dialog.confirmListener = v -> {

                EasyPermissionsHelper.requestPermissions(this, StringUtil.getPermissionFormatString(StringResourceIds.camera_and_write_sd_card), 102, BaseActivity.STORAGE_PERMISSIONS);

            };
            dialog.show();

            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        // On recreation, the values written in onSaveInstanceState are read back under the same
        // keys.
        if (savedState != null) {//从恢复瞬间获取，实体对象
            photoList = (ArrayList<BitmapBean>) savedState.getSerializable("photoList");
            editAble = savedState.getBoolean("isEditAble", editAble);
            position = savedState.getInt("position", defaultTab);
            taskType = savedState.getInt("taskType", defaultTab);
            tabIndex = savedState.getInt("tabIndex", defaultTab);

            // The lookup keys are the class names that onSaveInstanceState uses with putFragment.
            Fragment oneFragment = getSupportFragmentManager().getFragment(savedState, SinglePreviewFragment.class.getName());
            Fragment twoFragment = getSupportFragmentManager().getFragment(savedState, SingleWordPreviewFragment.class.getName());
            // Pages saved before they were created come back as null; they are created anew.
            if (oneFragment != null && twoFragment != null) {
                fragments.add(oneFragment);
                fragments.add(twoFragment);
            }
        } else {//主动获取实体对象
            photoList = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("photoList");
            editAble = getIntent().getBooleanExtra("isEditAble", false);
            position = getIntent().getIntExtra("position", defaultTab);
            taskType = getIntent().getIntExtra("taskType", defaultTab);

            // Task type 6 opens on the text tab. Any other type leaves tabIndex at its default of
            // 0.
            if (taskType == 6) {//指定显示位置
                tabIndex = 1;
            }
        }

        // In edit mode the first photo's task id is looked up as a local id; otherwise it is
        // looked up as a server task id. An empty photo list fails at get(0).
        scannerResult = editAble ? ScannerDbHelper.getResultByLocalId(photoList.get(0).getTaskId()) : ScannerDbHelper.getResultByTaskId(photoList.get(0).getTaskId());
        // Without a matching task entity, the activity cannot proceed and throws.
        if (scannerResult == null) throw new RuntimeException("参数错误");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Each page is stored under its class name, so restoring by name depends on the two pages
        // having different classes.
        for (Fragment fragment : fragments) {
            getSupportFragmentManager().putFragment(outState, fragment.getClass().getName(), fragment);
        }

        // The saved position comes from whichever page is currently shown. For example, if the
        // text tab is open at photo 3, then 3 is saved and both pages are rebuilt at photo 3.
        if (fragments.isEmpty()) {
            // 页面尚未创建，保持当前位置
        } else if (tabIndex == 0) {
            position = ((SinglePreviewFragment) fragments.get(0)).getLastPosition();
        } else {
            position = ((SingleWordPreviewFragment) fragments.get(1)).currentPosition;
        }

        outState.putSerializable("photoList", photoList);
        outState.putBoolean("isEditAble", editAble);
        /**
         * 保存tab位置
         */
        outState.putInt("tabIndex", tabIndex);
        /**
         * 保存任务类型
         */
        outState.putInt("taskType", taskType);
        /**
         * 保存当前位置
         */
        outState.putInt("position", position);

        super.onSaveInstanceState(outState);
    }

    public final void setupViewPager() {

        // Pages restored in initData are reused as they are; new ones are created only when
        // nothing was restored.
        if (fragments.size() == 0) {

            Fragment previewFragment = new SinglePreviewFragment();
            Bundle previewArgs = new Bundle();
            previewArgs.putSerializable("photoList", photoList);
            previewArgs.putBoolean("isEditAble", editAble);
            previewArgs.putInt("position", position);
            // The guide mask is requested only when the screen opens on the image tab.
            previewArgs.putBoolean("isShowGuideMask", tabIndex == 0);
            previewFragment.setArguments(previewArgs);
            fragments.add(previewFragment);

            Fragment wordFragment = new SingleWordPreviewFragment();
            Bundle wordArgs = new Bundle();
            wordArgs.putSerializable("photoList", photoList);
            wordArgs.putBoolean("isEditAble", editAble);
            wordArgs.putInt("position", position);
            wordFragment.setArguments(wordArgs);
            fragments.add(wordFragment);
        }

        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // The limit keeps both pages alive while they are off screen, so onTabSelected can read
        // from and update the page that is not visible.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Labels are set after setupWithViewPager, because that call recreates the tabs from the
        // adapter.
        tabLayout.getTabAt(0).setText("图像");
        tabLayout.getTabAt(1).setText("文字");
        viewPager.setCurrentItem(tabIndex);

        // When the screen opens on the text tab, the text page is told which photo the image page
        // last showed.
        if (tabIndex == 1) {
            SinglePreviewFragment singlePreviewFragment = (SinglePreviewFragment) fragments.get(0);
            int lastPosition = singlePreviewFragment.getLastPosition();
            SingleWordPreviewFragment singleWordPreviewFragment = (SingleWordPreviewFragment) fragments.get(1);
            singleWordPreviewFragment.onExternalPositionChanged(lastPosition);
        }

        // The listener is added after setCurrentItem, so the initial tab selection does not run
        // the sync in onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onBackPressed() {

        // Back always reopens the task preview with the entity and the isAuto flag, then finishes
        // this screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", scannerResult);
        bundle.putBoolean("isAuto", true);
        CommonUtil.actionToActivity(this, ScannerPreviewActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ViewIds2.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Hiding removes the tabs, the tips icon and the title bar. Showing restores only the tabs and
     * the title bar, so the tips icon stays hidden.
     */
    public void setTitleBarHidden(boolean isHidden) {
        int status;
        if (isHidden) {
            tabLayout.setVisibility(View.GONE);
            tipsImage.setVisibility(View.GONE);
            status = View.GONE;
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            status = View.VISIBLE;
        }
        titleLayout.setVisibility(status);
    }

    /**
     * EventBus 消息通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToDocLoadingStateChanged(CSToDocLoadingStateChangedEvent event) {

        CSToDocLoadingStateChangedEvent.State state = event.state;
        if (state == CSToDocLoadingStateChangedEvent.State.SHOW) {//显示加载动画
            // The visibility checks stop repeated SHOW or HIDE events from restarting or
            // re-stopping the animation.
            if (ocrLoadingView.getVisibility() == View.GONE) {
                ocrLoadingView.startLoading();
            }
        } else if (state == CSToDocLoadingStateChangedEvent.State.HIDE) {//隐藏加载动画
            if (ocrLoadingView.getVisibility() == View.VISIBLE) {
                ocrLoadingView.stopLoading();
            }

            // A HIDE event may carry a recognition record; the result toast appears only when one
            // is present.
            WordRecordEntity wordRecord = event.wordRecord;
            if (wordRecord != null) {
                toastView.showResult(wordRecord);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清理所有缓存图片
        try {
            // Deleting the temp directory runs on its own thread. The try block guards only the
            // creation and start of that thread, not the deletion itself.
            new Thread(() -> {
                FileUtil.deleteFile(AppConstants.TEMP_DIR);
            }).start();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.e(getClass().getName(), fragments.toString());
        try {
            // Switching to the image tab copies the text page's index into the image page. For
            // example, if the text page is at 4 and the image page is at 2, the image page is set
            // to 4, scrolled and its indicator redrawn; when the two indexes already match,
            // nothing is done.
            if (tab.getPosition() == 0) {//切换到单图预览
                int position1 = ((SingleWordPreviewFragment) fragments.get(1)).currentPosition;
                SinglePreviewFragment s = (SinglePreviewFragment) fragments.get(0);
                if (s.position != position1) {
                    s.position = position1;
                    s.recyclerView.scrollToPosition(position1);
                    s.updateIndicator();
                }
            } else if (tab.getPosition() == 1) {//切换到文字预览
                // Switching to the text tab works the other way: the image page's last position is
                // pushed to the text page.
                SinglePreviewFragment singlePreviewFragment = (SinglePreviewFragment) fragments.get(0);
                int lastPosition = singlePreviewFragment.getLastPosition();
                SingleWordPreviewFragment singleWordPreviewFragment = (SingleWordPreviewFragment) fragments.get(1);
                singleWordPreviewFragment.onExternalPositionChanged(lastPosition);
            }
        } catch (Exception e) {
            // Any exception from the casts or page calls is printed and swallowed, so tabIndex
            // below is still updated.
            e.printStackTrace();
        }

        // tabIndex is recorded so that onSaveInstanceState knows which page to read the position
        // from.
        tabIndex = tab.getPosition();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_single_preview;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        setupViewPager();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A denial always finishes the screen; the extra denial handling runs only for request
        // code 102.
        finish();
        if (requestCode == 102)
            handlePermissionDenied(this, perms);
    }
}
