/*
 * Drives the uptime screen reached by setting a wallpaper in the gallery. It checks the texts,
 * which depend on whether the rating offer ("siddheshwar") is spent, the single centred button
 * after many actions, where the first button leads, the done and leaving ads with the master
 * pre-ad screen, and how the "grove" marker read on resume decides whether the screen stays.
 * afterSet seeds the action counters after launch, clicks set, and follows to uptime.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class AfterActionTest extends Phone {
    /**
     * Counters are written after launch because launch resets them to 0; the set click then adds
     * one to bald.
     */
    private ActivityController<uptime> afterSet(long bald, long raider) {
        shaurav gallery = launch().get();
        prefs().edit().putLong("bald", bald).putLong("raider", raider).apply();
        gallery.findViewById(R.id.pools).performClick();
        return follow(gallery, uptime.class);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * naples and master pass a bare TextView to setContentView, so it is the first child of the
     * content frame.
     */
    private static String shownText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void showsTheRatePromptWhileTheOfferStandsElseTheThanks() {
        uptime after = afterSet(0, 0).get();
        assertEquals("Like these wallpapers? Rate us", text(after, R.id.electric));
        assertEquals(View.VISIBLE, after.findViewById(R.id.activist).getVisibility());
        assertEquals("Wallpapers", text(after, R.id.calendars));
        assertEquals("Wallpaper set", text(after, R.id.drill));
        assertEquals("Rate", text(after, R.id.rustic));
        assertEquals("Continue", text(after, R.id.preparing));

        // The assertions show the spent offer survives the relaunch inside afterSet.
        prefs().edit().putLong("siddheshwar", 1).apply();
        after = afterSet(0, 0).get();
        assertEquals("Thanks! Come back for more", text(after, R.id.electric));
        assertEquals(View.GONE, after.findViewById(R.id.activist).getVisibility());
    }

    @Test
    public void afterMoreThanMortonActionsOnlyTheCentredFirstButtonIsShownAndCounted() {
        // bald 3 plus the set click hides the second button, centres the first and adds one to
        // cern.
        uptime after = afterSet(3, 0).get();
        assertEquals(View.GONE, after.findViewById(R.id.preparing).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) after.findViewById(R.id.rustic).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs().getLong("cern", 0));
    }

    @Test
    public void theFirstButtonOpensTheStorePageInTheStoreAppOrOnTheWeb() {
        uptime after = afterSet(0, 0).get();
        // When no store app handles market: links, the click opens the https store page and marks
        // the offer as spent.
        after.findViewById(R.id.rustic).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()),
                shadowOf(after).getNextStartedActivity().getData());
        assertEquals(1, prefs().getLong("siddheshwar", 0));

        prefs().edit().putLong("siddheshwar", 0).apply();
        // Registers a fake store activity for the market: intent so that the click is routed to
        // that package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = store.activityInfo.packageName = "com.android.vending";
        Uri page = Uri.parse("market://details?id=" + app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
        after = afterSet(0, 0).get();
        after.findViewById(R.id.rustic).performClick();
        Intent opened = shadowOf(after).getNextStartedActivity();
        assertEquals(page, opened.getData());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
    }

    @Test
    public void onceTheOfferIsSpentTheFirstButtonOpensTheSearchOnEvenCountsElseNaples() {
        prefs().edit().putLong("siddheshwar", 1).apply();
        // With the offer spent, afterSet(0, 1) leads to the store search, while afterSet(0, 0)
        // below leads to naples.
        uptime after = afterSet(0, 1).get();
        after.findViewById(R.id.rustic).performClick();
        Intent search = shadowOf(after).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=wallpapers"), search.getData());
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, and grove becomes "outside", which the
        // resume test shows closes the screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, search.getFlags());
        assertEquals("outside", prefs().getString("grove", null));

        after = afterSet(0, 0).get();
        after.findViewById(R.id.rustic).performClick();
        naples screen = follow(after, naples.class).get();
        assertEquals("Monkey Wallpaper HD", shownText(screen));
    }

    @Test
    public void onCreateShowsTheDoneAdAndPreloadsTheLeavingAd() {
        // Only the done and leaving slots are filled.
        storeConfig(100, "", "", slot("admob", 0), slot("admob", 0));
        uptime after = afterSet(0, 0).get();
        assertEquals(1, shows("done"));
        assertEquals("Thanks! Come back for more", text(after, R.id.electric));
        // onCreate shows the done ad and preloads the leaving ad for the Continue button.
        assertTrue(paths.isWaitingAdReady(after));
    }

    @Test
    public void continueShowsTheWaitingAdWhenAllowedElseCloses() {
        storeConfig(100, "", "", "", slot("admob", 0));
        uptime after = afterSet(0, 0).get();
        // With the leaving ad ready, Continue shows it and the screen stays open; with no ad,
        // Continue finishes the screen, and the scanners button always does.
        after.findViewById(R.id.preparing).performClick();
        assertEquals(1, shows("leaving"));
        assertFalse(after.isFinishing());

        storeConfig(100, "", "", "", "");
        after = afterSet(0, 0).get();
        after.findViewById(R.id.preparing).performClick();
        assertTrue(after.isFinishing());

        after = afterSet(0, 0).get();
        after.findViewById(R.id.scanners).performClick();
        assertTrue(after.isFinishing());
    }

    @Test
    public void aDelayedAdWaitsForThePreAdScreenToReturnOk() {
        // A 500 ms delay on the leaving slot makes Continue start master for a result instead of
        // showing the ad.
        storeConfig(100, "", "", "", slot("admob", 500));
        uptime after = afterSet(0, 0).get();
        after.findViewById(R.id.preparing).performClick();
        ShadowActivity.IntentForResult started = shadowOf(after).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(500, started.intent.getLongExtra("suday", 0));
        ActivityController<master> wait = Robolectric.buildActivity(master.class, started.intent).setup();
        assertEquals("Loading ad...", shownText(wait.get()));
        assertFalse(wait.get().isFinishing());
        // master's runnable fires after the 500 ms posted delay and returns RESULT_OK.
        idleFor(500);
        assertEquals(Activity.RESULT_OK, shadowOf(wait.get()).getResultCode());

        // A cancelled result and a result for request code 8 both leave the ad loaded; only
        // RESULT_OK for code 7 shows it and sets grove to "showing".
        shadowOf(after).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        paths.handleActivityResult(8, Activity.RESULT_OK, null);
        assertTrue(paths.adMobInterstitial.isLoaded());
        shadowOf(after).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(paths.adMobInterstitial.isLoaded());
        assertEquals("showing", prefs().getString("grove", null));
    }

    @Test
    public void leavingThePreAdScreenEarlyCancels() {
        // Going back finishes master before the delay ends, so the runnable sees isFinishing and
        // skips setResult, leaving the default RESULT_CANCELED.
        Intent intent = new Intent(app, master.class).putExtra("suday", 500L).putExtra("springer", "wait");
        ActivityController<master> wait = Robolectric.buildActivity(master.class, intent).setup();
        wait.get().onBackPressed();
        idleFor(1000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wait.get()).getResultCode());
    }

    @Test
    public void onReturnTheGroveMarkerDecidesWhetherTheScreenStays() {
        storeConfig(100, "", "", "", slot("admob", 0));
        // Rows are grove value, shown placement and outcome: "preroll" and "idle" stay, "showing"
        // stays only after the done ad, and "showing" after leaving or "outside" close. Every case
        // resets grove to "idle", and a screen that stays reloads its ad.
        String[][] cases = {{"preroll", "", "stays"}, {"idle", "", "stays"}, {"showing", "done", "stays"},
                {"showing", "leaving", "closes"}, {"outside", "", "closes"}};
        for (String[] c : cases) {
            ActivityController<uptime> controller = afterSet(0, 0);
            // Releasing first stops ads loaded by afterSet from counting as reloaded, and it can
            // leave adMobInterstitial null, hence the null check below.
            paths.release(controller.get());
            paths.shownPlacement = c[1];
            // grove is written between pause and resume so that onResume reads the new value.
            controller.pause();
            prefs().edit().putString("grove", c[0]).apply();
            controller.resume();
            assertEquals(c[0], c[2].equals("closes"), controller.get().isFinishing());
            assertEquals(c[0], c[2].equals("stays"), paths.adMobInterstitial != null && paths.adMobInterstitial.isLoaded());
            assertEquals("idle", prefs().getString("grove", null));
        }
    }
}
