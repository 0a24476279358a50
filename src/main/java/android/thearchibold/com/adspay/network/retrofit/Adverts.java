package android.thearchibold.com.adspay.network.retrofit;

import android.thearchibold.com.adspay.models.Advert;
import android.thearchibold.com.adspay.models.AdvertActionBody;
import android.thearchibold.com.adspay.models.Company;
import android.thearchibold.com.adspay.network.response.AdvertActionResponse;
import android.thearchibold.com.adspay.network.response.NotificationAdvertCall;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for advert calls. Paths start with "/", so they resolve from the host root,
 * not under any path in the base URL. Only the after-call request sends no Authorization header.
 */
public interface Adverts {

    /* ENDPOINT TO GET A AFTER CALL ADVERT */
    @GET("/api/v1/advert/after-call")
    public Call<NotificationAdvertCall<Advert>> getAfterCallAdvert(@Query("userId") int userId);

    /**
     * ENDPOINT FOR USER TO SAVE INTERACTION WITH
     * A PARTICULAR ADVERT.
     **/
    @POST("/api/v1/advert/user-action")
    public Call<AdvertActionResponse> takeAdvertAction(
            @Header("Authorization") String auth,
            @Body AdvertActionBody actionBody
    );

    /**
     * ENDPOINT TO QUERY FOR COMPANY
     * DETAILS T BE SHOWN TO THE USER
     **/
    @GET("/api/v1/company/")
    public Call<Company> getAdvertCompany(
            @Header("Authorization") String auth,
            @Query("id") int companyId
    );

}
