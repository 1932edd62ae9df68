/*
 * Binds product search results, one MageNative_Subcat_data_model per row, into
 * magenative_search_list_item rows held by MageNative_Subcat_ViewHolder. Each bind fills the name,
 * id, prices and image, sets the wishlist heart from MageNative_Wishlist_Session and lets a
 * logged-in user toggle it. It then slides the row in if that position hasn't been shown before.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import java.util.ArrayList;

/**
 * SearchView Recycler View Adapter
 *
 */

public class MageNative_Searchview_Recycler_Adapter extends RecyclerView.Adapter<MageNative_Subcat_ViewHolder> {
    private Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private ArrayList<String> ids;
    public ArrayList<MageNative_Subcat_data_model> arrayList;
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * once the adapter is notified.
     */
    public MageNative_Searchview_Recycler_Adapter(Context context, ArrayList<MageNative_Subcat_data_model> data) {
        this.context=context;
        arrayList = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return (arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final MageNative_Subcat_ViewHolder holder, int position) {
        try {
            final MageNative_Subcat_data_model model = arrayList.get(position);
            final MageNative_Subcat_ViewHolder mainHolder = holder;


            // A compare price equal to the currency code followed by NA marks a product without
            // one, and its price view is hidden.
            if (!model.getComparePrice().equals(MageNative_MainActivity.currencycode + "NA")) {
                mainHolder.productPrice1.setText(model.getComparePrice());
                mainHolder.productPrice1.setVisibility(View.VISIBLE);
            } else {
                mainHolder.productPrice1.setVisibility(View.GONE);
            }
            // no_special marks a product without a special price. Holders are reused between rows,
            // so the strike-through flag is cleared here with AND NOT and set below with OR, and a
            // row does not keep the flag from the product it showed before.
            if (model.getSpecial_price().equals("no_special")) {
                mainHolder.productspecailPrice1.setVisibility(View.INVISIBLE);
                mainHolder.productPrice1.setPaintFlags(mainHolder.productPrice1.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                mainHolder.productspecailPrice1.setVisibility(View.VISIBLE);
                mainHolder.productspecailPrice1.setText(model.getSpecial_price());
                mainHolder.productPrice1.setPaintFlags(mainHolder.productPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Glide shows the placeholder while the image loads and also when loading fails.
            Glide
                    .with(context)
                    .load(model.getProduct_image())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(mainHolder.productImage1);
            // The heart is filled when the product id is already in the saved wishlist.
            final MageNative_Wishlist_Session cws = new MageNative_Wishlist_Session(context);
            if (cws.isProductAlreadyPresent(model.getProduct_id())) {
                mainHolder.wishlist1.setImageResource(R.drawable.wishred);
            } else {
                mainHolder.wishlist1.setImageResource(R.drawable.wish);

            }


            final MageNative_SessionManagement cedSessionManagement_login = new MageNative_SessionManagement(context);

            mainHolder.wishlist1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logged-in users can change the wishlist; the id is trimmed the same way
                    // for both the lookup and the change.
                    if(cedSessionManagement_login.islogin()) {
                        if (cws.isProductAlreadyPresent(model.getProduct_id().toString().trim())) {

                            cws.removeproduct(model.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wish);
                            Toast.makeText(context, model.getProduct_name() + " " + context.getResources().getString(R.string.removedwishlist), Toast.LENGTH_SHORT).show();
                        } else {
                            cws.addProduct(model.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wishred);
                            Toast.makeText(context, model.getProduct_name() + " " + context.getResources().getString(R.string.addedtowish), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(context ,context.getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            mainHolder.productId1.setText(model.getProduct_id());
            mainHolder.productName1.setText(model.getProduct_name());
            // Runs for every row after the visibility choice above, so it sets the text without
            // changing whether the view is shown.
            mainHolder.productPrice1.setText(model.getComparePrice());

            setAnimation(holder.itemView, position);

        }
        catch (Exception e)
        {
            // Any exception while binding is printed, and the row keeps whatever had been set
            // before it.
            e.printStackTrace();
        }
    }

    @Override
    public MageNative_Subcat_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MageNative_Subcat_ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated with the parent for layout parameters but not attached, because RecyclerView
        // adds the row itself.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.magenative_search_list_item, viewGroup, false);
        // The holder gets the adapter's context, not the parent view's.
        vh = new MageNative_Subcat_ViewHolder(v, context);
        return vh;
    }

    /**
     * Example: after rows 0 to 7 have animated, scrolling back to row 3 binds it without
     * animation, while row 8 slides in and becomes the new lastPosition.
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
    }

}
