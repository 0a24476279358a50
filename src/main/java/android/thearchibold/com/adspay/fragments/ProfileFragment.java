/*
 * A fragment that only inflates the fragment_profile layout and logs when it is attached and
 * created. It keeps no state and sets no listeners.
 */
package android.thearchibold.com.adspay.fragments;

import android.content.Context;
import android.os.Bundle;
import android.thearchibold.com.adspay.R;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ProfileFragment extends Fragment {
  private static final String TAG = "PROFILE FRAGMENT";

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Log.d(TAG, "onAttach: fragment is attached");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate: fragment is being created");
  }

  /**
   * attachToRoot is false because the fragment manager adds the returned view to the container
   * itself.
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_profile, container, false);
  }

  /**
   * Only calls through to the superclass; it adds no behaviour.
   */
  @Override
  public void onStart() {
    super.onStart();
  }
}
