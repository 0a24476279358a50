/*
 * Tests the transaction list, its row adapter and the withdrawal form against the test backend.
 * Setup earns tokens by viewing adverts and creates withdrawals through the Retrofit interface or
 * the form. transactions() reads them back, and balance() confirms what a withdrawal took. The
 * form tests fill EditTexts and spinners, click send and compare the latest toast; one drives the
 * activity lifecycle by hand so that an amount can be typed before the screen resumes.
 */
package android.thearchibold.com.adspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.thearchibold.com.adspay.backend.HomePage;
import android.thearchibold.com.adspay.backend.TransactionsActivity;
import android.thearchibold.com.adspay.backend.WithdrawActivity;
import android.thearchibold.com.adspay.misc.TransactionAdapter;
import android.thearchibold.com.adspay.models.Transaction;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Transactions and withdrawal. */
public class MoneyTest extends AppTest {

    private List<Transaction> transactions() throws Exception {
        // Reads the user's withdrawals straight from the backend, to check what the form did or
        // did not send.
        return userCalls.fetchAllUserTransactions(auth(), user.getId()).execute().body().getData();
    }

    private TransactionsActivity openTransactions() {
        TransactionsActivity screen = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.transaction_recycler_view);
        // An adapter on the list is the sign that the screen has handled its reply.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void transactionsListEachRequestAsPending() throws Exception {
        signUp();
        // Viewing two adverts earns 25 tokens, enough for both requests of 4 and 6.
        sendAdverts(2, 2);
        // Each request goes in with status 0, which the list shows as Pending.
        userCalls.requestTransactionWithdrawal(auth(), new Transaction("4", 0, user.getId(), "GHS", "233244123456", "MTN")).execute();
        userCalls.requestTransactionWithdrawal(auth(), new Transaction("6", 0, user.getId(), "KES", "254712345678", "Vodafone")).execute();
        saveSession();
        TransactionsActivity screen = openTransactions();
        List<View> rows = rows(screen.findViewById(R.id.transaction_recycler_view));
        assertEquals(2, rows.size());
        // Rows keep request order, so the KES request of 6 is second.
        assertEquals("6(KES)", text(rows.get(1).findViewById(R.id.transaction_token_number_textview)));
        TextView status = rows.get(0).findViewById(R.id.transaction_status);
        assertEquals("4(GHS)", text(rows.get(0).findViewById(R.id.transaction_token_number_textview)));
        assertEquals("Pending", text(status));
        // Pending text is drawn in red.
        assertEquals(Color.RED, status.getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.no_transaction_linearlayout).getVisibility());
    }

    @Test
    public void noTransactionsKeepTheEmptyStateAndApprovedShowsGreen() throws Exception {
        signUp();
        saveSession();
        // With no withdrawals, the empty-state layout stays visible.
        assertEquals(View.VISIBLE, openTransactions().findViewById(R.id.no_transaction_linearlayout).getVisibility());

        // Requests made here start pending, so an approved row is built from JSON and bound
        // straight to the adapter; the date format matches the one the Retrofit client uses, so
        // createdAt parses.
        Transaction approved = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
                .fromJson("{\"amount\":\"9\",\"status\":1,\"currency\":\"UGX\",\"createdAt\":\"2026-12-01T10:00:00\"}", Transaction.class);
        TransactionAdapter adapter = new TransactionAdapter(new ArrayList<>(List.of(approved)));
        // A bare FrameLayout is enough of a parent to inflate the row.
        TransactionAdapter.TransactionViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView status = holder.itemView.findViewById(R.id.transaction_status);
        assertEquals("Approved", text(status));
        // Status 1 shows Approved, in green.
        assertEquals(Color.GREEN, status.getCurrentTextColor());
    }

    @Test
    public void withdrawChecksConvertsAndSendsTheRequest() throws Exception {
        signUp();
        sendAdverts(2, 2);
        saveSession();
        // USER_BALANCE carries the balance as text, as the dashboard passes it; 25 is the ceiling
        // the form checks against.
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(context, WithdrawActivity.class).putExtra("USER_BALANCE", "25")).setup().get();
        Spinner currencies = screen.findViewById(R.id.curreny_spinner);
        // The four currencies come from the backend, so this waits for the spinner to fill.
        waitFor(() -> currencies.getCount() == 4);
        Spinner networks = screen.findViewById(R.id.withdraw_mno);
        assertEquals("GHS", currencies.getItemAtPosition(0));
        // The network spinner lists the app's mno array resource.
        assertEquals(context.getResources().getStringArray(R.array.mno)[2], networks.getItemAtPosition(2));

        EditText amount = screen.findViewById(R.id.amount_edittext);
        EditText phone = screen.findViewById(R.id.account_edittext);
        amount.setText("10");
        // 10 tokens in the first currency, GHS, give 5.0, so one token is worth 0.5 there; the
        // value updates as the text changes.
        assertEquals("5.0", text(screen.findViewById(R.id.withdrawal_amount_value_text)));
        currencies.setSelection(1);
        // Switching to the second currency recomputes: 10 tokens now give 400.0, that is 40 per
        // token.
        waitFor(() -> text(screen.findViewById(R.id.withdrawal_amount_value_text)).equals("400.0"));

        Spinner picker = screen.findViewById(R.id.ccp);
        for (int i = 0; i < picker.getCount(); i++) {
            if (picker.getItemAtPosition(i).toString().equals("GH +233")) {
                // Selects the +233 entry so that the local number is checked against that country.
                picker.setSelection(i);
            }
        }
        // Each row holds an amount, a phone number and the expected toast. 26 is one over the
        // balance of 25, 10000000000 is past the int range and must still be refused as too many,
        // and 024412 is too short to be valid.
        String[][] forms = {{"", "0244123456", "Tokens to use cannot be empty"}, {"26", "0244123456", "You do not have enough tokens"},
                {"10000000000", "0244123456", "You do not have enough tokens"},
                {"10", "", "Phone number cannot be empty."}, {"10", "024412", "Invalid phone number"}};
        for (String[] form : forms) {
            amount.setText(form[0]);
            phone.setText(form[1]);
            screen.findViewById(R.id.send_request_btn).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms reached the backend.
        assertTrue(transactions().isEmpty());

        amount.setText("10");
        // Spaces inside the number are accepted.
        phone.setText("024 412 3456");
        screen.findViewById(R.id.send_request_btn).performClick();
        waitForToast("Withdrawal Request Sent. Your account will be credited soon");
        // A sent request returns to HomePage.
        assertEquals(HomePage.class.getName(), next(screen).getComponent().getClassName());
        Transaction sent = transactions().get(0);
        // The amount is stored in tokens, 10, with the selected currency NGN, not as the converted
        // 400.0.
        assertEquals("10(NGN)", sent.getAmount() + "(" + sent.getCurrency() + ")");
        // 25 less the 10 withdrawn leaves 15.
        assertEquals(15, balance());
    }

    @Test
    public void withdrawCountsAnEarlyAmountAndClosesTheDialogWhenRefused() throws Exception {
        signUp();
        saveSession();
        // Refused for its amount of 0, then for a token that the backend no longer knows.
        String[][] refusals = {{token, "0"}, {"expired", "10"}};
        for (String[] refusal : refusals) {
            prefs().edit().putString("token", refusal[0]).commit();
            ActivityController<WithdrawActivity> opening = Robolectric.buildActivity(WithdrawActivity.class,
                    new Intent(context, WithdrawActivity.class).putExtra("USER_BALANCE", "25")).create();
            WithdrawActivity screen = opening.get();
            EditText amount = screen.findViewById(R.id.amount_edittext);
            amount.setText("10");
            // Finishes the lifecycle by hand once the amount is in.
            opening.start().postCreate(null).resume().visible();
            // The amount typed early must still be converted once the rates load: 10 tokens give
            // 5.0.
            waitFor(() -> text(screen.findViewById(R.id.withdrawal_amount_value_text)).equals("5.0"));
            amount.setText(refusal[1]);
            ((EditText) screen.findViewById(R.id.account_edittext)).setText("2015550123");
            // Clears old toasts so the awaited error comes from this click.
            ShadowToast.reset();
            screen.findViewById(R.id.send_request_btn).performClick();
            waitForToast("Error submitting request. Please try again later");
            // The latest dialog, shown while the request was out, must be closed after the
            // refusal.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither refusal stored a withdrawal.
        assertTrue(transactions().isEmpty());
    }
}
