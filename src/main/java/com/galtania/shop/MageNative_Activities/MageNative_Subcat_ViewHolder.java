/*
 * Holds the views of one product row, found once by id in the inflated layout. It also opens the
 * product detail screen when the row image is tapped. The product id travels through the
 * productId1 text view: the adapter writes it at bind time and the click handler reads it back, so
 * the intent always carries the id of the row as currently bound.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.R;

public class MageNative_Subcat_ViewHolder extends RecyclerView.ViewHolder {
	
	public ImageView wishlist1;
	public TextView productId1;
    public TextView productName1;
    public TextView productPrice1;
    public TextView productspecailPrice1;
    public TextView MageNative_reviewtext;
    public ImageView productImage1;
	public Context context;
	MageNative_FontSetting mageNative_fontSetting;
	RelativeLayout MageNative_reviewsection,percentagerelative;
	RatingBar rate;
	TextView percentage;



	/**
	 * The context is stored for starting the product activity from the click handler.
	 */
	public  MageNative_Subcat_ViewHolder(View vi, Context context) {
		super(vi);
		wishlist1 = (ImageView)vi.findViewById(R.id.MageNative_wishlist1);
		productId1 = (TextView)vi.findViewById(R.id.MageNative_productId1);
		productName1 = (TextView)vi.findViewById(R.id.MageNative_productName1);
		productPrice1 = (TextView)vi.findViewById(R.id.MageNative_productPrice1);
		productspecailPrice1=(TextView)vi.findViewById(R.id.MageNative_productspecailPrice1);
		MageNative_reviewtext=(TextView)vi.findViewById(R.id.MageNative_reviewtext);

		productImage1 = (ImageView)vi.findViewById(R.id.MageNative_productImage1);
		MageNative_reviewsection=(RelativeLayout)vi.findViewById(R.id.MageNative_reviewsection);
		percentagerelative=(RelativeLayout)vi.findViewById(R.id.percentagerelative);
		percentage=(TextView)vi.findViewById(R.id.percentage);

		this.context = context;
		// If the layout has no image view, findViewById returns null and the exception is caught
		// here. The row is then left without a click handler.
		try
		{
			productImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{


							Intent intent = new Intent(context, MageNative_ProductView.class);
							// The id comes from the text view at click time, not at construction,
							// so recycled holders send the right product.
							intent.putExtra("product_id",productId1.getText().toString());
							// Starting an activity from a context that is not an Activity requires
							// FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);



				}
			});
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
		}
	}

}
