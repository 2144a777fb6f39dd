/*
 * Bundles the three handles of one FileDownloader download, its numeric id, its listener and its
 * task, so they can be stored and found together. The class only keeps references: it neither
 * starts nor controls the download, and every handle can be swapped later through its setter.
 */
package com.evledex.asrsdk.bean.ast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A running download: its FileDownloader task id, listener and task.
 */
public class DownloaderInfo {
    private int taskId;
    private FileDownloadListener downloadListener;
    private BaseDownloadTask downloadTask;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public FileDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(FileDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public BaseDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(BaseDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * The id is passed separately from the task, and nothing here checks that it matches the
     * task's own id.
     */
    public DownloaderInfo(int taskId, FileDownloadListener downloadListener, BaseDownloadTask downloadTask) {
        this.taskId = taskId;
        this.downloadListener = downloadListener;
        this.downloadTask = downloadTask;
    }
}
