/*
 * Drives the advert list, advert details, the after-call overlay and the call service against the
 * test backend. Most tests sign up a fresh account, have adverts sent, and save the session where
 * the app reads it; then they build an activity or broadcast a ringing call. Callbacks land on the
 * main looper, so the checks come after waitFor or letRepliesArrive. Overlays are told apart from
 * activity windows by the advert title view they contain.
 */
package android.thearchibold.com.adspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.thearchibold.com.adspay.backend.AdvertViewActivity;
import android.thearchibold.com.adspay.backend.AdvertViewDetails;
import android.thearchibold.com.adspay.backend.AllAdverts;
import android.thearchibold.com.adspay.broadcastreceivers.CallBroadcastReceiver;
import android.thearchibold.com.adspay.misc.Constants;
import android.thearchibold.com.adspay.models.Advert;
import android.thearchibold.com.adspay.models.AdvertActionBody;
import android.thearchibold.com.adspay.models.UserSentAdvert;
import android.thearchibold.com.adspay.network.retrofit.Adverts;
import android.thearchibold.com.adspay.services.CallReceiverService;
import android.thearchibold.com.adspay.services.CallServiceStarter;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** All adverts, advert details, the after-call overlay, the call service and the advert view screen. */
public class AdvertsTest extends AppTest {

    /** The after-call overlays on screen, leaving out activity windows. */
    private List<View> overlays() {
        // The window manager shadow lists every attached view; keeping only those with an
        // advert_title view means an empty list shows that no overlay is up.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews()
                .stream().filter(v -> v.findViewById(R.id.advert_title) != null).collect(Collectors.toList());
    }

    private void ring() throws Exception {
        // Sends the same phone-state intent the system sends for an incoming call, so every
        // registered CallBroadcastReceiver handles it.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Gives any advert fetch the receiver starts time to answer and run its callback, so a
        // missing overlay is not just a late one.
        letRepliesArrive();
    }

    @Test
    public void allAdvertsListsNewestFirstAndViewOpensDetails() throws Exception {
        signUp();
        // Three adverts come in order: Fresh Bread Bakery is id 1, City Bank Savings id 2 and
        // Green Farm Produce id 3.
        sendAdverts(3, 0);
        // Viewing advert 2 directly makes its row, the middle one when the newest come first, lose
        // its buttons.
        retrofit.create(Adverts.class).takeAdvertAction(auth(), new AdvertActionBody("view", 2)).execute();
        saveSession();
        AllAdverts screen = Robolectric.buildActivity(AllAdverts.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.all_adverts_recyclerview);
        // An adapter together with a hidden empty-state view shows that the list reply has been
        // handled.
        waitFor(() -> list.getAdapter() != null && screen.findViewById(R.id.no_advert_id).getVisibility() == View.GONE);
        letRepliesArrive();
        List<View> rows = rows(list);
        String[] titles = {"Green Farm Produce", "City Bank Savings", "Fresh Bread Bakery"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(rows.get(i).findViewById(R.id.advert_name_textview)));
            // Index 1 holds the viewed advert 2, so its view and delete buttons are gone; the two
            // unviewed rows keep both.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, rows.get(i).findViewById(R.id.advert_view_btn).getVisibility());
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, rows.get(i).findViewById(R.id.advert_delete_btn).getVisibility());
        }
        rows.get(0).findViewById(R.id.advert_view_btn).performClick();
        // next only reads the intent that the click started; it does not launch the screen.
        Intent details = next(screen);
        assertEquals(AdvertViewDetails.class.getName(), details.getComponent().getClassName());
        // The advert travels as JSON under ADVERT_INTENT_PASS; id 3 in the first row confirms
        // newest-first order.
        UserSentAdvert advert = new Gson().fromJson(details.getStringExtra(Constants.ADVERT_INTENT_PASS), UserSentAdvert.class);
        assertEquals(3, advert.getId());
        assertEquals("Green Farm Produce", advert.getTitle());
    }

    @Test
    public void viewingAnAdvertAwardsItsRewardOnce() throws Exception {
        signUp();
        // Fetches an after-call advert directly, so the user has one to view.
        Advert advert = retrofit.create(Adverts.class).getAfterCallAdvert(user.getId()).execute().body().getData();
        saveSession();
        Intent intent = new Intent(context, AdvertViewDetails.class).putExtra(Constants.ADVERT_INTENT_PASS, new Gson().toJson(advert));
        AdvertViewDetails screen = Robolectric.buildActivity(AdvertViewDetails.class, intent).setup().get();
        assertEquals(advert.getTitle(), text(screen.findViewById(R.id.advert_details_name)));
        assertEquals(advert.getDescription(), text(screen.findViewById(R.id.advert_details_description_textview)));
        // Opening the details screen earns the reward; the balance goes from 0 to 10.
        waitForToast("You have been awarded for viewing this advert");
        assertEquals(10, balance());

        // Clears the last toast so that any second award toast would show.
        ShadowToast.reset();
        Robolectric.buildActivity(AdvertViewDetails.class, intent).setup();
        letRepliesArrive();
        // A second opening of the same advert gives no toast and leaves the balance at 10.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(10, balance());
    }

    @Test
    public void ringingShowsTheAfterCallAdvertOverlay() throws Exception {
        // With no saved user, a ringing call shows nothing.
        ring();
        assertTrue(overlays().isEmpty());
        // A saved user the backend does not know, holding only an id, gets no overlay either.
        prefs().edit().putString("user", "{\"id\":999999}").commit();
        ring();
        assertTrue(overlays().isEmpty());

        signUp();
        saveSession();
        // A real session gets its first advert, Fresh Bread Bakery.
        ring();
        waitFor(() -> overlays().size() == 1);
        View overlay = overlays().get(0);
        assertEquals("Fresh Bread Bakery", text(overlay.findViewById(R.id.advert_title)));
        assertEquals("Warm loaves every morning, delivered to your door.", text(overlay.findViewById(R.id.notif_advert_desc_textview)));
        overlay.findViewById(R.id.view).performClick();
        // The view button closes the overlay before opening the details.
        assertTrue(overlays().isEmpty());
        // The overlay starts the activity from the application context, so the intent is read from
        // the application's shadow rather than an activity's.
        Intent details = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(AdvertViewDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(1, new Gson().fromJson(details.getStringExtra(Constants.ADVERT_INTENT_PASS), Advert.class).getId());

        // A second call brings the next advert, and delete closes that overlay too.
        ring();
        waitFor(() -> overlays().size() == 1);
        assertEquals("City Bank Savings", text(overlays().get(0).findViewById(R.id.advert_title)));
        overlays().get(0).findViewById(R.id.delete).performClick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void callServiceKeepsAReceiverRegisteredWhileRunning() throws Exception {
        CallServiceStarter starter = Robolectric.buildActivity(CallServiceStarter.class).setup().get();
        // Only the start request is checked; the service itself is built separately.
        assertEquals(CallReceiverService.class.getName(), shadowOf(starter).getNextStartedService().getComponent().getClassName());
        signUp();
        saveSession();
        // Counts the receivers already registered for the action, so the check holds whatever the
        // manifest declares.
        long manifestReceivers = receivers();
        ServiceController<CallReceiverService> service = Robolectric.buildService(CallReceiverService.class).create();
        assertEquals(manifestReceivers + 1, receivers());
        ring();
        // Each registered receiver handles the broadcast and adds its own overlay, so the overlay
        // count equals the receiver count.
        waitFor(() -> overlays().size() == manifestReceivers + 1);
        service.destroy();
        // Destroying the service removes exactly the one receiver it added.
        assertEquals(manifestReceivers, receivers());
    }

    private long receivers() {
        // Keeps only CallBroadcastReceiver instances among the receivers that match a phone-state
        // intent.
        return shadowOf((Application) context).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
                .stream().filter(r -> r instanceof CallBroadcastReceiver).count();
    }

    @Test
    public void advertViewScreenHasItsToolbarWithUpArrow() {
        // Needs no account: the toolbar becomes the action bar, titled Advert, with an up arrow.
        AdvertViewActivity screen = Robolectric.buildActivity(AdvertViewActivity.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull(screen.getSupportActionBar());
        assertEquals("Advert", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
    }
}
