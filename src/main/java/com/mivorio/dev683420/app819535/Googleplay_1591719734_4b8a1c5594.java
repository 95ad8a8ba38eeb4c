package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1591719734_4b8a1c5594 {
    /**
     * Opens the store page named by the sublink string, passing a store-app link and a web link to
     * openMarketLink.
     */
    public void runIntent(Context context) {
        String string = context.getApplicationContext().getResources().getString(R.string.Googleplay_1591719734_4b8a1c5594_sublink);
        if (BuildFlags.isAmazonBuild()) {
            String linkSuffix = BuildFlags.amazonLinkSuffix(string);
            // An empty suffix means no Amazon link can be built, so a toast is shown instead.
            if (linkSuffix.length() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("amzn://apps/");
                sb.append(linkSuffix);
                String sb2 = sb.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("http://www.amazon.com/gp/mas/dl/");
                sb3.append(linkSuffix);
                BuildFlags.openMarketLink(context, sb2, sb3.toString());
                return;
            }
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        } else if (BuildFlags.isAlternateStoreBuild()) {
            String storeLink = BuildFlags.alternateStoreLink(context, string);
            // A null or empty alternate link is ignored without any message.
            if (storeLink != null && !storeLink.equals("")) {
                BuildFlags.openMarketLink(context, storeLink, storeLink);
            }
        } else {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("market://");
            sb4.append(string);
            String sb5 = sb4.toString();
            StringBuilder sb6 = new StringBuilder();
            String str = "http://play.google.com/store/";
            if (string.startsWith("details?") || string.startsWith("developer?")) {
                str = "http://play.google.com/store/apps/";
            } else if (string.startsWith("dev?")) {
                str = "https://play.google.com/store/apps/";
            }
            sb6.append(str);
            sb6.append(string);
            BuildFlags.openMarketLink(context, sb5, sb6.toString());
        }
    }
}
