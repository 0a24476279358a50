/*
 * Declares the Retrofit calls for a user account: registration, dashboard data, notification-id
 * upload, transaction history, withdrawal requests, supported currencies and the user's advert
 * history. Most calls send the auth string as the Authorization header; registration and the
 * currency list send no header. Each method only builds a Call, and the request goes out when the
 * caller executes or enqueues it. Every reply except the notification push comes wrapped in a
 * generic response type around its payload.
 */
package android.thearchibold.com.adspay.network.retrofit;

import android.thearchibold.com.adspay.models.Currency;
import android.thearchibold.com.adspay.models.DashboardData;
import android.thearchibold.com.adspay.models.NotificationIdPushBody;
import android.thearchibold.com.adspay.models.Transaction;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.UserSentAdvert;
import android.thearchibold.com.adspay.network.response.DashboardDataResponse;
import android.thearchibold.com.adspay.network.response.NotificationIdPushResponse;
import android.thearchibold.com.adspay.network.response.UserResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/* USER API CALLS */
public interface UserCalls {

    /* ENDPOINT FOR USER REGISTRATION */
    @POST("/api/v1/user/register")
    public Call<UserResponse<User>> registerUser(@Body User user);

    /* ENDPOINT TO FETCH USER DASHBOARD CONTENT */
    @GET("/api/v1/user/dashboard-data")
    public Call<DashboardDataResponse<DashboardData>> getDashboardData(@Header("Authorization") String auth);

    /* ENDPOINT TO PUSH THE USER NOTIFICATION ID */
    @PUT("/api/v1/user/notification-id")
    public Call<NotificationIdPushResponse> pushNotificationId(
            @Header("Authorization") String auth,
            @Body NotificationIdPushBody body
    );

    /* ENDPOINT TO GET ALL USER TRANSACTIONS */
    @GET("/api/v1/user/get-transactions")
    public Call<UserResponse<ArrayList<Transaction>>> fetchAllUserTransactions(@Header("Authorization") String auth,
                                                                               @Query("userId") int userId);

    /* ENDPOINT TO GET ALL SUPPORTED CURRENCIES */
    @GET("/api/v1/currency")
    public Call<UserResponse<ArrayList<Currency>>> fetchSupportedCurrencies();

    /**
     * Sends the Transaction as the request body to ask for a withdrawal, and the reply wraps a
     * Transaction. Its path sits under transactions rather than user.
     */
    @POST("/api/v1/transactions/request")
    public Call<UserResponse<Transaction>> requestTransactionWithdrawal(
            @Header("Authorization") String auth,
            @Body Transaction transactionDetails
    );

    /* ENDPOINT TO GET ALL USER ADVERTS(WITH ACTIONS) */
    @GET("api/v1/user/get-adverts")
    public Call<UserResponse<ArrayList<UserSentAdvert>>> fetchAllUserSentAdverts(
            @Header("Authorization") String auth,
            @Query("userId") int userId
    );

}
