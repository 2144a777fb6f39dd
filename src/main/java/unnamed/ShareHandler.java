/*
 * Acts on a share choice from a popup, where the output type picks either a local export or a
 * share to a target app or the system chooser. Export copies each path in files into a directory
 * chosen by the operate type and registers the copies with the media scanner. Every other handled
 * output type builds a FileListCallback for its target and passes it, with files and shareTitle,
 * to ScanImageHelper.zipFilesAsync. The callback receives a file list and an isZipFile flag. Most
 * branches show a progress dialog first and hide it inside the callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.ProgressDialogUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.evledex.share.MoaShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHandler implements SharePopup.OnShareListener {

    public final Context context;
    /**
     * Raw list, read as String paths by the export branch.
     */
    public final List files;
    public final String shareTitle;

    public ShareHandler(Context context, List files, String shareTitle) {
        this.context = context;
        this.files = files;
        this.shareTitle = shareTitle;
    }

    @Override
    public void onShare(SharePopup.OperateType type, SharePopup.OutType outType) {
        // The callbacks built below hide this same dialog instance, so the dialog shown here is
        // closed from inside the callback.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(context);
        FileListCallback callback;
        // Cases follow enum ordinals, so reordering the output-type constants changes which target
        // each case handles. Ordinals above 5 fall to default and do nothing.
        switch (outType.ordinal()) {
            case 0:
                // export the files into a local directory
                List<String> exportedPdfPathList = new ArrayList<>();
                String exportDirPath = null;
                // Operate ordinal 3, and any ordinal above 5, leave exportDirPath null, so nothing
                // is copied, announced or scanned.
                switch (type.ordinal()) {
                    case 0:
                        exportDirPath = AppConstants.PDF_EXPORT_DIR;
                        break;
                    case 1:
                    case 2:
                        exportDirPath = AppConstants.DOC_EXPORT_DIR;
                        break;
                    case 4:
                        exportDirPath = AppConstants.JPG_EXPORT_DIR;
                        break;
                    case 5:
                        exportDirPath = AppConstants.PNG_EXPORT_DIR;
                        break;
                }
                if (exportDirPath != null) {
                    progressDialogUtil.showProgressDialog(context.getString(StringIds.cls_processing));
                    // Unchecked cast: every element must be a String path. The absolute path of
                    // each copy is collected for the scan.
                    for (String pdfFilePath : (List<String>) files) {
                        File exportFile = ScanImageHelper.copyFileToDir(pdfFilePath, exportDirPath);
                        exportedPdfPathList.add(exportFile.getAbsolutePath());
                    }
                    progressDialogUtil.hiddenProgressDialog();
                    if (exportedPdfPathList.size() > 0) {
                        ToastUtil.toastCloudScanMsg(String.format("成功导出！\n 文件保存在: %s", exportDirPath));
                    }
                    // Registers the copies with the media scanner so other apps can find them.
                    // With no copies, an empty array is passed.
                    MediaScannerConnection.scanFile(context, exportedPdfPathList.toArray(new String[0]), null, null);
                }
                // Export returns here and never reaches zipFilesAsync.
                return;
            case 1:
                progressDialogUtil.showProgressDialog(context.getString(StringIds.cls_processing));
                callback = new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                        // The package must be installed before any file is touched. Otherwise the
                        // user only sees a toast.
                        if (CommonUtil.isPackageSafe(context, "com.tencent.mm")) {
                            for (File f : filePaths) {
                                if (f != null && ScanImageHelper.isImageFile(f.getAbsolutePath())) {
                                    final String newTempFile, targetTempFile;
                                    newTempFile = f.getAbsolutePath();
                                    targetTempFile = f.getAbsolutePath();
                                    long fileSize = ScanImageHelper.getFileSize(new File(newTempFile));
                                    // Images larger than 20,000,000 bytes are decoded subsampled
                                    // and saved to the same path they came from. Example:
                                    // 45,000,000 bytes gives ceil(2.25) = 3 as inSampleSize.
                                    long maxSize = 20 * 1000 * 1000;
                                    if (fileSize > maxSize) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = (int) Math.ceil(fileSize / (float) maxSize);
                                        Bitmap bitmap = BitmapFactory.decodeFile(newTempFile, options);
                                        ScanImageHelper.saveThumbnail(bitmap, targetTempFile, 100);
                                    }
                                }
                            }
                            // With more than one file below API 30, the files are copied into a
                            // rebuilt cache folder, and each list entry is replaced by its copy,
                            // so filePaths must be mutable. Otherwise the original files are
                            // shared.
                            if (filePaths.size()>1&&Build.VERSION.SDK_INT < 30) {
                                File cacheDir = context.getExternalCacheDir();
                                if (cacheDir == null) {
                                    progressDialogUtil.hiddenProgressDialog();
                                    return;
                                }
                                String newFolderPath = cacheDir.getAbsolutePath() + "/scanner/share/cache/";
                                //删除重建文件夹
                                File folder = new File(newFolderPath);
                                // The folder is deleted first because mkdirs returns false when
                                // the folder already exists, which would end the share at the next
                                // check.
                                ScanImageHelper.deleteRecursively(folder);
                                if (!folder.mkdirs()) {
                                    progressDialogUtil.hiddenProgressDialog();
                                    return;
                                }
                                for (int i = 0; i < filePaths.size(); i++) {
                                    File f = filePaths.get(i);
                                    File destFile = new File(newFolderPath, f.getName());
                                    FileUtil.copyFile(f.getAbsolutePath(), destFile.getAbsolutePath());
                                    filePaths.set(i, destFile);
                                }
                                CommonUtil.shareMultiFileToWechatBefore30(context, filePaths, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            } else {
                                CommonUtil.shareFileByFileList(context, filePaths, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            }
                        } else {
                            ToastUtil.toastShort("请先安装微信客户端");
                        }
                        // Reached after either the share or the toast. The early exits above hide
                        // the dialog themselves.
                        progressDialogUtil.hiddenProgressDialog();
                    }
                };
                break;
            case 2:
                progressDialogUtil.showProgressDialog(context.getString(StringIds.cls_processing));
                callback = new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                        // Tries three packages in order and shares with the first one installed.
                        // Only the first is given an explicit activity class.
                        if (CommonUtil.isPackageSafe(context, "com.tencent.mobileqq")) {
                            CommonUtil.shareFileByFileList(context, filePaths, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        } else if (CommonUtil.isPackageSafe(context, "com.tencent.tim")) {
                            CommonUtil.shareFileByFile(context, filePaths, "com.tencent.tim");
                        } else if (CommonUtil.isPackageSafe(context, "com.tencent.qqlite")) {
                            CommonUtil.shareFileByFile(context, filePaths, "com.tencent.qqlite");
                        } else {
                            ToastUtil.toastShort("请先安装QQ客户端");
                        }
                        progressDialogUtil.hiddenProgressDialog();
                    }
                };
                break;
            case 3:
                progressDialogUtil.showProgressDialog(this.context.getString(StringIds.cls_processing));
                callback = new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                        // Shares only if this single package is installed. Otherwise the user gets
                        // a toast.
                        if (CommonUtil.isPackageSafe(context, "com.cmri.ercs.yqx")) {
                            CommonUtil.shareFileByFile(context, filePaths, "com.cmri.ercs.yqx");
                        } else {
                            ToastUtil.toastShort("请先安装移动办公客户端");
                        }
                        progressDialogUtil.hiddenProgressDialog();
                    }
                };
                break;
            case 4:
                // This branch shows no progress dialog. An empty list returns before sharing or
                // hiding anything.
                callback = new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                        if (filePaths.size() == 0) return;
                        List<String> filePathList = new ArrayList<>();
                        for (File f : filePaths) {
                            filePathList.add(f.getAbsolutePath());
                        }
                        // Casts context to app.base.BaseActivity, so this output type requires the
                        // handler to have been built with such an activity.
                        MoaShare.getInstance().getSdkToMoa().shareFiles((app.base.BaseActivity) context, "云扫描", filePathList);
                        progressDialogUtil.hiddenProgressDialog();
                    }
                };
                break;
            case 5:
                // Operate ordinals 1 and 2 use the multi-file intent in the else branch. Every
                // other ordinal shares only the first file.
                int operateOrdinal = type.ordinal();
                if (operateOrdinal != 1 && operateOrdinal != 2) {
                    progressDialogUtil.showProgressDialog(this.context.getString(StringIds.cls_processing));
                    callback = new FileListCallback() {
                        @Override
                        public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            String share_context = "*/*";
                            if (isZipFile) {
                                intent.setAction(Intent.ACTION_SEND);
                                share_context = "*/*";
                            } else {
                                File file = filePaths.get(0);
                                int suffixIndex = file.getName().lastIndexOf(".");
                                String suffix = file.getName().substring(suffixIndex + 1);
                                share_context = ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)) ? "image/*" : "application/" + suffix;
                            }
                            intent.setType(share_context);
                            // Only filePaths.get(0) is attached, and the read grant lets the
                            // receiving app open its URI.
                            intent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriByFile(context, filePaths.get(0)));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // createChooser wraps the intent so the system shows its app picker.
                            context.startActivity(Intent.createChooser(intent, "文件分享"));
                            progressDialogUtil.hiddenProgressDialog();
                        }
                    };
                } else {
                    progressDialogUtil.showProgressDialog(this.context.getString(StringIds.cls_processing));
                    callback = new FileListCallback() {
                        @Override
                        public void onFilesSelected(List<File> filePaths, boolean isZipFile) {
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            String share_context = "*/*";
                            // A zip result goes out as one stream under ACTION_SEND with a
                            // wildcard type.
                            if (isZipFile) {
                                intent.setAction(Intent.ACTION_SEND);
                                share_context = "*/*";
                                intent.setType(share_context);
                                ArrayList<Uri> uriList = new ArrayList<>();
                                uriList.add(CommonUtil.getUriByFile(context, filePaths.get(0)));
                                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                // Without an external cache directory, the dialog is hidden and
                                // the share ends.
                                if (context.getExternalCacheDir() == null) {
                                    progressDialogUtil.hiddenProgressDialog();
                                    return;
                                }
                                String newFolderPath = context.getExternalCacheDir().getAbsolutePath() + "/scanner/share/cache/";
                                //删除重建文件夹
                                File folder = new File(newFolderPath);
                                // Same rebuild as in the earlier branch: deletion lets mkdirs
                                // succeed, and a false result ends the share.
                                ScanImageHelper.deleteRecursively(folder);
                                if (!folder.mkdirs()) {
                                    progressDialogUtil.hiddenProgressDialog();
                                    return;
                                }
                                share_context = "image/*";
                                intent.setType(share_context);
                                ArrayList<Uri> uriList = new ArrayList<>();
                                for (File f : filePaths) {
                                    Uri currentUri;
                                    // Below API 30 with several files, each file is copied into
                                    // the cache folder and shared through getUri on the copy.
                                    // Otherwise getUriByFile is used on the original.
                                    if (filePaths.size()>1&&Build.VERSION.SDK_INT < 30) {
                                        File destFile = new File(newFolderPath, f.getName());
                                        FileUtil.copyFile(f.getAbsolutePath(), destFile.getAbsolutePath());
                                        currentUri = CommonUtil.getUri(context, destFile);
                                    } else {
                                        currentUri = CommonUtil.getUriByFile(context, f);
                                    }
                                    uriList.add(currentUri);
                                }
                                // A single URI switches the intent back to ACTION_SEND with one
                                // stream. Two or more URIs go out as a parcelable list under
                                // ACTION_SEND_MULTIPLE.
                                if (uriList.size() == 1) {
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
                                } else {
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                }
                            }
                            // Added on every path so receivers can read the content URIs.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, "文件分享"));
                            progressDialogUtil.hiddenProgressDialog();
                        }
                    };
                }
                break;
            default:
                // Unknown output types end here without building a callback.
                return;
        }
        // Reached only for output ordinals 1 to 5, each of which assigns callback, so it is always
        // set here.
        ScanImageHelper.zipFilesAsync(files, shareTitle, callback);
    }
}
