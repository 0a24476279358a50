/*
 * This adapter binds transactions into RecyclerView rows showing creation time, amount with
 * currency, and approval status. Status 1 shows as green "Approved", and every other value shows
 * as red "Pending". The list comes from the constructor or the setter and also gives the row
 * count, so it must be set before the RecyclerView asks for items.
 */
package android.thearchibold.com.adspay.misc;

import android.graphics.Color;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.models.Transaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    ArrayList<Transaction> transactionsArrayList;

    /**
     * Leaves the list null, so it must be set through setTransactionsArrayList before any row is
     * bound.
     */
    public TransactionAdapter() {
    }

    public TransactionAdapter(ArrayList<Transaction> transactionsArrayList) {
        this.transactionsArrayList = transactionsArrayList;
    }

    public ArrayList<Transaction> getTransactionsArrayList()
    {
        return transactionsArrayList;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so rows update only when the caller
     * notifies the adapter.
     */
    public void setTransactionsArrayList(ArrayList<Transaction> transactionsArrayList)
    {
        this.transactionsArrayList = transactionsArrayList;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View transactionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_withdrawal_item, parent, false);
        return new TransactionViewHolder(transactionView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Transaction transactionItem = transactionsArrayList.get(position);
        // Shows the creation time in its toString form.
        holder.dateTextView.setText(transactionItem.getCreatedAt().toString());
        // Puts the currency in parentheses after the amount; for example, 250 and USD give
        // "250(USD)".
        holder.amountTextView.setText(String.format("%s(%s)", transactionItem.getAmount(), transactionItem.getCurrency()));
        // Only status 1 counts as approved; any other value shows "Pending".
        holder.transactionStatusTextView.setText(transactionItem.getStatus() == 1?"Approved": "Pending");
        // The colour uses the same status test as the text. Both branches set it because a
        // recycled row keeps its previous colour otherwise.
        if (transactionItem.getStatus() == 1) {
            holder.transactionStatusTextView.setTextColor(Color.GREEN);
        } else {
            holder.transactionStatusTextView.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return transactionsArrayList.size();
    }

    /**
     * Caches the row's views, found once when the row is created.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTextView;
        private TextView transactionStatusTextView;
        private TextView amountTextView;
        private LinearLayout transactionContainerLinearLayout;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.transaction_date_textview);
            transactionStatusTextView = itemView.findViewById(R.id.transaction_status);
            amountTextView = itemView.findViewById(R.id.transaction_token_number_textview);
            transactionContainerLinearLayout = itemView.findViewById(R.id.transaction_item_linearlayout);
        }
    }
}
