package android.thearchibold.com.adspay.models;

/**
 * The login reply: the user and the token that the authorized calls send as "Bearer token".
 */
public class UserWithToken {

    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
