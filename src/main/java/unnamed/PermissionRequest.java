package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Installs a downloaded package once the app may install unknown apps. Without that permission
 * the rationale is shown: going on opens the system setting for this app (the install is tried
 * again on the next start), giving up tells onDenied.
 */
public class PermissionRequest {
    /** The file provider authority the app declares for downloaded packages. */
    public static final String FILE_PROVIDER = "com.zhongqizhihui.dangjianyun.newtest.versionProvider";

    public final Context context;
    public File file;
    public Rationale<File> rationale;
    public Action<File> granted;
    public Action<File> denied;

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    /** The install permission; kept for the call chain. */
    public PermissionRequest permission() {
        return this;
    }

    public PermissionRequest file(File file) {
        this.file = file;
        return this;
    }

    public PermissionRequest rationale(Rationale<File> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<File> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<File> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls()) {
            install();
            return;
        }
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void cancel() {
                if (denied != null) {
                    denied.onAction(file);
                }
            }
        };
        if (rationale != null) {
            rationale.showRationale(context, file, executor);
        } else {
            executor.execute();
        }
    }

    /** Hands the package to the system installer, then tells onGranted. */
    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, FILE_PROVIDER, file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        if (granted != null) {
            granted.onAction(file);
        }
    }
}
