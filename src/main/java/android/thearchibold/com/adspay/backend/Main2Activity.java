/*
 * Shows a forgot-password form whose email field is prefilled from the user JSON that Login or
 * Register saved under the "user" key of the private "user" preferences. The send handler reads
 * the field and shows a toast naming that address. No request is made in this class.
 */
package android.thearchibold.com.adspay.backend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.models.User;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.Objects;

public class Main2Activity extends AppCompatActivity {

    SharedPreferences appPrefs;
    SharedPreferences.Editor editor;
    private Gson serializer = new Gson();
    private TextInputEditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailEditText = findViewById(R.id.forgot_password_email_textinput);

        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        //Get saved credentials from local storage
        String prefsValue = appPrefs.getString("user", null);
        // With no saved user the email field starts empty and must be typed.
        if (!Objects.equals(prefsValue, null)) {
            User user = serializer.fromJson(prefsValue, User.class);
            emailEditText.setText(user.getEmail());
        }

    }

    public void sendForgotPassword(View view) {
        String email = emailEditText.getText().toString();
        if(email != null){
            Toast.makeText(this, String.format("Sending password reset token to your email @ %s", email), Toast.LENGTH_LONG).show();
        }
    }
}
