/*
 * Shows a searchable list of scanner entries received through the launching Intent. The full list
 * arrives as the "ScannerList" extra in onCreate, preInit builds the views and adapter, and
 * setupViews binds the full list. Each edit of the search box re-filters that list by name and
 * swaps the adapter data, toggling an empty view when nothing matches.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import java.util.ArrayList;

import unnamed.DrawableResourceIds;
import unnamed.LayoutRes;
import unnamed.ScannerListAdapter;
import unnamed.SimpleTextWatcher;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

public class CloudScannerSearchActivity extends BaseActivity2 implements View.OnClickListener {
    public RecyclerView recyclerView;
    public EditText searchEditText;
    public View emptyView;
    /**
     * Starts as an empty list so the screen has data even without an Intent; onCreate replaces it
     * with the passed list.
     */
    public ArrayList<ScannerResultEntity> scannerResults=new ArrayList<>();
    public ScannerListAdapter resultAdapter;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_cloud_scanner_search;
    }

    @Override
    public void preInit() {
        ((TextView)findViewById(ViewIds2.tvTitle)).setText(getString(StringResourceIds.cloud_scanner));
        ImageView rightMore = (ImageView) findViewById(ViewIds2.ivRightMore);
        rightMore.setImageResource(DrawableResourceIds.cls_icon_more);
        rightMore.setVisibility(View.VISIBLE);
        emptyView = findViewById(ViewIds2.ll_scanner_search);
        recyclerView = (RecyclerView) findViewById(ViewIds2.rv_scanner_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here and bound in setupViews, so preInit must run before
        // setupViews.
        resultAdapter=new ScannerListAdapter(this,LayoutRes.cls_item_scanner_main_list,0);
        findViewById(ViewIds2.iv_search_del).setOnClickListener(this);
        searchEditText = (EditText) findViewById(ViewIds2.et_search);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before matching, so a query of only spaces counts as empty and shows the
                // whole list.
                String keyString = searchEditText.getText().toString().trim();
                // An empty query leaves result as the full scanner list, so the whole list is shown
                // again.
                ArrayList<ScannerResultEntity> result = scannerResults;
                if(!TextUtils.isEmpty(keyString)){
                result= new ArrayList<>();
                if (scannerResults != null && scannerResults.size() > 0) {
                    for (int i = 0; i < scannerResults.size(); i++) {
                        ScannerResultEntity entity = scannerResults.get(i);
                        // Case-sensitive substring match: with names "invoice1" and "memo", query
                        // "inv" keeps only "invoice1", while "INV" keeps none.
                        if (entity.getName().contains(keyString)) {
                            result.add(entity);
                        }
                    }
                }}
                if (result != null && result.size() > 0) {
                    resultAdapter.setNewData(result);
                    emptyView.setVisibility(View.GONE);
                } else {
                    resultAdapter.setNewData(new ArrayList<ScannerResultEntity>());
                    emptyView.setVisibility(View.VISIBLE);
                }
                resultAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast; a missing extra leaves scannerResults null, which the filter's null
            // checks then treat as no results.
            scannerResults = (ArrayList<ScannerResultEntity>) intent.getSerializableExtra("ScannerList");}else {
            finish();
        }
    }

    @Override
    public void setupViews() {
        resultAdapter.setNewData(scannerResults);
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.iv_search_del) {
            // Clearing the text fires the watcher, which restores the full list.
            searchEditText.setText("");
        }
    }
}
