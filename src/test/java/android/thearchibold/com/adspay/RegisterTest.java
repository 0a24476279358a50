/*
 * Drives the Register activity under Robolectric to check its country, city and gender spinners,
 * the order of its form checks, a successful registration and a taken email. open() builds a fresh
 * activity and waits until its country spinner has items. fill() then sets all five text fields
 * and presses the register button. Each test then checks the latest toast, the next started
 * activity, the saved preferences, or a login made with the new credentials.
 */
package android.thearchibold.com.adspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.thearchibold.com.adspay.backend.Login;
import android.thearchibold.com.adspay.backend.Register;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.LoginBody;
import android.thearchibold.com.adspay.network.retrofit.Authentication;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Registration. */
public class RegisterTest extends AppTest {

    /**
     * Replaced by each open() call; spinner() and fill() read views from it, so open() must run
     * first.
     */
    private Register register;

    private void open() {
        register = Robolectric.buildActivity(Register.class).setup().get();
        // The country spinner can still be empty right after setup, so waiting here keeps later
        // selections and item reads off an empty list.
        waitFor(() -> spinner(R.id.register_country_selector).getCount() > 0);
    }

    private Spinner spinner(int id) {
        return register.findViewById(id);
    }

    /**
     * Reads entries by position through toString, so the list keeps the adapter's order; an empty
     * spinner gives an empty list.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /**
     * Values pair with ids by index (fullname, email, phone, password, confirmation), and the
     * click comes after all five are set, so each call submits a whole form.
     */
    private void fill(String fullname, String email, String phone, String password, String confirm) {
        int[] ids = {R.id.fullname_textinput, R.id.email_textinput, R.id.phone_textinput, R.id.password_textinput, R.id.confirm_password_textinput};
        String[] values = {fullname, email, phone, password, confirm};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) register.findViewById(ids[i])).setText(values[i]);
        }
        register.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void spinnersListCountriesTheirCitiesAndGenders() {
        open();
        // The order matters: setSelection(2) below picks Kenya and setSelection(1) in a later test
        // picks Nigeria.
        assertEquals(List.of("Ghana", "Nigeria", "Kenya", "Uganda"), items(spinner(R.id.register_country_selector)));
        // Compared with the app's own resource array rather than fixed strings.
        assertEquals(List.of(context.getResources().getStringArray(R.array.gender_array)), items(spinner(R.id.register_gender_selector)));
        spinner(R.id.register_country_selector).setSelection(2);
        // The city list changes after a country is picked, so waiting for a Kenyan city keeps the
        // old list from being read.
        waitFor(() -> items(spinner(R.id.register_city_selector)).contains("Nairobi"));
        assertEquals(List.of("Nairobi", "Mombasa", "Kisumu"), items(spinner(R.id.register_city_selector)));
    }

    @Test
    public void eachCheckShowsItsMessageInOrder() {
        open();
        // Each row breaks one field while all earlier fields are filled, so the toast names the
        // first failing check; row four empties both passwords, which still match, so only the
        // empty check can fail.
        String[][] forms = {
                {"", "a@example.com", "0244", "pw", "pw", "Fullname cannot be empty"},
                {"Ama", "", "0244", "pw", "pw", "Email Address cannot be empty"},
                {"Ama", "a@example.com", "", "pw", "pw", "Phone number cannot be empty"},
                {"Ama", "a@example.com", "0244", "", "", "Password cannot be empty"},
                {"Ama", "a@example.com", "0244", "pw", "PW", "Passwords do not match"}};
        for (String[] f : forms) {
            fill(f[0], f[1], f[2], f[3], f[4]);
            // Only the newest toast is returned, so each row is checked right after its own click.
            assertEquals(f[5], ShadowToast.getTextOfLatestToast());
        }
        // No row passes validation, so no activity may have been started.
        assertEquals(null, next(register));
    }

    @Test
    public void goodFormCreatesTheAccountAndOpensLogin() throws Exception {
        open();
        spinner(R.id.register_country_selector).setSelection(1);
        waitFor(() -> items(spinner(R.id.register_city_selector)).contains("Lagos"));
        // nanoTime makes the address unique, so repeated runs against the same backend do not hit
        // the taken-email path.
        String email = "new." + System.nanoTime() + "@example.com";
        fill("Ada Obi", email, "08031234567", "pw-9", "pw-9");
        assertEquals(Login.class.getName(), waitForNext(register).getComponent().getClassName());
        assertEquals("Nigeria", Constants.formatUser(prefs().getString("user", null)).getCountry());
        // A login through the same API with the new email and password returns data only if the
        // account really exists on the backend.
        assertNotNull(retrofit.create(Authentication.class).attemptLogin(new LoginBody(email, "pw-9")).execute().body().getData());
    }

    @Test
    public void takenEmailShowsTheErrorMessage() throws Exception {
        // signUp creates the account held in user, so its email is already taken when it is
        // submitted below.
        signUp();
        open();
        fill("Kofi", user.getEmail(), "0244123456", "pw", "pw");
        waitForToast("An error occured when creating your account");
        // A failed registration must leave preferences empty.
        assertTrue(prefs().getAll().isEmpty());
    }
}
