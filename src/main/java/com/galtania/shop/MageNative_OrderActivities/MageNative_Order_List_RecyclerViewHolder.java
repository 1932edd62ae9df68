/*
 * Looks up and caches the seven views of one order summary row, so a binding adapter in this
 * package can set them through package-private fields.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.R;

public class MageNative_Order_List_RecyclerViewHolder extends RecyclerView.ViewHolder {
    TextView orderid, date, quantity, total, order_countview,curcode;
    LinearLayout mainorderholder;
    MageNative_FontSetting mageNative_fontSetting;
    Context context;

    /**
     * The lookups run once per holder, not once per bind. A view in the layout whose type does not
     * match its cast throws ClassCastException here.
     */
    public MageNative_Order_List_RecyclerViewHolder(View v, Context context) {
        super(v);
        orderid = (TextView) v.findViewById(R.id.order_id);
        date = (TextView) v.findViewById(R.id.order_date);
        quantity = (TextView) v.findViewById(R.id.quantity);
        total = (TextView) v.findViewById(R.id.total);
        order_countview = (TextView) v.findViewById(R.id.order_countview);
        curcode = (TextView) v.findViewById(R.id.curcode);
        mainorderholder = (LinearLayout) v.findViewById(R.id.mainorderholder);


        this.context = context;
    }
}
