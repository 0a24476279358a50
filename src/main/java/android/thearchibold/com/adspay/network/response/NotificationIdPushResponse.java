package android.thearchibold.com.adspay.network.response;

import android.thearchibold.com.adspay.models.User;

/**
 * Reply to a push-id update, carrying the user as the backend stores it.
 */
public class NotificationIdPushResponse extends UserResponse<User> {
}
