/*
 * Binds a list of ordered-product models to recyclable rows, one row per model. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder copies the model's strings into the cached views.
 * Tapping a row opens the product view screen, passing that row's handle as the "product_handle"
 * extra. The shared lastPosition field makes each row slide in from the left only the first time a
 * position past every earlier one is bound.
 */
package com.galtania.shop.MageNative_OrderActivities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.R;

import java.util.ArrayList;

public class MageNative_OrderViewList_RecyclerView_Adapter extends RecyclerView.Adapter<MageNative_OrderView_List_RecyclerViewHolder> {
    public ArrayList<MageNative_OrderView_List_Model> arrayList;
    private ArrayList<String> ids;
    private Context context;


    public MageNative_OrderViewList_RecyclerView_Adapter(Context context, ArrayList<MageNative_OrderView_List_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final MageNative_OrderView_List_RecyclerViewHolder holder, int position) {
        // An exception while binding is printed and swallowed, so one bad model does not stop the
        // list; views set before the failure keep their new values.
        try {
            final MageNative_OrderView_List_Model orderView = arrayList.get(position);
            MageNative_OrderView_List_RecyclerViewHolder mainHolder = holder;

            // Every view is reset to VISIBLE on each bind, so a recycled holder shows all its
            // fields whatever state it held for an earlier row.
            holder.ordered_product_imageview.setVisibility(View.VISIBLE);
            holder.product_name.setVisibility(View.VISIBLE);
            holder.currency.setVisibility(View.VISIBLE);
            holder.product_price.setVisibility(View.VISIBLE);
            holder.old_product_price.setVisibility(View.VISIBLE);
            holder.product_status.setVisibility(View.VISIBLE);
            holder.orderviewholder.setVisibility(View.VISIBLE);


            holder.product_name.setText(orderView.getProduct_name_orderview());
            holder.currency.setText(orderView.getProduct_currency());
            holder.product_price.setText(orderView.getProduct_price());
            holder.old_product_price.setText(orderView.getOld_product_price());
            holder.product_status.setText(orderView.getProduct_status());

            // Appending "" turns a null value into the text "null", so Log.i always receives a
            // non-null message.
            Log.i("Responsedata11", orderView.getProduct_name_orderview() + "");
            Log.i("Responsedata22", orderView.getProduct_currency() + "");
            Log.i("Responsedata33", orderView.getProduct_price() + "");
            Log.i("Responsedata44", orderView.getProduct_status() + "");
            Log.i("Responsedata44", orderView.getOld_product_price() + "");
            Log.i("Responsedata44", orderView.getProduct_handle() + "");


            // A new listener replaces the old one on each bind, and it captures this row's model,
            // so a recycled holder opens the product it now shows.
            holder.orderviewholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent productview = new Intent(context, MageNative_ProductView.class);
                    productview.putExtra("product_handle", orderView.getProduct_handle());
                    Log.i("product_handle", orderView.getProduct_handle() + "");
                    context.startActivity(productview);

                }
            });

            setAnimation(holder.itemView, position);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public MageNative_OrderView_List_RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magenative_single_orderview_list_item, parent, false);
        // The holder gets the adapter's context rather than the parent's.
        return new MageNative_OrderView_List_RecyclerViewHolder(itemView, context);
    }

    /**
     * Starting at -1 makes position 0 count as new on its first bind.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
