/*
 * Shows a single product image as a fragment page. The image comes from the "url" argument, and
 * tapping it opens the zoom pager with the whole "stack" array and this page's "position". System
 * memory is checked first; when it is low, the layout is returned with no image loaded and no
 * click handler. If setup throws, the main screen is restarted as the root of a new task. geturl
 * exposes the URL read during setup.
 */
package com.galtania.shop.MageNative_ProductActivities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtania.shop.MageNative_Activities.MageNative_MainActivity;
import com.galtania.shop.MageNative_Activities.MageNative_ZoomImagePagerActivity;
import com.galtania.shop.R;

public class MageNative_ProductViewImageFragment extends Fragment {

    ImageView image;
    String url;
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * It expects arguments "url", "stack" and "position"; with no arguments bundle, getArguments()
     * is null, and the exception takes the restart path.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // mi is declared outside the try so the image-loading block can reuse it. Every path
        // through the first try either assigns it or returns from the catch.
        ActivityManager.MemoryInfo mi;
        try {
            v = inflater.inflate(R.layout.magenative_image, container, false);
            mi = getAvailableMemory();
            // lowMemory is the system's flag that the device as a whole is short on memory.
            if (!mi.lowMemory) {
                image = (ImageView) v.findViewById(R.id.MageNative_image);
                url = getArguments().getString("url");
                final CharSequence[] stack = getArguments().getCharSequenceArray("stack");
                final int position = getArguments().getInt("position");
                // The listener captures the array and position read here, not the URL.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), MageNative_ZoomImagePagerActivity.class);
                        i.putExtra("IMAGEURL", stack);
                        i.putExtra("POS", position);
                        startActivity(i);
                    }
                });

            }
        } catch (Exception e) {
            // On failure, restart the main screen in a fresh task
            Intent graphIntent = new Intent(getActivity(),
                    MageNative_MainActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so the main activity
            // becomes its only screen.
            graphIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            graphIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(graphIntent);
            getActivity().overridePendingTransition(R.anim.magenative_fade_out, R.anim.magenative_fade_in);
            // This returns whatever v holds, which is null if inflation itself threw.
            return v;
        }
        try {
            // Image-loading errors are caught and ignored, so the view is still returned, showing
            // only the layout.
            if (!mi.lowMemory) {
                // The "tab" drawable shows while loading and if the load fails.
                Glide.with(getActivity()).load(url).asBitmap().placeholder(R.drawable.tab).error(R.drawable.tab).into(image);
            }
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * The system fills a MemoryInfo through ActivityManager. This needs the fragment attached to
     * an activity, because getActivity() is used.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(getActivity().ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        int memoryClass = activityManager.getMemoryClass();
        return mi;
    }

    /**
     * The result is null until onCreateView has run with memory not low, since url is only
     * assigned on that path.
     */
    public String geturl() {

        return url;
    }
}
