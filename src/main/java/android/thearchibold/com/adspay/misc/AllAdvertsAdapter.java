/*
 * This adapter binds the adverts sent to the user into RecyclerView rows showing title, image,
 * creation time and description. A row hides its view and delete buttons, and their container,
 * when the advert already has a user action other than "deleted". The view button serializes the
 * row's advert to JSON and opens the details screen with it under ADVERT_INTENT_PASS, started from
 * the context given to the constructor. The list passed to the constructor or the setter backs
 * both binding and the row count.
 */
package android.thearchibold.com.adspay.misc;

import android.content.Context;
import android.content.Intent;
import android.thearchibold.com.adspay.R;
import android.thearchibold.com.adspay.backend.AdvertViewDetails;
import android.thearchibold.com.adspay.models.UserSentAdvert;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllAdvertsAdapter extends RecyclerView.Adapter<AllAdvertsAdapter.AdvertViewholder> {
    private ArrayList<UserSentAdvert> advertArrayList;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Leaves the list null, so it must be set through setAdvertArrayList before the RecyclerView
     * asks for rows.
     */
    public AllAdvertsAdapter() {

    }

    /**
     * Keeps the caller's list itself, so later changes to it appear only after the adapter is
     * notified.
     */
    public AllAdvertsAdapter(Context context, ArrayList<UserSentAdvert> advertArrayList) {
        this.advertArrayList = advertArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public AdvertViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but the row is not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_advert_item, viewGroup, false);
        return new AdvertViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvertViewholder holder, int i) {
        final UserSentAdvert userSentAdvert = advertArrayList.get(i);
        holder.advertNameTextView.setText(userSentAdvert.getTitle());
        Picasso.get().load(userSentAdvert.getImage()).into(holder.advertImageView);
        // Shows the creation time in its toString form, not as a formatted string.
        holder.advertDateTextView.setText(userSentAdvert.getCreatedAt().toString());
        holder.advertDescriptionTextView.setText(userSentAdvert.getDescription());

        // For example, a null action or "deleted" shows the buttons, and any other string hides
        // them. Rows are recycled, so both branches set visibility explicitly to undo the previous
        // binding.
        if (userSentAdvert.getUseraction() != null && !userSentAdvert.getUseraction().equals("deleted")) {
            holder.viewAdvertButton.setVisibility(View.GONE);
            holder.deleteAdvertButton.setVisibility(View.GONE);
            holder.linearLayout.setVisibility(View.GONE);
        }else{
            holder.viewAdvertButton.setVisibility(View.VISIBLE);
            holder.deleteAdvertButton.setVisibility(View.VISIBLE);
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        // Each bind sets a new listener that captures this row's advert, so a recycled holder
        // never opens an earlier item.
        holder.viewAdvertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serialized on each click, so the details screen gets the advert as a JSON string
                // under ADVERT_INTENT_PASS.
                String jsonStr = gson.toJson(userSentAdvert);
                Intent intent = new Intent(context, AdvertViewDetails.class);
                intent.putExtra( Constants.ADVERT_INTENT_PASS, jsonStr);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return advertArrayList.size();
    }

    public ArrayList<UserSentAdvert> getAdvertArrayList() {
        return advertArrayList;
    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so rows update only when the
     * caller notifies the adapter.
     */
    public void setAdvertArrayList(ArrayList<UserSentAdvert> advertArrayList) {
        this.advertArrayList = advertArrayList;
    }

    /**
     * Holds a row's views, looked up once when the row is created so that binding does not search
     * the layout again.
     */
    public static class AdvertViewholder extends RecyclerView.ViewHolder {
        TextView advertNameTextView;
        ImageView advertImageView;
        TextView advertDescriptionTextView;
        TextView advertDateTextView;
        Button viewAdvertButton;
        /**
         * The adapter sets only this button's visibility; it gets no click listener here.
         */
        Button deleteAdvertButton;
        LinearLayout linearLayout;
        public AdvertViewholder(@NonNull View itemView) {
            super(itemView);
            advertNameTextView = itemView.findViewById(R.id.advert_name_textview);
            advertImageView = itemView.findViewById(R.id.advert_sent_imageview);
            advertDescriptionTextView = itemView.findViewById(R.id.advert_sent_desc_textview);
            advertDateTextView = itemView.findViewById(R.id.advert_sent_date_textview);
            viewAdvertButton = itemView.findViewById(R.id.advert_view_btn);
            deleteAdvertButton = itemView.findViewById(R.id.advert_delete_btn);
            linearLayout = itemView.findViewById(R.id.advert_btn_container);
        }
    }
}
