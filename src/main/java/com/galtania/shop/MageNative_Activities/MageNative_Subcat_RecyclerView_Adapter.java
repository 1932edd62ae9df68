/*
 * Binds product rows in a subcategory list. Each row shows the product's name, its image, a
 * compare price that is struck through when a special price exists, and a wishlist heart. The
 * adapter reads each row from the shared list of MageNative_Subcat_data_model and reads wishlist
 * and login state from session helpers on every bind. A tap on the heart toggles the product in
 * the wishlist and updates the icon and a toast in place. Rows slide in from the left the first
 * time each position is bound on the way down the list.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

public class MageNative_Subcat_RecyclerView_Adapter extends
        RecyclerView.Adapter<MageNative_Subcat_ViewHolder> {

    private Context context;
    public ArrayList<MageNative_Subcat_data_model> arrayList;
   private final int VIEW_TYPE_ITEM=0;
    private final int VIEW_TYPE_LOADING=1;
    private ArrayList<String> ids;
    public MageNative_Subcat_RecyclerView_Adapter(Context context, ArrayList<MageNative_Subcat_data_model> arrayList) {
        super();
        this.context = context;
        this.arrayList = arrayList;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final MageNative_Subcat_ViewHolder holder, int position) {


        // Any exception while binding stops the rest of this row's setup. Views not reached yet
        // keep what a previous binding gave them.
        try {

            final MageNative_Subcat_data_model model = arrayList.get(position);
            final MageNative_Subcat_ViewHolder mainHolder = holder;



            // The compare price is hidden when it equals the currency code followed by "NA". For
            // example, with a currency code of "USD", the value "USDNA" hides it.
            if (!model.getComparePrice().equals(MageNative_MainActivity.currencycode +"NA"))
            {
                mainHolder.productPrice1.setText(model.getComparePrice());


                mainHolder.productPrice1.setVisibility(View.VISIBLE);
            }else {
                mainHolder.productPrice1.setVisibility(View.GONE);
            }

            // setting prices into text view; "no_special" means there is no sale price
            if (model.getSpecial_price().equals("no_special")) {
                mainHolder.productspecailPrice1.setVisibility(View.INVISIBLE);
                // Holders are recycled, so the strike-through flag is cleared explicitly with AND
                // NOT. Without this, a row that earlier showed a sale could keep its line through
                // the price.
                mainHolder.productPrice1.setPaintFlags(mainHolder.productPrice1.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                mainHolder.productspecailPrice1.setVisibility(View.VISIBLE);
                mainHolder.productspecailPrice1.setText(model.getSpecial_price());
                mainHolder.productPrice1.setPaintFlags(mainHolder.productPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }




            Glide.with(context)
                    .load(model.getProduct_image())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(mainHolder.productImage1);

            // The wishlist session is created per bind and captured by the click listener below,
            // so each tap checks current stored state.
            final MageNative_Wishlist_Session cws=new MageNative_Wishlist_Session(context);

            // Both branches set the icon, because a recycled holder may still carry the other
            // state.
            if(cws.isProductAlreadyPresent(model.getProduct_id()))
            {
                mainHolder.wishlist1.setImageResource(R.drawable.wishred);
            }

            else
            {
                mainHolder.wishlist1.setImageResource(R.drawable.wish);
            }


            final  MageNative_SessionManagement cedSessionManagement_login=new MageNative_SessionManagement(context);


            mainHolder.wishlist1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only logged-in users can toggle; anyone else gets a login prompt and the
                    // wishlist is left unchanged.
                    if(cedSessionManagement_login.islogin()) {
                        // The id is trimmed before lookup, removal and insertion, so stored ids
                        // carry no surrounding whitespace.
                        if (cws.isProductAlreadyPresent(model.getProduct_id().toString().trim())) {

                            cws.removeproduct(model.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wish);

                            Toast.makeText(context, model.getProduct_name().toUpperCase() + " "+context.getResources().getString(R.string.removedwishlist), Toast.LENGTH_SHORT).show();

                        } else {

                            cws.addProduct(model.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wishred);

                            Toast.makeText(context, model.getProduct_name().toUpperCase() + " "+context.getResources().getString(R.string.addedtowish), Toast.LENGTH_SHORT).show();

                        }

                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                    }


                }
            });
            // The ViewHolder reads this text view when the image is tapped to open the product
            // page, so the id must be set on every bind.
            mainHolder.productId1.setText(model.getProduct_id());
            mainHolder.productName1.setText(model.getProduct_name());
            // This replaces the plain text set above with the HTML-parsed compare price. It runs
            // even when the price view is hidden.
            mainHolder.productPrice1.setText(Html.fromHtml(model.getComparePrice()));
            setAnimation(holder.itemView, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    @Override
    public MageNative_Subcat_ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                           int viewType) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_product_list_item, viewGroup, false);
        // The holder gets the adapter's context, not the parent's, and later uses it to start the
        // product screen.
        MageNative_Subcat_ViewHolder listHolder = new MageNative_Subcat_ViewHolder(view, context);
        return  listHolder;

    }

    private void setAnimation(View viewToAnimate, int position)
    {

        // Animation runs only for positions beyond any seen before. Binding 0, 1 and 2 animates
        // each of them; binding 1 again after scrolling back does not.
        if (position > lastPosition)
        {

            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

            viewToAnimate.startAnimation(animation);

            lastPosition = position;
        }
    }

}
