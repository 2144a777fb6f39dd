/*
 * Builds a dialog that dispatches sections of one record to one person and lists the tasks already
 * given out. The constructor adds one checkbox per section and wires the buttons to the screen's
 * callbacks. The screen then feeds people through updateList, existing tasks through showDetail
 * and a chosen deadline through showTime. Dispatching builds a DispatchRequest from the checked
 * boxes, the checked radio button and the deadline text, while staffCode, set by showDetail or by
 * a dispatch, is what the SMS reminder sends.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;
import com.evledex.asrsdk.bean.ast.ParagraphBean;
import com.evledex.asrsdk.bean.ast.ReceivePeople;
import com.evledex.asrsdk.bean.ast.SectionBean;

import java.util.ArrayList;
import java.util.List;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

/**
 * Task dispatch dialog of one record: choose sections and the person who edits them, set the
 * deadline and dispatch; for a record already dispatched, see its tasks, change the deadline,
 * remind by SMS or revoke.
 */
public class Callbacks extends Dialog {
    /** Asks the screen for the record's dispatch detail (answered through showDetail). */
    public interface DispatchCallback {
        void onDispatchClick();
    }

    public interface SubmitCallback {
        void onSubmit(DispatchRequest request);
    }

    public interface RevokeCallback {
        void onRevoke();
    }

    public interface TextCallback {
        void onText(String text);
    }

    /** Acts on a task tapped in the list of tasks already given out. */
    public interface ItemAction {
        void onTaskClick(DispatchTaskBean task);
    }

    /** Gives the dialog's defaults. */
    public interface Callback2 {
        String defaultDoneTime();
    }

    /** Staff codes of the people the record was (or is being) dispatched to, comma separated. */
    public String staffCode = "";
    /** Where the record's audio and wave files are uploaded before dispatching. */
    public final String uploadUrl = ApiConfig.baseUrl + "xhdjzq-mdc/file/upload?time=" + System.currentTimeMillis();
    private final String recordId;
    private final List<SectionBean> sections;
    /**
     * Kept in the same order as sections, so box i stands for section i in buildRequest.
     */
    private final List<CheckBox> sectionBoxes = new ArrayList<>();
    /**
     * Index i matches the RadioButton whose id is i, which is how buildRequest finds the chosen
     * person.
     */
    private final List<ContactUserEntity> contacts = new ArrayList<>();
    private final ItemAction itemAction;
    private final RadioGroup contactGroup;
    private final EditText doneTimeEdit;
    private final TextView statusText;
    private final LinearLayout taskList;

    public Callbacks(Context context, String recordId, List<SectionBean> sections, String voicePath, int mode,
                     final DispatchCallback detailCallback, Callback2 defaults, final SubmitCallback submitCallback,
                     final RevokeCallback revokeCallback, final TextCallback smsCallback, ItemAction itemAction,
                     final TextCallback timeCallback) {
        super(context);
        this.recordId = recordId;
        // A null list becomes empty, so no boxes are built and any dispatch stops at the selection
        // message.
        this.sections = sections == null ? new ArrayList<SectionBean>() : sections;
        this.itemAction = itemAction;
        setContentView(ResourceIds.layout_ast_dispatch);
        LinearLayout sectionList = findViewById(R.id.ll_sections);
        for (SectionBean section : this.sections) {
            CheckBox box = new CheckBox(context);
            String content = section.getSectionContent() == null ? "" : section.getSectionContent();
            // Content longer than 20 characters is cut: a 25-character text shows its first 20
            // plus an ellipsis after the time.
            box.setText(section.getTime() + "  " + (content.length() > 20 ? content.substring(0, 20) + "…" : content));
            sectionBoxes.add(box);
            sectionList.addView(box);
        }
        contactGroup = findViewById(R.id.rg_contacts);
        doneTimeEdit = findViewById(R.id.et_done_time);
        doneTimeEdit.setText(defaults.defaultDoneTime());
        taskList = findViewById(R.id.ll_tasks);
        statusText = findViewById(R.id.tv_dispatch_status);
        // When buildRequest returns null it has already shown a message and nothing is sent;
        // otherwise the status line shows progress before the request goes out.
        findViewById(R.id.tv_dispatch).setOnClickListener(v -> {
            DispatchRequest request = buildRequest();
            if (request != null) {
                statusText.setText("分派中...");
                submitCallback.onSubmit(request);
            }
        });
        // Sends the current trimmed deadline text; a new value comes back through showTime.
        findViewById(R.id.tv_done_time).setOnClickListener(v -> timeCallback.onText(doneTimeEdit.getText().toString().trim()));
        // staffCode stays empty until showDetail lists tasks or a dispatch picks a person, and
        // until then no reminder is sent.
        findViewById(R.id.tv_sms).setOnClickListener(v -> {
            if (TextUtils.isEmpty(staffCode)) {
                showMessage("没有可提醒的人员");
            } else {
                smsCallback.onText(staffCode);
            }
        });
        findViewById(R.id.tv_revoke).setOnClickListener(v -> revokeCallback.onRevoke());
        // The window can be null here, so the full-width layout is applied only when it exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Any mode other than 0 asks for the dispatch detail at once.
        if (mode != 0) {
            detailCallback.onDispatchClick();
        }
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        // Padding is in pixels, not dp.
        view.setPadding(0, 12, 0, 12);
        return view;
    }

    /** Null (with a message) when no section or no person is chosen. */
    private DispatchRequest buildRequest() {
        List<ParagraphBean> paragraphs = new ArrayList<>();
        for (int i = 0; i < sectionBoxes.size(); i++) {
            if (sectionBoxes.get(i).isChecked()) {
                paragraphs.add(new ParagraphBean(sections.get(i).getIndex()));
            }
        }
        int checked = contactGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId gives -1 when nothing is checked; the upper bound keeps the id a
        // valid contacts index, for example ids 0 to 2 with three people.
        if (paragraphs.isEmpty() || checked < 0 || checked >= contacts.size()) {
            showMessage("请选择分派的段落和人员");
            return null;
        }
        ContactUserEntity user = contacts.get(checked);
        // Overwrites staffCode before the request is sent, so a later reminder targets the chosen
        // person even if the dispatch then fails.
        staffCode = user.getSmapUid();
        List<ReceivePeople> people = new ArrayList<>();
        people.add(new ReceivePeople(user.getSmapUid(), user.getUserName(), user.getCorpName(),
                doneTimeEdit.getText().toString().trim(), paragraphs));
        return new DispatchRequest(recordId, "1", people);
    }

    /** The people that sections may be dispatched to. */
    public void updateList(List<?> list) {
        // Both are cleared together so the new buttons get ids from 0 again and stay aligned with
        // contacts; a null list leaves the group empty.
        contacts.clear();
        contactGroup.removeAllViews();
        if (list == null) {
            return;
        }
        for (Object o : list) {
            // Each element must be a ContactUserEntity, or the cast throws.
            ContactUserEntity user = (ContactUserEntity) o;
            RadioButton button = new RadioButton(getContext());
            // Set before the add, so the button's id equals the index the user gets in contacts.
            button.setId(contacts.size());
            button.setText(user.getUserName());
            contactGroup.addView(button);
            contacts.add(user);
        }
    }

    /** The tasks already given out for the record. */
    public void showDetail(DispatchDetailBean detail) {
        // The old rows are removed first, so repeated calls do not stack rows.
        taskList.removeAllViews();
        List<String> codes = new ArrayList<>();
        if (detail != null && detail.getEdit() != null) {
            for (final DispatchTaskBean task : detail.getEdit()) {
                TextView row = label(getContext(), task.getUserName() + "  截止 " + task.getDoneTime());
                // Each row keeps its own task, so a tap acts on the task shown in that row.
                row.setOnClickListener(v -> itemAction.onTaskClick(task));
                taskList.addView(row);
                codes.add(task.getStaffCode());
            }
        }
        // Codes A and B give "A,B"; a null detail or no tasks gives an empty string, which
        // disables the reminder.
        staffCode = TextUtils.join(",", codes);
    }

    public void showTime(String time) {
        doneTimeEdit.setText(time);
    }

    public void showError(String msg) {
        statusText.setText(msg);
    }

    /** Ready for another action (after a revoke or a finished request). */
    public void reset() {
        // Clears only the status line; checked sections and the chosen person stay as they are.
        statusText.setText("");
    }

    /** The dispatch went through. */
    public void dismissWithResult() {
        showMessage("分派成功");
        dismiss();
    }

    /**
     * After this, buildRequest finds no checked sections and only shows the selection message.
     */
    public void release() {
        contacts.clear();
        sectionBoxes.clear();
    }

    public static void showMessage(String msg) {
        ToastUtil2.show(msg);
    }
}
