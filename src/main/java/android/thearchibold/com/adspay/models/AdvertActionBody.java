/*
 * Request body naming an action, such as "view", taken on one advert by its id.
 */
package android.thearchibold.com.adspay.models;

public class AdvertActionBody {

    private String action;
    private int advertId;

    public AdvertActionBody(String action, int advertId) {
        this.action = action;
        this.advertId = advertId;
    }
}
