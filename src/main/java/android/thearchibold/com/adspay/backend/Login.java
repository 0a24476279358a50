/*
 * Signs a user in by email and password and keeps the result in the private "user" preferences
 * file. onCreate reads any saved user JSON to prefill the name and email. The login(View) handler
 * checks both inputs and posts them through the Authentication service, which is built when the
 * activity is constructed. Its async callback stores the token and, optionally, the user JSON,
 * then opens HomePage. Register writes the same "user" key and Main2Activity and ProfileActivity
 * read it, so all four screens share its JSON shape.
 */
package android.thearchibold.com.adspay.backend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.LoginBody;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.models.UserWithToken;
import android.thearchibold.com.adspay.network.response.UserResponse;
import android.thearchibold.com.adspay.network.retrofit.Authentication;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Login extends AppCompatActivity {

    private TextInputEditText emailEditText;
    private TextInputEditText passwordEditText;
    private TextView usernameTextView;
    private CheckBox rememberMeCheckbox;
    /**
     * Used only to read and write the saved user JSON. It keeps Gson's default settings, like the
     * plain instances the other screens use to read the same key.
     */
    private Gson serializer = new Gson();
    private ProgressDialog dialog;
    SharedPreferences appPrefs;
    SharedPreferences.Editor editor;


    /**
     * Server dates must look like year-month-day, a literal T, then hour:minute:second, with no
     * zone or fraction. A reply with a value outside this pattern fails body conversion, and
     * Retrofit then calls onFailure.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();

    /**
     * Built during field initialization, before onCreate runs. Retrofit rejects a base URL whose
     * path does not end in a slash, and that would make constructing this activity throw.
     */
    Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson));

    Retrofit retrofit = builder.build();
    final Authentication authentication = retrofit.create(Authentication.class);


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailEditText = findViewById(R.id.login_email_address);
        passwordEditText = findViewById(R.id.login_password);
        usernameTextView = findViewById(R.id.username_text_view);
        rememberMeCheckbox = findViewById(R.id.remember_me_checkbox);
        // Remember me starts checked, so by default a successful login overwrites the saved user
        // JSON.
        rememberMeCheckbox.setChecked(true);
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);

        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        //Get saved credentials from local storage
        String prefsValue = appPrefs.getString("user", null);
        // Null means no user has been saved. The name view and email field then keep their layout
        // defaults.
        if (!Objects.equals(prefsValue, null)) {
            User user = serializer.fromJson(prefsValue, User.class);
            usernameTextView.setText(user.getFullname());
            emailEditText.setText(user.getEmail());
            // With a saved email the field is hidden but still holds the text, so login() reads it
            // without the user typing it.
            if (!user.getEmail().isEmpty()) {
                emailEditText.setVisibility(View.GONE);
            }
        }

    }

    public void goToRegisterPage(View v) {
        startActivity(new Intent(this, Register.class));
    }

    public void login(View v) {

        // An empty field gives "" here, which the checks below reject.
        String email = Objects.requireNonNull(emailEditText.getText()).toString();
        String password = Objects.requireNonNull(passwordEditText.getText()).toString();

        // Email is checked before password, so with both empty only the email message shows and no
        // request is sent.
        if (email.equals("")) {
            Toast.makeText(this, "Email address cannot be empty", Toast.LENGTH_LONG).show();
        } else if (password.equals("")) {
            Toast.makeText(this, "Password cannot be empty", Toast.LENGTH_LONG).show();
        } else {
            // The non-cancelable dialog blocks input until a callback dismisses it. Every branch
            // of onResponse and onFailure reaches dismiss().
            dialog.setMessage("Authenticating User");
            dialog.show();
            LoginBody loginBody = new LoginBody(email, password);

            Call<UserResponse<UserWithToken>> call = authentication.attemptLogin(loginBody);
            call.enqueue(new Callback<UserResponse<UserWithToken>>() {
                @Override
                public void onResponse(Call<UserResponse<UserWithToken>> call, Response<UserResponse<UserWithToken>> response) {

                    if (response.isSuccessful()) {
                        UserResponse<UserWithToken> res = response.body();
                        // A 2xx reply whose data is null is treated as bad credentials, and its
                        // success field is logged.
                        if (res.getData() != null) {
                            User user = res.getData().getUser();
                            String tok = res.getData().getToken();

                            editor = appPrefs.edit();

                            // The user JSON is saved only when Remember me is checked, but the
                            // token is saved on every successful login. An unchecked login
                            // therefore keeps any older saved user next to the new token.
                            if (rememberMeCheckbox.isChecked()) {
                                Log.d("CHECKBOX", "user want to save credentials");

                                String userJsonString = serializer.toJson(user);
                                editor.putString("user", userJsonString);
                            }
                            editor.putString("token", tok);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so HomePage can read both keys right away.
                            editor.apply();

                            Log.d("LOGIN", user.toString());

                            Intent i = new Intent(Login.this, HomePage.class);
                            startActivity(i);
                            // finish() takes Login off the back stack, so Back from HomePage does
                            // not return here.
                            finish();

                        } else {
                            Log.d("LOGIN", res.getSuccess());
                            Toast.makeText(Login.this, "Please check your credentials and try again", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Login.this, "Please check your credentials and try again", Toast.LENGTH_LONG).show();
                    }
                    // Reached for both 2xx and non-2xx replies.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<UserResponse<UserWithToken>> call, Throwable t) {
                    Log.d("LOGIN", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                    dialog.dismiss();
                    Toast.makeText(Login.this, "Login attempt failed, try again", Toast.LENGTH_LONG).show();

                }
            });

        }
    }

    public void goToForgotPassword(View v) {
        startActivity(new Intent(this, Main2Activity.class));

    }

    public void setRememberMe(View v) {

    }
}
