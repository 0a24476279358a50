/*
 * Runs the sign-up form. It fetches the supported currencies to fill the country spinner, falling
 * back to the bundled R.array.country_array when the call fails or gives no usable list. Choosing
 * a country looks up its cities in the city.json asset and refills the city spinner. The spinner
 * listeners keep country, city and gender in fields that the Register button reads when it builds
 * the User to post. A successful reply stores the returned user under the shared "user"
 * preferences key and opens Login.
 */
package android.thearchibold.com.adspay.backend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.Currency;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.network.response.UserResponse;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Register extends AppCompatActivity {

    public static final String TAG = "REGISTRATIONSEQ";
    private TextInputEditText fullnameTextinput;
    private TextInputEditText emailTextinput;
    private TextInputEditText phoneNumberTextinput;
    private TextInputEditText passwordTextinput;
    private TextInputEditText confirmPasswordTextinput;
    private ProgressDialog progressDialog;
    /**
     * These fields hold the latest spinner selections. They start as "", and that empty value is
     * what gets sent if Register is tapped before a spinner reports a selection.
     */
    private String country = "";
    private String city = "";
    private String gender = "";
    SharedPreferences appPrefs;
    SharedPreferences.Editor editor;
    Spinner countrySpinner;
    private Spinner citySpinner;
    private ProgressDialog dialog;

    /**
     * Filled from the currency reply, and null when the reply has no body or no data.
     */
    private ArrayList<Currency> currencies;
    private Currency selectedCurrency;


    /**
     * Starts as an empty object, so a lookup is safe before city.json loads or if loading fails. A
     * missing country key then throws JSONException, which the country listener catches.
     */
    JSONObject cities = new JSONObject();

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: App is started, do somethings");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Link initial elements to their code backend
        fullnameTextinput = findViewById(R.id.fullname_textinput);
        emailTextinput = findViewById(R.id.email_textinput);
        phoneNumberTextinput = findViewById(R.id.phone_textinput);
        passwordTextinput = findViewById(R.id.password_textinput);
        confirmPasswordTextinput = findViewById(R.id.confirm_password_textinput);
        countrySpinner = findViewById(R.id.register_country_selector);
        citySpinner = findViewById(R.id.register_city_selector);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Final so the registration callback can open Login after sign-up.
        final Intent mainPageIntent = new Intent(this, Login.class);
        appPrefs = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);

        final Button registerButton = findViewById(R.id.register_btn);
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        //Attemt to fetch countries from server
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson));

        Retrofit retrofit = builder.build();
        final UserCalls userCalls = retrofit.create(UserCalls.class);
        // The spinner shows only each Currency's country name, in the order the server returns
        // them.
        Call<UserResponse<ArrayList<Currency>>> call = userCalls.fetchSupportedCurrencies();
        call.enqueue(new Callback<UserResponse<ArrayList<Currency>>>() {
            @Override
            public void onResponse(Call<UserResponse<ArrayList<Currency>>> call, Response<UserResponse<ArrayList<Currency>>> response) {
                // body() is null for non-2xx responses, which then get the bundled country list.
                currencies = response.body() != null ? response.body().getData() : null;
                if(currencies != null) {
                    try {
                        // An empty list makes get(0) throw. The catch then loads the bundled
                        // country list, just as a null list or a network failure does.
                        selectedCurrency = currencies.get(0);
                        List<String> spinnerArray = new ArrayList<String>();

                        if(currencies != null) {
                            for (Currency currency: currencies) {
                                spinnerArray.add(currency.getCountry());
                            }
                        }

                        ArrayAdapter<String> adapter =
                                new ArrayAdapter<String>(Register.this, android.R.layout.simple_spinner_item, spinnerArray);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting an adapter makes the spinner select and report its first item.
                        // That fires the country listener, which fills the city spinner.
                        countrySpinner.setAdapter(adapter);
                    }catch (Exception e) {
                        e.printStackTrace();
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Register.this,
                                R.array.country_array, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        countrySpinner.setAdapter(adapter);
                    }
                } else {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Register.this,
                            R.array.country_array, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    countrySpinner.setAdapter(adapter);
                }
            }

            // On a network failure the bundled country list is used too.
            @Override
            public void onFailure(Call<UserResponse<ArrayList<Currency>>> call, Throwable t) {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Register.this,
                        R.array.country_array, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(adapter);
            }
        });

        // Gender options come from the bundled R.array.gender_array. They do not depend on the
        // server.
        Spinner genderSpinner = findViewById(R.id.register_gender_selector);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullname = fullnameTextinput.getText().toString();
                String email = emailTextinput.getText().toString();
                String phone = phoneNumberTextinput.getText().toString();
                String password = passwordTextinput.getText().toString();
                String confirmPassword = confirmPasswordTextinput.getText().toString();

                // The checks run in this order and stop at the first failure. An empty password
                // with an empty confirmation shows "Password cannot be empty". A password "abc"
                // with confirmation "abd" shows "Passwords do not match".
                if (fullname.equals("")) {
                    showErrorText("Fullname cannot be empty");
                } else if (email.equals("")) {
                    showErrorText("Email Address cannot be empty");
                } else if (phone.equals("")) {
                    showErrorText("Phone number cannot be empty");
                } else if (password.equals("")) {
                    showErrorText("Password cannot be empty");
                } else if (!password.equals(confirmPassword)) {
                    showErrorText("Passwords do not match");
                } else {
                    progressDialog.setMessage("Registering User.\nThis may take a while, please wait...");
                    progressDialog.show();

                    // Each valid tap builds a fresh Retrofit instance with the same base URL and
                    // date format as the currency call.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            .create();

                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl(Constants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson));

                    Retrofit retrofit = builder.build();
                    UserCalls userCalls = retrofit.create(UserCalls.class);
                    // Country, city and gender come from the spinner fields, and the permission is
                    // always set to "USER".
                    User user = new User();
                    user.setCountry(country);
                    user.setFullname(fullname);
                    user.setEmail(email);
                    user.setPhonenumber(phone);
                    user.setPassword(password);
                    user.setPermission("USER");
                    user.setGender(gender);
                    user.setCity(city);

                    Call<UserResponse<User>> call = userCalls.registerUser(user);


                    call.enqueue(new Callback<UserResponse<User>>() {
                        @Override
                        public void onResponse(Call<UserResponse<User>> call, Response<UserResponse<User>> response) {
                            // Any exception in this block ends in the same error toast and
                            // dismissal, for example a null body on a non-2xx reply or null data.
                            try {
                                UserResponse<User> res = response.body();

                                Log.d("REGISTER", res.getData().toString());
                                // The stored value is the user the server returned, not the form
                                // input. It goes under the "user" key that Login reads, replacing
                                // any earlier saved user, so Login will prefill and hide its email
                                // field.
                                String userObjectJson = new Gson().toJson(res.getData());
                                editor = appPrefs.edit();
                                editor.putString("user", userObjectJson);
                                editor.apply();
                                progressDialog.dismiss();
                                // Register is not finished, so it stays on the back stack under
                                // Login.
                                startActivity(mainPageIntent);
                            } catch (Exception e) {
                                showErrorText("An error occured when creating your account");
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse<User>> call, Throwable t) {
                            Log.d("REGISTER", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                            showErrorText("An error occured when creating your account");

                            progressDialog.dismiss();
                        }
                    });

                }
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The selected name is the key into the city.json object. If the country has no
                // key, the JSONException is caught and the city spinner and city value stay as
                // they were.
                country = parent.getItemAtPosition(pos).toString();
                Log.d(TAG, "onItemSelected: " + country);
                try {
                    JSONArray countryCities = cities.getJSONArray(country);
                    Log.d(TAG, "onItemSelected: " + countryCities);
                    setCitySpinner(countryCities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the first item stands in as the country.
                country = parent.getItemAtPosition(0).toString();
                Log.d(TAG, "onItemSelected: " + country);
                try {
                    JSONArray countryCities = cities.getJSONArray(country);
                    Log.d(TAG, "onItemSelected: " + countryCities);
                    setCitySpinner(countryCities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                gender = parent.getItemAtPosition(pos).toString();
                Log.d("GENDER", "onItemSelected: " + gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                gender = parent.getItemAtPosition(0).toString();

            }
        });


        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                city = parent.getItemAtPosition(pos).toString();
                Log.d("GENDER", "onItemSelected: " + city);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                city = parent.getItemAtPosition(0).toString();

            }
        });

        // This runs after the listeners are set but before any country can be chosen. The country
        // adapter is set only in the Retrofit callback, which runs on the main thread after
        // onCreate returns.
        try {
            String jsonString = readJSONFromAsset("city.json");
            if (jsonString != null) {
                // Malformed JSON throws here, and cities keeps the empty object from its
                // initializer.
                cities = new JSONObject(jsonString);
            } else {
                cities = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens Login and leaves this screen on the back stack.
     */
    public void goToLoginPage(View v) {
        startActivity(new Intent(this, Login.class));
    }

    public void showErrorText(String errorText) {
        Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and returns
     * it. It returns null when opening or reading throws IOException.
     */
    public String readJSONFromAsset(String assetName) {
        String json = null;
        try {
            InputStream is = getAssets().open(assetName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rebuilds the city adapter from the array's strings in order. Setting it makes the city
     * listener fire and overwrite city with the first entry.
     */
    public void setCitySpinner(JSONArray cities) throws JSONException {

        ArrayList<String> spinnerArray = new ArrayList<String>();
        for (int i = 0; i < cities.length(); i++) {
            spinnerArray.add(cities.getString(i));
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);

    }
}
