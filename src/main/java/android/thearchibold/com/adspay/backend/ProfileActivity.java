/*
 * Shows the user's details from the JSON stored under the "user" key of the private "user"
 * preferences. Login writes that key when Remember me is checked, and Register writes it after
 * sign-up. Each value is copied into its TextView once in onCreate, so the screen does not change
 * if the saved data changes while it is open.
 */
package android.thearchibold.com.adspay.backend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.models.User;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.util.Objects;

public class ProfileActivity extends AppCompatActivity {

    private SharedPreferences appPrefs;
    private Gson gson = new Gson();
    private TextView country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Profile");

        setSupportActionBar(toolbar);
        // Application context and the same file name as Login and Register, so all three see the
        // same saved user.
        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);

        TextView dateJoinedTextView = findViewById(R.id.notif_id);
        TextView fullnameTextView = findViewById(R.id.fullname_textview);
        TextView emailTextView = findViewById(R.id.email_textview);
        TextView phoneTextView = findViewById(R.id.phonenumber_textview);
        TextView countryTextView = findViewById(R.id.country_textview);
        TextView cityTextView = findViewById(R.id.city_textview);

        String jsonUser = appPrefs.getString("user", null);


        // Without a saved user every TextView keeps its layout text.
        if (!Objects.equals(jsonUser, null)) {
            User user = gson.fromJson(jsonUser, User.class);

            fullnameTextView.setText(user.getFullname());
            emailTextView.setText(user.getEmail());
            phoneTextView.setText(user.getPhonenumber());
            countryTextView.setText(user.getCountry());
            cityTextView.setText(user.getCity());
            // The text is "Date Joined: " followed by createdAt's toString() output. createdAt
            // must be present in the saved JSON, because toString() is called on it directly.
            dateJoinedTextView.setText(String.format("Date Joined: %s", user.getCreatedAt().toString()));

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
