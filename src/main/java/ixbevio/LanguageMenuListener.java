/*
 * Turns a language menu choice into a transcription upload for one record and refreshes that
 * record's row when the presenter accepts the upload.
 */
package ixbevio;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.IconItem;

import unnamed.ActionMenuDialog;
import unnamed.EventBus3;
import unnamed.RecordPresenter2;

public final class LanguageMenuListener implements ActionMenuDialog.OnMenuItemClickListener {
    private final AstListFragment2  fragment;
    private final ConvertRecordEntity entity;
    /**
     * Data index of the row; the header count is added to it when the row is refreshed.
     */
    private final int position;

    public LanguageMenuListener(AstListFragment2  fragment,
                                ConvertRecordEntity entity, int position) {
        this.fragment = fragment;
        this.entity   = entity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(IconItem item) {
        int langId = item.getId();
        // Tracked before the upload, whatever its result.
        EventBus3.track(entity.getId(), "6");

        RecordPresenter2 p =(RecordPresenter2)AstListFragment2.convertPresenter(fragment);
        // Id 2 maps to "en"; any other id, including 1, maps to "cn".
        String lang = langId == 2 ? "en" : "cn";

        // The row refreshes only when uploadRecord returns true.
        if (p.uploadRecord(entity, lang)) {
            fragment.adapter.notifyItemChanged(position + fragment.adapter.getHeaderLayoutCount());
        }
        return true;
    }
}
