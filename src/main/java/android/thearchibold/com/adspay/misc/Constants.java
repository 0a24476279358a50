/*
 * Holds shared preference and intent keys, the backend base URL, and a helper that turns stored
 * user JSON into a User.
 */
package android.thearchibold.com.adspay.misc;

import android.thearchibold.com.adspay.models.User;

import com.google.gson.Gson;

public class Constants {
    /**
     * Read from the backend.url system property, with a fixed default used when the property is
     * not set.
     */
    public static final String BASE_URL = System.getProperty("backend.url", "https://api.adverts-backend.example");
    public static final String PREF_USER = "user";
    public static final String USER_BALANCE = "USER_BALANCE";
    public static final String ADVERT_INTENT_PASS = "ADVERT_INTENT_PASS";
    private static Gson gson = new Gson();
    /**
     * Returns null instead of throwing when the string is null or not valid user JSON.
     */
    public static User formatUser(String stringUser) {
        User user = null;
        try {
            user = gson.fromJson(stringUser, User.class);
        }catch (Exception e){
        }
        return user;
    }
}
