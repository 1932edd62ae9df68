/*
 * Binds each cart line from a list of models into a recycled row, showing the Glide-loaded image,
 * id, name, optional variant, quantity and a line total. The line total is the unit special price
 * times the quantity, prefixed with the app-wide currency code. The plus and minus buttons edit
 * the quantity text directly, and a text watcher on that field recomputes the total, so after
 * binding the shown quantity, not the model, drives the price. Price and quantity arrive as
 * strings and are parsed on each update, and a non-numeric value during binding is caught, leaving
 * the row partly filled.
 */
package com.galtania.shop.MageNative_CartActivities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MageNative_CartListing_Adapter extends RecyclerView.Adapter<MageNative_Cart_ViewHolder> {

	/**
	 * Public so the owning screen can read or replace the cart lines; a null list is reported as
	 * zero rows.
	 */
	public ArrayList<MageNative_CartListing_data_model> arrayList;
	private Context context;
	private int lastPosition = -1;
	/**
	 * Both fields point at whichever holder was bound most recently, since every bind reassigns
	 * them.
	 */
	MageNative_Cart_ViewHolder mainHolder, holder2;

	public MageNative_CartListing_Adapter(Context context, ArrayList<MageNative_CartListing_data_model> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getItemCount() {

		if (arrayList != null) {
			return arrayList.size();
		} else
			return 0;
	}

	@Override
	public void onBindViewHolder(final MageNative_Cart_ViewHolder holder, int position) {
		// Only NumberFormatException is caught, which is what parsing the price or quantity
		// strings throws on bad text.
		try {
			final MageNative_CartListing_data_model model = arrayList.get(position);
			mainHolder = holder;
			holder2 = holder;
			Glide.with(context).load(model.getProduct_image()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(mainHolder.productImage1);

			mainHolder.productId1.setText(model.getProduct_id());
			mainHolder.productName1.setText(model.getProduct_name());
			// Line total is special price times quantity, rounded to two places half-even, so
			// price 19.99 and quantity 3 show the currency code followed by 59.97.
			holder.productspecailPrice1.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(String.valueOf(BigDecimal.valueOf(Double.valueOf(model.getSpecial_price()) * Double.valueOf(model.getItem_qty()))))
					.setScale(2, BigDecimal.ROUND_HALF_EVEN)));

			// Rows whose trimmed variant is exactly "(Default Title)" hide the variant view, while
			// an empty variant string still shows it, with no text.
			if(!(model.getProduct_variant().trim().equals("(Default Title)")))
			{
				mainHolder.variant.setText(model.getProduct_variant());
				mainHolder.variant.setVisibility(View.VISIBLE);
			}
			else
			{
				mainHolder.variant.setVisibility(View.GONE);
			}

			mainHolder.item_qty.setText(model.getItem_qty());
			// The variant id is kept on the holder so row handlers can reach it without the model.
			mainHolder.vid = model.getVid();

			mainHolder.up_quant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
					// The increment parses the text currently shown, and the total below is
					// computed from the value just written; setting the text also fires the
					// watcher, which computes the same total.
					holder.item_qty.setText(String.valueOf(Long.valueOf(holder.item_qty.getText().toString()) + 1));
					holder.productspecailPrice1.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(String.valueOf(Double.valueOf(model.getSpecial_price()) * Double.valueOf(holder.item_qty.getText().toString())))
							.setScale(2, BigDecimal.ROUND_HALF_EVEN)));
				}
			});

			mainHolder.down_quant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
					// Through this button the quantity never goes below 1, because at 1 the row's
					// delete action runs instead.
					if (Integer.valueOf(holder.item_qty.getText().toString()) > 1) {
						holder.item_qty.setText(String.valueOf(Long.valueOf(holder.item_qty.getText().toString()) - 1));
						holder.productspecailPrice1.setText(Html.fromHtml(MageNative_MainActivity.currencycode
								+ new BigDecimal(String.valueOf(Double.valueOf(model.getSpecial_price()) * Double.valueOf(holder.item_qty.getText().toString()))).setScale(2,
								BigDecimal.ROUND_HALF_EVEN)));
					} else {
						// Dropping below one removes the item instead
						holder.delete_item.performClick();

					}
				}
			});

			mainHolder.item_qty.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Skips the recompute while the field is empty, for example after the user
					// clears it and before typing a new number.
					if (!holder.item_qty.getText().toString().isEmpty()) {
						holder.productspecailPrice1.setText(Html.fromHtml(MageNative_MainActivity.currencycode + new BigDecimal(String.valueOf(Double.valueOf(model.getSpecial_price()) * Double.valueOf(holder.item_qty.getText().toString())))
								.setScale(2, BigDecimal.ROUND_HALF_EVEN)));

					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public MageNative_Cart_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// attachToRoot is false because RecyclerView attaches the row itself.
		ViewGroup itemview = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_cart_list_item, viewGroup, false);

		MageNative_Cart_ViewHolder listHolder = new MageNative_Cart_ViewHolder(itemview, context);
		return listHolder;
	}
}
