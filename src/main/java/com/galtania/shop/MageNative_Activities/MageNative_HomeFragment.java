/*
 * Renders one home-page banner slide from three fragment arguments: an image URL, a link type
 * ("link_to") and an id. The id and type are parked in hidden text views so the click listener can
 * read them back. On a tap the type selects the route. Collection and product ids are first turned
 * into Shopify global ids and Base64-encoded before being passed on. Web addresses pass the id
 * through as a URL, and pages are only logged. Any failure while building the view restarts the
 * main activity instead.
 */
package com.galtania.shop.MageNative_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_ProductActivities.MageNative_Product_Listing;
import com.galtania.shop.R;

import java.io.UnsupportedEncodingException;

public class MageNative_HomeFragment extends Fragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View banner = null;
		try{
		// With a null root the layout's own root layout parameters from a parent are not applied.
		// If inflation throws, banner stays null and null is returned.
		banner = inflater.inflate(
				R.layout.magenative_banner_layout, null);
		ImageView bannerimage = (ImageView) banner.findViewById(R.id.MageNative_bannerimage);
		
		final TextView banner_link_to = (TextView) banner.findViewById(R.id.link_to);

		// getArguments() returning null, for example when the fragment was not created by a banner
		// adapter, throws here and ends in the catch block below.
		banner_link_to.setText(getArguments().getString("link_to"));
		
		final TextView banner_id = (TextView) banner.findViewById(R.id.id);
		
		banner_id.setText(getArguments().getString("id"));

			// Glide shows the placeholder both while loading and on failure, including a null URL.
			Glide.with(getActivity())
					.load(getArguments().getString("banner_image")).asBitmap()
					.placeholder(R.drawable.bannerplaceholder).error(R.drawable.bannerplaceholder)
					.into(bannerimage);

		bannerimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//click collection id with base64
				if(banner_link_to.getText().toString().equals("collection"))
				{
					Intent intent = new Intent(
							getActivity(),
							MageNative_Product_Listing.class);
					byte[] data = null;
					String collection_id = "gid://shopify/Collection/"+ banner_id.getText().toString();
					data = Base64.encode(collection_id.getBytes(), Base64.DEFAULT);
					try {
						collection_id = new String(data, "UTF-8").trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("processFinish", "" + collection_id);
					intent.putExtra("ID", collection_id);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.magenative_slide_in_right,R.anim.magenative_slide_out_left);
				}
				//click product id with base64
				if(banner_link_to.getText().toString().equals("product"))
				{
					Intent prod_link = new Intent(
							getActivity(), MageNative_ProductView.class);
					byte[] data = null;
					String product_id = "gid://shopify/Product/" + banner_id.getText().toString();
					data = Base64.encode(product_id.getBytes(), Base64.DEFAULT);
					try {
						product_id = new String(data, "UTF-8").trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("processFinish", "" + product_id);
					prod_link.putExtra("product_id", product_id);
					startActivity(prod_link);
					getActivity().overridePendingTransition(R.anim.magenative_slide_in_right,R.anim.magenative_slide_out_left);
				}


				// The four checks are separate ifs, but each compares against a different literal,
				// so at most one branch runs. An unknown link type does nothing on tap.
				if(banner_link_to.getText().toString().equals("web_address"))
				{
					Intent weblink = new Intent(getActivity(), MageNative_Web_View.class);
					weblink.putExtra("link", banner_id.getText().toString());
					startActivity(weblink);
					getActivity().overridePendingTransition(R.anim.magenative_slide_in_right,R.anim.magenative_slide_out_left);
				}
				// Page links have no destination yet beyond logging the id.
				if(banner_link_to.getText().toString().equals("page"))
				{
					Log.i("processFinish","page id"+ banner_id.getText().toString());
				}
			}
		});
	}
	catch (Exception e){
		// This catch only covers building the view. Exceptions thrown later inside onClick are not
		// caught here.
		e.printStackTrace();
		Intent main = new Intent(getActivity(), MageNative_MainActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(main);
		getActivity().overridePendingTransition(R.anim.magenative_slide_in_right,R.anim.magenative_slide_out_left);
	}
		// The view may be null if inflation itself failed.
		return banner;
	}
}
