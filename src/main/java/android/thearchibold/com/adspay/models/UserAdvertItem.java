package android.thearchibold.com.adspay.models;

import java.util.Date;

/**
 * One advert sent to a user, with the action the user took on it (null until one is taken).
 */
public class UserAdvertItem {

    private int id;
    private int advertId;
    private int userId;
    private String useraction;
    private Date createdAt;

    public String getUseraction() {
        return useraction;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
