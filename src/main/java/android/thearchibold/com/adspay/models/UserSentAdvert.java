/*
 * Extends an advert with the user's action on it and the user and advert ids. The user-adverts
 * endpoint in UserCalls returns a list of these.
 */
package android.thearchibold.com.adspay.models;

import java.sql.Date;

public class UserSentAdvert extends Advert {

    private String useraction;
    private int userId;
    private int advertId;

    public UserSentAdvert() {
    }

    public UserSentAdvert(String name, String description, String url, int id, String useraction, Date date, Date endDate, int userId, int advertId) {
        // The parent constructor takes id first, so the parameters are passed in a different order
        // here, and only name, description, url and date reach Advert.
        super(id, name, description, url, date);
        this.useraction = useraction;
        this.userId = userId;
        this.advertId = advertId;
    }


    //Getter and Setters
    public String getUseraction() {
        return useraction;
    }

    public void setUseraction(String useraction) {
        this.useraction = useraction;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAdvertId() {
        return advertId;
    }

    public void setAdvertId(int advertId) {
        this.advertId = advertId;
    }
}
