/*
 * Tests the store link three ways. Tapping the launcher's fifth row must start a market: VIEW
 * intent. Calling runIntent on Googleplay_1591719734_4b8a1c5594 directly must fall back to the web
 * link, or to a toast, as intent resolution fails. BuildFlags.amazonLinkSuffix must turn each link
 * form into its sublink suffix.
 */
package com.mivorio.dev683420.app819535;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    /**
     * Same details link in web form; the second test registers a browser for exactly this VIEW
     * intent and expects it as the started data.
     */
    private static final String WEB_LINK = "http://play.google.com/store/apps/details?id=com.mivorio.dev683420.app819535";

    @Test
    public void theHomeScreensLinkOpensTheStoreApp() throws Exception {
        Activity home = StartApp.startLauncher();
        shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(4);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.mivorio.dev683420.app819535", started.getDataString());
    }

    @Test
    public void theWebLinkIsOpenedWhenNoAppTakesTheStoreLinkAndAToastSaysWhenNothingTakesEither() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric throws ActivityNotFoundException from startActivity
        // for any intent that no activity resolves, and nothing resolves yet, so neither link can
        // start.
        shadowOf(app).checkActivities(true);
        new Googleplay_1591719734_4b8a1c5594().runIntent(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web link's VIEW intent resolves now, so the market attempt still fails and the
        // web link is the start that gets recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK)), browser);
        new Googleplay_1591719734_4b8a1c5594().runIntent(app);
        assertEquals(WEB_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void amazonLinkSuffixFollowsTheSublinkForm() {
        assertEquals("android?p=com.example", BuildFlags.amazonLinkSuffix("details?id=com.example"));
        assertEquals("android?s=Maker", BuildFlags.amazonLinkSuffix("developer?id=Maker"));
        assertEquals("android?s=Maker", BuildFlags.amazonLinkSuffix("dev?id=Maker"));
        // Any form other than details, developer or dev, such as a search, yields an empty suffix.
        assertEquals("", BuildFlags.amazonLinkSuffix("search?q=roses"));
    }
}
