/*
 * Opens the store page named by a sublink string resource and picks the link form from BuildFlags:
 * Amazon, an alternate store, or Google Play by default.
 */
package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1591719734_4b8a1c5594 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Googleplay_1591719734_4b8a1c5594_sublink);
        if (BuildFlags.isAmazonBuild()) {
            String linkSuffix = BuildFlags.amazonLinkSuffix(sublink);
            if (linkSuffix.length() > 0) {
                BuildFlags.openMarketLink(context, "amzn://apps/" + linkSuffix, "http://www.amazon.com/gp/mas/dl/" + linkSuffix);
                return;
            }
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        } else if (BuildFlags.isAlternateStoreBuild()) {
            // The alternate store link is passed as both arguments, and a null or empty link does
            // nothing.
            String storeLink = BuildFlags.alternateStoreLink(context, sublink);
            if (storeLink != null && !storeLink.equals("")) {
                BuildFlags.openMarketLink(context, storeLink, storeLink);
            }
        } else {
            String storeUrl = "http://play.google.com/store/";
            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                storeUrl = "http://play.google.com/store/apps/";
            } else if (sublink.startsWith("dev?")) {
                storeUrl = "https://play.google.com/store/apps/";
            }
            BuildFlags.openMarketLink(context, "market://" + sublink, storeUrl + sublink);
        }
    }
}
