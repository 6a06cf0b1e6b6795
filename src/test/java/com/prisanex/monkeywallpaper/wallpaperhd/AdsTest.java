/*
 * Exercises the ad logic in paths: the load-count gate mayShow, slot parsing by amazed, when
 * scrolling the shaurav gallery shows the browsing interstitial, and how shows and clicks are
 * tallied per placement and under "all" for AdMob, Facebook and Unity ads. It also covers the
 * master pre-ad screen for a delayed opening ad and checks that a ready ad belongs only to the
 * screen that loaded it. Ad callbacks are fired by hand through the listener each ad object holds.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.Gallery;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class AdsTest extends Phone {
    /** The listener that the app handed to an ad, as the network would call it. */
    @SuppressWarnings("unchecked")
    static <T> T listenerOf(Object ad) throws Exception {
        // getDeclaredField searches only the ad's own class, not its superclasses, and throws
        // NoSuchFieldException if no field named listener exists there.
        Field f = ad.getClass().getDeclaredField("listener");
        f.setAccessible(true);
        return (T) f.get(ad);
    }

    @Test
    public void welchAllowsOneLoadEachCycleAfterTheWarmUpWhileUnderTheAdCount() {
        shaurav gallery = launch().get();
        List<Integer> allowed = new ArrayList<>();
        // With arguments 2, 3 and 1000, only loads 3, 6 and 9 out of 1 to 9 are allowed: loads 1
        // and 2 are always refused, and after that one load in every three passes.
        for (int load = 1; load <= 9; load++) {
            if (paths.mayShow(gallery, "p", 2L, 3L, 1000L)) allowed.add(load);
        }
        assertEquals(Arrays.asList(3, 6, 9), allowed);
        // The stored draw for placement q is set to 5, so the same call is refused with 5 and
        // allowed with 6; the draw must be strictly below the last argument.
        prefs().edit().putLong("sunflowerq", 5).apply();
        assertFalse(paths.mayShow(gallery, "q", 0L, 1L, 5L));
        assertTrue(paths.mayShow(gallery, "q", 0L, 1L, 6L));
    }

    @Test
    public void amazedReadsAFullEntryAndLeavesAnEmptyOneClosed() {
        // The eight comma-separated parts fill the fields in order.
        amazed full = new amazed("admob,unit-1,5,3,2,4,100,250");
        assertEquals("admob", full.network);
        assertEquals("unit-1", full.adUnit);
        assertEquals(Arrays.asList(5L, 3L, 2L, 4L, 100L, 250L),
                Arrays.asList(full.maxShows, full.maxClicks, full.minLoadCount, full.cycleLoadCount, full.maxAdCount, full.delayMillis));
        // Splitting "" on commas yields one empty element, not eight, so every field keeps its
        // default.
        amazed empty = new amazed("");
        assertEquals("", empty.network + empty.adUnit);
        assertEquals(0, empty.maxShows + empty.maxClicks + empty.maxAdCount + empty.delayMillis);
    }

    @Test
    public void scrollingShowsTheBrowsingAdAfterAuditionsPlusSixViewsThenEveryNatlPlusOne() {
        // Version 100 with only the browsing slot filled.
        storeConfig(100, "", slot("admob", 0), "", "");
        ActivityController<shaurav> controller = launch();
        shaurav gallery = controller.get();
        Gallery view = gallery.findViewById(R.id.beethoven);
        Adapter adapter = view.getAdapter();
        // Counting starts at gallery.scrollCount, so views up to the 15th show nothing and the
        // 16th shows the ad, which is 10 auditions (the default GalleryTest checks) plus 6.
        for (int i = gallery.scrollCount; i < 15; i++) adapter.getView(0, null, view);
        assertEquals(0, shows("browsing"));
        adapter.getView(0, null, view);
        assertEquals(1, shows("browsing"));
        // A shown interstitial is spent, and a new one is loaded only after the pause and resume
        // below.
        assertFalse(paths.adMobInterstitial.isLoaded());

        controller.pause().resume();
        assertTrue(paths.adMobInterstitial.isLoaded());
        // After the resume, 20 more views show nothing and the 21st shows the second browsing ad.
        for (int i = 0; i < 20; i++) adapter.getView(0, null, view);
        assertEquals(1, shows("browsing"));
        adapter.getView(0, null, view);
        assertEquals(2, shows("browsing"));
        assertEquals(2, paths.showsToday(gallery, "all"));
    }

    @Test
    public void admobClicksAreCountedPerPlacementAndForAll() throws Exception {
        storeConfig(100, "", slot("admob", 0), "", "");
        shaurav gallery = launch().get();
        // onAdLeftApplication counts as a click for the placement and for "all".
        AdListener listener = listenerOf(paths.adMobInterstitial);
        listener.onAdLeftApplication();
        assertEquals(1, clicks("browsing"));
        assertEquals(1, paths.clicksToday(gallery, "all"));
    }

    @Test
    public void facebookShowsTheOpeningAdPreloadsBrowsingAndCountsClicks() throws Exception {
        storeConfig(100, slot("facebook", 0), slot("facebook", 0), "", "");
        shaurav gallery = launch().get();
        // The opening ad is no longer loaded after launch, because it has already been used.
        assertFalse(((com.facebook.ads.InterstitialAd) getStatic("fbInterstitialLoad")).isAdLoaded());
        com.facebook.ads.InterstitialAd browsing = (com.facebook.ads.InterstitialAd) getStatic("fbInterstitial");
        assertTrue(paths.isWaitingAdReady(gallery));
        paths.showWaitingAd(gallery, 0, "browsing");
        assertEquals(1, shows("browsing"));
        assertFalse(browsing.isAdLoaded());
        InterstitialAdListener listener = listenerOf(browsing);
        listener.onAdClicked(browsing);
        assertEquals(1, clicks("browsing"));
        assertEquals(1, clicks("all"));
        // release drops the listener, so a late callback from the network reaches no app code.
        paths.release(gallery);
        assertNull(listenerOf(browsing));
    }

    @Test
    public void unityPlaysTheOpeningAdAtOnceAndTheBrowsingAdOnRequest() {
        // Unity slots carry "game#placement" in the ad unit; the opening one plays at launch and
        // is counted under opening clicks.
        storeConfig(100, "unity,game#open,5,3,0,1,1000,0", "unity,game#browse,5,3,0,1,1000,0", "", "");
        shaurav gallery = launch().get();
        assertEquals(1, clicks("opening"));
        // The part after the hash is kept as the placement to play on request.
        assertEquals("browse", paths.waitingUnityPlacementId);
        assertTrue(paths.isWaitingAdReady(gallery));
        paths.showWaitingAd(gallery, 0, "browsing");
        assertEquals(1, shows("browsing"));
        assertEquals(2, clicks("opening"));
        // loadAndShow with the opening unit plays again and raises the opening count to 3.
        paths.loadAndShow("game#open", gallery, 0L, "opening");
        assertEquals(3, clicks("opening"));
    }

    @Test
    public void aUnityBrowsingPlayIsCountedUnderItsOwnPlacement() {
        // When no opening slot is set, the browsing play is counted under browsing.
        storeConfig(100, "", "unity,game#browse,5,3,0,1,1000,0", "", "");
        shaurav gallery = launch().get();
        paths.showWaitingAd(gallery, 0, "browsing");
        assertEquals(1, clicks("browsing"));
    }

    @Test
    public void aDelayedOpeningAdWaitsForThePreAdScreenStartedFromTheGallery() {
        // A 500 ms delay on the opening slot leaves grove at "preroll" while master runs; a
        // RESULT_OK return moves it to "showing".
        storeConfig(100, slot("admob", 500), "", "", "");
        shaurav gallery = launch().get();
        assertEquals("preroll", prefs().getString("grove", null));
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(master.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("showing", prefs().getString("grove", null));
    }

    @Test
    public void aUnityAdUnitWithoutHashLoadsNothing() {
        // An ad unit without '#' leaves the placement empty, and nothing is shown or counted.
        storeConfig(100, "unity,nohash,5,3,0,1,1000,0", "", "", "");
        launch();
        assertEquals("", paths.unityPlacementId);
        assertEquals(0, clicks("opening") + shows("opening"));
    }

    @Test
    public void aReadyAdIsRefusedToAnotherScreen() {
        storeConfig(100, "", slot("admob", 0), "", "");
        shaurav gallery = launch().get();
        // An ad loaded for the gallery is refused to uptime and stays ready for the gallery.
        uptime after = Robolectric.buildActivity(uptime.class).setup().get();
        assertFalse(paths.isWaitingAdReady(after));
        paths.showWaitingAd(after, 0, "leaving");
        assertEquals(0, shows("leaving"));
        assertTrue(paths.isWaitingAdReady(gallery));
    }
}
