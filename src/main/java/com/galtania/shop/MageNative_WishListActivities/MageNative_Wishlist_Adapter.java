/*
 * Shows the saved wishlist products in a RecyclerView and lets each row be removed or moved to the
 * cart. Removing asks for confirmation, deletes the product from the wishlist session and restarts
 * the wishlist screen. Moving to the cart needs a variant id: either the one stored on the row, or
 * one picked in a popup where checkVariantArray joins the chosen option values into a variant
 * title and looks it up in varID. checkqtyavailable then sends a checkoutCreate mutation for the
 * wanted quantity, and only when no errors come back does it save the cart, drop the wishlist
 * entry and restart the screen. The tapped* fields carry the row from the click to that request,
 * and the popup fields carry option choices between the dialog and checkVariantArray, so only one
 * popup is expected at a time.
 */
package com.galtania.shop.MageNative_WishListActivities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.internal.zzail;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_MyApplication;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MageNative_Wishlist_Adapter extends RecyclerView.Adapter<MageNative_Wishlist_ViewHolder>
{
	private int lastPosition = -1;
	private Context context;
	/**
	 * Kept as the caller's list object, not copied; getItemCount and onBindViewHolder read it
	 * directly.
	 */
	public ArrayList<MageNative_Wishlist_Product_Model> arrayList;
	TextView count;
	MageNative_Wishlist act;
	/**
	 * Row that last started a move to cart. The move_to_cart listener writes it, and
	 * checkqtyavailable reads it once at its start, also when reached later through the popup's
	 * add button.
	 */
	MageNative_Wishlist_Product_Model tappedModel;
	MageNative_Wishlist_ViewHolder tappedHolder;
	/**
	 * Both sessions are recreated on every bind, and the listeners read these fields when clicked,
	 * so every row uses the instances from the most recent bind.
	 */
	MageNative_CartSession cart;
	MageNative_Wishlist_Session wish;
	String p_id = "";
	  String tappedProductId = "";

	
	/**
	 * Only stores the references; nothing is loaded or bound until the RecyclerView asks for
	 * views.
	 */
	public MageNative_Wishlist_Adapter(Context context,ArrayList<MageNative_Wishlist_Product_Model> arrayList,TextView count,MageNative_Wishlist act)
	{
		this.context = context;
		this.arrayList = arrayList;
		this.count = count;
		this.act = act;
	}
	
	
	@Override
	public int getItemCount()
	{
		// A null list is shown as an empty wishlist instead of failing.
		return arrayList!=null ? arrayList.size() : 0;
	}
	
	/**
	 * Fills the row's texts and image, then attaches the delete, move-to-cart and icon listeners.
	 * Any exception while binding is printed and the row stays partly bound.
	 */
	@Override
	public void onBindViewHolder(final MageNative_Wishlist_ViewHolder holder, final int position)
	{
		try
		{
			// Bind the data to the ViewHolder.
			 cart = new MageNative_CartSession(context);
			 wish = new MageNative_Wishlist_Session(context);
final				 MageNative_Wishlist_Product_Model model = arrayList.get(position);
				holder.productspecailPrice1.setText(model.getSpecial_price());
				// The same placeholder is shown while loading and when the image fails to load.
				Glide.with(context).load(model.getProduct_image()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.productImage1);
			holder.productId1.setText(model.getProduct_id());
			final MageNative_Wishlist_ViewHolder mainHolder=holder;
				holder.productName1.setText(model.getProduct_name());
				holder.variant.setText(model.getProduct_variant());
				holder.productPrice1.setText(model.getCart_vid());

			// Kept on the holder; the delete flow only logs it.
			mainHolder.vid = model.getVid();

			p_id = model.getProduct_id();

				holder.delete_item.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						arg0.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
						
						// Not cancelable, so only the yes or no button closes the dialog.
						new AlertDialog.Builder(context)
								.setTitle(context.getResources().getString(R.string.removeitem))
						    .setMessage(context.getResources().getString(R.string.Wishlistwarning))
						    .setIcon(R.drawable.dialogwarning)
									.setCancelable(false)
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
							{
						        public void onClick(DialogInterface dialog, int whichButton)
								{
						  			try {
						  				Log.i("wish_click", "click "+holder.vid+"\n"+model.getProduct_id()+"\n"+mainHolder.vid);
						  				
						  				// Disabled at once so a second tap cannot remove the
						  				// product again before the screen restarts.
						  				holder.delete_item.setEnabled(false);

										// The stored item count is parsed from preferences with
										// "0" as default; a non-numeric value throws and is caught
										// below. With a count of zero nothing is removed and the
										// empty-wishlist screen opens instead.
										if(Integer.valueOf(wish.pref.getString("items","0")) >0)
										{
											wish.removeproduct(model.getProduct_id());
											wish.editor.commit();
											setAnimation(holder.itemView);
											holder.itemView.setVisibility(View.GONE);
											// Also drops the model from the shared static list so
											// it matches the session.
											MageNative_MainActivity.wish_items.remove(model);
											// After 10 ms the toast is shown and the wishlist
											// activity is started again with CLEAR_TOP, so the
											// list is rebuilt from the updated session. NEW_TASK
											// lets startActivity work even if context is not an
											// Activity.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {

													Toast.makeText(context, model.getProduct_name().toUpperCase()+" "+context.getResources().getString(R.string.removedwishlist),Toast.LENGTH_SHORT).show();
													Intent i = new Intent(context,MageNative_Wishlist.class);
													i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
													context.startActivity(i);
												}
											}, 10);

										}
										else
										{

											Intent i = new Intent(context, MageNative_Wishlist_Empty.class);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(i);

										}

					
						  			} catch (Exception e) {
						  				e.printStackTrace();

						  			}
						        }
						    })
							.setNegativeButton(android.R.string.no, null).show();
							
					}
				});


			// Moves the product to the cart, either straight away with the stored variant or
			// through the option popup.
			holder.move_to_cart.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					// checkqtyavailable copies the row, model and product id from these fields when
					// it sends the request, so its result applies to this row even if another row
					// is tapped before the response comes back.
					tappedHolder = holder;
					tappedModel = model;
					tappedProductId = model.getProduct_id();

					Storefront.Product product = model.getProduct();
					Storefront.ProductVariantConnection connection = product.getVariants();
					List<Storefront.ProductVariantEdge> variantEdge = connection.getEdges();

					view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));

					// The value from getCart_vid is used as the variant id, both as the cart key
					// and for the checkout. An empty value means no variant is stored, so the
					// option popup asks for one.
					if(!model.getCart_vid().equals(""))
					{
						if (cart.pref.contains(model.getCart_vid()))
						{
							// The new quantity is the stored one plus one: with "2" saved under
							// that variant id, availability is checked for 3. The string is
							// trimmed before parsing.
							checkqtyavailable(Integer.valueOf(cart.pref.getString(model.getCart_vid(), "0").toString().trim()) + 1, model.getCart_vid());
						}
						else
						{
							checkqtyavailable(1, model.getCart_vid());
						}
					}
					else {

						// A new dialog is built on every tap and overwrites the shared popup
						// fields, so checkVariantArray always works on the dialog now shown.
						listDialog = new Dialog(context);
						LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View variant_popup = li.inflate(R.layout.magenative_variant_popup, null, false);

						listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						listDialog.setContentView(variant_popup);
						listDialog.setCancelable(true);

						choose_opt = (TextView) listDialog.findViewById(R.id.choose_opt);
						add_item = (Button) listDialog.findViewById(R.id.add_item);
						// Hidden until checkVariantArray finds a variant matching every chosen
						// option.
						add_item.setVisibility(View.GONE);
						LinearLayout opt_list = (LinearLayout) listDialog.findViewById(R.id.options_list);
						// Clearing the map and the chosen values keeps choices from an earlier
						// popup out of this one.
						varID = new HashMap<>();
						v1 = v2 = v3 = "";
						HashMap<String, String> variantArray = new HashMap<>();

						final List<Storefront.ProductOption> productOptions = product.getOptions();


						// Stays empty, so no variant put in varID carries an image.
						String img = "";
						for (Storefront.ProductVariantEdge edge : variantEdge) {
							// Keyed by the untrimmed variant title from the API, the same form
							// checkVariantArray builds, for example options Size and Color with
							// values M and Red give the key "M / Red".
							varID.put(edge.getNode().getTitle(), new MageNative_ProductView.Variants(edge.getNode().getId().toString(), edge.getNode().getTitle(), edge.getNode().getPrice().toString(), img));
							variantArray.put(edge.getNode().getTitle().trim(), edge.getNode().getPrice().toString());
							Log.i("Variant", "" + edge.getNode().getTitle() + "\n" + img);
							Log.i("available", "" + edge.getNode().getAvailableForSale() + "\n" + img);

						}

						zzail.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								choose_opt.setVisibility(View.VISIBLE);
								// checkVariantArray uses this count to decide how many chosen
								// values make up a title.
								no_of_opt = productOptions.size();
								for (int i = 0; i < productOptions.size(); i++) {
									Log.i("REpo", "Variants" + productOptions.get(i).getName());
									// Copied into a final local so each listener reports its own
									// option position, which becomes v1, v2 or v3.
									final int optionIndex = i;
									// Colour and size options are shown as a row of selectable cards, the rest as a spinner
									if (productOptions.get(i).getName().equalsIgnoreCase(context.getResources().getString(R.string.color)) || productOptions.get(i).getName().equalsIgnoreCase(context.getResources().getString(R.string.size))) {
										View variant_options = View.inflate(context, R.layout.magenative_create_pallete, null);
										TextView opt = (TextView) variant_options.findViewById(R.id.opt_text);
										opt.setText(productOptions.get(i).getName());
										LinearLayout pallet = (LinearLayout) variant_options.findViewById(R.id.pallet);

										opt_list.addView(variant_options);

										for (int j = 0; j < productOptions.get(i).getValues().size(); j++) {
											final String vname = productOptions.get(i).getValues().get(j);

											Boolean color = false;
											final View option_view;
											// This test uses the literal "color" while the test
											// above uses the string resources, so only an option
											// named exactly color (any case) gets swatch cards;
											// the others get text cards.
											if (productOptions.get(i).getName().equalsIgnoreCase("color")) {
												option_view = View.inflate(context, R.layout.variant_layout_second, null);
												color = true;
											} else {
												option_view = View.inflate(context, R.layout.variant_layout_first, null);
											}
											final TextView txt = (TextView) option_view.findViewById(R.id.txt1);

											if (!productOptions.get(i).getName().equalsIgnoreCase("color")) {
												txt.setText(productOptions.get(i).getValues().get(j));
											}

											CardView cardView = (CardView) option_view.findViewById(R.id.card);

											if (productOptions.get(i).getName().equalsIgnoreCase("color")) {
												// colorbank maps a lowercased value to a colour
												// resource id stored as a string; values missing
												// from it fall back to the theme colour.
												if (MageNative_MyApplication.colorbank.containsKey(productOptions.get(i).getValues().get(j).toLowerCase())) {
													int colorRes = Integer.valueOf(MageNative_MyApplication.colorbank.get(productOptions.get(i).getValues().get(j).toLowerCase()));
													cardView.setCardBackgroundColor(context.getResources().getColor(colorRes));
												} else {
													cardView.setCardBackgroundColor(context.getResources().getColor(R.color.AppTheme));
												}
											}

											pallet.addView(option_view);

											final Boolean finalColor = color;
											txt.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
													checkVariantArray(vname, optionIndex);
													Toast.makeText(context, vname, Toast.LENGTH_SHORT).show();
													Log.i("option count", "" + pallet.getChildCount());
													if (finalColor) {

														// For swatches the tapped card is marked by showing
														// its second child and hiding that child on every
														// other card. Only children that are CardViews are
														// reset, and txt's parent must be a CardView for the
														// casts to hold.
														for (int itemPos = 0; itemPos < pallet.getChildCount(); itemPos++) {
															View view = pallet.getChildAt(itemPos);
															if (view instanceof CardView) {
																((CardView) view).getChildAt(1).setVisibility(View.GONE);
															}
														}

														CardView tappedCard = (CardView) txt.getParent();
														View view = tappedCard.getChildAt(1);
														view.setVisibility(View.VISIBLE);
													} else {
														// For text cards every card is reset to white with
														// black text, then the tapped one gets the theme
														// colour and white text.
														for (int itemPos = 0; itemPos < pallet.getChildCount(); itemPos++) {
															View view = pallet.getChildAt(itemPos);
															if (view instanceof CardView) {
																((CardView) view).setCardBackgroundColor(context.getResources().getColor(R.color.white));
																View cardText = ((CardView) view).getChildAt(0);
																((TextView) cardText).setTextColor(context.getResources().getColor(R.color.black));
															}
														}
														CardView tappedCard = (CardView) txt.getParent();
														tappedCard.setCardBackgroundColor(context.getResources().getColor(R.color.AppTheme));
														txt.setTextColor(context.getResources().getColor(R.color.white));
													}
												}
											});

										}
									} else {
										// Options other than colour and size are shown as a
										// spinner of their values, and every selection goes
										// through checkVariantArray in the same way as a card tap.
										View variant_options = View.inflate(context, R.layout.magenative_create_spinner_pallete, null);
										TextView opt = (TextView) variant_options.findViewById(R.id.opt_text);
										opt.setText(productOptions.get(i).getName());
										Spinner pallet = (Spinner) variant_options.findViewById(R.id.pallet);

										opt_list.addView(variant_options);

										ArrayList<String> optvalues = new ArrayList<>();
										for (int j = 0; j < productOptions.get(i).getValues().size(); j++) {
											optvalues.add(productOptions.get(i).getValues().get(j));
										}
										ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(context, R.layout.magenative_textview, optvalues);

										pallet.setAdapter(optionAdapter);
										pallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
												String vname = pallet.getSelectedItem().toString();
												checkVariantArray(vname, optionIndex);
											}

											@Override
											public void onNothingSelected(AdapterView<?> parent) {

											}
										});
									}
								}
							}
						});

						// Shown only in the popup path; the stored-variant path goes straight to
						// checkqtyavailable.
						listDialog.show();
					}
				}

			});
			holder.wish_item_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses the delete flow, confirmation dialog included.
					holder.delete_item.performClick();
				}
			});
		}

		  catch (Exception e) 
			{
				e.printStackTrace();
			}	
	   
		}

	/**
	 * State of the currently open option popup, shared between the move_to_cart listener that
	 * builds it and checkVariantArray.
	 */
	Button add_item;
	TextView choose_opt;
	Dialog listDialog;
	int no_of_opt = 0;
	HashMap<String,MageNative_ProductView.Variants> varID;
	String variant = "";
	String v1= "";
	String v2="";
	String v3="";

	// Stores the chosen value for option i, rebuilds the variant title and offers the add button if such a variant exists
	private void checkVariantArray(String text, int i) {

		Log.i("option",""+text+"  "+i);
		if(i ==0)
		{
			v1= text;
		}
		else if(i ==1)
		{
			v2= text;
		}
		else if(i ==2)
		{
			v3= text;
		}
		Log.i("option",""+no_of_opt);

		if(no_of_opt ==1)
		{
			variant = v1;
		}
		else if(no_of_opt ==2)
		{
			variant = v1+" / "+v2;
		}
		else if(no_of_opt ==3)
		{
			variant = v1+" / "+v2+" / "+v3;
		}


		// The add button's listener is replaced on every match, so a tap always uses the variant
		// of the latest complete choice.
		if(varID.containsKey(variant)) {
			Log.i("option", "" + varID.get(variant));
			final MageNative_ProductView.Variants vr = varID.get(variant);
			add_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same quantity rule as the stored-variant path: the saved amount plus one, or
					// 1 if this variant is not in the cart yet.
					if (cart.pref.contains(vr.vid)) {
						checkqtyavailable(Integer.valueOf(cart.pref.getString(vr.vid, "0").toString().trim()) + 1, vr.vid);
					} else {
						checkqtyavailable(1, vr.vid);
					}
					// The dialog closes at once, before the availability answer comes back.
					listDialog.dismiss();
				}
			});
			choose_opt.setText("Variant available : " + variant);
			add_item.setVisibility(View.VISIBLE);

		}
		else
		{
			add_item.setVisibility(View.GONE);

			Log.i("option",""+variant);
			choose_opt.setText("Wrong Variant");

		}

	}




	// Creates a checkout for the quantity to check it is available before saving it to the cart
	private void checkqtyavailable(int qty, String product_vid) {
		// Copies the tapped row before the asynchronous call, so the callback works on the row
		// that started this request.
		final MageNative_Wishlist_ViewHolder holder = tappedHolder;
		final MageNative_Wishlist_Product_Model model = tappedModel;
		final String product_id = tappedProductId;
		final List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<>();
		GraphClient graphClient = new MageNative_Create_Graphclient(context).getGraphClient();
		final Storefront.CheckoutCreateInput input = new Storefront.CheckoutCreateInput();
		// One line item: the full wanted quantity of this variant id.
		Storefront.CheckoutLineItemInput itemInput = new Storefront.CheckoutLineItemInput(qty, new ID(product_vid));
		checkoutLineItemInputs.add(itemInput);
		input.setLineItems(checkoutLineItemInputs);
		// The checkout is used only as an availability probe: just its webUrl and the user errors
		// are requested, and nothing from it is stored.
		Storefront.MutationQuery mutationQuery = Storefront.mutation(mutationQuery1 -> mutationQuery1.checkoutCreate(input, checkoutCreatePayloadQuery -> checkoutCreatePayloadQuery.checkout(chek -> chek.webUrl()).userErrors(userErrorQuery -> userErrorQuery.message().field())));
		MutationGraphCall call = graphClient.mutateGraph(mutationQuery);

		call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
			@Override
			public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
				// Top-level GraphQL errors are joined without separators and shown as one toast;
				// the cart and wishlist stay unchanged.
				if (response.hasErrors()) {
					List<com.shopify.graphql.support.Error> errors = response.errors();
					String haserr = "";
					for (com.shopify.graphql.support.Error error : errors) {
						haserr += error.message();
						Log.e("ERROR", "hasErrors" + error.message());
					}
					final String finalhasErr = haserr.trim();
					if (finalhasErr.length() != 0) {
						zzail.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, finalhasErr, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// User errors from checkoutCreate are likewise joined into a single toast, and
					// nothing is saved.
					List<Storefront.UserError> errors = response.data().getCheckoutCreate().getUserErrors();
					if (errors.size() > 0) {
						String err = "";
						for (Storefront.UserError error : errors) {
							Log.e("USERerrors", "" + error.getMessage());

							err += error.getMessage();
						}

						final String finalErr = err.trim();
						if (finalErr.length() != 0) {
							zzail.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, finalErr, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						Log.i("available", "" + product_vid);

						zzail.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// qty is already the new total, so it replaces the stored amount
								// for this variant rather than adding to it.
								cart.saveCart(product_vid, qty);
								// Same item-count check as the delete flow: with a count of zero
								// the empty-wishlist screen opens without removing anything.
								if (Integer.valueOf(wish.pref.getString("items", "0")) > 0) {

									wish.removeproduct(product_id);
									wish.editor.commit();
									setAnimation(holder.itemView);
									holder.itemView.setVisibility(View.GONE);

									// Unlike the delete flow, the toast is shown at once and the
									// static list is updated inside the delayed restart.
									Toast.makeText(context, model.getProduct_name().toUpperCase() + " " + context.getResources().getString(R.string.addedtocart), Toast.LENGTH_SHORT).show();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {

											MageNative_MainActivity.wish_items.remove(model);
											Intent i = new Intent(context, MageNative_Wishlist.class);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
											context.startActivity(i);
										}
									}, 10);
								} else {
									Intent i = new Intent(context, MageNative_Wishlist_Empty.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(i);
								}
							}
						});
					}
				}
			}


			@Override
			public void onFailure(@NonNull GraphError error) {
				// A network failure is only logged; the row stays and the user sees no message.
				Log.e("ERROR", "Network Failure", error);

			}
		});
	}

	@Override
	public MageNative_Wishlist_ViewHolder onCreateViewHolder(ViewGroup viewGroup,
															 int viewType)
	{

		// Inflated against the parent for layout parameters but not attached, since the
		// RecyclerView adds the view itself.
		ViewGroup group = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.magenative_wishlist_item, viewGroup, false);

			// The holder gets the adapter's context rather than the parent's.
			MageNative_Wishlist_ViewHolder listHolder = new MageNative_Wishlist_ViewHolder(group,context);

		return listHolder;
	}
	
/**
 * Starts a fade-out on the view; both callers set the view to GONE right after calling this.
 */
private void setAnimation(View viewToAnimate)
	{
		Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		viewToAnimate.startAnimation(animation);
	}

}
