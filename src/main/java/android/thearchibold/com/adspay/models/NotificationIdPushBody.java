/*
 * Request body that pairs a user id, given as text, with the device's push notification id.
 */
package android.thearchibold.com.adspay.models;

public class NotificationIdPushBody {

    private String userId;
    private String notificationId;

    public NotificationIdPushBody(String userId, String notificationId) {
        this.userId = userId;
        this.notificationId = notificationId;
    }
}
