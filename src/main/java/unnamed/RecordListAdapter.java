package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

/**
 * Rows of the two history tabs (item_ast): name, creation time, length and a status/action button.
 * The row for a recording in progress is added as a header.
 */
public class RecordListAdapter extends BaseContactAdapter<ConvertRecordEntity, AdapterHelper> {
    /** Whether a header row added with addHeaderView is shown. */
    public boolean headerEnabled = true;

    public RecordListAdapter() {
        super(ResourceIds.item_ast);
    }

    @Override
    public void convert(AdapterHelper helper, ConvertRecordEntity item) {
        helper.setText(IdRes.tv_name, item.getVoiceName())
                .setText(IdRes.tv_time, item.getCreateTime())
                .setText(IdRes.tv_duration, AppUtils.formatSeconds(item.getVoiceTime() / 1000))
                .setText(IdRes.tv_next, statusText(item.getVoiceStatus()))
                .addOnClickListener(IdRes.bt_item, IdRes.tv_name, IdRes.bt_rename, IdRes.bt_delete, IdRes.tv_next);
    }

    private static String statusText(int voiceStatus) {
        switch (voiceStatus) {
            case 1:
                return "查看";
            case 2:
                return "转写中";
            case 4:
                return "上传中";
            case 3:
            case 5:
                return "重新转写";
            case 16:
                return "无有效语音";
            default:
                return "转写";
        }
    }

    @Override
    public int getHeaderLayoutCount() {
        return headerEnabled ? super.getHeaderLayoutCount() : 0;
    }

    public List<ConvertRecordEntity> getItems() {
        return getData();
    }

    public boolean isLoading() {
        return loading;
    }

    /** A page arrived: the next one may be asked for. */
    public void onListLoaded() {
        loadMoreComplete();
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }
}
