// A plain stand-in for the ad network's banner loader (an ad service is not rebuilt here): it shows no ad and leaves the
// ad layout empty. A real ad network would call the activity's onDelayedAdLoad() once a late ad is ready; this never does.
package com.mivorio.dev683420.app819535;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerLoader {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    }
}
