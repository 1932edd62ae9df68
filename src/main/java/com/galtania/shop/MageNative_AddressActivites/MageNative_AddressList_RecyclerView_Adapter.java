/*
 * Binds each address model to a row, showing its fields and wiring the row's delete and edit
 * buttons. Delete asks for confirmation, then sends a Storefront customerAddressDelete mutation
 * using the session access token. A Handler reopens the address list after 3000 ms whether or not
 * that call has finished. If the call succeeds, its callback also opens the list. Edit copies the
 * row's displayed text into extras for the update screen. The only state shared across binds is
 * lastPosition, so each row slides in once as the list grows downward.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.shopify.buy3.GraphCall;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.GraphError;
import com.shopify.buy3.GraphResponse;
import com.shopify.buy3.MutationGraphCall;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_Activities.MageNative_Create_Graphclient;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;

public class MageNative_AddressList_RecyclerView_Adapter extends RecyclerView.Adapter<MageNative_Address_List_RecyclerViewHolder> {

    public ArrayList<MageNative_Address_List_Model> arrayList;
    private Context context;
    private ArrayList<String> ids;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public MageNative_AddressList_RecyclerView_Adapter(Context context, ArrayList<MageNative_Address_List_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        public void setItem(String item) {
        }

        @Override
        public void onClick(View v)
        {
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so onBindViewHolder is never reached with it.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final MageNative_Address_List_RecyclerViewHolder holder, int position) {
        // Any exception while binding is only printed, so the row may keep text or listeners from
        // its previous use.
        try {

            final MageNative_Address_List_Model model = arrayList.get(position);
            final MageNative_Address_List_RecyclerViewHolder mainHolder = holder;
            // Visibility is reset on every bind so a reused holder always shows all fields and
            // both buttons.
            mainHolder.firstname.setVisibility(View.VISIBLE);
            mainHolder.lastname.setVisibility(View.VISIBLE);
            mainHolder.addressline1.setVisibility(View.VISIBLE);
            mainHolder.addressline2.setVisibility(View.VISIBLE);
            mainHolder.city.setVisibility(View.VISIBLE);
            mainHolder.state.setVisibility(View.VISIBLE);
            mainHolder.country.setVisibility(View.VISIBLE);
            mainHolder.zipcode.setVisibility(View.VISIBLE);
            mainHolder.phone.setVisibility(View.VISIBLE);
            mainHolder.delet.setVisibility(View.VISIBLE);
            mainHolder.edit.setVisibility(View.VISIBLE);
            mainHolder.firstname.setText(model.getFirstName());
            mainHolder.lastname.setText(model.getLastName());
            mainHolder.addressline1.setText(model.getAddressLine1());
            mainHolder.addressline2.setText(model.getAddressLine2());
            mainHolder.city.setText(model.getCity());
            mainHolder.state.setText(model.getState());
            mainHolder.country.setText(model.getCountry());
            mainHolder.zipcode.setText(model.getZipCode());
            mainHolder.phone.setText(model.getPhone());
            // The id goes into a view so the click handlers can read it back from the holder at
            // tap time.
            mainHolder.add_id.setText(model.getAdd_id());

            Log.i("Responsedata11", "id----" + model.getAdd_id());
            Log.i("Responsedata22", "" + model.getFirstName());
            Log.i("Responsedata33", "" + model.getLastName());
            Log.i("Responsedata44", "" + model.getAddressLine1());
            Log.i("Responsedata55", "" + model.getAddressLine2());
            Log.i("Responsedata66", "" + model.getCity());
            Log.i("Responsedata77", "" + model.getState());
            Log.i("Responsedata88", "" + model.getCountry());
            Log.i("Responsedata99", "" + model.getZipCode());
            Log.i("Responsedata100", "" + model.getPhone());

            // The listener captures mainHolder, so it acts on whatever row that holder shows when
            // tapped.
            mainHolder.delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                    new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                            .setMessage(R.string.reallywanttodeleteaddress)
                            .setIcon(R.drawable.dialogwarning)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                                    // The id comes from the holder's text, not the model, matching
                                    // the row currently displayed.
                                    customeraddressdelete(mainHolder.add_id.getText().toString());
                                    Toast.makeText(context, "" + context.getResources().getString(R.string.Addressdeleting), Toast.LENGTH_LONG).show();
                                    // The Handler posts to the thread that created it, here the
                                    // click thread. The refresh runs after 3000 ms regardless of
                                    // the mutation's result.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Intent refresh = new Intent(context, MageNative_AddressList.class);
                                            // NEW_TASK lets a non-Activity context start the
                                            // screen; CLEAR_TOP removes activities above an
                                            // existing list instance.
                                            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(refresh);
                                            Toast.makeText(context, "" + context.getResources().getString(R.string.Addressdeleted), Toast.LENGTH_LONG).show();
                                        }
                                    }, 3000);

                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();

                }
            });

            mainHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                    // Extras are read from the displayed TextViews, so they hold exactly what the
                    // row shows, including any text left by a failed bind.
                    Intent i = new Intent(context, MageNative_Update_Address.class);
                    i.putExtra("firstname", mainHolder.firstname.getText().toString());
                    i.putExtra("lastname", mainHolder.lastname.getText().toString());
                    i.putExtra("addressline1", mainHolder.addressline1.getText().toString());
                    i.putExtra("addressline2", mainHolder.addressline2.getText().toString());
                    i.putExtra("city", mainHolder.city.getText().toString());
                    i.putExtra("state", mainHolder.state.getText().toString());
                    i.putExtra("country", mainHolder.country.getText().toString());
                    i.putExtra("zipcode", mainHolder.zipcode.getText().toString());
                    i.putExtra("phone", mainHolder.phone.getText().toString());
                    i.putExtra("add_id", mainHolder.add_id.getText().toString());
                    // SINGLE_TOP reuses the update screen if it is already on top rather than
                    // stacking a second one.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                }
            });
            setAnimation(holder.itemView, position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MageNative_Address_List_RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params; attachToRoot false lets RecyclerView add
        // the view itself.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_single_address_list_item, viewGroup, false);
        // The adapter's context is handed on rather than the parent's, so the holder shares the
        // context used for dialogs and intents.
        return new MageNative_Address_List_RecyclerViewHolder(mainGroup, context);
    }

    /**
     * Animates only positions past the highest seen. For example, after scrolling through rows 0
     * to 5, returning to row 3 gives no animation because 3 is not greater than 5. Scrolling on to
     * row 6 animates it and sets lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Builds a mutation with the address ID and the customer access token, asks only for
     * deletedCustomerAddressId, and enqueues it asynchronously.
     */
    private void customeraddressdelete(String add_id) {
        final GraphClient graphClient = new MageNative_Create_Graphclient(context).getGraphClient();
        final MageNative_SessionManagement mageNative_sessionManagement = new MageNative_SessionManagement(context);
        Storefront.MutationQuery mutationQuery =
                Storefront.mutation(query -> query.customerAddressDelete(new ID(add_id), mageNative_sessionManagement.getaccesstoken(), payload -> payload.deletedCustomerAddressId()));

        MutationGraphCall call = graphClient.mutateGraph(mutationQuery);
        call.enqueue(new GraphCall.Callback<Storefront.Mutation>() {
            @Override
            public void onResponse(@NonNull GraphResponse<Storefront.Mutation> response) {
                // On GraphQL errors only a log line is written, though the delayed refresh still
                // reopens the list.
                if (response.hasErrors()) {
                    Log.e("ERROR", "hasErrors" + response.formatErrorMessage());
                    return;
                }
                // On success the list is started here as well, so it can be opened twice: once now
                // and once by the delayed Handler.
                Log.i("Responsedata", "" + response.data().getCustomerAddressDelete().getDeletedCustomerAddressId());
                Intent addressList = new Intent(context, MageNative_AddressList.class);
                addressList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(addressList);
            }

            @Override
            public void onFailure(@NonNull GraphError error) {
                // Transport failures are only logged; the user still sees the "deleted" toast from
                // the delayed refresh.
                Log.e("ERROR", "Failed to execute query", error);
            }
        }); }

}
