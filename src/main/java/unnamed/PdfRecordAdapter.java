/*
 * RecyclerView adapter over the records list with a shared pickMode flag. A full bind sets the
 * name and formatted time, then the pick state. A partial bind with the "pick" payload redoes only
 * the check box and the row click. The click action depends on pickMode at bind time, so after
 * pickMode changes the rows must be rebound before taps switch between toggling and opening.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the PDF record list: name and time; in pick mode a tap toggles the row's check box,
 * otherwise it opens the record in PdfPreviewActivity.
 */
public class PdfRecordAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface PickListener {
        void togglePicker(int adapterPosition);
    }

    public final Context context;
    public final PickListener listener;
    public List<PdfRecordEntity> records;
    public boolean pickMode;

    public PdfRecordAdapter(Context context, PickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.cls_item_pdf_record, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PdfRecordEntity record = records.get(position);
        holder.setText(R.id.tv_name, record.getPdf_show_name());
        // A null local timestamp shows as an empty string; otherwise the pattern gives the date
        // and a 24-hour time to the minute.
        holder.setText(R.id.tv_time, record.getTimestamp_local() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(record.getTimestamp_local()));
        bindPick(holder, record);
    }

    /** A "pick" payload rebinds only the selection state. */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Any other payload list, including an empty one, falls back to the full bind, so only the
        // pick notification takes the short path.
        if (payloads.contains("pick")) {
            bindPick(holder, records.get(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void bindPick(BaseViewHolder holder, PdfRecordEntity record) {
        CheckBox box = holder.getView(R.id.cb_pdf_pick);
        box.setVisibility(pickMode ? View.VISIBLE : View.GONE);
        box.setChecked(record.isSelect());
        if (pickMode) {
            // The click listener is replaced on every bind so a recycled row never keeps the
            // action from its previous mode.
            holder.itemView.setOnClickListener(new PdfRecordItemClickListener(this, holder));
        } else {
            holder.itemView.setOnClickListener(v -> context.startActivity(
                    new Intent(context, PdfPreviewActivity.class).putExtra("id", (long) record.getId())));
        }
    }

    @Override
    public int getItemCount() {
        // records stays null until assigned, and a null list counts as no rows.
        return records == null ? 0 : records.size();
    }
}
