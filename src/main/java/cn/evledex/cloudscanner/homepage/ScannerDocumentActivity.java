package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import app.base.ScannerFragment;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.utils.ImageSelectorHelp;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.IdGenerator;
import unnamed.ListUtils;
import unnamed.ScanImageHelper;
import unnamed.ViewIds2;

/**
 * Camera for a new scan task, reached from the home list, the H5 page, the host app (external
 * scan) and the back/"add" paths of the sort and crop screens. It is the add/replace camera with a
 * tab strip on top: 0 = OCR (task type 6), 1 = document (task type 1), 2 = certificate, which opens
 * the landscape identity camera. The "index" extra picks the tab; a "data" extra carries the
 * pages of a run already started.
 */
public class ScannerDocumentActivity extends ScannerReplaceActivity {
    public static final String[] TAB_TITLES = {"文字识别", "文档扫描", "证件扫描"};
    public static final int MAX_PAGES = 100;

    /**
     * Told of every touch on the screen (the tab pages).
     */
    public interface TouchListener {
        boolean onDispatchTouch(MotionEvent ev);
    }

    public final List<TouchListener> touchListeners = new ArrayList<>();
    public int tabIndex = 1;
    public boolean openedForCertificate;
    public ViewPager tabPager;
    public SlidingTabLayout tabLayout;

    @Override
    public void initData() {
        dealData = (ScannerDealDTO) getIntent().getSerializableExtra("data");
        tabIndex = getIntent().getIntExtra("index", 1);
        if (dealData == null) {
            dealData = new ScannerDealDTO(tabIndex == 0 ? 6 : 1, ScannerDealDTO.DealType.NEW_TASK);
        } else {
            tabIndex = dealData.getTaskType() == 6 ? 0 : 1;
        }
        prepareTask();
        openedForCertificate = tabIndex == 2;
    }

    /**
     * A new run gets its task (local id = directory of the shots) and the page limit.
     */
    public final void prepareTask() {
        if (dealData.getTask() == null) {
            ScannerResultEntity task = new ScannerResultEntity();
            task.setLocal_id(String.valueOf(new IdGenerator().nextId()));
            task.setName(dealData.getTaskName());
            task.setType(dealData.getTaskType());
            dealData.setTask(task);
        }
        if (dealData.getMaxAddCount() <= 0) {
            dealData.setMaxAddCount(MAX_PAGES - dealData.getList().size());
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        tabLayout = findViewById(ViewIds2.tab_layout);
        tabPager = findViewById(ViewIds2.view_pager);
        // External scans (host app) only take documents.
        if (dealData.isExternal()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            ArrayList<Fragment> pages = new ArrayList<>();
            for (String title : TAB_TITLES) {
                ScannerFragment page = new ScannerFragment();
                Bundle args = new Bundle();
                args.putString("title", title);
                page.setArguments(args);
                pages.add(page);
            }
            tabLayout.setViewPager(tabPager, TAB_TITLES, this, pages);
            tabLayout.setCurrentTab(tabIndex);
            tabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
        }
        if (openedForCertificate) {
            openCertificateCamera();
        }
    }

    /**
     * OCR and document runs differ only in the task type, which can change while no page is taken.
     * The certificate tab opens the identity camera and leaves this tab where it was.
     */
    public final void selectTab(int position) {
        if (position == tabIndex) {
            return;
        }
        if (position == 2) {
            tabLayout.setCurrentTab(tabIndex);
            openCertificateCamera();
            return;
        }
        if (dealData.getList().size() > 0) {
            tabLayout.setCurrentTab(tabIndex);
            ScanImageHelper.showToast(rotateToast2, mUiRotation, "请先完成当前扫描");
            return;
        }
        tabIndex = position;
        int taskType = position == 0 ? 6 : 1;
        dealData.setTaskType(taskType);
        dealData.setTaskName(ListUtils.getTaskTypeName(taskType));
        dealData.getTask().setType(taskType);
        dealData.getTask().setName(dealData.getTaskName());
    }

    public final void openCertificateCamera() {
        Intent intent = new Intent(this, ScannerIdentityActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("zoom", AppConstants.zoom);
        startActivity(intent);
        if (openedForCertificate) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("data") == null) {
            return;
        }
        prepareTask();
        // Back from the sort or crop screen with the pages of this run: show them in the panel.
        if (dealData.getDealType() == ScannerDealDTO.DealType.NEW_TASK && dealData.getList().size() > 0) {
            dealData.setBean((BitmapBean) dealData.getList().get(dealData.getList().size() - 1));
            Glide.with(this).load(dealData.getBean().getEnhancePath()).into(galleryThumb);
            updateDocPanel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pictures picked from the gallery join the new task like shots.
        if (requestCode == 1 && dealData.getDealType() == ScannerDealDTO.DealType.NEW_TASK) {
            ArrayList<String> selectList = (ArrayList<String>) ImageSelectorHelp.getSelectImageList(data);
            if (selectList != null && selectList.size() > 0) {
                importGalleryImages(selectList);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
