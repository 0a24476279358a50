/*
 * Declares the Retrofit login call, a POST carrying a LoginBody whose reply wraps a UserWithToken
 * in a UserResponse.
 */
package android.thearchibold.com.adspay.network.retrofit;

import android.thearchibold.com.adspay.models.LoginBody;
import android.thearchibold.com.adspay.models.UserWithToken;
import android.thearchibold.com.adspay.network.response.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Authentication {

    /* ENDPOINT FOR ATTEMPTING LOGIN */
    @POST("/api/v1/user/login")
    public Call<UserResponse<UserWithToken>> attemptLogin(@Body LoginBody body);

}
