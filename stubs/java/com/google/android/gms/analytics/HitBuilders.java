// Stand-in for Google Analytics' HitBuilders (Google Play services): builds the parameter map of
// a hit. Only the screen-view builder, the one the app uses.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
