package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SectionBean;
import com.evledex.asrsdk.bean.ast.SpeedIconItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the text of one transcript section while its audio range can be played; the words of the
 * section carrying the new text go to the save (or, for dispatched records, submit) listener.
 */
public class SectionEditDialog extends Dialog {
    /** The screen's player, driven by the dialog. */
    public interface VoiceFileChecker {
        boolean isVoiceFileReady();

        void togglePlay(boolean seek, int position);

        void stopPlay();

        void setSpeed(SpeedIconItem item);

        void skipPlayPosition(boolean forward);
    }

    /** Gets the section's words with the edited text, and the text itself. */
    public interface OnEditListener {
        void onEdit(List<ResultVoice.ResultDtoListBean> words, String newText);
    }

    /** True while the main player plays this section for the dialog. */
    public boolean playbackSynced;
    /** Start and end of the section, in milliseconds. */
    public int startPosition;
    public int endPosition;
    private final VoiceFileChecker checker;
    private final EditText editText;
    private final TextView playView;
    private SectionBean section;

    public SectionEditDialog(Activity activity, boolean dispatched, OnEditListener onSave, EventDispatcher.Listener listener,
                             OnEditListener onCommit) {
        super(activity);
        checker = activity instanceof VoiceFileChecker ? (VoiceFileChecker) activity : null;
        setContentView(ResourceIds.layout_ast_edit);
        editText = findViewById(R.id.et_content);
        playView = findViewById(R.id.bt_play);
        playView.setOnClickListener(v -> togglePlayback());
        findViewById(R.id.tv_save).setOnClickListener(v -> finishEdit(onSave));
        if (dispatched) {
            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_submit).setOnClickListener(v -> finishEdit(onCommit));
        }
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the section's text (without filler words when the filter is on). */
    public SectionEditDialog setSection(SectionBean section, boolean filterEnabled) {
        this.section = section;
        startPosition = section.getStartTime();
        endPosition = section.getEndTime();
        String text = filterEnabled ? section.getSectionFilterContent() : section.getSectionContent();
        editText.setText(text == null ? "" : text);
        return this;
    }

    private void finishEdit(OnEditListener listener) {
        pausePlayback();
        if (listener != null && section != null) {
            String newText = editText.getText().toString().trim();
            listener.onEdit(editedWords(section, newText), newText);
        }
    }

    /** The section's words with the new text on the first one and the others emptied, timings kept. */
    static List<ResultVoice.ResultDtoListBean> editedWords(SectionBean section, String newText) {
        List<ResultVoice.ResultDtoListBean> words = new ArrayList<>();
        List<ResultVoice.ResultDtoListBean> old = section.getAllWords() != null ? section.getAllWords() : section.getWords();
        if (old != null) {
            for (int i = 0; i < old.size(); i++) {
                words.add(old.get(i).copy(i == 0 ? newText : ""));
            }
        }
        return words;
    }

    /** Puts saved words and their text into the section shown in the list. */
    public static void applyEdit(List words, SectionBean section) {
        StringBuilder text = new StringBuilder();
        for (Object word : words) {
            text.append(((ResultVoice.ResultDtoListBean) word).getContent());
        }
        section.setWords(new ArrayList<ResultVoice.ResultDtoListBean>(words));
        section.setAllWords(new ArrayList<ResultVoice.ResultDtoListBean>(words));
        section.setSectionContent(text.toString());
        section.setSectionFilterContent(text.toString());
    }

    private void togglePlayback() {
        if (checker == null || !checker.isVoiceFileReady()) {
            ToastUtil2.show("音频文件不存在");
            return;
        }
        if (playbackSynced) {
            pausePlayback();
            checker.stopPlay();
        } else {
            playbackSynced = true;
            playView.setText("暂停");
            checker.togglePlay(true, startPosition);
        }
    }

    public boolean isPositionInRange(int position) {
        return position >= startPosition && position <= endPosition;
    }

    /** Marks how far into the section playback is, as a share of the text. */
    public void highlightPosition(long position) {
        CharSequence text = editText.getText();
        int length = text.length();
        if (length == 0 || endPosition <= startPosition) {
            return;
        }
        int end = (int) Math.min(length, Math.max(0, (position - startPosition) * length / (endPosition - startPosition)));
        SpannableString marked = new SpannableString(text.toString());
        marked.setSpan(new BackgroundColorSpan(Color.parseColor("#D6E4FF")), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selection = editText.getSelectionStart();
        editText.setText(marked);
        editText.setSelection(Math.max(0, Math.min(selection, length)));
    }

    public void pausePlayback() {
        playbackSynced = false;
        playView.setText("播放");
    }

    public void resetPlayback() {
        highlightPosition(startPosition);
    }

    /** The main player moved into the section while the dialog is open. */
    public void onSeek() {
        playbackSynced = true;
        playView.setText("暂停");
    }

    public void release() {
        pausePlayback();
        section = null;
    }
}
