/*
 * Lists every advert sent to the signed-in user in a RecyclerView, newest first. Both onCreate and
 * onStart call updateAdvertList, so on first launch the list is requested twice. Each fetch reads
 * the user JSON and token from the "user" preferences and asks UserCalls for that user's adverts.
 * The results are sorted by descending id and shown through a fresh AllAdvertsAdapter. The "no
 * adverts" placeholder is hidden once a non-empty list arrives.
 */
package android.thearchibold.com.adspay.backend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.AllAdvertsAdapter;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.UserSentAdvert;
import android.thearchibold.com.adspay.network.response.UserResponse;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AllAdverts extends AppCompatActivity {

    private RecyclerView allAdvertsRecyclerView;
    private SharedPreferences appPrefs;
    SharedPreferences.Editor editor;
    private LinearLayout noAdverts;
    private String authorizationToken;


    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit retrofit = builder.build();
    /**
     * Uses the same date pattern as the other screens to parse server timestamps.
     */
    final UserCalls userCalls = retrofit.create(UserCalls.class);
    Button advertViewBtn, advertDeleteBtn;


    /**
     * Runs after onCreate and on every return to this screen, refreshing the sorted list.
     */
    @Override
    protected void onStart() {
        super.onStart();

        updateAdvertList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_adverts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        editor = appPrefs.edit();

        noAdverts = findViewById(R.id.no_advert_id);
        allAdvertsRecyclerView = findViewById(R.id.all_adverts_recyclerview);
        // A fixed size lets RecyclerView skip relaying out the list view itself when item contents
        // change.
        allAdvertsRecyclerView.setHasFixedSize(true);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


        allAdvertsRecyclerView.setLayoutManager(linearLayoutManager);

        updateAdvertList();







    }

    /**
     * Reads appPrefs, so it must run after onCreate has assigned it; onStart always follows
     * onCreate, so both call sites meet this.
     */
    public void updateAdvertList() {
        String userJson = appPrefs.getString("user", null);
        // The token is re-read on every refresh, so a token saved since the last fetch is picked
        // up.
        authorizationToken = String.format("Bearer %s", appPrefs.getString("token", null));

        // formatUser turns the stored JSON into a User whose id selects which adverts to fetch.
        User user = Constants.formatUser(userJson);


        Call<UserResponse<ArrayList<UserSentAdvert>>> getAllAdverts = userCalls.fetchAllUserSentAdverts(authorizationToken, user.getId());
        getAllAdverts.enqueue(new Callback<UserResponse<ArrayList<UserSentAdvert>>>() {
            @Override
            public void onResponse(Call<UserResponse<ArrayList<UserSentAdvert>>> call, Response<UserResponse<ArrayList<UserSentAdvert>>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {


                        ArrayList<UserSentAdvert> listData = response.body().getData();

                        // newest adverts (highest id) first
                        Collections.sort(listData, new Comparator<UserSentAdvert>() {
                            @Override
                            public int compare(UserSentAdvert u1, UserSentAdvert u2) {
                                // Ids compare in descending order: ids 3, 7 and 5 become 7, 5, 3.
                                // Equal ids keep their order because Collections.sort is stable.
                                if (u1.getId() == u2.getId()) return 0;
                                else return (u1.getId() > u2.getId()) ? -1 : 1;

                            }
                        });
                        // Each response gets a new adapter instead of updating the old one, so the
                        // list always matches the latest fetch.
                        AllAdvertsAdapter adapter = new AllAdvertsAdapter(AllAdverts.this, listData);
                        adapter.notifyDataSetChanged();
                        allAdvertsRecyclerView.setAdapter(adapter);

                        // An empty list leaves the placeholder's visibility as the layout or an
                        // earlier response set it.
                        if (listData.size() > 0) {
                            noAdverts.setVisibility(View.GONE);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<UserResponse<ArrayList<UserSentAdvert>>> call, Throwable t) {
                // Failures are only logged; any list already shown stays on screen.
                Log.d("DASHOARD", "onFailure() called with: call = [" + call + "], t = [" + t + "]");

            }
        });



    }
}
