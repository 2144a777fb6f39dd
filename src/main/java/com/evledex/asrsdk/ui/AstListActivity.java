/*
 * Shows the transcription records screen: two list fragments in a swipeable pager with tabs, under
 * a header that is swapped in place of the inherited title bar and has back and search buttons.
 * The search button reveals a search panel and keyboard. SearchTextWatcher then sends every edit
 * of the input to filterFragments, which passes a normalised query to each fragment. The close
 * button hides the panel and clears the query. Back navigation, from the header or the hardware
 * key, sets a static flag on TranscriptionActivity and then routes to the main screen through
 * AstRouter.
 */
package com.evledex.asrsdk.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ixbevio.TitleActivity;
import ixbevio.AstListFragment;
import ixbevio.AstListFragment2;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentListPagerAdapter;
import unnamed.IdRes;
import unnamed.ResourceIds;
import unnamed.DrawableIds2;
import unnamed.AstRouter;
import unnamed.AppUtils;

public class AstListActivity extends TitleActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public LinearLayout searchLayout;
    public EditText searchInput;
    public List<Fragment> fragments;
    public FragmentListPagerAdapter pagerAdapter;

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_ast_list;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        viewPager = findViewById(IdRes.view_pager);
        tabLayout = findViewById(IdRes.tab_layout);
    }

    @Override
    public final void initData() {
        // The inherited header is swapped for the search header at child index 0, so it stays on
        // top and keeps the old header's layout params. The params are read before the new view is
        // inflated without a parent, so the new view gets them too.
        rootView.removeView(titleLayout);
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        titleLayout = LayoutInflater.from(context).inflate(ResourceIds.layout_ast_search, null, false);
        rootView.addView(titleLayout, 0, lp);
        // These inherited fields still point into the removed header, so they are looked up again
        // in the new one before listeners and the right icon are applied.
        titleView = titleLayout.findViewById(IdRes.tvTitle);
        backView = titleLayout.findViewById(IdRes.ivBack);
        rightMoreView = titleLayout.findViewById(IdRes.ivRightMore);
        backView.setOnClickListener(this);
        setRightIcon(DrawableIds2.ic_search_ast, this);
        rightMoreView.setOnClickListener(this);
        setTitle("转写记录");

        searchLayout = findViewById(IdRes.layout_search);
        searchLayout.findViewById(IdRes.bt_close).setOnClickListener(this);
        searchInput = findViewById(IdRes.et_input);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        this.fragments = new ArrayList<>();
        this.fragments.add(new AstListFragment());
        this.fragments.add(new AstListFragment2());

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, new String[]{"实时转写", "录音转写"});

        // The launching intent is expected to carry an extras bundle. activity_type picks the
        // starting tab: 1 opens the second fragment, and a missing key falls back to 0.
        int curIndex = getIntent().getExtras().getInt("activity_type", 0);
        viewPager.setCurrentItem(curIndex);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.ivRightMore) {
            // Opening the search panel also shows the keyboard for the input.
            searchLayout.setVisibility(View.VISIBLE);
            AppUtils.showKeyboard(context, searchInput);
        } else if (id == IdRes.bt_close) {
            // The text is cleared after the panel is hidden. That fires the watcher with an empty
            // string, so both fragments are given a null key and drop their filter.
            searchLayout.setVisibility(View.GONE);
            // 清空输入框
            searchInput.setText("");
            // 隐藏软键盘
            AppUtils.hideKeyboard(context, searchInput);
        } else if (id == IdRes.ivBack) {
            onBackPressed();
        }
    }

    /**
     * 物理返回键和back键都会调用此方法。
     */
    @Override
    public void onBackPressed() {
        // The inherited back handling runs first. Then the static flag is set, and only after that
        // is the main screen opened.
        super.onBackPressed();
        TranscriptionActivity.isStarted = true;
        AstRouter.openAstMain(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is taken here and consumed with true, so onBackPressed
        // runs once per press. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void filterFragments(AstListActivity activity, String query) {
        // Null or empty input becomes a null key. Anything else is trimmed, so "  abc " becomes
        // "abc", while "   " becomes "" rather than null.
        String key = TextUtils.isEmpty(query) ? null : query.trim();
        // Each fragment is dispatched by its concrete type. Fragments of any other type are
        // skipped.
        for (Fragment fragment : activity.fragments) {
            if (fragment instanceof AstListFragment) {
                ((AstListFragment) fragment).filterList(key);
            } else if (fragment instanceof AstListFragment2) {
                ((AstListFragment2) fragment).refreshRecord(key);
            }
        }
    }
}
