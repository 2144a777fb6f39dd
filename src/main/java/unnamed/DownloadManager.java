/*
 * Downloads files through FileDownloader into a base directory and reports progress, completion
 * and failure as AstDownloadEvent posts on the default EventBus. It keeps one DownloaderInfo per
 * file name while a task is live. startDownload checks for an existing entry first and creates a
 * new task only when there is none or the library reports status 0. Listener callbacks remove the
 * entry when the task finishes or fails, and cancel removes it and pauses the task. Callers can
 * reach a shared instance through InstanceHolder.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.util.Log;

import com.evledex.asrsdk.bean.ast.AstDownloadEvent;
import com.evledex.asrsdk.bean.ast.DownloaderInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理类
 */
public final class DownloadManager {
    public final String tag = DownloadManager.class.getSimpleName();
    //下载根目录路径
    public final String baseDir = unnamed.FileStorage.getDownloadDir();
    //下载中的所有信息
    public Map<String, DownloaderInfo> downloaderInfos = new HashMap<>();

    public static final class InstanceHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();

        public static DownloadManager getInstance() {
            return INSTANCE;
        }
    }

    public String[] mirrorUrls = {"http://mirrors.163.com/centos/7/isos/x86_64/CentOS-7-x86_64-NetInstall-2009.iso",
            "http://mirrors.163.com/centos/7/isos/x86_64/CentOS-7-x86_64-Minimal-2009.iso",
            "http://mirrors.aliyun.com/centos/7/isos/x86_64/CentOS-7-x86_64-Minimal-2009.iso",
            "http://mirrors.aliyun.com/centos/7/isos/x86_64/CentOS-7-x86_64-NetInstall-2009.iso"};

    /**
     * 将相对路径解析成绝对路径
     */
    public String resolvePath(String path) {
        return baseDir + path;
    }

    /**
     * 开始下载
     */
    public void startDownload(final String mDownloadWavUrl, final String fileName) {
        String filePath = resolvePath(fileName);
        new File(filePath).deleteOnExit();
        // Only a known file name is checked; a name never started, or already removed by a
        // finished callback, goes straight to creating a new task.
        DownloaderInfo downloaderInfo = downloaderInfos.get(fileName);
        if (downloaderInfo != null) {
            byte taskStatus = FileDownloader.getImpl().getStatus(downloaderInfo.getTaskId(), filePath);
            // 状态为 0 时重新创建下载任务,其余状态均不再重复下载
            if (taskStatus != 0) {
                // Each status the log names ends the call without creating another task; for the
                // paused and failed cases reuse() is called on the stored task before returning.
                if (taskStatus == -3 || taskStatus == 4) {
                    Log.e(tag, "任务已下载完成至:" + filePath);
                } else if (taskStatus == 3) {
                    Log.e(tag, "任务正在下载");
                } else if (taskStatus == -2) {
                    Log.e(tag, "任务已暂停");
                    downloaderInfo.getDownloadTask().reuse();
                } else if (taskStatus == -1) {
                    Log.e(tag, "任务下载出错:" + downloaderInfo.getDownloadTask().getErrorCause());
                    downloaderInfo.getDownloadTask().reuse();
                }
                return;
            }
        }
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                Log.e(tag, "error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
                // Failure posts 100 with the boolean pair false, true, while completion posts
                // true, false, so subscribers can tell the two apart; the entry is dropped so a
                // later startDownload creates a fresh task.
                EventBus.getDefault().post(new AstDownloadEvent(100, false, true, fileName));
                downloaderInfos.remove(fileName);
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e(tag, "paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes);
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.e(tag, "pending");
            }

            @Override
            public void completed(BaseDownloadTask task) {
                Log.e(tag, "completed:" + task.getFilename());
                EventBus.getDefault().post(new AstDownloadEvent(100, true, false, fileName));
                downloaderInfos.remove(fileName);
            }

            @Override
            public void warn(BaseDownloadTask task) {
                Log.e(tag, "warn taskId:" + task.getId());
            }

            @Override
            public void started(BaseDownloadTask task) {
                super.started(task);
                Log.e(tag, "started");

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A fraction of the total: 512 of 2048 bytes gives 0.25 and an event carrying 25.
                // A total of 0 makes the float division give infinity or NaN, which the int cast
                // turns into Integer.MAX_VALUE or 0.
                float percent = soFarBytes / (totalBytes * 1.0f);
                Log.e(tag, "progress taskId:" + task.getId() + ",fileName:" + task.getFilename() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes + ",speed:" + task.getSpeed());
                Log.e(tag, "progress:" + percent);
                EventBus.getDefault().post(new AstDownloadEvent((int) (percent * 100), false, false, fileName));

            }

            @Override
            public void blockComplete(BaseDownloadTask task) {
                Log.e(tag, "blockComplete:" + task.getFilename());
                // Handled like completed: the same event is posted and the entry is removed.
                EventBus.getDefault().post(new AstDownloadEvent(100, true, false, fileName));
                downloaderInfos.remove(fileName);
            }
        };
        // The request carries an Authorization header whose value comes from AppUtils, and it
        // writes to the resolved path.
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(mDownloadWavUrl)
                .addHeader("Authorization", "ticket " + AppUtils.getTicket())
                .setPath(filePath)
                .setListener(downloadListener);

        int taskId = downloadTask.start();
        // The entry is stored after start(), keyed by file name, so a repeated call for the same
        // name reaches the status check above.
        downloaderInfos.put(fileName, new DownloaderInfo(taskId, downloadListener, downloadTask));

    }

    /**
     * Pauses the download of this file name, if one runs, and forgets it.
     */
    public void cancel(String fileName) {
        // Removing first means the pause acts on a task the map no longer tracks, so a later
        // startDownload for this name builds a new task instead of inspecting the paused one.
        DownloaderInfo downloaderInfo = downloaderInfos.remove(fileName);
        if (downloaderInfo != null) {
            downloaderInfo.getDownloadTask().pause();
        }
    }

}
