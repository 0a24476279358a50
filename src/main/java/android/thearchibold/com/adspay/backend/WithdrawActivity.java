/*
 * Sends a request to withdraw tokens to a phone number. onCreate reads the balance from the intent
 * extras, fills one spinner from a string array resource and the other from a currency list
 * fetched from the server, and loads the stored user from preferences. Typing an amount or
 * choosing a currency calls setAmount, which multiplies the amount by the selected currency's
 * amount per token and shows the result. The spinner listeners and the currency callback write the
 * fields currencies, selectedCurrency, currency and mnoString, which the submit handler and
 * setAmount read later. The submit button checks amount, balance and phone number in that order,
 * then posts a Transaction with the bearer token and opens HomePage when a reply with data
 * arrives.
 */
package android.thearchibold.com.adspay.backend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.Currency;
import android.thearchibold.com.adspay.models.Transaction;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.network.response.UserResponse;
import android.thearchibold.com.adspay.network.retrofit.UserCalls;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WithdrawActivity extends AppCompatActivity {
    private Button submitWithdrawalRequest;
    private SharedPreferences appPrefs;
    private User user;
    private TextInputEditText amountEditText;
    private TextInputEditText accountEditText;
    private Spinner currencySpinner;
    private Spinner mnoSpinner;
    private String mnoString;
    private String currency;
    private String userBalance;
    private TextView withdrawalHeaderTextView, withdrawalValueTextView;
    private ArrayList<Currency> currencies;
    private Currency selectedCurrency;
    /**
     * A plain Gson used only to read the user JSON from preferences, separate from the date-aware
     * gson that Retrofit uses.
     */
    private Gson serializer = new Gson();
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();
    Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson));
    Retrofit retrofit = builder.build();
    /**
     * The submit handler uses this field through WithdrawActivity.this.userCalls, while the
     * currency request in onCreate uses a local copy built with the same settings.
     */
    UserCalls userCalls = retrofit.create(UserCalls.class);
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get bundle extras
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The balance arrives as a string and is compared with the typed amount as a whole
            // number when the request is validated.
            userBalance = bundle.getString(Constants.USER_BALANCE);
        }

        // Not cancellable, so it stays up until one of the withdrawal callbacks dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);

        final CountryCodePicker countryCodePicker = findViewById(R.id.ccp);

        amountEditText = findViewById(R.id.amount_edittext);
        accountEditText = findViewById(R.id.account_edittext);
        withdrawalHeaderTextView = findViewById(R.id.withdrawal_amount_header_textview);
        withdrawalValueTextView = findViewById(R.id.withdrawal_amount_value_text);

        // Links the picker to the account field, so the picker's getFullNumber and isValid, read
        // at submit, work on the number typed there.
        countryCodePicker.registerPhoneNumberTextView(accountEditText);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so the shown value follows the field
                // as it is typed.
                setAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Spinner element
        currencySpinner = findViewById(R.id.curreny_spinner);
        mnoSpinner = findViewById(R.id.withdraw_mno);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> mnoAdapter = ArrayAdapter.createFromResource(this,
                R.array.mno, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        mnoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Spinners report their initial selection to onItemSelected once laid out, so mnoString
        // gets the first entry without the user touching the spinner.
        mnoSpinner.setAdapter(mnoAdapter);
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson));
        final Retrofit retrofit = builder.build();
        final UserCalls userCalls = retrofit.create(UserCalls.class);

        // The spinner list is built in the same order as currencies, so a selected position maps
        // straight back to its Currency object.
        userCalls.fetchSupportedCurrencies().enqueue(new Callback<UserResponse<ArrayList<Currency>>>() {
            @Override
            public void onResponse(Call<UserResponse<ArrayList<Currency>>> call, Response<UserResponse<ArrayList<Currency>>> response) {
                try {
                    currencies = response.body().getData();
                    // Defaults to the first currency so setAmount has a rate before the user picks
                    // one. A missing body or an empty list throws here, and the catch tells the user.
                    selectedCurrency = currencies.get(0);
                    List<String> list = new ArrayList<>();
                    if (currencies != null) {
                        for (Currency currency : currencies) {
                            list.add(currency.getSymbol());
                        }
                    }

                    // Creating adapter for spinner
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(WithdrawActivity.this, android.R.layout.simple_spinner_item, list);

                    // Drop down layout style - list view with radio button
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // attaching data adapter to spinner
                    currencySpinner.setAdapter(arrayAdapter);
                } catch (Exception ex) {
                    Toast.makeText(WithdrawActivity.this, "Error loading currencies. Please try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse<ArrayList<Currency>>> call, Throwable t) {
                Toast.makeText(WithdrawActivity.this, "Error loading currencies. Please try again later", Toast.LENGTH_LONG).show();
            }
        });

        appPrefs = getApplicationContext().getSharedPreferences("user",
                MODE_PRIVATE);
        String userJson = appPrefs.getString("user", null);
        final String token = appPrefs.getString("token", null);
        // The user is parsed only when JSON was stored; otherwise user stays null.
        if (!Objects.equals(userJson, null))
            user = serializer.fromJson(userJson, User.class);

        //initialize widgets
        submitWithdrawalRequest = findViewById(R.id.send_request_btn);
        submitWithdrawalRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws at once if the field has no Editable instead of failing
                // later in toString.
                String amount = Objects.requireNonNull(amountEditText.getText()).toString();
                final String phoneNumber = countryCodePicker.getFullNumber();

                //check if amount and mobile number are not empty and also if has has enough tokens
                if (amount.equals("")) {
                    Toast.makeText(WithdrawActivity.this, "Tokens to use cannot be empty", Toast.LENGTH_LONG).show();
                } else if (new BigInteger(userBalance).compareTo(new BigInteger(amount)) < 0) {
                    Toast.makeText(WithdrawActivity.this, "You do not have enough tokens", Toast.LENGTH_LONG).show();
                } else if (phoneNumber.equals("")) {
                    Toast.makeText(WithdrawActivity.this, "Phone number cannot be empty.", Toast.LENGTH_LONG).show();
                } else {
                    // Validity is checked only once the number is known to be non-empty, so an
                    // empty field gets its own message.
                    if (!countryCodePicker.isValid()) {
                        Toast.makeText(WithdrawActivity.this, "Invalid phone number", Toast.LENGTH_LONG).show();
                    } else {
                        dialog.setTitle("Withdraw Money");
                        dialog.setMessage("Sending withdrawal request, please wait...");
                        dialog.show();

                        // The amount goes as typed, the currency as the selected symbol text and
                        // the last value as the chosen spinner entry.
                        Transaction transaction = new Transaction(amount, 0, user.getId(), currency, phoneNumber, mnoString);
                        WithdrawActivity.this.userCalls.requestTransactionWithdrawal(String.format("Bearer %s", token), transaction).enqueue(new Callback<UserResponse<Transaction>>() {
                            @Override
                            public void onResponse(Call<UserResponse<Transaction>> call, Response<UserResponse<Transaction>> response) {
                                // The dialog cannot be cancelled, so it closes on every reply.
                                dialog.dismiss();
                                //check if response has data
                                if (response.body() != null && response.body().getData() != null) {
                                    // Retrofit fills body() only for 2xx replies, so by this point
                                    // the check passes whenever a body with data is present.
                                    if (response.isSuccessful()) {
                                        Log.d("withdraw", "onResponse: " + response.body().getData().toString());

                                        Toast.makeText(WithdrawActivity.this, "Withdrawal Request Sent. Your account will be credited soon", Toast.LENGTH_LONG).show();
                                        //launch homepage
                                        startActivity(new Intent(WithdrawActivity.this, HomePage.class));
                                    }
                                } else {
                                    Toast.makeText(WithdrawActivity.this, "Error submitting request. Please try again later", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<UserResponse<Transaction>> call, Throwable t) {
                                dialog.dismiss();
                                Log.d("LOGIN", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
                                Toast.makeText(WithdrawActivity.this, "Error submitting request. Please try again later", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Performing action when ItemSelected
            // from spinner, Overriding onItemSelected method
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Index lookup relies on the spinner list and currencies keeping the same order.
                selectedCurrency = currencies.get(position);
                Log.d("CURR",selectedCurrency.toString());
                // Holds the symbol text shown in the spinner; it labels the header and is sent as
                // the Transaction currency.
                currency = parent.getItemAtPosition(position).toString();
                withdrawalHeaderTextView.setText(String.format("Withdrawal Amount in %s", currency));
                setAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        mnoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mnoString = parent.getItemAtPosition(position).toString();
                Log.d("GENDER", "onItemSelected: " + mnoString);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Multiplies the typed amount by the selected currency's rate; for example an amount of 20
     * with getAmountPerToken 0.5 shows "10.0". It returns early until a currency is known, and an
     * empty field leaves the last shown value in place.
     */
    public void setAmount(){
        // No rate until the currency list has loaded; picking its first currency then calls this again.
        if (selectedCurrency == null) {
            return;
        }
        float tokenVal = selectedCurrency.getAmountPerToken();
        if(amountEditText.getText()!=null && !amountEditText.getText().toString().equals("")) {
            // Float parsing accepts decimals here, even though submit treats the amount as a whole
            // number.
            float amountVal = Float.valueOf(amountEditText.getText().toString());
            float total = amountVal * tokenVal;
            withdrawalValueTextView.setText(String.valueOf(total));
            Log.d("CURR", amountVal+" "+total+" "+tokenVal);
        }
    }
}
