/*
 * Stand-in for the push-notification service's SDK (its package needs the pre-AndroidX support
 * library and Play services, and its ids come only from the service's own servers): only what
 * HomePage calls. The player id is made once on this device and kept in the "onesignal"
 * preferences; idsAvailable hands it over later on the main thread, as the service does.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            appContext = context;
        }
    }

    private static Context appContext;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
                String playerId = prefs.getString("player_id", null);
                if (playerId == null) {
                    playerId = UUID.randomUUID().toString();
                    prefs.edit().putString("player_id", playerId).apply();
                }
                handler.idsAvailable(playerId, null);
            }
        });
    }
}
