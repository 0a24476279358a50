/*
 * Shows one advert that arrives as JSON in the launching Intent, and reports to the server that
 * the user viewed it. onCreate reads the saved bearer token, decodes the advert into a
 * UserSentAdvert, and fills the title, description, date and image views. It then posts a "view"
 * AdvertActionBody through the Adverts Retrofit interface. The reply is handled asynchronously: a
 * successful response with a body shows a reward toast, and any other outcome is only logged.
 */
package android.thearchibold.com.adspay.backend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.AdvertActionBody;
import android.thearchibold.com.adspay.models.UserSentAdvert;
import android.thearchibold.com.adspay.network.response.AdvertActionResponse;
import android.thearchibold.com.adspay.network.retrofit.Adverts;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdvertViewDetails extends AppCompatActivity {


    private UserSentAdvert userSentAdvert;
    private TextView advertDetailsNameTextView, advertDetailsDescTextView, advertDateTextView;
    private ImageView advertDetailsImageView;

    /**
     * Each instance of the activity builds its own Retrofit client; this Gson parses date fields
     * in responses written in the pattern shown, with no time zone part.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit retrofit = builder.build();
    Adverts advertsInterface = retrofit.create(Adverts.class);
    /**
     * Null until onCreate has decoded the advert and knows its id.
     */
    AdvertActionBody advertActionBody;
    private ProgressDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_view_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // With no stored "token", String.format writes the header as "Bearer null".
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        String authorizationToken = appPrefs.getString("token", null);

        advertDetailsNameTextView = findViewById(R.id.advert_details_name);
        advertDetailsDescTextView = findViewById(R.id.advert_details_description_textview);
        advertDateTextView = findViewById(R.id.advert_details_date_textview);
        advertDetailsImageView = findViewById(R.id.advert_details_imageview);

        try {
            Gson gson = new Gson();
            Intent intent = getIntent();
            // If the extra is missing, Gson returns null, the toString call below throws, and the
            // catch at the end leaves the views empty and sends no view action.
            userSentAdvert = gson.fromJson(intent.getStringExtra(Constants.ADVERT_INTENT_PASS), UserSentAdvert.class);
            Log.d("advertbody", "onCreate: " + userSentAdvert.toString());

                // Picasso loads the image URL asynchronously, so the text fields are filled before
                // the picture appears.
                Picasso.get().load(userSentAdvert.getImage()).into(advertDetailsImageView);
                advertDetailsNameTextView.setText(userSentAdvert.getTitle());
                advertDetailsDescTextView.setText(userSentAdvert.getDescription());
                advertDateTextView.setText(userSentAdvert.getCreatedAt().toString());


            // The request body pairs the action name "view" with this advert's id.
            advertActionBody = new AdvertActionBody("view", userSentAdvert.getId());

            Call<AdvertActionResponse> call = advertsInterface.takeAdvertAction(String.format("Bearer %s", authorizationToken), advertActionBody);
            Log.d("advertbody", advertActionBody.toString());

            // enqueue runs the request off the main thread and, on Android, delivers both
            // callbacks back on the main thread, so the Toast can be shown directly.
            call.enqueue(new Callback<AdvertActionResponse>() {
                @Override
                public void onResponse(@NonNull Call<AdvertActionResponse> call, @NonNull Response<AdvertActionResponse> response) {
                    // Only a 2xx response with a parsed body leads to the toast; error codes and
                    // empty bodies end without any message to the user.
                    if (response.isSuccessful()) {
                        AdvertActionResponse advertActionResponse = response.body();
                        if (advertActionResponse != null) {
                            Log.d("advertbody", advertActionResponse.toString());

                            Toast.makeText(AdvertViewDetails.this, "You have been awarded for viewing this advert", Toast.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onFailure(Call<AdvertActionResponse> call, Throwable t) {
                    Log.d("viewadvert", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                }
            });


        } catch (Exception ex) {
            // Any exception from decoding, binding views or building the call is printed and
            // swallowed, so the activity stays open.
            ex.printStackTrace();
        }


    }

}
