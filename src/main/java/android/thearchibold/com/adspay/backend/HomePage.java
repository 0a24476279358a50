/*
 * Dashboard for the signed-in user. On every start, onStart fetches dashboard data with the saved
 * bearer token and fills the balance and four advert counters. The balance is kept in userBalance
 * for the withdrawal button. onCreate binds those views, loads the stored user and starts
 * OneSignal; when the push player id differs from the user's saved one, it sends the new id to the
 * server. onCreate also asks for overlay and phone-state permissions and makes Back end the
 * process. The click handlers open the profile, transactions, withdrawal, contact, share and
 * advert-list screens.
 */
package android.thearchibold.com.adspay.backend;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.thearchibold.com.adspay.BuildConfig;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.DashboardData;
import android.thearchibold.com.adspay.models.NotificationIdPushBody;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.UserAdvertItem;
import android.thearchibold.com.adspay.models.UserBalance;
import android.thearchibold.com.adspay.network.response.DashboardDataResponse;
import android.thearchibold.com.adspay.network.response.NotificationIdPushResponse;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;

import java.sql.Date;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomePage extends AppCompatActivity {


    /**
     * Bound in onCreate and written only from the dashboard callback in onStart.
     */
    private TextView tokenTextView, allAdvertsNumberTextView, advertsTodayTextView, totalViewedAdvertTextView, totalRejectedAdvertTextView;
    private String authorizationToken;
    SharedPreferences.Editor editor;
    /**
     * Null until a dashboard response carries a balance; gotToWithdrawalPage checks it before
     * opening.
     */
    UserBalance userBalance;
    private SharedPreferences appPrefs;
    private Gson serializer = new Gson();

    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    Retrofit.Builder builder = new Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit retrofit = builder.build();
    /**
     * One Retrofit service serves both the dashboard fetch and the notification id push.
     */
    final UserCalls user = retrofit.create(UserCalls.class);
    Context context;


    /**
     * Runs on every return to this screen, so the counters refresh each time. The token read here
     * is kept in authorizationToken, which the OneSignal handler also sends.
     */
    @Override
    protected void onStart() {
        super.onStart();

        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        editor = appPrefs.edit();

        authorizationToken = String.format("Bearer %s", appPrefs.getString("token", null));


        Call<DashboardDataResponse<DashboardData>> dashboardData = user.getDashboardData(authorizationToken);
        dashboardData.enqueue(new Callback<DashboardDataResponse<DashboardData>>() {
            @Override
            public void onResponse(Call<DashboardDataResponse<DashboardData>> call, Response<DashboardDataResponse<DashboardData>> response) {
                if (response.isSuccessful()) {
                    DashboardDataResponse<DashboardData> dashboardDataResponse = response.body();

                    // When the data carries no balance, the balance text keeps whatever it showed
                    // before.
                    userBalance = dashboardDataResponse.getData().getBalance();
                    if (userBalance != null) {
                        tokenTextView.setText(String.valueOf(userBalance.getAmount()));
                    }


                    ArrayList<UserAdvertItem> userAdverts = dashboardDataResponse.getData().getAdverts();


                    // The "all adverts" counter is simply the number of adverts in the response.
                    allAdvertsNumberTextView.setText(String.valueOf(userAdverts.size()));
                    Date todaysDate = new Date(System.currentTimeMillis());
                    int allTodayAdvertSize = 0;
                    int allRejectedAdvert = 0;
                    int allViewedAdvert = 0;
                    for (UserAdvertItem userSentAdvert : userAdverts) {

                        // isToday compares the creation time with the current day in the device's
                        // default time zone.
                        if (DateUtils.isToday(userSentAdvert.getCreatedAt().getTime())) {
                            allTodayAdvertSize++;
                        }

                        // An action of "viewed" counts as viewed, while "delete" or a missing
                        // action counts as rejected. Any other value counts in neither. For
                        // example, actions "viewed", "delete", null and "other" give 1 viewed and
                        // 2 rejected out of 4.
                        if (userSentAdvert.getUseraction() != null) {
                            if (userSentAdvert.getUseraction().equals("viewed")) {
                                allViewedAdvert++;
                            } else if (userSentAdvert.getUseraction().equals("delete")) {
                                allRejectedAdvert++;
                            }
                        } else {
                            allRejectedAdvert++;

                        }

                        Log.d("DASHBOARD", userSentAdvert.toString());

                    }

                    advertsTodayTextView.setText(String.valueOf(allTodayAdvertSize));
                    totalRejectedAdvertTextView.setText(String.valueOf(allRejectedAdvert));
                    totalViewedAdvertTextView.setText(String.valueOf(allViewedAdvert));

                    Log.d("DASHBOARD", userBalance + " " + userAdverts.size());
                }

            }

            @Override
            public void onFailure(Call<DashboardDataResponse<DashboardData>> call, Throwable t) {
                Log.d("DASHOARD", "onFailure() called with: call = [" + call + "], t = [" + t + "]");

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dashboard shows no action bar.
        getSupportActionBar().hide();

        setContentView(R.layout.activity_home_page);


        tokenTextView = findViewById(R.id.token_text_input);
        allAdvertsNumberTextView = findViewById(R.id.all_adverts_sent);
        advertsTodayTextView = findViewById(R.id.advert_today);
        totalViewedAdvertTextView = findViewById(R.id.viewed_textview);
        totalRejectedAdvertTextView = findViewById(R.id.rejected_textview);
        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        editor = appPrefs.edit();

        String userJson = appPrefs.getString("user", null);

        // The stored user supplies the id and saved notification id that the OneSignal handler
        // compares against.
        User userObject = Constants.formatUser(userJson);
        Log.d("TAG", "onStart: " + userObject.toString());
        // Pushes are shown as system notifications even while the app is in the foreground, and
        // the subscription is kept when notifications are disabled.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();
        // Fires asynchronously once OneSignal has a player id. That id is always saved locally
        // under "notif" before any server call.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override
            public void idsAvailable(String playerId, String registrationId) {
                Log.d("User ID ", playerId);
                editor.putString("notif", playerId);
                editor.apply();
                // A request is made only when the saved id is missing or different, so an
                // unchanged id causes no network call; the user id is sent in its String form.
                if (userObject.getNotificationId() == null || !userObject.getNotificationId().equals(playerId)) {
                    NotificationIdPushBody notificationIdPushBody = new NotificationIdPushBody(String.valueOf(userObject.getId()), playerId);
                    // Uses the authorizationToken field set in onStart rather than reading
                    // preferences here.
                    Call<NotificationIdPushResponse> push_notification_id = user.pushNotificationId(authorizationToken, notificationIdPushBody);
                    push_notification_id.enqueue(new Callback<NotificationIdPushResponse>() {
                        @Override
                        public void onResponse(Call<NotificationIdPushResponse> call, Response<NotificationIdPushResponse> response) {
                            NotificationIdPushResponse body = response.body();
                            if (body != null) {
                                Log.d("notif push", body.toString());
                            }

                        }

                        @Override
                        public void onFailure(Call<NotificationIdPushResponse> call, Throwable t) {
                            Log.d("DASHOARD", "onFailure() called with: call = [" + call + "], t = [" + t + "]");

                        }
                    });

                    if (registrationId != null)
                        Log.d("User ID ", registrationId);
                }
            }

        });


        // canDrawOverlays exists only from API 23, so older devices skip the check. When drawing
        // overlays is not allowed, the system overlay settings screen opens over this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(HomePage.this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        }


        // Asks for phone state access, with request code 1, whenever it is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                //Runtime permission check is required only for API 23+
                //because previously permissions got granted during installation
                getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);


        }
        // Back finishes this activity and then ends the whole process with System.exit(0), so
        // earlier activities in the task are not shown again.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                System.exit(0);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    public void goToProfile(View view) {
        startActivity(new Intent(HomePage.this, ProfileActivity.class));
    }

    public void goToTransactions(View view) {
        startActivity(new Intent(HomePage.this, TransactionsActivity.class));
    }

    /**
     * Opens only once the dashboard has loaded a balance, which goes in the "USER_BALANCE" extra.
     */
    public void gotToWithdrawalPage(View view) {
        if (userBalance == null) {
            return;
        }
        Intent intent = new Intent(HomePage.this, WithdrawActivity.class);
        // The amount is passed in its String form, not as a number.
        intent.putExtra(Constants.USER_BALANCE, String.valueOf(userBalance.getAmount()));
        startActivity(intent);
    }

    public void goToContactPage(View view) {
        startActivity(new Intent(HomePage.this, ContactUs.class));
    }


    public void shareApp(View view) {
        // Any exception while building or starting the share chooser is ignored, so a failed share
        // does nothing visible.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "AdsPay");
            String shareMessage = "\nLet me recommend you this application\n\n";
            // The store link is built from the application id in BuildConfig, so it follows
            // whatever id the build sets.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception ignored) {
        }
    }

    public void viewAllAdverts(View view) {
        startActivity(new Intent(this, AllAdverts.class));
    }
}
