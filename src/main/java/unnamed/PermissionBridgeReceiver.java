/*
 * Wraps a broadcast receiver around a single callback, so that any broadcast with the bridge
 * action, such as the one sendBridgeBroadcast sends, triggers onBridgeReceived. Callers construct
 * it with a context, call register before expecting events and call unregister on that same
 * context when done; the intent's contents are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * <p>Broadcast receiver for the permission bridge action.</p>
 */
public class PermissionBridgeReceiver extends BroadcastReceiver {

    public final Context context;
    public final BridgeCallback callback;

    public PermissionBridgeReceiver(Context context,
                                    BridgeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Send the bridge broadcast.
     */
    public static void sendBridgeBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.yanzhenjie.permission.bridge"));
    }

    /**
     * Register broadcast to receive broadcast.
     */
    public void register() {
        // The action string must match the one in sendBridgeBroadcast exactly, or broadcasts sent
        // there never reach this filter.
        IntentFilter intentFilter = new IntentFilter("com.yanzhenjie.permission.bridge");
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Unregister this receiver.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onBridgeReceived();
    }

    public interface BridgeCallback {

        /**
         * When the bridge broadcast is received.
         */
        void onBridgeReceived();
    }
}
