/*
 * Shows a close-only screen: the title is set but its bar is hidden, a RecyclerView is laid out
 * linearly with an adapter built on the item_ast row layout, and the close button finishes the
 * activity.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ixbevio.TitleActivity;

import unnamed.AdapterHelper;
import unnamed.BaseContactAdapter;
import unnamed.IdRes;
import unnamed.ResourceIds;

public class AstSearchActivity extends TitleActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public BaseContactAdapter adapter;

    @Override
    public final int getLayoutId() {
        return ResourceIds.activity_ast_search;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        recyclerView = findViewById(IdRes.recycler_view);
    }

    @Override
    public void setOnClick(View view) {
        super.setOnClick(view);
        // The close listener goes through viewOnClick, which hands the view to onClick. That way
        // the button is handled by the same id check as any other click.
        findViewById(IdRes.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                viewOnClick(v);
            }
        });
    }

    @Override
    public void viewOnClick(View v) {
        onClick(v);
    }

    @Override
    public final void initData() {
        setTitle("转写记录");
        // The title text is set first and then the whole title bar is hidden.
        titleLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseContactAdapter(ResourceIds.item_ast) {
            @Override
            public final void convert(AdapterHelper helper, Object item) {
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button is the only id handled. Clicks on any other view do nothing.
        if (id == IdRes.bt_close) {
            finish();
        }
    }
}
