/*
 * Acts as one row of the cart list: it looks up the row's views and wires the product image,
 * delete and edit controls. The delete path asks for confirmation, then subtracts the row's
 * quantity from the "cartcount" entry in MageNative_CartSession and drops the variant's key. The
 * edit path sends the typed quantity to the Storefront API as a checkoutCreate mutation. Only if
 * no errors come back does it write the new quantity and adjusted total into the same session
 * store. Both paths then restart MageNative_CartListing so the list is rebuilt from that store.
 * Each handler reads the field vid when clicked, and the constructor never assigns it.
 */
package com.galtania.shop.MageNative_CartActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzail;
import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_Activities.MageNative_Error_Page;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_NavigationActivities.MageNative_NavigationActivity;
import com.galtania.shop.MageNative_Network.MageNative_ConnectionDetector;
import com.galtania.shop.MageNative_ProductActivities.MageNative_ProductView;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per visible cart row; the fields hold that row's views plus the variant id and
 * loader the click handlers share.
 */
public class MageNative_Cart_ViewHolder extends RecyclerView.ViewHolder {

    ImageView wishlist1;
    TextView wishlistid1;
    TextView delete_item;
    TextView edit_item;
    TextView productId1,productName1;
    TextView variant;
    EditText item_qty;
    TextView up_quant;
    TextView down_quant;
    TextView productspecailPrice1;
    TextView MageNative_reviewtext;
    ImageView productImage1;
    RelativeLayout MageNative_reviewsection;
    RelativeLayout percentagerelative;
    TextView percentage;
    /**
     * Variant id and session key for this row's quantity; read by the delete, edit and
     * quantity-check paths at click time, never set here.
     */
    String vid;
    Context context;
    /**
     * Created per holder; shown while the quantity check is in flight and dismissed on both
     * response and failure.
     */
    MageNative_Loader loader;
    boolean chkedit=true;
    /**
     * Binds every view once, since the RecyclerView reuses holders; the listeners read fields such
     * as vid and item_qty when clicked, not when built.
     */
    public MageNative_Cart_ViewHolder(final View vi,final Context context) {
        super(vi);
        wishlist1=(ImageView)vi.findViewById(R.id.MageNative_wishlist1);
        wishlistid1=(TextView)vi.findViewById(R.id.MageNative_wishlistid1);
        delete_item=(TextView)vi.findViewById(R.id.delete_item);
        edit_item=(TextView)vi.findViewById(R.id.edit_item);
        productId1=(TextView)vi.findViewById(R.id.MageNative_productId1);
        productName1=(TextView)vi.findViewById(R.id.MageNative_productName1);
        variant=(TextView)vi.findViewById(R.id.variant);
        item_qty=(EditText)vi.findViewById(R.id.item_qty);
        up_quant=(TextView)vi.findViewById(R.id.up_quant);
        down_quant=(TextView)vi.findViewById(R.id.down_quant);
        productspecailPrice1=(TextView)vi.findViewById(R.id.MageNative_productspecailPrice1);
        MageNative_reviewtext=(TextView)vi.findViewById(R.id.MageNative_reviewtext);
        productImage1=(ImageView)vi.findViewById(R.id.MageNative_productImage1);
        MageNative_reviewsection=(RelativeLayout) vi.findViewById(R.id.MageNative_reviewsection);
        percentagerelative=(RelativeLayout)vi.findViewById(R.id.percentagerelative);
        percentage=(TextView)vi.findViewById(R.id.percentage);
        this.context=context;
        loader=new MageNative_Loader(context);
        // Any exception while wiring the listeners is only printed, leaving the row with whichever
        // listeners were set before it.
        try {
            productImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(
                            context, R.anim.change_button_bg));
                    Intent intent = new Intent(context, MageNative_ProductView.class);
                    // The product id travels as the row's productId1 text, so that view must hold
                    // the id the product screen expects.
                    intent.putExtra("product_id", productId1.getText().toString());
                    context.startActivity(intent);
                }
            });



            delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCancelable(false) keeps the dialog open until Yes or No is pressed; No
                    // has a null listener, so it just closes with no change.
                    new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                            .setTitle(context.getResources().getString(R.string.removeitem))
                            .setMessage(context.getResources().getString(R.string.removeitemfromcart))
                            .setIcon(R.drawable.dialogwarning)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Worked example: "cartcount" "5" and the vid entry "2" give a
                                    // new total of 3, and the vid key is removed; a missing key
                                    // counts as "0".
                                    final MageNative_CartSession cart = new MageNative_CartSession(context);
                                    if (Integer.valueOf(cart.pref.getString("cartcount", "0")) >= 0) {
                                        int newgrand_total = Integer.valueOf(cart.pref.getString("cartcount", "0"))
                                                - Integer.valueOf(cart.pref.getString(vid, "0"));
                                        cart.editor.remove(vid);
                                        cart.editor.putString("cartcount", String.valueOf(newgrand_total));
                                    }

                                    // The commit runs even when the guard fails; in that case no
                                    // edits are queued.
                                    cart.editor.commit();
                                    Intent i = new Intent(context, MageNative_CartListing.class);
                                    // CLEAR_TOP removes activities above an existing cart listing,
                                    // and NEW_TASK lets the start work when context is not an
                                    // Activity.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    dialog.dismiss();
                                    context.startActivity(i);

                                }
                            }).setNegativeButton(android.R.string.no, null).show();
                }
            });


            edit_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once to block repeat taps during the network check; every branch
                    // below that finishes re-enables it.
                    edit_item.setEnabled(false);
                    if (item_qty.getText().length() != 0) {
                        // A typed value of 0 or less goes to the delete dialog rather than the
                        // server check.
                        if ((Integer.valueOf(item_qty.getText().toString().trim())) > 0) {
                            int qty = Integer.valueOf(item_qty.getText().toString().trim());
                            checkqtyavailable(qty, vid);
                        } else {
                            // performClick opens the same confirmation dialog as a tap on delete,
                            // so a zero quantity is only removed if the user confirms.
                            delete_item.performClick();
                            edit_item.setEnabled(true);
                        }
                    } else {
                        // Empty input is reset to the stored quantity for vid from
                        // MageNative_NavigationActivity.shoppingCart, or "0" if none is stored.
                        item_qty.setText(MageNative_NavigationActivity.shoppingCart.pref.getString(vid, "0"));
                        edit_item.setEnabled(true);
                    }
                }
            });

            item_qty.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    // Checks the requested quantity by creating a checkout for it, then stores it in the cart session
    void checkqtyavailable(final int qty, final String product_vid){
        // Shown before the request is queued; the callbacks below dismiss it.
        loader.show();
        List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<Storefront.CheckoutLineItemInput>();

        GraphClient graphClient = new MageNative_Create_Graphclient(context).getGraphClient();
        Storefront.CheckoutCreateInput input =new Storefront.CheckoutCreateInput();
        // A single line item pairs the typed quantity with the variant id; the server's verdict on
        // it is the whole availability check.
        Storefront.CheckoutLineItemInput checkoutLineItemInput = new Storefront.CheckoutLineItemInput(qty,new ID(product_vid));
        checkoutLineItemInputs.add(checkoutLineItemInput);

        input.setLineItems(checkoutLineItemInputs);

        // The mutation selects only the checkout webUrl and the userErrors message and field; the
        // success branch reads nothing but userErrors.
        Storefront.MutationQuery mutationQuery = Storefront.mutation((mutation)-> mutation.checkoutCreate(input,(createPayload)->
            createPayload.checkout((checkout)-> checkout.webUrl()).userErrors((userError)->userError.message().field())
        ));

        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        // enqueue returns at once, and the result arrives in onResponse or onFailure below.
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // Dismissed first, so the loader closes whether the response holds errors or data.
                loader.dismiss();
                if (response.hasErrors()) {
                    String hasErr="";
                    List<com.shopify.graphql.support.Error> errors = response.errors();
                    for (com.shopify.graphql.support.Error error : errors) {
                        // Top-level messages are joined with no separator and trimmed; if that
                        // leaves an empty string, no toast is shown.
                        hasErr += error.message();
                        Log.e("ERROR","hasErrors"+error.message());
                    }
                    final String finalhasErr = hasErr.trim();

                    if (finalhasErr.length() != 0) {
                        zzail.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, finalhasErr, Toast.LENGTH_SHORT).show();
                                edit_item.setEnabled(true);
                            }
                        });
                    }
                }else{
                    // With no top-level errors, the server's rejection of the quantity or variant
                    // arrives as checkoutCreate user errors.
                    List<Storefront.UserError> errors = response.data().getCheckoutCreate().getUserErrors();
                    if (errors.size()>0){
                        String err="";
                        for (Storefront.UserError error : errors) {
                            Log.e("USERerrors",""+error.getMessage());
                            err += error.getMessage();
                        }
                        final String finalErr = err.trim();
                        if (finalErr.length() != 0) {
                            zzail.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, finalErr, Toast.LENGTH_SHORT).show();
                                    edit_item.setEnabled(true);
                                }
                            });
                        }
                    }else {
                        Log.i("available",""+product_vid);
                        MageNative_CartSession cart=new MageNative_CartSession(context);
                        int oldquant=Integer.valueOf(cart.pref.getString(product_vid, "0"));
                        int oldgrand_total=Integer.valueOf(cart.pref.getString("cartcount", "0"));
                        Log.i("available",""+oldquant+"\n"+oldgrand_total+"\n"+qty);
                        // Worked example: stored quantity 2, "cartcount" 5 and a new qty of 4 give
                        // 4 + 5 - 2 = 7. The row's entry then becomes "4".
                        cart.editor.putString("cartcount", String.valueOf(((qty) + (oldgrand_total)) - oldquant));
                        cart.editor.putString(product_vid, String.valueOf(qty));
                        cart.editor.commit();
                        // The Runnable is passed to zzail.runOnUiThread and only re-enables the
                        // edit control. The cart listing start below is not wrapped.
                        zzail.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                edit_item.setEnabled(true);
                            }
                        });
                        // Restarting the listing with the same flags as delete makes it show the
                        // updated session values.
                        Intent i = new Intent(context, MageNative_CartListing.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // The network failure is logged; the loader closes and the edit control is enabled
                // again before the connectivity check.
                Log.e("ERROR","Network Failure",error);
                loader.dismiss();
                zzail.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edit_item.setEnabled(true);
                    }
                });
                // A new connection check decides the route: offline opens the error page, while a
                // failure with a connection only re-enables editing.
                MageNative_ConnectionDetector cedConnectionDetector=new MageNative_ConnectionDetector(context);
                if(!cedConnectionDetector.isConnectingToInternet()){
                        Intent intent=new Intent(context,MageNative_Error_Page.class);
                        // CLEAR_TASK with NEW_TASK starts the error page in a task whose earlier
                        // activities are cleared, so Back does not return to the cart.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                }
            }
        });
    }


}
