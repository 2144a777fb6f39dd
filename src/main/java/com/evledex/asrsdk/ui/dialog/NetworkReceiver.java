/*
 * Broadcast receiver that asks NetworkUtils for connectivity each time it is invoked and, when no
 * network is available, writes a debug log entry.
 */
package com.evledex.asrsdk.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import unnamed.NetworkUtils;

public final class NetworkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only the offline branch writes a log line.
        if (!NetworkUtils.isNetworkAvailable()) {
            Log.d("TAG", "onMessage:------> 无网络连接");
        } else {
            return;
        }
    }
}
