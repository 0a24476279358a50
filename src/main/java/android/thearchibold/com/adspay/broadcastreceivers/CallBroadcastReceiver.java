/*
 * When a broadcast reports that the phone is ringing, this receiver fetches an after-call advert
 * for the stored user and shows it as a full-screen overlay window. The overlay has two buttons:
 * one opens the advert's details and the other dismisses it. The Retrofit client is rebuilt on
 * every broadcast. The overlay view, its buttons and its layout parameters are prepared before the
 * call state is checked, so the asynchronous callback only has to fill them in and add the window.
 * The advert the callback stores in the ad field is what the view button later serializes for the
 * details screen.
 */
package android.thearchibold.com.adspay.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.backend.AdvertViewDetails;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.Advert;
import android.thearchibold.com.adspay.models.User;
import android.thearchibold.com.adspay.network.response.AdvertActionResponse;
import android.thearchibold.com.adspay.network.response.NotificationAdvertCall;
import android.thearchibold.com.adspay.network.retrofit.Adverts;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CallBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = "CALL_BROADCAST";
  /**
   * Used both to parse the stored user JSON and to turn the received advert back into JSON for the
   * details intent.
   */
  private Gson serializer = new Gson();
  SharedPreferences appPrefs;
  /**
   * Request for the user's after-call advert; it is built only when a user is stored.
   */
  Call<NotificationAdvertCall<Advert>> call;
  Call<AdvertActionResponse> advertActionResponseCall;
  /**
   * Set in onResponse before the overlay is added, so the view button always sends the advert that
   * the overlay is showing.
   */
  Advert ad;
  Context mContext;
  /**
   * The button listeners and the callback all use this field, so they add and remove the same
   * overlay view.
   */
  private WindowManager windowManager;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "Action: " + intent.getAction() + "\n"
        + "URI: " + intent.toUri(Intent.URI_INTENT_SCHEME) + "\n");

    // The signed-in user is kept as JSON under the key "user"; getString returns null when nobody
    // is stored.
    appPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    final String user = appPrefs.getString("user", null);
    // Parses dates written as year-month-day, a literal T, then hours:minutes:seconds, with no
    // time zone.
    Gson gson = new GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .create();

    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(Constants.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson));

    Retrofit retrofit = builder.build();

    Adverts adverts = retrofit.create(Adverts.class);

    // The request needs the user's id, which comes from parsing the stored JSON as a User.
    if (!Objects.equals(user, null)) {
      call = adverts.getAfterCallAdvert(serializer.fromJson(user, User.class).getId());
    }

    // Inflated with no parent because it becomes the root of its own overlay window, not part of
    // an activity.
    final View view = LayoutInflater.from(context).inflate(R.layout.service_ui, null);
    TextView advertTitle = view.findViewById(R.id.advert_title);

    TextView advertDesc = view.findViewById(R.id.notif_advert_desc_textview);
    Button viewBtn = view.findViewById(R.id.view);
    Button deleteBtn = view.findViewById(R.id.delete);

    ImageView advertImageView = view.findViewById(R.id.advert_image);

    int LAYOUT_TYPE;
    // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
    // TYPE_PHONE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_PHONE;
    }
    // The window fills the screen and spans the whole display. It never takes key focus, so key
    // input keeps going to the windows behind it. It is translucent, so transparent parts of the
    // layout let the screen show through.
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        LAYOUT_TYPE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT);

    params.gravity = Gravity.TOP;
    params.x = 0;
    params.y = 0;

    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    // Opens the details screen with the advert as JSON under ADVERT_INTENT_PASS, then removes the
    // overlay.
    viewBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, AdvertViewDetails.class);
        // Needed because this context is not an activity, and starting an activity from outside an
        // activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.ADVERT_INTENT_PASS, serializer.toJson(ad));
        context.startActivity(intent);
        windowManager.removeView(view);
      }
    });
    // Dismissing only removes the overlay; nothing is sent to the backend.
    deleteBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        windowManager.removeView(view);
      }
    });

    // Any exception raised while reading the state or enqueueing the request is swallowed, and
    // then no overlay is shown.
    try {
      // Only the ringing state starts the request; every other telephony state ends the broadcast
      // without an overlay.
      String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
      if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

        // The request runs asynchronously. Retrofit on Android delivers the callback on the main
        // thread, which the view updates and addView need.
        call.enqueue(new Callback<NotificationAdvertCall<Advert>>() {

          @Override
          public void onResponse(
              Call<NotificationAdvertCall<Advert>> call,
              Response<NotificationAdvertCall<Advert>> response
          ) {
            // body() is null for non-2xx responses, and data is null when the server has no advert
            // for the user, so nothing is shown then.
            NotificationAdvertCall<Advert> notificationAdvertCall = response.body();
            if (notificationAdvertCall != null && notificationAdvertCall.getData() != null) {
              ad = notificationAdvertCall.getData();
              Log.d("HOMEPAGEMAIN", ad.toString());
              advertTitle.setText(ad.getTitle());
              advertDesc.setText(ad.getDescription());
              // Picasso loads the image asynchronously, so the overlay can appear before the image
              // is filled in.
              Picasso.get().load(ad.getImage()).into(advertImageView);
              windowManager.addView(view, params);
            }
          }

          @Override
          public void onFailure(Call<NotificationAdvertCall<Advert>> call, Throwable t) {
          }
        });
      }

    } catch (Exception ignored) {
    }
  }
}
