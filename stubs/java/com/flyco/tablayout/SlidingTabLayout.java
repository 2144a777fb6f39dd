/** Stand-in for FlycoTabLayout's SlidingTabLayout: a row of title tabs bound to a ViewPager, with an underline on the current one. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public int currentTab;
    public int selectedColor = Color.WHITE;
    public int unselectedColor = Color.parseColor("#AAFFFFFF");
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Layout attributes reach only LinearLayout here; FlycoTabLayout reads its tl_ styling
     * attributes, which this stub ignores, so colours and sizes are fixed.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.parseColor("#007FFF"));
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        viewPager = vp;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        removeAllViews();
        // FlycoTabLayout also throws when titles is empty or its length differs from the adapter's
        // page count; this stub accepts any titles array.
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = vp.getCurrentItem();
        updateTabSelection();
    }

    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity activity, ArrayList<Fragment> fragments) {
        vp.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        setViewPager(vp, titles);
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        if (viewPager != null && viewPager.getCurrentItem() != tab) {
            viewPager.setCurrentItem(tab);
        }
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab >= 0 && currentTab < getChildCount()) {
            TextView tab = (TextView) getChildAt(currentTab);
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft() + tab.getPaddingLeft(), getHeight() - height,
                    tab.getRight() - tab.getPaddingRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Empty here: FlycoTabLayout moves its indicator along with the swipe, while this stub moves
     * it only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
