/*
 * A dialog pinned to the bottom of the screen for choosing email recipients and sending a PDF to
 * them. It has a search box, a contact search list and a list of added recipients. A global-layout
 * listener on the host Activity's decor view drives the view: when the keyboard rises it shows the
 * search list, and when the keyboard falls it calls refreshState to bring back the added list.
 * Typed text is debounced and passed to SearchListener, and results come back through
 * onContactsLoaded with the same keyword. The send button checks every address and then calls
 * CompleteListener. After that, startSending, onSendSuccess and onSendFailed move sendState
 * through 0 (ready), 1 (sending) and 2 (finished). onDismissed releases the subscription, the
 * layout listener and the child dialogs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.cloudscanner.utils.loadsir.EmptyCallback;
import cn.evledex.cloudscanner.utils.loadsir.ErrorCallback;
import cn.evledex.cloudscanner.utils.loadsir.LoadingCallback;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 邮件转发弹窗
 */
public class EmailSendDialog extends BaseDialog3 {

    public EditText searchInput;
    public View searchContentLayout, searchLayout, alreadyAddedLayout, footerLayout;
    public RecyclerView searchList;
    public View addTextView;
    public View addedLayout;
    public RecyclerView addedList;
    public TextView emptyAddedText;
    public View emailDescView;
    public TextView errorText;
    public TextView matchedCountText;
    public LinearLayout sendButton;
    public ImageView closeButton;
    public TextView sendTitleText, sendSummaryText, tipsText;

    /**
     * Read once at construction; updateListHeight subtracts from it to size the search list.
     */
    public final int screenHeight = ScreenUtils.getScreenHeight();
    public DeleteDialog deleteDialog;
    /**
     * Row of the recipient waiting for delete confirmation. ItemChildClickListener sets it and
     * DeleteConfirmListener reads it; it is -1 until a delete is tapped.
     */
    public int deletePosition = -1;
    /**
     * Last keyboard height in pixels. It is updated only while a keyboard taller than 200 px is
     * detected, and it keeps its value after the keyboard hides.
     */
    public int keyboardHeight;
    /**
     * 0 means ready, 1 sending, 2 finished. The send button validates in state 0, dismisses in
     * state 2 and does nothing in state 1.
     */
    public int sendState = 0;
    /**
     * Guard for resetSearch: true means the search is already cleared. Callers set it to false
     * first to force a reset.
     */
    public boolean searchReset = true;
    /**
     * Remembers whether the keyboard was up, so the layout listener reacts once per show and once
     * per hide rather than on every layout pass.
     */
    public boolean keyboardShown = false;
    public String defaultTitle = "发送PDF到邮箱";
    public LoadService loadService;
    /**
     * Keyword of the latest query sent to SearchListener; onContactsLoaded drops replies for any
     * other keyword.
     */
    public String keyword;
    public ProgressDialogUtil progressDialogUtil;
    public Disposable searchDisposable;
    public final int statusBarHeight;
    /**
     * Kept so onDismissed can unregister it from the Activity's decor view, which outlives this
     * dialog.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Base contacts: shown when the search is empty and filtered locally on each reply.
     */
    public final List<ContactUserEntity> contactList = new ArrayList<>();
    public final EmailSearchAdapter contactAdapter = new EmailSearchAdapter();
    public final EmailAddedAdapter shareAdapter = new EmailAddedAdapter();
    public SearchListener searchListener;
    public SendListener sendListener;
    public CompleteListener completeListener;

    @Override
    public int getLayoutId() {
        return R.layout.cls_layout_sent_email_dialog;
    }

    /** The context the dialog was opened from (an Activity). */
    public final Context context;

    public EmailSendDialog(Context context) {
        super(context);
        this.context = context;
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    @Override
    public void initViews() {
        searchInput = findViewById(R.id.et_search);
        searchList = findViewById(R.id.rv_search_list);
        addedLayout = findViewById(R.id.rl_added);
        addedList = findViewById(R.id.rv_added);
        emptyAddedText = findViewById(R.id.tv_empty_added);
        alreadyAddedLayout = findViewById(R.id.rl_already_added);
        searchLayout = findViewById(R.id.ll_search);
        searchContentLayout = findViewById(R.id.ll_search_content);
        addTextView = findViewById(R.id.tv_add_text);
        footerLayout = findViewById(R.id.fl_footer);
        matchedCountText = findViewById(R.id.tv_matched_count);
        emailDescView = findViewById(R.id.tv_email_desc);
        closeButton = findViewById(R.id.iv_close);
        sendButton = findViewById(R.id.tv_send);
        sendTitleText = findViewById(R.id.send_title);
        sendSummaryText = findViewById(R.id.send_summary);
        tipsText = findViewById(R.id.show_tips);

        // The dialog must be opened from an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Keyboard height is the decor height minus the bottom of the visible frame. For
                // example, a 2340 px decor with its visible bottom at 1500 px gives 840, which
                // counts as a shown keyboard.
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getHeight();
                int keyboardH = screenHeight - r.bottom;
                // A gap of 200 px or less, such as a navigation bar, is treated as no keyboard.
                if (keyboardH > 200) {
                    keyboardHeight = keyboardH;
                    if (!keyboardShown) {
                        String msg = "软键盘高度:" + keyboardHeight;
                        keyboardShown = true;
                        // 展示搜索
                        addedLayout.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        // The LoadSir layout wraps the search content, so it must be made visible
                        // along with the search list.
                        loadService.getLoadLayout().setVisibility(View.VISIBLE);
                        // The search box frame and the footer appear only when there are contacts
                        // to list.
                        if (contactAdapter.getData().isEmpty()) {
                            searchLayout.setBackground(null);
                        } else {
                            searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
                        }
                        if (!contactAdapter.getData().isEmpty()) {
                            footerLayout.setVisibility(View.VISIBLE);
                        } else {
                            footerLayout.setVisibility(View.INVISIBLE);
                        }

                        // Clearing the guard forces resetSearch to run, so each time the keyboard
                        // appears the input is emptied and the base contact list is shown.
                        searchReset = false;
                        resetSearch();
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        // refreshState brings back the added list, hides the search list and
                        // resets the search.
                        refreshState();
                    }
                }
            }
        };
        // Registered on the Activity's window, not the dialog's, so onDismissed must remove it.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        initLoadSir();
        // Must come after initLoadSir, because the error text lives inside the layout that LoadSir
        // builds around searchContentLayout.
        errorText = loadService.getLoadLayout().findViewById(R.id.tv_error);

        contactAdapter.bindToRecyclerView(searchList);
        addedList.setAdapter(shareAdapter);
        addedList.addItemDecoration(new SpaceItemDecoration2(ScreenUtils.dpToPxInt(5)));

        // Text changes must be quiet for 400 ms on the main thread, so only the last text of a
        // typing burst is searched.
        searchDisposable = RxTextView.textChanges(searchInput)
                .debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object value) {
                        // Empty text resets the search and is filtered out, so onSearch never
                        // receives an empty keyword.
                        if (TextUtils.isEmpty((CharSequence) value)) {
                            resetSearch();
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        CharSequence key = (CharSequence) value;
                        // The keyword is stored before onSearch so the later reply can be matched
                        // to it. The footer stays hidden until results arrive, and nothing is
                        // searched if no SearchListener is set.
                        searchReset = false;
                        if (searchListener != null) {
                            footerLayout.setVisibility(View.INVISIBLE);
                            keyword = key.toString();
                            searchListener.onSearch(keyword);
                        }
                    }
                });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString();
                // Only the Done action adds a typed address; other actions return false so the
                // keyboard handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The duplicate check runs before the empty and format checks, using an exact
                    // string match against the added list.
                    if (findDtoByEmail(EmailSendDialog.this, text) != null) {
                        ToastUtil.toastCenterMsg("该邮箱已被添加");
                        return true;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        // Loose format check: some text, an @, then more text, with whitespace
                        // allowed around it. For example, a@b passes and ab fails.
                        if (!text.matches("^\\s*?(.+)@(.+?)\\s*$")) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.title = "提示";
                            tipDialog.message = text + "的邮件地址不符合规则";
                            tipDialog.confirmText = "我知道了";
                            tipDialog.show();
                            return true;
                        }
                        ShareWithEmail.SharewithDto dto = new ShareWithEmail.SharewithDto();
                        // Only typed addresses get emailSourceType 2; the contact-pick path leaves
                        // it unset.
                        dto.emailSourceType = 2;
                        dto.setEmail(text);
                        dto.setUserName(text.split("@")[0]);
                        // Typed addresses go to the end of the list, while picked contacts go to
                        // the top.
                        shareAdapter.addData(dto);

                        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);

                        // After each addition the input is cleared and the view returns to the
                        // added list.
                        searchReset = false;
                        resetSearch();
                        refreshState();
                    } else {
                        ToastUtil.toastCenterMsg("邮箱地址不能为空");
                    }
                    return true;
                }
                return false;
            }
        });

        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactUserEntity dto = contactAdapter.getData().get(position);

                // Picking a contact whose email is already added only shows a toast.
                if (findDtoByEmail(EmailSendDialog.this, dto.getEmail()) != null) {
                    ToastUtil.toastCenterMsg("该邮箱已被添加");
                    return;
                }
                ShareWithEmail.SharewithDto sharewithDto = new ShareWithEmail.SharewithDto();
                sharewithDto.setEmail(dto.getEmail());
                sharewithDto.setSmapUid(dto.getSmapUid());
                sharewithDto.setUserName(dto.getUserName());
                // The department uses the contact's absolute path when it is non-empty, otherwise
                // the deptName field.
                sharewithDto.setDeptName(!TextUtils.isEmpty(dto.getAbsolutePath())
                        ? dto.getAbsolutePath() : dto.deptName);
                shareAdapter.addData(0, sharewithDto);
                sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);

                searchReset = false;
                resetSearch();
                refreshState();
            }
        });

        // Delete taps on added rows go through ItemChildClickListener, which opens DeleteDialog.
        shareAdapter.setOnItemChildClickListener(new ItemChildClickListener(this));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 validates before sending, state 2 closes the dialog, and state 1 falls
                // through with no action.
                if (sendState == 0) {
                    if (!shareAdapter.getData().isEmpty()) {
                        StringBuilder emailSb = new StringBuilder();
                        for (ShareWithEmail.SharewithDto data : (List<ShareWithEmail.SharewithDto>) shareAdapter.getData()) {
                            // Each empty or malformed address gets isEmailCanUse set to false and
                            // is quoted into one message. For example, two bad entries produce a
                            // single tip that names both.
                            if (TextUtils.isEmpty(data.getEmail())
                                    || !data.getEmail().matches("^\\s*?(.+)@(.+?)\\s*$")) {
                                data.isEmailCanUse = false;
                                emailSb.append("\"" + data.getEmail() + "\" ");
                            }
                        }
                        // Redraws every row because several flags may have changed.
                        shareAdapter.notifyDataSetChanged();
                        String emailStr = emailSb.toString();
                        if (!TextUtils.isEmpty(emailStr)) {
                            TipDialog tipDialog = new TipDialog(context);
                            tipDialog.title = "提示";
                            tipDialog.message = emailStr + "的邮件地址不符合规则";
                            tipDialog.confirmText = "我知道了";
                            tipDialog.show();
                        } else {
                            // This only notifies CompleteListener; the send itself starts in
                            // startSending.
                            if (completeListener != null) {
                                completeListener.onComplete();
                            }
                        }
                    } else {
                        ToastUtil.toastShort("请先添加邮箱地址");
                    }
                } else if (sendState == 2) {
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismissal by any route, including the close button, runs the cleanup in onDismissed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });

        // Starting state: the send button has the sending look, the added view is shown, and the
        // loading state from initLoadSir is replaced by content.
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_sending_bg);
        refreshState();
        loadService.showSuccess();

        sendTitleText.setText(defaultTitle);
    }

    /**
     * the window will be placed at the bottom of screen
     */
    @Override
    public void adjustWindowLayout() {
        // The window sits at the bottom, spans the full width, and is as tall as the screen minus
        // the status bar and 50 dp. For example, a 2340 px screen with an 80 px status bar and 50
        // dp = 150 px at 3x density gives 2110 px.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels - (ScreenUtils.getStatusBarHeight(context)
                + ScreenUtils.dpToPxInt(50));
        //设置进入或退出的动画
        window.setWindowAnimations(StyleRes.cls_dialog_bottom_anim);
        window.setAttributes(lp);
    }

    /**
     * Releases what outlives the dialog: the debounced text subscription, the Activity layout
     * listener, the delete dialog and any progress dialog. The last three references are nulled,
     * so a second call skips them.
     */
    public void onDismissed() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (layoutListener != null) {
            ((Activity) context).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
        if (progressDialogUtil != null) {
            progressDialogUtil.hiddenProgressDialog();
            progressDialogUtil = null;
        }
        dismiss();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setAllFlags(int flag) {
        List<ShareWithEmail.SharewithDto> datas = shareAdapter.getData();
        for (ShareWithEmail.SharewithDto data : datas) {
            data.flag = flag;
        }
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each recipient's flag from the result whose mail equals its email. Recipients with no
     * match, or all of them if the result list is null, keep their current flag, which is 3 after
     * startSending.
     */
    public void onSendSuccess(List<ShareWithEmail.SharewithDto> resultSmapUidLists) {
        List<ShareWithEmail.SharewithDto> dataList = shareAdapter.getData();
        for (ShareWithEmail.SharewithDto data : dataList) {
            String email = data.getEmail();
            ShareWithEmail.SharewithDto item = null;
            if (resultSmapUidLists != null) {
                for (ShareWithEmail.SharewithDto bean : resultSmapUidLists) {
                    if (TextUtils.equals(email, bean.mail)) {
                        item = bean;
                        break;
                    }
                }
            }
            if (item != null) {
                data.flag = item.flag;
            }
        }
        shareAdapter.notifyDataSetChanged();
        tipsText.setVisibility(View.VISIBLE);
        // State 2 turns the re-enabled send button into a close action.
        sendState = 2;
        sendTitleText.setText("完成");
        sendSummaryText.setVisibility(View.GONE);

        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
    }

    /**
     * Returns to state 0 with all flags cleared, and undoes startSending's view changes: the
     * search box and add text are shown, the input is focusable again, and the added list moves
     * back down.
     */
    public void onSendFailed(String errorMsg) {
        sendState = 0;
        setAllFlags(0);
        ToastUtil.toastShort(errorMsg);
        sendTitleText.setText("发送失败");
        sendSummaryText.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_finished_bg);
        searchLayout.setVisibility(View.VISIBLE);
        addTextView.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        // The added list goes back below the search box (the layout's 52dp).
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addedLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dpToPxInt(52);
        addedLayout.setLayoutParams(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    public void onContactsLoaded(List<ContactUserEntity> contactList, String keyword) {
        if (!TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        // Remote results are merged with local matches taken from contactList.
        List<ContactUserEntity> localDataList = ContactRepository.INSTANCE.filterLocalContacts(this.keyword, this.contactList);

        List<ContactUserEntity> finalList;
        // If only one source has entries, it is used as is. If both do, local entries are inserted
        // at the front of the caller's list and duplicate emails are dropped, so a contact found
        // in both keeps its local entry.
        if (contactList == null || contactList.isEmpty()) {
            finalList = localDataList;
        } else if (localDataList.isEmpty()) {
            finalList = contactList;
        } else {
            contactList.addAll(0, localDataList);
            // keep the first entry for each email address
            HashSet<String> emailSet = new HashSet<>();
            List<ContactUserEntity> distinctList = new ArrayList<>();
            for (ContactUserEntity contactUserEntity : contactList) {
                // HashSet.add returns false for an email already seen. For example, local [a, b]
                // with remote [b, c] gives a, b, c.
                if (emailSet.add(contactUserEntity.getEmail())) {
                    distinctList.add(contactUserEntity);
                }
            }
            finalList = distinctList;
        }

        if (finalList.isEmpty()) {
            // When nothing matches, the text tells the user that pressing the keyboard's enter key
            // adds the typed address directly.
            matchedCountText.setText("找不到该用户，点击键盘回车键可直接添加");
            matchedCountText.setTextColor(ContextCompat.getColor(context, R.color.cls_color_blue_7FFF));
        } else {
            matchedCountText.setText("共找到" + finalList.size() + "条匹配内容");
            matchedCountText.setTextColor(Color.parseColor("#ff878787"));
        }
        searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);

        contactAdapter.setNewData(finalList);
        // Runs after setNewData so the three-row threshold uses the new count.
        updateListHeight();
        footerLayout.setVisibility(View.VISIBLE);

        loadService.showSuccess();
    }

    /**
     * Enters state 1. It disables the button, hides the search box and add text, moves the added
     * list to the top, marks every recipient with flag 3, and then passes the list and the message
     * to SendListener.
     */
    public void startSending(String notifyMsg) {
        sendButton.setEnabled(false);
        this.sendTitleText.setText("发送中");
        sendSummaryText.setVisibility(View.VISIBLE);
        sendSummaryText.setText("（若您不想等待，可关闭本弹窗，后台将会继续为您发送）");
        sendState = 1;
        tipsText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        addTextView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addedLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        addedLayout.setLayoutParams(layoutParams);

        sendButton.setBackgroundResource(R.drawable.cls_ast_email_sent_btn_sending_bg);
        setAllFlags(3);

        if (sendListener != null) {
            sendListener.onSend(shareAdapter.getData(), notifyMsg);
        }

        // Input is locked while sending.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setBackgroundResource(R.drawable.cls_email_sent_edit_invaild_bg);
    }

    /**
     * Returns at once if the search is already reset. Otherwise it clears the input, shows the
     * base contacts and hides the footer.
     */
    public final void resetSearch() {
        if (searchReset) {
            return;
        }
        searchReset = true;
        // Setting empty text also triggers the debounced watcher, whose empty-text filter calls
        // this method again; the guard set just above makes that call do nothing.
        searchInput.setText("");
        loadService.showSuccess();
        contactAdapter.setNewData(contactList);

        // With no base contacts the search box loses its frame; otherwise it is framed and the
        // list is resized.
        if (contactList == null || contactList.isEmpty()) {
            searchLayout.setBackground(null);
        } else {
            searchLayout.setBackgroundResource(R.drawable.cls_email_sent_edit_bg);
            updateListHeight();
        }

        contactAdapter.removeAllFooterView();
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the added-recipient view. It shows the list or its empty text, hides the search
     * list and loading layout, hides the keyboard, and then forces a search reset.
     */
    public void refreshState() {
        addedLayout.setVisibility(View.VISIBLE);
        if (shareAdapter.getData().isEmpty()) {
            alreadyAddedLayout.setVisibility(View.GONE);
            emptyAddedText.setVisibility(View.VISIBLE);
        } else {
            alreadyAddedLayout.setVisibility(View.VISIBLE);
            emptyAddedText.setVisibility(View.GONE);
        }

        searchList.setVisibility(View.GONE);
        loadService.getLoadLayout().setVisibility(View.GONE);

        searchLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.cls_white));
        // If the keyboard was up, hiding it makes the layout listener call this method once more,
        // repeating the same steps.
        CommonUtil.hiddenKeyboard(context, searchInput);

        searchReset = false;
        resetSearch();
    }

    /**
     * Wraps searchContentLayout with loading, empty and error states; reload taps do nothing.
     */
    public final void initLoadSir() {
        Callback.OnReloadListener reloadListener = new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // nothing
            }

        };
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .build().register(searchContentLayout, reloadListener);
        // Starts in the loading state; the end of initViews switches it to content.
        loadService.showCallback(LoadingCallback.class);
    }

    /**
     * Linear search of the given dialog's added recipients by exact email. It returns the first
     * match, or null if there is none.
     */
    public static ShareWithEmail.SharewithDto findDtoByEmail(EmailSendDialog dialog, String email) {
        List<ShareWithEmail.SharewithDto> data = dialog.shareAdapter.getData();
        ShareWithEmail.SharewithDto dto = null;
        for (ShareWithEmail.SharewithDto sharewithDto : data) {
            if (TextUtils.equals(sharewithDto.getEmail(), email)) {
                dto = sharewithDto;
                break;
            }
        }

        return dto;
    }

    public final void updateListHeight() {
        // Space left for the search list after the keyboard, the fixed views and a 20 px margin.
        // For example, 2340 - 80 - 840 - 150 - 60 - 120 - 20 = 1070.
        int totalHeight = screenHeight - statusBarHeight - keyboardHeight - searchInput.getHeight()
                - emailDescView.getHeight() - footerLayout.getHeight() - 20;
        String msg = "totalHeight:" + totalHeight;
        ViewGroup.LayoutParams layoutParams = searchList.getLayoutParams();
        // Up to three results wrap their content; more than three get the computed height so the
        // list scrolls.
        layoutParams.height = (contactAdapter.getData().size() <= 3)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : totalHeight;
        searchList.setLayoutParams(layoutParams);
    }

    /**
     * Called with each non-empty debounced keyword; the results are expected back through
     * onContactsLoaded.
     */
    public interface SearchListener {
        void onSearch(String keyword);
    }

    /**
     * Called from startSending with the added recipients and the notify message.
     */
    public interface SendListener {
        void onSend(List<ShareWithEmail.SharewithDto> dataList, String notifyMsg);
    }

    /**
     * Called from the send button once every added address passes validation.
     */
    public interface CompleteListener {
        void onComplete();
    }
}
