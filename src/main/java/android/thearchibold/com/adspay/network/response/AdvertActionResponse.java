/*
 * Reply to an advert action, carrying the stored user-advert record.
 */
package android.thearchibold.com.adspay.network.response;

import android.thearchibold.com.adspay.models.UserAdvertItem;

public class AdvertActionResponse extends UserResponse<UserAdvertItem> {
}
