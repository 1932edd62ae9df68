/*
 * Caches the image, title and message views of one notification row. They are looked up once when
 * the holder is built, so binding does not have to search the view tree again, and the holder
 * keeps the context passed in by its creator.
 */
package com.galtania.shop.MageNative_NotificationActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtania.shop.R;

public class MageNative_Notification_ViewHolder extends RecyclerView.ViewHolder{
    ImageView notification_image;
    TextView notification_message,notification_title;
    Context context;
    /**
     * itemView must be inflated from a layout containing the three ids looked up below.
     */
    public MageNative_Notification_ViewHolder(View itemView, final Context context) {
        super(itemView);
        this.notification_image = itemView.findViewById(R.id.notification_image);
        this.notification_message = itemView.findViewById(R.id.notification_message);
        this.notification_title = itemView.findViewById(R.id.notification_title);
        this.context = context;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
