package android.thearchibold.com.adspay.network.response;

/**
 * Reply envelope whose payload type is chosen by each call that uses it.
 */
public class NotificationAdvertCall<T> extends UserResponse<T> {
}
