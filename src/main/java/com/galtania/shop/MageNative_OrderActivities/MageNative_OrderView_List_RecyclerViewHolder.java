/*
 * Caches the views of one ordered-product row so the adapter can fill them by field access instead
 * of searching the layout on every bind. The fields are package-private, and the adapter in this
 * package sets them directly.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.R;

public class MageNative_OrderView_List_RecyclerViewHolder extends RecyclerView.ViewHolder {
    TextView product_name, currency, product_price, old_product_price, product_status;
    LinearLayout orderviewholder;
    ImageView ordered_product_imageview;
    MageNative_FontSetting mageNative_fontSetting;
    Context context;

    /**
     * Each ID must exist in the inflated row layout; a missing one leaves its field null, and the
     * adapter's next bind then throws inside its catch block. A view of the wrong type makes the
     * cast throw here instead.
     */
    public MageNative_OrderView_List_RecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        product_name = (TextView) itemView.findViewById(R.id.product_name_orderview);
        currency = (TextView) itemView.findViewById(R.id.currency);
        product_price = (TextView) itemView.findViewById(R.id.product_view_price);
        old_product_price = (TextView) itemView.findViewById(R.id.product_view_old_price);
        product_status = (TextView) itemView.findViewById(R.id.order_status);
        ordered_product_imageview = (ImageView) itemView.findViewById(R.id.product_order_image_view);
        orderviewholder = (LinearLayout) itemView.findViewById(R.id.main_product_view_orderholder);
        this.context = context;




    }
}
