/*
 * An activity whose only work in onCreate is starting CallReceiverService through an explicit
 * intent. It sets no layout and does not finish itself.
 */
package android.thearchibold.com.adspay.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class CallServiceStarter extends AppCompatActivity {

    private static final String TAG = "CALL_SERVICE_STARTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " Class called from the broadcast ");
        Intent callServiceIntent = new Intent(CallServiceStarter.this, CallReceiverService.class);
        startService(callServiceIntent);
    }

}
