/*
 * Checks the HomePage dashboard and the screens it links to against the test backend.
 * openDashboard signs up, has adverts sent and viewed, saves the session and opens HomePage,
 * waiting until the sent count has loaded. The tests then read text views, drain the intents the
 * screen started with next, and click buttons to see which intent comes out. backendUser signs in
 * again to read the account as the backend stores it, which the push-id test compares against the
 * saved session.
 */
package android.thearchibold.com.adspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.thearchibold.com.adspay.backend.AllAdverts;
import android.thearchibold.com.adspay.backend.ContactUs;
import android.thearchibold.com.adspay.backend.HomePage;
import android.thearchibold.com.adspay.backend.ProfileActivity;
import android.thearchibold.com.adspay.backend.TransactionsActivity;
import android.thearchibold.com.adspay.backend.WithdrawActivity;
import android.thearchibold.com.adspay.fragments.DashboardFragment;
import android.thearchibold.com.adspay.fragments.HomeFragment;
import android.thearchibold.com.adspay.fragments.ProfileFragment;
import android.thearchibold.com.adspay.models.LoginBody;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.NotificationIdPushBody;
import android.thearchibold.com.adspay.network.retrofit.Authentication;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard, the push id, the dashboard links, the profile and contact us. */
public class HomePageTest extends AppTest {

    /**
     * Set by openDashboard, or directly by tests that open HomePage themselves.
     */
    private HomePage home;

    private void openDashboard(int advertsSent, int advertsViewed) throws Exception {
        signUp();
        sendAdverts(advertsSent, advertsViewed);
        saveSession();
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Waits for the sent count to leave 0, which shows that the dashboard data has arrived;
        // when no adverts were sent the count stays 0, so the condition holds at once.
        waitFor(() -> !text(home.findViewById(R.id.all_adverts_sent)).equals("0") || advertsSent == 0);
    }

    private User backendUser() throws Exception {
        // Signing in again returns the stored user, so fields the backend changed, such as
        // notificationId, show here rather than in the saved session.
        return retrofit.create(Authentication.class).attemptLogin(new LoginBody(user.getEmail(), PASSWORD)).execute().body().getData().getUser();
    }

    @Test
    public void dashboardShowsBalanceCountsFragmentsAndAsksForPermissions() throws Exception {
        // Robolectric's clock starts in 1970: set the device's clock to today, as a phone's is.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Three adverts sent and two viewed: balance 25, three today, two viewed, and the one left
        // unviewed counted as rejected.
        openDashboard(3, 2);
        assertEquals("25", text(home.findViewById(R.id.token_text_input)));
        assertEquals("3", text(home.findViewById(R.id.all_adverts_sent)));
        assertEquals("3", text(home.findViewById(R.id.advert_today)));
        assertEquals("2", text(home.findViewById(R.id.viewed_textview)));
        assertEquals("1", text(home.findViewById(R.id.rejected_textview)));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.dashboard_fragment) instanceof DashboardFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment).isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment) instanceof HomeFragment);
        List<String> started = new ArrayList<>();
        // Collects the action of each intent HomePage started during setup, so the
        // overlay-permission settings screen is found wherever it falls.
        for (Intent intent = next(home); intent != null; intent = next(home)) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        // The phone-state permission is checked through the last runtime permission request.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void pushIdIsSavedAndSentOnlyWhenItDiffers() throws Exception {
        openDashboard(0, 0);
        // HomePage keeps the device's push id in preferences under "notif" once it has one.
        waitFor(() -> prefs().getString("notif", null) != null);
        String pushId = prefs().getString("notif", null);
        // The backend must then hold that same id.
        waitFor(() -> pushId.equals(backendUser().getNotificationId()));

        // Changes the backend's id directly, as another device would.
        userCalls.pushNotificationId(auth(), new NotificationIdPushBody(String.valueOf(user.getId()), "other-device")).execute();
        JsonObject saved = new Gson().fromJson(prefs().getString("user", null), JsonObject.class);
        saved.addProperty("notificationId", pushId);
        // The saved user now claims the device's id, so the local copies match even though the
        // backend differs.
        prefs().edit().putString("user", saved.toString()).commit();
        Robolectric.buildActivity(HomePage.class).setup();
        letRepliesArrive();
        // Reopening sends nothing, because the comparison is with the saved user and not the
        // backend; the backend keeps other-device.
        assertEquals("other-device", backendUser().getNotificationId());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        openDashboard(1, 1);
        // Waits for the balance of 10 so the withdraw buttons have a value to pass along.
        waitFor(() -> text(home.findViewById(R.id.token_text_input)).equals("10"));
        while (next(home) != null) ;
        // Parallel arrays pair each button with the screen it opens; both transaction buttons lead
        // to the same screen.
        int[] buttons = {R.id.profile_btn, R.id.transactions_btn, R.id.contact_us_btn, R.id.all_adverts_btn, R.id.transaction_nav_btn};
        Class<?>[] screens = {ProfileActivity.class, TransactionsActivity.class, ContactUs.class, AllAdverts.class, TransactionsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        for (int button : new int[]{R.id.withdraw_btn, R.id.withdraw_nav_btn}) {
            home.findViewById(button).performClick();
            Intent withdraw = next(home);
            assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
            // Both withdraw buttons pass the loaded balance as text under USER_BALANCE.
            assertEquals("10", withdraw.getStringExtra("USER_BALANCE"));
        }
        home.findViewById(R.id.share_btn).performClick();
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing wraps a text intent in a chooser; the text holds the store link built from the
        // application id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
    }

    @Test
    public void withdrawStaysOnTheDashboardUntilABalanceLoads() throws Exception {
        signUp();
        saveSession();
        // A token the backend does not know makes the dashboard request fail, so no balance loads.
        prefs().edit().putString("token", "expired").commit();
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        letRepliesArrive();
        while (next(home) != null) ;
        home.findViewById(R.id.withdraw_btn).performClick();
        // With no balance loaded, the withdraw button starts nothing.
        assertNull(next(home));
    }

    @Test
    public void profileShowsTheSavedUser() throws Exception {
        signUp();
        saveSession();
        // The fields are checked straight after setup with no wait, so they come from the saved
        // session.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Kofi Boateng", text(profile.findViewById(R.id.fullname_textview)));
        assertEquals(user.getEmail(), text(profile.findViewById(R.id.email_textview)));
        assertEquals("0244123456", text(profile.findViewById(R.id.phonenumber_textview)));
        assertEquals("Ghana", text(profile.findViewById(R.id.country_textview)));
        assertEquals("Accra", text(profile.findViewById(R.id.city_textview)));
        // The join date is createdAt turned into text by Date.toString, after the prefix "Date
        // Joined: ".
        assertEquals("Date Joined: " + user.getCreatedAt(), text(profile.findViewById(R.id.notif_id)));
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.profile_fragment) instanceof ProfileFragment);
    }

    @Test
    public void contactUsShowsTheContactText() throws Exception {
        openDashboard(0, 0);
        while (next(home) != null) ;
        home.findViewById(R.id.contact_us_btn).performClick();
        // Builds ContactUs from the intent the button started, so the screen under test is the one
        // the dashboard opens.
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, next(home)).setup().get();
        Toolbar toolbar = contact.findViewById(R.id.toolbar);
        // The title and up arrow come from the action bar set up in onCreate.
        assertEquals("Contact us", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(context.getString(R.string.contact_us_text), text(contact.findViewById(R.id.contact_us_text)));
    }
}
