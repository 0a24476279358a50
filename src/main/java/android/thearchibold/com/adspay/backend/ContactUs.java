/*
 * Shows a fixed support screen: it inflates its layout and makes the layout's toolbar the action
 * bar, with an up arrow.
 */
package android.thearchibold.com.adspay.backend;

import android.os.Bundle;
import android.thearchibold.com.adspay.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows how to reach support; the text comes from the contact_us_text string.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This works only after setSupportActionBar; called any earlier, getSupportActionBar would
        // return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
