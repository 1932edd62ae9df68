/*
 * Looks up and holds the views of one address row once, at creation. The adapter can then fill the
 * fields and read the id back without searching the layout on every bind. It keeps the context it
 * was given.
 */
package com.galtania.shop.MageNative_AddressActivites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtania.shop.MageNative_Activities.MageNative_FontSetting;
import com.galtania.shop.R;

public class MageNative_Address_List_RecyclerViewHolder extends RecyclerView.ViewHolder {
    Context context;
    /**
     * The adapter sets and reads these directly; add_id holds the address id that the delete and
     * edit handlers read back.
     */
    TextView firstname, lastname, addressline1, addressline2, city, state, country, zipcode, phone, add_id;
    /**
     * Delete and edit buttons; the adapter attaches their click listeners on each bind.
     */
    ImageView delet, edit;
    MageNative_FontSetting mageNative_fontSetting;
    RelativeLayout address_item;
    RadioButton addr_radio;
    /**
     * Each lookup assumes the inflated layout has that id; a missing id leaves the field null.
     */
    public MageNative_Address_List_RecyclerViewHolder(View vi, Context context) {
        super(vi);
        this.firstname = (TextView) vi.findViewById(R.id.firstname);
        this.lastname = (TextView) vi.findViewById(R.id.lastname);
        this.addressline1 = (TextView) vi.findViewById(R.id.addressline1);
        this.addressline2 = (TextView) vi.findViewById(R.id.addressline2);
        this.city = (TextView) vi.findViewById(R.id.city);
        this.state = (TextView) vi.findViewById(R.id.state);
        this.country = (TextView) vi.findViewById(R.id.country);
        this.zipcode = (TextView) vi.findViewById(R.id.zipcode);
        this.phone = (TextView) vi.findViewById(R.id.phone);
        this.delet = (ImageView) vi.findViewById(R.id.delet);
        this.edit = (ImageView) vi.findViewById(R.id.edit);
        this.add_id = (TextView) vi.findViewById(R.id.add_id);
        // The row container and radio button are looked up here, but no code in this adapter reads
        // them.
        this.address_item = (RelativeLayout) vi.findViewById(R.id.address_item);
        this.addr_radio =(RadioButton) vi.findViewById(R.id.addr_radio);

        this.context = context;
    }
}
