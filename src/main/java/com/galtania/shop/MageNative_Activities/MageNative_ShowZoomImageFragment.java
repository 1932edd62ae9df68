/*
 * Shows one product image full screen for zooming. The image URL arrives in the fragment argument
 * "current" and Glide loads it into the scalable image view. The cross icon closes the screen by
 * handing off to the host activity's back handling.
 */
package com.galtania.shop.MageNative_Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtania.shop.R;

public class MageNative_ShowZoomImageFragment extends Fragment {

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// The arguments bundle must be set before the fragment is shown, or getArguments() returns null
// and this line throws.
String currenturl=getArguments().getString("current");
        View v=inflater.inflate(R.layout.magenative_fragment_show_zoom_image,null);
        MageNative_ScaleImageView bmImage= (MageNative_ScaleImageView) v.findViewById(R.id.MageNative_image1);
        ImageView cross=(ImageView) v.findViewById(R.id.MageNative_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The same drawable serves as placeholder while loading and as fallback when the load
        // fails.
        Glide.with(getActivity())
                .load(currenturl)
                .asBitmap()
                .placeholder(R.drawable.tab)
                .error(R.drawable.tab)
                .into(bmImage);

        return v;
    }
}
