package android.thearchibold.com.adspay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.AdvertActionBody;
import android.thearchibold.com.adspay.models.LoginBody;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.UserWithToken;
import android.thearchibold.com.adspay.network.retrofit.Adverts;
import android.thearchibold.com.adspay.network.retrofit.Authentication;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backendstub.BackendStub;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the backend stand-in once per run and Picasso's provider as Android does at process
 * start; helpers set up accounts through the app's own Retrofit interfaces.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger accounts = new AtomicInteger();
    protected static final String PASSWORD = "secret-1";
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create())).build();
    protected final UserCalls userCalls = retrofit.create(UserCalls.class);
    protected User user;
    protected String token;

    @Before
    public void startBackend() throws IOException {
        BackendStub.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "android.thearchibold.com.adspay.com.squareup.picasso");
    }

    /** Registers a new account on the stand-in and signs it in, keeping its user and token. */
    protected void signUp() throws IOException {
        User fresh = new User();
        fresh.setFullname("Kofi Boateng");
        fresh.setEmail("user" + accounts.incrementAndGet() + "." + System.nanoTime() + "@example.com");
        fresh.setPassword(PASSWORD);
        fresh.setPhonenumber("0244123456");
        fresh.setCountry("Ghana");
        fresh.setCity("Accra");
        userCalls.registerUser(fresh).execute();
        UserWithToken session = retrofit.create(Authentication.class)
                .attemptLogin(new LoginBody(fresh.getEmail(), PASSWORD)).execute().body().getData();
        user = session.getUser();
        token = session.getToken();
    }

    /** Has the stand-in send adverts after calls; the user views the first ones, earning their rewards. */
    protected void sendAdverts(int sent, int viewed) throws IOException {
        Adverts adverts = retrofit.create(Adverts.class);
        for (int i = 0; i < sent; i++) {
            int id = adverts.getAfterCallAdvert(user.getId()).execute().body().getData().getId();
            if (i < viewed) {
                adverts.takeAdvertAction(auth(), new AdvertActionBody("view", id)).execute();
            }
        }
    }

    /** Saves the session as Login does with "remember me" ticked. */
    protected void saveSession() {
        prefs().edit().putString("user", new Gson().toJson(user)).putString("token", token).commit();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    protected String auth() {
        return "Bearer " + token;
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Gives replies that nothing on screen waits for time to arrive, then runs their callbacks. */
    protected static void letRepliesArrive() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int balance() throws IOException {
        return userCalls.getDashboardData(auth()).execute().body().getData().getBalance().getAmount();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    /** Lays the list out and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForNext(android.app.Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }
}
