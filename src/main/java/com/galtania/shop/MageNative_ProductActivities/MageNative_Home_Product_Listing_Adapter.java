/*
 * Fills home-screen product cards from product models. Each bind loads the image with Glide, shows
 * the compare price unless it equals the "not available" value, renders the special price as HTML,
 * and sets the wishlist heart from stored wishlist state. Tapping the heart toggles the product in
 * the wishlist session, but only for a logged-in user; anyone else gets a login prompt. One
 * wishlist session object made during the bind is shared by the check and the click handler.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_ViewHolder;
import com.galtania.shop.MageNative_Activities.MageNative_Subcat_data_model;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.MageNative_WishListActivities.MageNative_Wishlist_Session;
import com.galtania.shop.R;

import java.util.ArrayList;

public class MageNative_Home_Product_Listing_Adapter extends RecyclerView.Adapter<MageNative_Subcat_ViewHolder> {
    public ArrayList<MageNative_Subcat_data_model> arrayList;
    private Context context;


    public MageNative_Home_Product_Listing_Adapter(Context context, ArrayList<MageNative_Subcat_data_model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    @Override
    public int getItemCount() {
        // A null list means zero cards.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(MageNative_Subcat_ViewHolder holder, int position) {
        // Any exception in binding is printed and swallowed, which leaves the steps after the
        // failing one unbound for that card.
        try {
            final MageNative_Subcat_data_model subcat = arrayList.get(position);
            final MageNative_Subcat_ViewHolder mainHolder = holder;
            // The placeholder shows while the image loads and stays if loading fails; asBitmap
            // decodes the result as a still bitmap.
            Glide.with(context).load(subcat.getProduct_image()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(mainHolder.productImage1);
            mainHolder.productId1.setText(subcat.getProduct_id());
            mainHolder.productName1.setText(subcat.getProduct_name());
            // The price is hidden when it equals the currency code followed by "NA". With code
            // "$", a compare price of "$NA" hides it, and "$20" shows it. A null compare price
            // throws here, so the catch skips the rest of the bind.
            if (!subcat.getComparePrice().equals(MageNative_MainActivity.currencycode + "NA")) {
                mainHolder.productPrice1.setText(subcat.getComparePrice());
                mainHolder.productPrice1.setVisibility(View.VISIBLE);
            } else {
                mainHolder.productPrice1.setVisibility(View.GONE);
            }
            // Html.fromHtml turns markup in the special price into styled text.
            mainHolder.productspecailPrice1.setText(Html.fromHtml(subcat.getSpecial_price()));

            // The session object is created per bind and captured by the listener, so the click
            // handler reads the same store that chose the icon.
            final MageNative_Wishlist_Session cws = new MageNative_Wishlist_Session(context);
            // The icon is chosen on every bind so a recycled card never keeps the heart state of
            // the product it showed before.
            if (cws.isProductAlreadyPresent(subcat.getProduct_id())) {
                mainHolder.wishlist1.setImageResource(R.drawable.wishred);

            } else {
                mainHolder.wishlist1.setImageResource(R.drawable.wish);
            }
            final MageNative_SessionManagement cedSessionManagement_login = new MageNative_SessionManagement(context);

            mainHolder.wishlist1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login, the wishlist is not changed and only a prompt is shown.
                    if (cedSessionManagement_login.islogin()) {
                        // The check, removal and add all use the trimmed ID, and the icon and
                        // toast follow each change at once.
                        if (cws.isProductAlreadyPresent(subcat.getProduct_id().toString().trim())) {
                            cws.removeproduct(subcat.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wish);
                            Toast.makeText(context, subcat.getProduct_name().toUpperCase() + " " + context.getResources().getString(R.string.removedwishlist), Toast.LENGTH_SHORT).show();
                        } else {
                            cws.addProduct(subcat.getProduct_id().toString().trim());
                            mainHolder.wishlist1.setImageResource(R.drawable.wishred);
                            Toast.makeText(context, subcat.getProduct_name().toUpperCase() + " " + context.getResources().getString(R.string.addedtowish), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.pleaselogin), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public MageNative_Subcat_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magenative_home_product_item, parent, false);
        // The holder gets the adapter's context rather than the parent's.
        MageNative_Subcat_ViewHolder listHolder = new MageNative_Subcat_ViewHolder(itemView, context);
        return listHolder;
    }

}
