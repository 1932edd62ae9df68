/*
 * Holds the views of one wishlist row for a RecyclerView and looks each view up by id once in the
 * constructor, so binding code can set them without repeated searches. The only behavior wired
 * here opens the product screen when the row's image is tapped, passing along the product id shown
 * in the row.
 */
package com.galtania.shop.MageNative_WishListActivities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.R;

public class MageNative_Wishlist_ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The context given to the constructor, used both for the tap animation and to start the
     * product activity.
     */
    Context context;
    ImageView wishlist1,wish_item_icon;
    TextView wishlistid1,variant;
    TextView productId1, productName1, delete_item, productPrice1, productspecailPrice1,move_to_cart;
    ImageView productImage1;
    RatingBar rate;
    RelativeLayout MageNative_reviewsection, percentagerelative;
    MageNative_FontSetting mageNative_fontSetting;
    TextView percentage;
    String vid;
    public MageNative_Wishlist_ViewHolder(View vi, Context context) {
        super(vi);
        wishlist1 = (ImageView) vi.findViewById(R.id.MageNative_wishlist1);
        wish_item_icon = (ImageView) vi.findViewById(R.id.wish_item_icon);
        wishlistid1 = (TextView) vi.findViewById(R.id.MageNative_wishlistid1);
        delete_item = (TextView) vi.findViewById(R.id.delete_item);
        productId1 = (TextView) vi.findViewById(R.id.MageNative_productId1);
        productName1 = (TextView) vi.findViewById(R.id.MageNative_productName1);
        variant = (TextView) vi.findViewById(R.id.variant);
        productPrice1 = (TextView) vi.findViewById(R.id.MageNative_productPrice1);
        productspecailPrice1 = (TextView) vi.findViewById(R.id.MageNative_productspecailPrice1);
        move_to_cart = (TextView) vi.findViewById(R.id.move_to_cart);
        productImage1 = (ImageView) vi.findViewById(R.id.MageNative_productImage1);
        MageNative_reviewsection = (RelativeLayout) vi.findViewById(R.id.MageNative_reviewsection);
        percentagerelative = (RelativeLayout) vi.findViewById(R.id.percentagerelative);
        percentage = (TextView) vi.findViewById(R.id.percentage);

        this.context = context;


        // If attaching the listener throws, for example because the row layout has no product
        // image view and productImage1 is null, the stack trace is printed and the holder is still
        // built without the tap action.
        try {
            productImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                    Intent intent = new Intent(context, MageNative_ProductView.class);
                    // The id is read from productId1's text at tap time, so it reflects whatever
                    // text was last set on that view, not its value at construction.
                    intent.putExtra("product_id", productId1.getText().toString());
                    context.startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
