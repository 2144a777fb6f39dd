/*
 * Runs the SDK's update query on a worker thread, printing any exception so the thread ends
 * quietly.
 */
package com.pelrofen;

/** 拉起更新查询的异步任务，异常不向上抛出。 */
public class UpdateCheckTask implements Runnable {
    public final IdCardSdk sdk;

    public UpdateCheckTask(IdCardSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        try {
            IdCardSdk.triggerUpdateCheck(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
