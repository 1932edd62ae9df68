package com.galtania.shop.MageNative_NotificationActivities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_Activities.MageNative_Web_View;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_Listing;
import com.galtania.shop.R;

import java.util.ArrayList;

/**
 * Binds one notification per row: its image, title and message. A tap opens what the notification
 * links to, as the splash does for a notification payload.
 */
public class MageNative_Notification_Adapter extends RecyclerView.Adapter<MageNative_Notification_ViewHolder> {
    private Context context;
    public ArrayList<MageNative_Notification_Model> arrayList;

    public MageNative_Notification_Adapter(Context context, ArrayList<MageNative_Notification_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(MageNative_Notification_ViewHolder holder, int position) {
        final MageNative_Notification_Model model = arrayList.get(position);
        holder.notification_title.setText(model.getTitle());
        holder.notification_message.setText(model.getMessage());
        // A notification without an image keeps the placeholder.
        Glide.with(context).load(model.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.notification_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same screens and extras as on the splash, without "fromnotification": Back
                // returns here. Any other link type opens nothing.
                Intent intent;
                if (model.getLink_type().equals("web_address")) {
                    intent = new Intent(context, MageNative_Web_View.class).putExtra("link", model.getLink_id());
                } else if (model.getLink_type().equals("collection")) {
                    intent = new Intent(context, MageNative_Product_Listing.class).putExtra("ID", gid("Collection", model.getLink_id()));
                } else if (model.getLink_type().equals("product")) {
                    intent = new Intent(context, MageNative_ProductView.class).putExtra("product_id", gid("Product", model.getLink_id()));
                } else {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    /** The store's global id, Base64-encoded and trimmed as the splash does. */
    private static String gid(String type, String id) {
        return Base64.encodeToString(("gid://shopify/" + type + "/" + id).getBytes(), Base64.DEFAULT).trim();
    }

    @Override
    public MageNative_Notification_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.magenative_notification_item, viewGroup, false);
        return new MageNative_Notification_ViewHolder(v, context);
    }
}
