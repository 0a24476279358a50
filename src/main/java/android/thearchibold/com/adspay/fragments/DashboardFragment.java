/*
 * This fragment shows the dashboard: a ring progress widget with three fixed values, a line chart
 * drawn from six hard-coded points, and two buttons. One button opens the transactions list and
 * the other opens the withdrawal page. Both button listeners use the context saved in onAttach.
 * The withdrawal button casts that context to HomePage, so the fragment must be hosted by that
 * activity.
 */
package android.thearchibold.com.adspay.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.backend.HomePage;
import android.thearchibold.com.adspay.backend.TransactionsActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lalongooo.Rings;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {

  private static final String TAG = "DASHBOARD FRAGMENT";

  /**
   * Host context saved in onAttach. onCreateView always runs after attach, so the listeners find
   * it set.
   */
  private Context fragContext;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Log.d(TAG, "onAttach: fragment is attached");
    this.fragContext = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate: fragment is being created");
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View fragmentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
    // Initialize line chart
    LineChart linechart = fragmentView.findViewById(R.id.chart);
    Rings rings = fragmentView.findViewById(R.id.rings);

    // Fixed progress values that are not read from any data.
    rings.setRingOverallProgress(50f);
    rings.setRingInnerSecondProgress(30f);
    rings.setRingInnerThirdProgress(12f);

    // Each Entry is an (x, y) pair. All six values are fixed, so the chart looks the same on every
    // visit.
    ArrayList<Entry> entries = new ArrayList<>();
    entries.add(new Entry(1, 10));
    entries.add(new Entry(2, 15));
    entries.add(new Entry(3, 12));
    entries.add(new Entry(4, 100));
    entries.add(new Entry(5, 30));
    entries.add(new Entry(6, 11));

    // The label string appears in the chart legend.
    LineDataSet dataSet = new LineDataSet(entries, "Monitory Performance");
    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    dataSets.add(dataSet);
    // LineData can hold several data sets; here it wraps the single one.
    LineData data = new LineData(dataSets);
    linechart.setData(data);

    Button transactionNavBtn = fragmentView.findViewById(R.id.transaction_nav_btn);
    Button withdrawNavBtn = fragmentView.findViewById(R.id.withdraw_nav_btn);
    transactionNavBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the transactions activity from the host context, with no extras.
        Intent i = new Intent(fragContext, TransactionsActivity.class);
        fragContext.startActivity(i);
      }
    });
    withdrawNavBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Through the host, which puts the balance the withdrawal checks need in the intent.
        ((HomePage) fragContext).gotToWithdrawalPage(v);
      }
    });
    return fragmentView;
  }

  /**
   * Only calls through to the superclass; it adds no behaviour.
   */
  @Override
  public void onStart() {
    super.onStart();
  }
}
