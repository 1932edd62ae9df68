/*
 * Binds order list models to rows. Each bind fills six text views, sets a click that opens the
 * order detail screen with that row's order id, and slides the row in only the first time a higher
 * position is bound. That first-time check depends on lastPosition, shared across all binds.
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

import com.galtania.shop.R;

import java.util.ArrayList;

public class MageNative_OrderList_RecyclerView_Adapter extends RecyclerView.Adapter<MageNative_Order_List_RecyclerViewHolder> {
    private ArrayList<String> ids;
    public ArrayList<MageNative_Order_List_Model> arrayList;
    private Context context;
    /**
     * Starting at -1 lets position 0 pass the greater-than test in setAnimation.
     */
    private int lastPosition = -1;
    public MageNative_OrderList_RecyclerView_Adapter(Context context ,ArrayList<MageNative_Order_List_Model> arrayList ){
        this.context = context;
        this.arrayList = arrayList;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != arrayList ? arrayList.size() : 0);
    }
    @Override
    public void onBindViewHolder(final MageNative_Order_List_RecyclerViewHolder viewholder, int i) {
        // Any exception while binding is caught and printed, so a bad model leaves the row partly
        // filled rather than crashing the list.
        try {
            final MageNative_Order_List_Model model = arrayList.get(i);
            MageNative_Order_List_RecyclerViewHolder mainHolder = viewholder;
            // Visibility is set on every bind because RecyclerView reuses holders between
            // positions.
            mainHolder.order_countview.setVisibility(View.VISIBLE);
            mainHolder.orderid.setVisibility(View.VISIBLE);
            mainHolder.date.setVisibility(View.VISIBLE);
            mainHolder.quantity.setVisibility(View.VISIBLE);
            mainHolder.total.setVisibility(View.VISIBLE);
            mainHolder.curcode.setVisibility(View.VISIBLE);
            mainHolder.order_countview.setText(model.getCount());
            mainHolder.orderid.setText(model.getOrder_id());
            mainHolder.date.setText(model.getOrder_date());
            mainHolder.quantity.setText(model.getOrder_quantity());
            mainHolder.total.setText(model.getOrder_price());
            mainHolder.curcode.setText(model.getCurrencyCode());
            Log.i("Responsedata11",""+model.getOrder_date());
            Log.i("Responsedata22",""+model.getOrder_id());
            Log.i("Responsedata33",""+model.getOrder_price());
            Log.i("Responsedata44",""+model.getOrder_quantity());
            Log.i("Responsedata55",""+model.getType());
            // The listener is replaced on each bind and captures this position's model, so a
            // reused row opens the order it currently shows.
            mainHolder.mainorderholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                    Intent i = new Intent(context, MageNative_OrderView.class);
                    // SINGLE_TOP reuses the order view if it is already on top instead of starting
                    // another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("order_id", model.getOrder_id());
                    context.startActivity(i);
                }
            });
            setAnimation(viewholder.itemView, i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public MageNative_Order_List_RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        MageNative_Order_List_RecyclerViewHolder listHolder;
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.magenative_single_order_list_item, viewGroup, false);
            // The holder receives the adapter's context, not the parent's.
            listHolder = new MageNative_Order_List_RecyclerViewHolder(itemView ,context);
            return listHolder;
    }
    /**
     * For example, scrolling down binds positions 0 to 5 and animates each one, raising
     * lastPosition to 5; scrolling back binds position 2, which is not greater than 5, so it
     * appears without animation. lastPosition is never lowered.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }}
