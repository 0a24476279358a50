/*
 * Tests the Login activity and the screens it links to under Robolectric. signIn() builds a fresh
 * Login and only types the credentials, so each test chooses when to press the button. Tests that
 * need an account call signUp() first, and saveSession() when a stored session is wanted. Results
 * are read from toasts, the next started activity, saved preferences, and backend calls made with
 * the saved token. One test also starts every activity the manifest declares and checks the
 * up-arrow parent of those listed.
 */
package android.thearchibold.com.adspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.thearchibold.com.adspay.backend.HomePage;
import android.thearchibold.com.adspay.backend.Login;
import android.thearchibold.com.adspay.backend.Main2Activity;
import android.thearchibold.com.adspay.backend.Register;
import android.thearchibold.com.adspay.misc.Constants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and forgot password. */
public class SignInTest extends AppTest {

    /**
     * Replaced by each signIn() call.
     */
    private Login login;

    private void signIn(String email, String password) {
        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsLoginAndEveryDeclaredScreenStarts() throws Exception {
        // The launch intent names the manifest's launcher activity, so this checks that Login is
        // the entry screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        login = Robolectric.buildActivity(Login.class, launch).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_email_address).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());

        // An account and a saved session are in place before every declared screen is started
        // below.
        signUp();
        saveSession();
        ActivityInfo[] screens = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Must equal the number of activities in the manifest; adding or removing one means
        // changing this count and, if it has an up arrow, the table below.
        assertEquals(12, screens.length);
        Map<String, String> parents = new HashMap<>();
        // Each entry is "child parent" by simple name. The parent is expanded into HomePage's
        // package, so every listed parent must live there.
        for (String upArrow : new String[] {"ProfileActivity HomePage", "TransactionsActivity HomePage", "WithdrawActivity HomePage",
                "ContactUs HomePage", "AllAdverts HomePage", "AdvertViewActivity HomePage", "Main2Activity Login", "AdvertViewDetails AllAdverts"}) {
            parents.put(upArrow.split(" ")[0], HomePage.class.getPackage().getName() + "." + upArrow.split(" ")[1]);
        }
        for (ActivityInfo screen : screens) {
            Activity started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen.name)).setup().get();
            // Removing each entry as it is found lets the check after the loop catch listed names
            // that no declared activity matched.
            String parent = parents.remove(started.getClass().getSimpleName());
            if (parent != null) {
                // The activity name is the failure message, so a wrong parent names its screen.
                assertEquals(screen.name, parent, ((AppCompatActivity) started).getSupportParentActivityIntent().getComponent().getClassName());
            }
        }
        assertTrue(parents.isEmpty());
        letRepliesArrive();
    }

    @Test
    public void goodCredentialsSaveTheSessionAndOpenHomePage() throws Exception {
        signUp();
        signIn(user.getEmail(), PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes itself once the reply is handled, so waiting on isFinishing orders the
        // checks after the reply.
        waitFor(login::isFinishing);
        assertEquals(HomePage.class.getName(), next(login).getComponent().getClassName());
        // Using the saved token on a real dashboard call shows that it is valid, not just present.
        assertTrue(userCalls.getDashboardData("Bearer " + prefs().getString("token", null)).execute().isSuccessful());
        // Here the user is saved too; the next test shows it is left out when remember-me is
        // unticked.
        assertEquals(user.getEmail(), Constants.formatUser(prefs().getString("user", null)).getEmail());
    }

    @Test
    public void rememberMeUntickedSavesTheTokenOnly() throws Exception {
        signUp();
        signIn(user.getEmail(), PASSWORD);
        ((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(false);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertTrue(prefs().contains("token"));
        assertNull(prefs().getString("user", null));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
        signUp();
        signIn("", "");
        login.findViewById(R.id.login_btn).performClick();
        // The empty-field checks show their toast at once, so no waiting is needed here.
        assertEquals("Email address cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_email_address)).setText(user.getEmail());
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Password cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // This message depends on the backend's reply, so it is awaited, unlike the two above.
        waitForToast("Please check your credentials and try again");
        assertTrue(prefs().getAll().isEmpty());
        // A failed login saves nothing and starts no screen.
        assertNull(next(login));
    }

    @Test
    public void savedUserPrefillsTheFormAndLinksOpenTheirScreens() throws Exception {
        signUp();
        saveSession();
        // The password is left empty so only the saved session fills the form.
        signIn(user.getEmail(), "");
        // Expects the name of the account that signUp() creates.
        assertEquals("Kofi Boateng", text(login.findViewById(R.id.username_text_view)));
        assertEquals(user.getEmail(), text(login.findViewById(R.id.login_email_address)));
        // With a saved user the email is filled in but its field is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.login_email_address).getVisibility());
        login.findViewById(R.id.go_to_register_btn).performClick();
        // Checked right after each click so that each started intent is matched to its own link.
        assertEquals(Register.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.go_to_forgot_password_btn).performClick();
        assertEquals(Main2Activity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordPrefillsTheSavedEmailAndNamesIt() throws Exception {
        signUp();
        saveSession();
        // Built directly rather than through Login, so the prefilled email can only come from the
        // saved session.
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(user.getEmail(), text(screen.findViewById(R.id.forgot_password_email_textinput)));
        screen.findViewById(R.id.send_forgot_password_btn).performClick();
        // The toast repeats the email from the prefilled field.
        assertEquals("Sending password reset token to your email @ " + user.getEmail(), ShadowToast.getTextOfLatestToast());
    }
}
