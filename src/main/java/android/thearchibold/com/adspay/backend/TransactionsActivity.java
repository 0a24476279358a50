/*
 * Shows the signed-in user's transactions in a vertical list. onCreate sets up the toolbar and the
 * RecyclerView, then calls fetchUserTransactions, which reads the stored user JSON and token from
 * the "user" preferences and sends an authenticated request for that user's transactions. When a
 * reply carries data, the list is handed to a TransactionAdapter. The placeholder layout starts
 * visible and is hidden only when the returned list has at least one entry. A missing body or a
 * network failure is reported with a long toast.
 */
package android.thearchibold.com.adspay.backend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.misc.TransactionAdapter;
import android.thearchibold.com.adspay.models.Transaction;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.network.response.UserResponse;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransactionsActivity extends AppCompatActivity {
    /**
     * Dates in replies are parsed with this pattern: second precision, no fraction and no time
     * zone part.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();
    Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson));
    /**
     * These fields are set up during construction, before onCreate runs, so userCalls is ready by
     * the time fetchUserTransactions is called.
     */
    Retrofit retrofit = builder.build();
    final UserCalls userCalls = retrofit.create(UserCalls.class);
    SharedPreferences.Editor editor;
    private LinearLayout noTransactionsLinLay;
    private RecyclerView transactionRecyclerView;
    private SharedPreferences appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transactions");

        noTransactionsLinLay = findViewById(R.id.no_transaction_linearlayout);
        transactionRecyclerView = findViewById(R.id.transaction_recycler_view);
        // Fixed size tells the RecyclerView that adapter changes do not change its own size, so it
        // can skip a full layout pass.
        transactionRecyclerView.setHasFixedSize(true);
        transactionRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        fetchUserTransactions();
    }

    public void fetchUserTransactions() {
        // The same private "user" file holds both the user JSON and the token that the request
        // needs.
        appPrefs = getApplicationContext()
                .getSharedPreferences("user",
                        MODE_PRIVATE);
        editor = appPrefs.edit();
        String userJson = appPrefs.getString("user", null);
        // The stored token is sent in the Authorization style "Bearer <token>".
        String token = String.format("Bearer %s", appPrefs.getString("token", null));

        //get user transactions
        final User user = Constants.formatUser(userJson);
        // The request runs in the background; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch the views directly.
        userCalls.fetchAllUserTransactions(token, user.getId())
                .enqueue(new Callback<UserResponse<ArrayList<Transaction>>>() {
                    @Override
                    public void onResponse(Call<UserResponse<ArrayList<Transaction>>> call, Response<UserResponse<ArrayList<Transaction>>> response) {
                        // Retrofit leaves body() null for non-2xx responses; those are reported,
                        // while a body without data leaves the screen unchanged.
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                Log.d("TRANSACTIONS", "onResponse: " + response.body().toString());
                                ArrayList<Transaction> transactions = response.body().getData();
                                // hasData is true only for one or more entries, so an empty list
                                // still gets an adapter while the placeholder stays shown.
                                boolean hasData = false;
                                if (transactions.size() > 0)
                                    hasData = true;
                                Log.d("TRANSACTIONS", "onResponse: " + transactions.size());
                                //hide the no transactions view when there are transactions
                                if (hasData) {
                                    noTransactionsLinLay.setVisibility(View.GONE);
                                }
                                // Each call installs a new adapter, replacing any list shown
                                // before.
                                TransactionAdapter transactionAdapter = new TransactionAdapter(transactions);
                                transactionRecyclerView.setAdapter(transactionAdapter);
                            }
                        } else {
                            Toast.makeText(TransactionsActivity.this, "Error fetching transactions. Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse<ArrayList<Transaction>>> call, Throwable t) {
                        // The placeholder stays visible, so the failure is told apart from an empty list.
                        Log.d("TRANSACTIONS", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                        Toast.makeText(TransactionsActivity.this, "Error fetching transactions. Please try again later", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
