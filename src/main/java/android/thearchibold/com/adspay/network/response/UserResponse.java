package android.thearchibold.com.adspay.network.response;

/**
 * The backend's reply envelope: a message under "success" and the payload under "data", which is
 * null when the request was refused.
 */
public class UserResponse<T> {

    private String success;
    private T data;

    public String getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
