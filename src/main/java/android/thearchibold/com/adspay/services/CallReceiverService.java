/*
 * Ties a phone-state receiver to the service's lifetime: one instance is registered in onCreate,
 * and that same instance is removed in onDestroy.
 */
package android.thearchibold.com.adspay.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.thearchibold.com.adspay.broadcastreceivers.CallBroadcastReceiver;

/**
 * Keeps a CallBroadcastReceiver registered for phone-state changes while the service runs.
 */
public class CallReceiverService extends Service {

    private CallBroadcastReceiver callBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        callBroadcastReceiver = new CallBroadcastReceiver();
        registerReceiver(callBroadcastReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregistering needs the exact instance registered in onCreate; Android throws for a
        // receiver it does not hold.
        unregisterReceiver(callBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
