/*
 * Lets the user write a forum post with a title, body text and up to nine images, taken with the
 * camera or picked from the gallery, and then publishes it. While the post is being edited, the
 * image grid's list ends with a placeholder entry whose URL is "choose"; it serves as the add
 * tile, and each path that adds images removes it, appends the new entries and then re-appends it.
 * On publish the placeholder is stripped and images whose names do not contain ".bmp" are
 * compressed. Every file is then posted as multipart on a worker thread, and once all uploads
 * succeed the returned URLs go to InsertForumUseCase with the text. Camera and gallery access
 * share permission request code 456; the pendingCamera and pendingGallery flags record which
 * action to resume once permission arrives.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.chinamobile.qt.partybuidmeeting.base.activity.AbsActivity;
import com.chinamobile.qt.partybuidmeeting.base.event.TXNativeEvent;
import com.chinamobile.qt.partybuidmeeting.entity.FileList;
import com.chinamobile.qt.partybuidmeeting.entity.UploadFiles;
import com.chinamobile.qt.partybuidmeeting.entity.UploadPicResponse;
import com.chinamobile.qt.partybuidmeeting.entity.UploadPics;
import com.chinamobile.qt.partybuidmeeting.http.httpException.ExceptionHandler;
import com.chinamobile.qt.partybuidmeeting.http.response.ResetPasswordResponse;
import com.chinamobile.qt.partybuidmeeting.http.tool.DefaultSubscriber;
import com.chinamobile.qt.partybuidmeeting.http.useCase.InsertForumUseCase;
import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.chinamobile.qt.partybuidmeeting.utils.Aes3;
import com.chinamobile.qt.partybuidmeeting.utils.AndroidkeyboardHeight;
import com.chinamobile.qt.partybuidmeeting.utils.FileType;
import com.chinamobile.qt.partybuidmeeting.utils.FlavorManager;
import com.chinamobile.qt.partybuidmeeting.utils.OKHttpManager;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.RxKeyboardTool;
import com.chinamobile.qt.partybuidmeeting.utils.StringUtil;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.vincent.filepicker.activity.BaseAppCompatActivity;
import com.vincent.filepicker.activity.BigImagePagerActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.zhongqizhihui.dangjianyun.newtest.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

import unnamed.CancelListener;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.CompressCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageCompressor;
import unnamed.ImageGridAdapter;
import unnamed.ItemListener;
import unnamed.ItemPickerDialog;
import unnamed.LogUtil;
import unnamed.PermissionChecker2;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil2;
import unnamed.AndroidUtils;
import unnamed.UploadProgressUtil;

/**
 * Acts as the click listener for its own buttons and as the PermissionChecker2 callback, so
 * permission outcomes come back through onPermissionsGranted and onPermissionsDenied.
 */
public class ForumPublishActivity extends AbsActivity implements PermissionChecker2.PermissionCallback {
    public ImageView backButton2;
    public ImageView publishButton;
    public EasyRecyclerView imageList;
    public EditText titleEdit, contentEdit;
    public ImageGridAdapter imageAdapter;
    /**
     * Scratch reference to the adapter's items, used while the gallery or camera results rebuild
     * the grid list.
     */
    public List<FileList> selectedFiles;
    /**
     * The list handed to the image adapter; it is rebuilt whenever images are added, and it always
     * ends with the "choose" placeholder.
     */
    public List<FileList> fileListItems;
    /**
     * Built by removeAddButton on each publish tap; it stays null until then, which is why onClick
     * checks it for null.
     */
    public UploadFiles uploadFiles;
    public ExceptionHandler exceptionHandler2;
    public String companyId;
    public InsertForumUseCase insertForumUseCase;
    /**
     * Text snapshot captured in beforeTextChanged and read in afterTextChanged to enforce the
     * 60-character title limit.
     */
    public CharSequence titleBeforeText;
    public int titleSelectionStart;
    public int titleSelectionEnd;
    /**
     * Same snapshot role for the body, which has a 255-character limit.
     */
    public CharSequence contentBeforeText;
    public int contentSelectionStart;
    public int contentSelectionEnd;
    /**
     * Content Uri of the MediaStore row reserved for the camera's output; it is deleted if the
     * capture is cancelled or no camera app exists.
     */
    public Uri cameraImageUri;
    /**
     * File path registered in that MediaStore row, and later used to build the grid entry for the
     * captured photo.
     */
    public String cameraImagePath;
    /**
     * Set just before the shared 456 permission request, so that only the requested action is
     * resumed once access is granted.
     */
    public boolean pendingCamera;
    public boolean pendingGallery;

    @Override
    public int getLayoutId() {
        return R.layout.forum_publish_activity_layout;
    }

    @Override
    public void initData() {
        getIntent();
        // Saved company id, defaulting to empty; submitForum sends it with the post.
        companyId = PrefUtils.getString(ForumPublishActivity.this, "companyId", "");
        // Relies on imageAdapter and imageList, which initView creates, so initView must have run
        // before this.
        setupDefaultImages();
        imageAdapter.setOnItemClickListener(new ItemListener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last position is always the add tile, so tapping it opens the source picker;
                // any other position previews an image.
                if (position == imageAdapter.getItems().size() - 1) {
                    // A size of 10 means nine real images plus the tile, so no more images can be
                    // added.
                    if (imageAdapter.getItems().size() == 10) {
                        ToastUtil2.getInstance().showToast("最多只能添加9张图片");
                        return;
                    }
                    showPickSourceDialog();
                } else {
                    // Collects every path except the trailing tile; because the tile is last, the
                    // tapped position indexes this list unchanged.
                    List<String> previewPaths = new ArrayList<>();
                    List<FileList> dataSet = imageAdapter.getItems();
                    for (int index = 0; index < dataSet.size() - 1; index++) {
                        previewPaths.add(dataSet.get(index).getFileUrl());
                    }
                    BigImagePagerActivity.B0(ForumPublishActivity.this, previewPaths, position);
                }
            }
        });
        // Used by submitForum's error callback to process failures from the publish call.
        exceptionHandler2 = new ExceptionHandler(this);
    }

    /**
     * Shows a two-item picker: position 0 takes a photo and position 1 opens the album. Each path
     * first shows a one-time explanation dialog, then either launches directly or requests
     * permission.
     */
    public final void showPickSourceDialog() {
        List<String> stringList = new ArrayList<>();
        stringList.add("拍照");
        stringList.add("打开相册");
        ItemPickerDialog itemPickerDialog = new ItemPickerDialog(ForumPublishActivity.this, R.style.transparentFrameWindowStyle, new ItemPickerDialog.OnPickSourceClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The first-use flag is cleared only when the user taps continue, so
                    // cancelling shows the explanation again the next time.
                    if (PrefUtils.getBoolean(ForumPublishActivity.this, "is_first_use_hd_take_photo", true)) {
                        new ConfirmDialog.Builder(ForumPublishActivity.this)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .asConfirm("提示", "示例应用需要访问您的相机及SD卡读写权限,权限开启后将用于互动功能照片拍摄上传", "取消", "继续", new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        PrefUtils.putBoolean(ForumPublishActivity.this, "is_first_use_hd_take_photo", false);
                                        // The camera and gallery paths check the same permission
                                        // array.
                                        if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                                            openCamera();
                                        } else {
                                            requestCameraPermission();
                                        }
                                    }
                                }, new CancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false).show();
                    } else {
                        // After the first use the explanation is skipped and the permission check
                        // runs straight away.
                        if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                            openCamera();
                        } else {
                            requestCameraPermission();
                        }
                    }
                } else if (position == 1) {
                    if (PrefUtils.getBoolean(ForumPublishActivity.this, "is_first_use_hd_take_choose_pic", true)) {
                        new ConfirmDialog.Builder(ForumPublishActivity.this)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .asConfirm("提示", "示例应用需要访问您的相册权限，权限开启后将用于互动功能照片选择上传", "取消", "继续", new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        PrefUtils.putBoolean(ForumPublishActivity.this, "is_first_use_hd_take_choose_pic", false);
                                        if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                                            openGalleryPicker();
                                        } else {
                                            requestGalleryPermission();
                                        }
                                    }
                                }, new CancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false).show();
                    } else {
                        if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                            openGalleryPicker();
                        } else {
                            requestGalleryPermission();
                        }
                    }
                }
            }

        }, stringList);
        itemPickerDialog.show();
    }

    /**
     * Sets the flags so they exclude each other, ensuring that the grant callback resumes only the
     * gallery and never the camera.
     */
    public final void requestGalleryPermission() {
        pendingGallery = true;
        pendingCamera = false;
        // Uses the same request code 456 as the camera request; the pending flags tell the two
        // apart when the result arrives.
        PermissionChecker2.requestPermissions(ForumPublishActivity.this, getString(R.string.camera_storage_per), 456, BaseAppCompatActivity.c);
    }

    public final void requestCameraPermission() {
        pendingCamera = true;
        pendingGallery = false;
        PermissionChecker2.requestPermissions(ForumPublishActivity.this, getString(R.string.camera_storage_per), 456, BaseAppCompatActivity.c);
    }

    public final void openGalleryPicker() {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("IsNeedCamera", false);
        // Asks the picker for no more files than the slots left, based on the adapter's data
        // count.
        intent.putExtra("MaxNumber", 9 - imageAdapter.getDataCount()); // 限制选择9张图片
        intent.putExtra("MaxFileSize", 100);
        intent.putExtra("isNeedFolderList", true);
        intent.putExtra("is_need_filter", false);
        intent.putExtra("filter_name", "");


        // Request code 256 is handled in onActivityResult, which appends the returned images to
        // the grid.
        startActivityForResult(intent, 256);
    }

    public final void openCamera() {
        // Re-checked here because the permission-result paths also call this method.
        if (!PermissionChecker2.hasPermissions(this, BaseAppCompatActivity.c)) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The yyyyMMdd_HHmmss pattern gives a 15-character stamp, so each capture gets its own
        // IMG_ file name in DCIM.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        cameraImagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "IMG_" + timeStamp + ".jpg").getAbsolutePath();

        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraImagePath);
        // Inserting a row whose DATA column is the chosen path yields a content Uri; the camera
        // app writes the photo through it.
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // If no activity can handle the capture intent, the reserved row is deleted so no empty
        // media entry remains.
        if (AndroidUtils.isIntentResolvable(this, takePictureIntent)) {
            // Request code 1280 marks a camera capture in onActivityResult.
            startActivityForResult(takePictureIntent, 1280);
        } else {
            if (cameraImageUri != null) {
                getContentResolver().delete(cameraImageUri, null, null);
            }
            ToastUtil2.with(this).show(getString(R.string.vw_no_photo_app));
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the shared 456 request is handled. Each flag is cleared before its action runs, so
        // a repeated callback does not reopen the camera or picker.
        if (requestCode == 456) {
            if (pendingCamera) {
                pendingCamera = false;
                openCamera();
            }
            if (pendingGallery) {
                pendingGallery = false;
                openGalleryPicker();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil2.getInstance().showToast(getString(R.string.please_open_cs_per));
        // If access was permanently denied, the app settings dialog opens; its return arrives in
        // onActivityResult with code 16061. Otherwise the whole publish screen closes.
        if (PermissionChecker2.somePermissionsPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(ForumPublishActivity.this).build().show();
        } else {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled by this activity.
        return false;
    }

    @Override
    public void initView() {
        AndroidkeyboardHeight.assistActivity(ForumPublishActivity.this);
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backButton2 = findViewById(R.id.forum_publish_back);
        publishButton = findViewById(R.id.forum_publish_btn);
        imageList = findViewById(R.id.forum_publish_imgs_list);
        titleEdit = findViewById(R.id.forum_publish_title_edit);
        contentEdit = findViewById(R.id.forum_publish_content_edit);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the text as it is before the edit, so afterTextChanged can check its
                // length.
                titleBeforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleSelectionStart = titleEdit.getSelectionStart();
                titleSelectionEnd = titleEdit.getSelectionEnd();
                // When the stored text is over 60 characters, the character before the cursor is
                // deleted. Example: with selection start and end both 62, this deletes the range
                // 61 to 62 and puts the cursor at 61.
                if (titleBeforeText.length() > 60) {
                    ToastUtil2.getInstance().showToast("最多只能输入60个字哦！");
                    int cursor = titleSelectionStart - 1;
                    s.delete(cursor, titleSelectionEnd);
                    titleEdit.setText(s);
                    titleEdit.setSelection(cursor);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same before-edit snapshot, used for the body's limit.
                contentBeforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentSelectionStart = contentEdit.getSelectionStart();
                contentSelectionEnd = contentEdit.getSelectionEnd();

                // Same trimming rule with a 255 limit. Example: with the cursor at 257, the range
                // 256 to 257 is deleted and the cursor is set to 256.
                if (contentBeforeText.length() > 255) {
                    ToastUtil2.getInstance().showToast("最多只能输入255个字哦！");
                    int cursor = contentSelectionStart - 1;
                    s.delete(cursor, contentSelectionEnd);
                    contentEdit.setText(s);
                    contentEdit.setSelection(cursor);
                }
            }
        });

        // Three columns, with scrolling switched off in both directions, so the grid never scrolls
        // by itself.
        imageList.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // Both buttons go to onClick, which dispatches on the view id.
        backButton2.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // The adapter must exist here, before initData calls setupDefaultImages and sets the item
        // click listener.
        imageAdapter = new ImageGridAdapter(ForumPublishActivity.this);
        imageList.setAdapter(imageAdapter);
    }

    /**
     * Starts the grid with only the add tile. Only the "choose" URL is matched elsewhere, by
     * removeAddButton; the original name is stored as is.
     */
    public final void setupDefaultImages() {
        fileListItems = new ArrayList<>();
        FileList file1 = new FileList();
        file1.setFileUrl("choose");
        file1.setOriginalName("chosse");
        fileListItems.add(file1);
        imageAdapter.setItems(fileListItems);
        imageList.showRecycler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results end here, except for the return from the settings screen (16061), which
        // is handled whatever its result code. A cancelled capture deletes the MediaStore row that
        // was reserved for it.
        if (resultCode != RESULT_OK && requestCode != 16061) {
            if (requestCode == 1280) {
                getApplicationContext().getContentResolver().delete(cameraImageUri, null, null);
            }
            return;
        }
        // Gallery result: with no data, a failure toast is shown. Otherwise the tile is dropped,
        // each picked ImageFile becomes an entry holding its path and name, and the tile is
        // re-appended last.
        if (requestCode == 256) {
            if (data == null) {
                ToastUtil2.with(this).show("选图失败");
                return;
            }

            ArrayList<ImageFile> pathList = data.getParcelableArrayListExtra("ResultPickImage");
            if (pathList != null && pathList.size() > 0) {
                selectedFiles = imageAdapter.getItems();
                selectedFiles.remove(selectedFiles.size() - 1);
                for (ImageFile image : pathList) {
                    String path = image.getPath();
                    String fileName = image.getName();
                    FileList fileList = new FileList();
                    fileList.setFileUrl(path);
                    fileList.setOriginalName(fileName);
                    selectedFiles.add(fileList);
                }
                FileList file1 = new FileList();
                file1.setFileUrl("choose");
                file1.setOriginalName("chosse");
                selectedFiles.add(file1);
                // The new list is copied into fileListItems and the adapter is reset with it, so
                // the grid shows the images followed by the tile.
                fileListItems.clear();
                fileListItems.addAll(selectedFiles);
                imageAdapter.clear();
                imageAdapter.setItems(fileListItems);
                imageList.showRecycler();
            }

        }
        // If the permission is now held, whichever action was pending is resumed.
        if (requestCode == 456) {
            if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                if (pendingCamera) {
                    openCamera();
                    pendingCamera = false;
                }
                if (pendingGallery) {
                    openGalleryPicker();
                    pendingGallery = false;
                }
            }
        }

        // Camera result: a single entry is built from the saved cameraImagePath, using the same
        // drop, append and re-append tile sequence as the gallery path.
        if (requestCode == 1280) {
            LogUtil.debug("takephoto", cameraImagePath);
            selectedFiles = imageAdapter.getItems();
            selectedFiles.remove(selectedFiles.size() - 1);
            File file = new File(cameraImagePath);
            FileList fileList = new FileList();
            fileList.setFileUrl(file.getAbsolutePath());
            fileList.setOriginalName(file.getName());
            selectedFiles.add(fileList);
            FileList file1 = new FileList();
            file1.setFileUrl("choose");
            file1.setOriginalName("chosse");
            selectedFiles.add(file1);
            fileListItems.clear();
            fileListItems.addAll(selectedFiles);
            imageAdapter.clear();
            imageAdapter.setItems(fileListItems);
            imageList.showRecycler();
        }

        // Return from the app settings screen: the pending action resumes only if access is now
        // granted; otherwise a failure toast is shown.
        if (requestCode == 16061) {
            if (PermissionChecker2.hasPermissions(ForumPublishActivity.this, BaseAppCompatActivity.c)) {
                if (pendingCamera) {
                    pendingCamera = false;
                    openCamera();
                }
                if (pendingGallery) {
                    pendingGallery = false;
                    openGalleryPicker();
                }
            } else {
                ToastUtil2.getInstance().showToast("权限申请失败!");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Unregisters before leaving so EventBus keeps no reference to the closing screen;
        // onDestroy repeats this under the same guard.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forum_publish_back) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            finish();
        } else if (v.getId() == R.id.forum_publish_btn) {
            // Hides the keyboard before validating, so any toast or loading dialog is not covered.
            RxKeyboardTool.hideSoftInput(ForumPublishActivity.this);
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();
            // The title is checked first and must be neither empty nor only spaces; the body is
            // then held to the same rule.
            if (!StringUtil.isEmpty(title) && !StringUtil.isSpace(title)) {
                if (StringUtil.isEmpty(content) || StringUtil.isSpace(content)) {
                    ToastUtil2.getInstance().showToast("请输入内容");
                    return;
                }
                // Removes the add tile from the grid's list and wraps the remaining entries in
                // uploadFiles. After this the grid's list no longer ends with the tile.
                removeAddButton();
                // With images present, the compress-then-upload path runs and creates its own
                // loading dialog; otherwise the post is sent directly with no images.
                if (uploadFiles != null && uploadFiles.getFileList() != null && uploadFiles.getFileList().size() > 0) {
                    //图片上传
                    uploadFiles(uploadFiles);
                } else {
                    submitForum(null, WeiboDialogUtils.createLoadingDialog(ForumPublishActivity.this, "请稍后..."));

                }
            } else {
                ToastUtil2.getInstance().showToast("请输入标题");
            }

        }
    }

    /**
     * Drops the last entry only when its URL is "choose", so a second publish tap after the tile
     * is gone does not remove a real image.
     */
    public final void removeAddButton() {
        List<FileList> selectedFiles = imageAdapter.getItems();
        uploadFiles = new UploadFiles();
        if (!selectedFiles.isEmpty() && "choose".equals(selectedFiles.get(selectedFiles.size() - 1).getFileUrl())) {
            selectedFiles.remove(selectedFiles.get(selectedFiles.size() - 1));
        }
        // uploadFiles holds the same list reference that getItems returned.
        uploadFiles.setFileList(selectedFiles);
    }

    public final void submitForum(UploadPics uploadPics, Dialog dialog) {
        // Starts as an empty array, so a post without images sends an empty file list rather than
        // null.
        FileList[] pics = {};
        if (uploadPics != null) {
            List<FileList> fileTemp = uploadPics.getFileList();
            pics = fileTemp.toArray(new FileList[fileTemp.size()]);
        }
        // A new use case is made for each submit and kept in the field so that onDestroy can
        // unsubscribe the latest one.
        insertForumUseCase = new InsertForumUseCase();
        insertForumUseCase.setCompanyId(companyId);
        // Title and body are trimmed here, while onClick's validation ran on the untrimmed text.
        insertForumUseCase.setTieziTitle(titleEdit.getText().toString().trim());
        insertForumUseCase.setTieziContent(contentEdit.getText().toString().trim());
        insertForumUseCase.setFileList(pics);
        insertForumUseCase.execute(new DefaultSubscriber<ResetPasswordResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Closes the loading dialog and shows a failure toast before passing the error to
                // the exception handler.
                super.onError(e);
                WeiboDialogUtils.closeDialog(dialog);
                ToastUtil2.getInstance().showToast(getString(R.string.forum_publish_fail));
                exceptionHandler2.handleException(e);
            }

            @Override
            public void onNext(ResetPasswordResponse response) {
                // The dialog closes on every response. Success posts a "backForumActivity" event
                // and finishes; failure shows the server's message, or a generic one if it is
                // empty.
                WeiboDialogUtils.closeDialog(dialog);
                if (response != null) {
                    if (response.isSucc()) {
                        ToastUtil2.getInstance().showToast(getString(R.string.forum_publish_suc));
                        EventBus.getDefault().post(new TXNativeEvent("backForumActivity"));
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            ToastUtil2.getInstance().showToast(response.getMsg());
                        } else {
                            ToastUtil2.getInstance().showToast(getString(R.string.forum_publish_fail));
                        }
                    }
                } else {
                    ToastUtil2.getInstance().showToast(getString(R.string.forum_publish_fail));
                }
            }

        });
    }

    /**
     * 选择的文件直接上传
     */
    public final void uploadPickedFiles(final List<String> pathList, final Dialog dialog) {
        // An empty path list closes the dialog that the caller opened and stops without uploading.
        if (pathList.size() == 0) {
            ToastUtil2.with(this).show("未检测到可上传图片");
            WeiboDialogUtils.closeDialog(dialog);
            return;
        }
        // Turns each path into an entry whose name is the file name, which is the shape
        // uploadImages reads.
        final UploadFiles uploadFiles = new UploadFiles();
        List<FileList> fileListList = new ArrayList<>();
        for (String path : pathList) {
            File file = new File(path);
            FileList fileList = new FileList();
            fileList.setOriginalName(file.getName());
            fileList.setFileUrl(file.getPath());
            fileListList.add(fileList);
        }
        uploadFiles.setFileList(fileListList);
        // uploadImages issues blocking HTTP calls, since execute returns a Response directly, so
        // it runs on a new thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadImages(uploadFiles, true, dialog);
            }
        }).start();
    }

    /**
     * 需要压缩处理的图片上传
     */
    public void uploadFiles(final UploadFiles uploadFiles) {
        // An empty directory string means external storage is unavailable; getUploadDirectory has
        // already shown the toast, and no dialog has been opened yet.
        if (TextUtils.isEmpty(getUploadDirectory())) {
            return;
        }
        final Dialog dialog = WeiboDialogUtils.createLoadingDialog(ForumPublishActivity.this, "请稍后...");
        List<FileList> fileLists = uploadFiles.getFileList();
        List<String> compressList = new ArrayList<>();
        List<String> bmpList = new ArrayList<>();
        for (FileList fileList : fileLists) {
            String fileName = fileList.getOriginalName();
            // Names containing ".bmp" skip compression and go straight into the upload list, while
            // every other file is queued for compression.
            if (fileName.contains(".bmp")) {
                bmpList.add(fileList.getFileUrl());
            } else {
                compressList.add(fileList.getFileUrl());
            }
        }
        // A one-element array, so that the compression callback can update the counter from inside
        // the anonymous class.
        int[] count = {0};
        // Example: with three jpg files and one bmp, compressList has 3 and bmpList has 1. If all
        // files are bmp, uploading starts at once.
        if (compressList.size() == 0 && bmpList.size() > 0) {
            uploadPickedFiles(bmpList, dialog);
            return;
        }
        //图片压缩
        compressImages(dialog, compressList, bmpList, count);
    }

    /**
     * Compresses each queued file into the upload directory. Each output path is appended to
     * bmpList, so that list ends up holding every file to upload.
     */
    public final void compressImages(final Dialog dialog, final List<String> compressList, final List<String> bmpList, final int[] count) {
        ImageCompressor.with(this)
                .setFiles(compressList)
                .setMaxSize(500)
                .setOutputDir(getUploadDirectory())
                .setCallback(new CompressCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ++count[0];
                        bmpList.add(file.getAbsolutePath());
                        // Uploading starts only after the last compression succeeds. Example: with
                        // three files, the third onSuccess brings the count to 3 and passes all
                        // collected paths to uploadPickedFiles.
                        if (count[0] == compressList.size()) {
                            uploadPickedFiles(bmpList, dialog);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression error the dialog closes and a toast is shown; nothing
                        // is uploaded and the counter is not reset.
                        WeiboDialogUtils.closeDialog(dialog);
                        ToastUtil2.with(ForumPublishActivity.this).show("图片压缩失败");
                    }
                })
                .start();
    }

    /**
     * Returns, and creates if needed, a ForumUploadImage folder under external storage named by
     * package. It returns an empty string when storage is not mounted, and callers treat that as a
     * stop.
     */
    public final String getUploadDirectory() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "ForumUploadImage");

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            return dirFile.getAbsolutePath();
        } else {
            ToastUtil2.with(this).show("SDCard不存在或者写保护");
            return "";
        }
    }

    /**
     * Reports failure only once count equals the total number of files, that is, after the last
     * file has been handled. It goes through runOnUiThread because the upload thread calls it.
     */
    public final void onUploadFailure(int[] count, final UploadFiles uploadFiles, final Dialog dialog) {
        if (count[0] == uploadFiles.getFileList().size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.with(ForumPublishActivity.this).show("图片上传失败");
                    WeiboDialogUtils.closeDialog(dialog);
                }
            });
        }
    }

    /**
     * Uploads the files one at a time in list order, each as its own multipart request. count[0]
     * counts files processed, whether they succeed or fail, while successed counts only successes.
     */
    public void uploadImages(UploadFiles uploadFiles, final boolean pic
            , final Dialog dialog) {
        int successed = 0;
        int[] count = {successed};
        UploadFiles uploadFilesModel2 = new UploadFiles();
        List<FileList> fileList2List = new ArrayList<>();
        UploadPics uploadPicsModel = new UploadPics();
        List<FileList> fileListList = new ArrayList<>();
        List<FileList> list = uploadFiles.getFileList();
        for (FileList fileList : list) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // If building the part throws, the stack trace is printed and the request is still
            // sent with whatever parts were already added.
            try {
                File file = new File(fileList.getFileUrl());
                String type = FileType.getMIMEType(file);
                String name = file.getName();
                LogUtil.debug("name==", "name:" + name);
                LogUtil.debug("Type==", "Type:" + type);
                // The file name is URL-encoded in UTF-8 before it becomes the multipart file name;
                // autoRename is sent as the text "true".
                String nameTemp = URLEncoder.encode(name, "UTF-8");
                builder.addFormDataPart("autoRename", "true");
                RequestBody body = RequestBody.create(MediaType.parse(type), file);
                builder.addFormDataPart("file", nameTemp, body);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each request carries the current login token in the Authorization header; the server
            // base comes from FlavorManager and is followed by a fixed path.
            final String autorization = MyApplication.getLoginToken();
            String files = FlavorManager.server("http://203.0.113.1") + "/api/party-service/file/tiezifile";
            Request request = new Request.Builder()
                    .url(files)
                    .post(builder.build())
                    .addHeader("Authorization", autorization)
                    .build();
            try {
                Response response = OKHttpManager
                        .getInstance()
                        .execute(request);
                if (response != null && response.body() != null) {
                    String responseBody = response.body().string();
                    LogUtil.debug("fileList", "fileList onResponse" + responseBody);
                    UploadPicResponse uploadPicResponse = new UploadPicResponse();
                    try {
                        // The body is parsed as UploadPicResponse. A parse exception, a missing
                        // content field or a false isSucc each count as a processed failure.
                        uploadPicResponse = new Gson().fromJson(responseBody, UploadPicResponse.class);
                        if (uploadPicResponse != null && uploadPicResponse.getContent() != null) {
                            if (uploadPicResponse.isSucc()) {
                                ++count[0];
                                ++successed;
                                FileList fileList2 = new FileList();
                                // The returned file URL is decrypted with Aes3 before it is stored
                                // for the post.
                                String decrypt = Aes3.decrypt(uploadPicResponse.getContent().getFileUrl(), "AES_KEY_PLACEHOLDER");
                                fileList2.setFileUrl(decrypt);
                                fileList2.setOriginalName(uploadPicResponse.getContent().getOriginFileName());
                                fileList2List.add(fileList2);
                                fileListList.add(fileList2);
                                // The post is submitted, and the compression output cleared, only
                                // when every file has succeeded. Example with two files that both
                                // succeed: after the first, successed is 1 and count is 1, so
                                // onUploadFailure does nothing; after the second, successed
                                // reaches 2 and submitForum runs.
                                if (successed == uploadFiles.getFileList().size()) {
                                    uploadFilesModel2.setFileList(fileList2List);
                                    uploadPicsModel.setFileList(fileListList);
                                    submitForum(uploadPicsModel, dialog);
                                    UploadProgressUtil.clearDirectory(getUploadDirectory(), false);

                                } else {
                                    // Reached for a success that is not the last. If an earlier
                                    // file failed, this can be the call in which count reaches the
                                    // total, and then the failure toast appears. Example: the
                                    // first file fails and the second succeeds, giving count 2 and
                                    // successed 1, so the failure is shown.
                                    onUploadFailure(count, uploadFiles, dialog);
                                }
                            } else {
                                ++count[0];
                                onUploadFailure(count, uploadFiles, dialog);
                            }

                        } else {
                            ++count[0];
                            onUploadFailure(count, uploadFiles, dialog);
                        }
                    } catch (Exception e) {
                        LogUtil.debug("fileList", "fileList onFailure" + e.toString());
                        ++count[0];
                        onUploadFailure(count, uploadFiles, dialog);
                    }

                } else {
                    // A null response or body counts as a processed failure, just like an
                    // IOException from the call.
                    ++count[0];
                    onUploadFailure(count, uploadFiles, dialog);
                }
            } catch (IOException e) {
                LogUtil.debug("fileList", "fileList onFailure" + e.toString());
                ++count[0];
                onUploadFailure(count, uploadFiles, dialog);
            }
        }
    }

    /**
     * The subscribe method EventBus needs before this activity can be registered; it runs on the
     * main thread and only logs the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNativeMessage(TXNativeEvent event) {
        LogUtil.info("onRecvNativeMessage", event.toString());
    }

    @Override
    public void onDestroy() {
        RxKeyboardTool.hideSoftInput(this);
        // Stops the most recent submit subscription before the activity is torn down.
        if (insertForumUseCase != null) {
            insertForumUseCase.unsubscribe();
        }
        // Same guarded unregister as the back paths, covering any other way the activity is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionChecker2 together with this activity as the callback for
        // the grant and deny handlers.
        PermissionChecker2.onPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
