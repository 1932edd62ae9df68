/*
 * Shows the saved addresses at checkout as a list of selectable rows. Each bind fills a row's text
 * views from its model and checks the radio only when the row is the chosen position. The edit
 * button opens MageNative_Checkout_Address in update mode, with the row's fields passed as extras.
 * Tapping a row unchecks every tracked radio and records the new position. It then builds a
 * Storefront.CheckoutCreateInput from the row's text and the stored cart, and hands it over
 * through static fields of MageNative_Checkout_Address before calling its setContinue.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;
import com.galtania.shop.MageNative_LoaderActivities.MageNative_Loader;
import com.galtania.shop.MageNative_SessionActivities.MageNative_CartSession;
import com.galtania.shop.MageNative_SessionActivities.MageNative_SessionManagement;
import com.galtania.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MageNative_Checkout_Address_Adapter extends RecyclerView.Adapter<MageNative_Address_List_RecyclerViewHolder> {

    /**
     * Cart preference map, refreshed on each row click; every key except "cartcount" is taken as a
     * variant ID whose value is its quantity.
     */
    Map<String, ?> pref;
    MageNative_CartSession cart;
    private  int lastPosition = -1;
    /**
     * Position of the address chosen for checkout, or -1; each bind checks only that row's radio.
     */
    private int selectedPosition = -1;

    /**
     * Each holder passed to onBindViewHolder is appended here, so a recycled holder can appear
     * more than once; the row click walks the list to clear radios.
     */
    ArrayList<MageNative_Address_List_RecyclerViewHolder> holders = new ArrayList<>();
    private ArrayList<String> ids;
    /**
     * Rows come from this list by reference; a null list yields zero items.
     */
    public ArrayList<MageNative_Address_List_Model> arrayList;
    private Context context;
    MageNative_Loader loader;
    MageNative_SessionManagement loginSession;

    public MageNative_Checkout_Address_Adapter(Context c,ArrayList<MageNative_Address_List_Model> list) {
        this.context = c;
        this.arrayList = list;

        loader = new MageNative_Loader(context);
        loginSession = new MageNative_SessionManagement(context);

        cart = new MageNative_CartSession(context);

    }


    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }


    @Override
    public void onBindViewHolder(final MageNative_Address_List_RecyclerViewHolder holder, final int position) {

        // The whole bind runs in this try, so any exception, such as a position outside the list,
        // is printed and the row keeps whatever it showed before.
        try{
            MageNative_Address_List_Model listModel = arrayList.get(position);
            final MageNative_Address_List_RecyclerViewHolder mainHolder = holder;
        holders.add(holder);

            // Visibility is reset on every bind, so a recycled holder cannot keep a field hidden.
            mainHolder.firstname.setVisibility(View.VISIBLE);
            mainHolder.lastname.setVisibility(View.VISIBLE);
            mainHolder.addressline1.setVisibility(View.VISIBLE);
            mainHolder.addressline2.setVisibility(View.VISIBLE);
            mainHolder.city.setVisibility(View.VISIBLE);
            mainHolder.state.setVisibility(View.VISIBLE);
            mainHolder.country.setVisibility(View.VISIBLE);
            mainHolder.zipcode.setVisibility(View.VISIBLE);
            mainHolder.phone.setVisibility(View.VISIBLE);
            mainHolder.edit.setVisibility(View.VISIBLE);

        mainHolder.firstname.setText(listModel.getFirstName());
        mainHolder.lastname.setText(listModel.getLastName());
        mainHolder.addressline1.setText(listModel.getAddressLine1());
        mainHolder.addressline2.setText(listModel.getAddressLine2());
        mainHolder.city.setText(listModel.getCity());
        mainHolder.state.setText(listModel.getState());
        mainHolder.country.setText(listModel.getCountry());
        mainHolder.zipcode.setText(listModel.getZipCode());
        mainHolder.phone.setText(listModel.getPhone());
            {
                // getIdentifier returns 0 when the platform has no drawable by that name.
                int  resId= Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                mainHolder.addr_radio.setButtonDrawable(resId);
            }
            mainHolder.add_id.setText(listModel.getAdd_id());

            // The radio ignores touches, so only the row click changes the selection. Recomputing
            // checked from selectedPosition on each bind keeps recycled rows from showing a stale
            // check.
            mainHolder.addr_radio.setClickable(false);
            mainHolder.addr_radio.setChecked(position == selectedPosition);
        mainHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.change_button_bg));
                // Clearing the static flag marks that no address input is ready while the edit
                // screen is open.
                MageNative_Checkout_Address.radio_input=false;
                Log.i("id",""+mainHolder.add_id.getText().toString());
                Intent i = new Intent(context, MageNative_Checkout_Address.class);
                i.putExtra("firstname", mainHolder.firstname.getText().toString());
                i.putExtra("lastname", mainHolder.lastname.getText().toString());
                i.putExtra("addressline1", mainHolder.addressline1.getText().toString());
                i.putExtra("addressline2", mainHolder.addressline2.getText().toString());
                i.putExtra("city", mainHolder.city.getText().toString());
                i.putExtra("state", mainHolder.state.getText().toString());
                i.putExtra("country", mainHolder.country.getText().toString());
                i.putExtra("zipcode", mainHolder.zipcode.getText().toString());
                i.putExtra("phone", mainHolder.phone.getText().toString());
                // "update" tells the target screen this is an edit rather than a new address.
                // NEW_TASK is set because the stored context need not be an Activity.
                i.putExtra("add_id","update");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });





        // Selecting an address builds the checkout input from it and the cart contents
        mainHolder.address_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Log.i("mainholder",""+arrayList.size());

                               // Every radio in holders is unchecked first. The following
                               // performClick then toggles this row's radio from unchecked to
                               // checked, since setClickable(false) blocks touches but not
                               // performClick.
                               for (int j = 0; j < holders.size(); j++) {
                                   holders.get(j).addr_radio.setChecked(false);
                               }
                       mainHolder.addr_radio.performClick();
                // The position captured at bind time is kept, so later binds check only this row.
                selectedPosition = position;
                Storefront.CheckoutCreateInput checkoutCreateInput = new Storefront.CheckoutCreateInput();
                // The note carries the session name and the email comes from the session, and
                // partial addresses are allowed.
                checkoutCreateInput.setNote(loginSession.getname());
                checkoutCreateInput.setEmail(loginSession.getemail());
                checkoutCreateInput.setAllowPartialAddresses(true);
                // Address fields are read back from the row's text views, so they match what the
                // bind displayed; the state text goes in as the province.
                Storefront.MailingAddressInput input = new Storefront.MailingAddressInput();
                input.setLastName(mainHolder.lastname.getText().toString());
                input.setFirstName(mainHolder.firstname.getText().toString());
                input.setAddress1(mainHolder.addressline1.getText().toString());
                input.setAddress2(mainHolder.addressline2.getText().toString());
                input.setCountry(mainHolder.country.getText().toString());
                input.setCity(mainHolder.city.getText().toString());
                input.setPhone(mainHolder.phone.getText().toString());
                input.setProvince(mainHolder.state.getText().toString());
                input.setZip(mainHolder.zipcode.getText().toString());

                checkoutCreateInput.setShippingAddress(input);
                List<Storefront.CheckoutLineItemInput> checkoutLineItemInputs = new ArrayList<>();
                pref = cart.getpref();
                // Each cart entry other than "cartcount" becomes a line item. For example, key
                // "abc" with value "2" gives quantity 2 for ID "abc", and Integer.valueOf throws
                // on a non-numeric value.
                for (Map.Entry<String, ?> entry : pref.entrySet()) {
                    Log.d("cart_List", entry.getKey()+ ": " + entry.getValue().toString());
                    if(!entry.getKey().equals("cartcount")){
                        checkoutLineItemInputs.add(new Storefront.CheckoutLineItemInput(Integer.valueOf((entry.getValue().toString())), new ID(entry.getKey())));
                    }
                }
                checkoutCreateInput.setLineItems(checkoutLineItemInputs);
                // The input is published through static fields before setContinue runs, so that
                // method sees the new input and the flag set to true.
                MageNative_Checkout_Address.radioinput = checkoutCreateInput;
                MageNative_Checkout_Address.radio_input = true;
                MageNative_Checkout_Address.setContinue();
            }
        });
    }

        catch (Exception e){
        e.printStackTrace();
    }
}

    @Override
    public MageNative_Address_List_RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives correct layout params and leaves
        // attaching to RecyclerView.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.magenative_checkout_address_item, parent, false);
        return new MageNative_Address_List_RecyclerViewHolder(view,context);
    }


}
