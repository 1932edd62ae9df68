package com.galtania.shop.MageNative_NotificationActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galtania.shop.R;

import java.util.ArrayList;

/**
 * Binds one notification per row: its image, title and message.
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
        MageNative_Notification_Model model = arrayList.get(position);
        holder.notification_title.setText(model.getTitle());
        holder.notification_message.setText(model.getMessage());
        // A notification without an image keeps the placeholder.
        Glide.with(context).load(model.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.notification_image);
    }

    @Override
    public MageNative_Notification_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.magenative_notification_item, viewGroup, false);
        return new MageNative_Notification_ViewHolder(v, context);
    }
}
