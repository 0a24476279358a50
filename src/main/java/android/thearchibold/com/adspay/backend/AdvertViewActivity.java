/*
 * Shows the advert view layout with its toolbar set as the action bar and an up arrow enabled;
 * there is no other setup or data loading here.
 */
package android.thearchibold.com.adspay.backend;

import android.os.Bundle;
import android.thearchibold.com.adspay.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AdvertViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
