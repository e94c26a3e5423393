/*
 * Checks the main screen's banner: AdMob's AdView when no ad setting is stored, StartApp's Banner
 * when it is "2". The close button hides the ad and itself, and a channel pick or a server pick
 * shows both again.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;
import com.xemde69.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends AppTestBase {
    /** Checks the ad and its close button, closes them, and returns them. */
    static View[] closeAd(ss_h a, Class<?> adClass) {
        View ad = ((ViewGroup) a.findViewById(R.id.ll_ads)).getChildAt(0);
        assertTrue(adClass.isInstance(ad));
        ViewGroup surface = a.findViewById(R.id.layout_surface);
        // The close button is expected to be the last child of layout_surface.
        View close = surface.getChildAt(surface.getChildCount() - 1);
        assertTrue(close instanceof ImageButton);
        close.performClick();
        // INVISIBLE rather than GONE, so both keep their place in the layout.
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        return new View[] {ad, close};
    }

    @Test
    public void adMobByDefaultClosesAndComesBackOnAChannelPick() throws Exception {
        ss_h a = startMain();
        View[] shown = closeAd(a, AdView.class);
        tapChannel(a, "K+1");
        assertEquals(View.VISIBLE, shown[0].getVisibility());
        assertEquals(View.VISIBLE, shown[1].getVisibility());
    }

    @Test
    public void otherSourceUsesStartAppAndComesBackOnAServerPick() throws Exception {
        // Stored before the activity starts, under the key NotifyPrefs.setTvG2Ads writes.
        prefs().edit().putString("tv_g2_v1_ads", "2").commit();
        ss_h a = startMain();
        tapChannel(a, "VTV1");
        View[] shown = closeAd(a, Banner.class);
        a.findViewById(R.id.server).performClick();
        // The server button opens a list dialog; item 0 picks the first server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, shown[0].getVisibility());
        assertEquals(View.VISIBLE, shown[1].getVisibility());
    }
}
