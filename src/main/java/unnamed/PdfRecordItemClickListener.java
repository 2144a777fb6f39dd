/*
 * Click handler for a PDF record row that tells the owning list activity to toggle the picker for
 * that row.
 */
package unnamed;

import android.view.View;

import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;

public class PdfRecordItemClickListener implements View.OnClickListener{
    public final PdfRecordAdapter presenter;
    public final BaseViewHolder holder;

    public PdfRecordItemClickListener(PdfRecordAdapter presenter, BaseViewHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    /**
     * The position is read at click time, so it follows the row after the list shifts;
     * presenter.listener must be a PdfRecordListActivity or the cast fails.
     */
    @Override
    public void onClick(View view) {
        ((PdfRecordListActivity) presenter.listener).togglePicker(holder.getAdapterPosition());
    }
}
