/*
 * Coordinates interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking a
 * branch by comparing the network set through setNetwork with three keys that init reads once from
 * the "garfield" preferences. Callers load either the self-showing slot through loadAndShow or the
 * waiting slot through preload, then show the waiting slot through showWaitingAd, at once or after
 * a master activity returns RESULT_OK to handleActivityResult. Impressions are counted per
 * placement and per local day under "rajendramohan" keys, and clicks or finished Unity ads under
 * "qatar" keys; showsToday and clicksToday read these counters back. Every field is static and
 * shared by all callers, so init and setNetwork have to run before any load or the date keys and
 * network checks throw.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Static-only coordinator for interstitial ads from one network at a time, chosen by adNetwork. It
 * keeps two slots. The slot loaded by loadAndShow is shown as soon as it loads. The slot loaded by
 * preload waits for showWaitingAd. All state is process-wide, so a new load replaces the previous
 * ad in its slot for every activity.
 */
public class paths {

    /**
     * Lowercased network name from setNetwork. Every method compares it with the AdMob key first,
     * then the Facebook key, then the Unity key, so if two keys are equal the earlier branch wins.
     */
    private static String adNetwork;
    /**
     * Network keys that init reads from preferences, each defaulting to the empty string.
     * facebookKey also marks that init has run, because init only reads preferences while it is
     * null.
     */
    private static String facebookKey;
    private static String adMobKey;
    private static String unityKey;
    /**
     * Unity game and placement ids split from the loadAndShow ad unit. isWaitingAdReady also
     * empties them.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    /**
     * Unity game and placement ids split from the preload ad unit. showSelectedAd shows
     * waitingUnityPlacementId for the waiting slot.
     */
    public static String waitingUnityGameId = "";
    public static String waitingUnityPlacementId = "";
    /**
     * Default used when init parses "gail". If the stored value and this default are both empty or
     * non-numeric, Integer.parseInt throws out of init.
     */
    private static String gailDefault;
    /**
     * Appended after error codes and SDK error text in log lines and toasts.
     */
    private static String errorSuffix;
    /**
     * Set to "-" by init and stripped from the date text to build yyyymmdd keys. emptyString is
     * the replacement and the default for preference reads.
     */
    private static String dash;
    private static String emptyString;
    /**
     * Read from preferences by init. handleActivityResult only reacts to results carrying this
     * code.
     */
    private static int requestCode;
    /**
     * Counts load calls. Zero means nothing was ever requested, so isWaitingAdReady reports not
     * ready.
     */
    private static int loadCount;
    /**
     * Set by showWaitingAd and showLoadedAd to the placement being shown.
     */
    public static String shownPlacement;
    /**
     * Placement of the latest loadAndShow call. That slot's click and finish listeners read it
     * when they fire to build counter keys.
     */
    public static String loadedPlacement;
    /**
     * Placement of whichever of loadAndShow or preload ran last.
     */
    public static String lastPlacement;
    private static String lastSlot;
    /**
     * Placement of the latest preload call, read by the waiting slot's listeners when they fire.
     */
    public static String waitingPlacement;
    /**
     * Set by showWaitingAd. appContext is its application context and is used for the toasts in
     * showWaitingAd, isWaitingAdReady and showSelectedAd.
     */
    private static Activity activity;
    private static Context appContext;
    /**
     * The "garfield" preferences, reassigned at the start of most methods. showSelectedAd and
     * release do not assign it and use whatever instance an earlier call left here.
     */
    private static SharedPreferences prefs;

    /**
     * Facebook ad for the loadAndShow slot. fbInterstitial below holds the preload slot.
     */
    private static com.facebook.ads.InterstitialAd fbInterstitialLoad;
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Selects the slot showSelectedAd shows: true after showLoadedAd (loadAndShow slot), false
     * after showWaitingAd (preload slot).
     */
    private static boolean showsLoadedSlot;
    /**
     * AdMob ad for the loadAndShow slot. The public adMobInterstitial holds the preload slot.
     */
    private static InterstitialAd adMobInterstitialLoad;
    public static InterstitialAd adMobInterstitial;
    /**
     * Rebuilt by every AdMob load in either slot.
     */
    private static AdRequest adRequest;
    /**
     * Activity passed to the latest loadAndShow or preload. isWaitingAdReady and showWaitingAd
     * compare the caller's class name with it, and the Unity and showLoadedAd paths show ads or
     * start activities from it. context holds the same activity and is used for toasts in the load
     * listeners.
     */
    private static Activity currentActivity;
    private static Context context;

    /**
     * The network is stored lowercased, so the keys read in init must be lowercase to ever match.
     * A null network throws here.
     */
    public static void setNetwork(String network){
        adNetwork = network.toLowerCase();
    }

    /**
     * Reads configuration once. The null check on facebookKey skips later calls, so preference
     * changes are not picked up while the class stays loaded. loadCount is reset to zero only
     * here.
     */
    public static void init(Activity activity){
        if(facebookKey==null){
            prefs = activity.getSharedPreferences("garfield", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("easily",emptyString);
            gailDefault = prefs.getString("around",emptyString);
            facebookKey = prefs.getString("jagadbandu",emptyString);
            adMobKey = prefs.getString("douglas",emptyString);
            unityKey = prefs.getString("beads",emptyString);
            // The request code is parsed from "gail", falling back to the "around" value. For
            // example, with "gail" absent and "around" set to "7", requestCode becomes 7.
            requestCode = Integer.parseInt(prefs.getString("gail",gailDefault));
            dash = "-";
        }
    }

    /**
     * Today's count under "rajendramohan" keys, which showWaitingAd and showLoadedAd bump just
     * before an ad is shown. java.sql.Date prints yyyy-mm-dd in the default time zone, and removing
     * the dashes gives an eight-digit yyyymmdd. So the counter restarts at 0 each local day. A key
     * never written reads as 0.
     */
    public static long showsToday(Activity activity, String tag){
        // A tag of "home" reads the key "rajendramohan" followed by the eight date digits and then
        // "home".
        String key = "rajendramohan" + (new Date(System.currentTimeMillis())).toString().replace(dash,emptyString) + tag;
        prefs = activity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Same key scheme as showsToday but with the "qatar" prefix. The listeners increment it on
     * Facebook clicks, on AdMob leave-application events, and on Unity finishes that complete or
     * error.
     */
    public static long clicksToday(Activity activity, String tag){
        String key = "qatar" + (new Date(System.currentTimeMillis())).toString().replace(dash,emptyString) + tag;
        prefs = activity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Stores a per-placement counter under "dispute"+placement and increments it on every call, so
     * a call counts even when it returns false. The result is true once the counter passes
     * minLoadCount and then every cycleLoadCount calls, but only while the stored
     * "sunflower"+placement count is below maxAdCount.
     */
    public static Boolean mayShow(Activity activity, String placement, Long minLoadCount, Long cycleLoadCount,Long maxAdCount){
        //update the loadCount
        prefs = activity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "dispute" + placement;
        Long currentLoadCount = Long.valueOf(prefs.getLong(key, 0)) + 1;
        editor.putLong(key,currentLoadCount);
        editor.apply();

        //fetch the ad count
        prefs = activity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        Long adCount = prefs.getLong("sunflower"+ placement, 0);

        // Example with minLoadCount 2 and cycleLoadCount 3: calls 1 and 2 fail the first test.
        // index is 0 on call 3, 3 on call 6 and 6 on call 9, so those calls pass the modulo test.
        // Because of short-circuiting, a zero cycleLoadCount throws ArithmeticException only once
        // the first test holds. A null argument throws on unboxing.
        Long index = currentLoadCount - minLoadCount - 1;

        if((currentLoadCount > minLoadCount) && (index % cycleLoadCount == 0) && adCount < maxAdCount){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reports whether the preload slot holds a ready ad for the activity asking. It returns
     * false when nothing was loaded, when the caller is a different activity class from the one
     * that loaded, or for an unknown network.
     */
    public static boolean isWaitingAdReady(Activity activity) {
        if (currentActivity == null) return false;
        if (activity == null) return false;
        prefs = activity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        // Compares local class names, not instances, so a recreated instance of the loading
        // activity still passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) return false;

        try {
            // loadAndShow also increments loadCount, so after only a loadAndShow call this test
            // passes and the per-network checks below decide.
            if(loadCount==0){
                return false;
            }
            if (adNetwork.equals(adMobKey)) {
                if(adMobInterstitial == null) return false;
                return adMobInterstitial.isLoaded();
            }
            if (adNetwork.equals(facebookKey)) {
                if(fbInterstitial == null) return false;
                return fbInterstitial.isAdLoaded();
            }
            // Clears the loadAndShow-side Unity ids before checking the preload placement.
            if (adNetwork.equals(unityKey)) {
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(waitingUnityPlacementId);
            }
            // Reached only when the network matches none of the three keys. If the "nuisance" flag
            // is on, the "varying" message is shown as a toast.
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(appContext, prefs.getString("varying",emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, for example from a null adNetwork, is logged and the method falls
            // through to false.
            Log.e("lucy",e.getMessage()  + errorSuffix);
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Loads the slot that shows itself. AdMob hands over to showLoadedAd on load, Facebook calls
     * show directly, and Unity shows when its placement is or becomes ready. Only the AdMob path
     * passes delayMillis on.
     */
    public static void loadAndShow(final String adUnitId, final Activity currentActivity, final Long delayMillis, final String placement) {
        // Set before the try so the catch block can read the "nuisance" flag. A null activity
        // throws here, outside the try.
        prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        try {
            // Shared with preload: whichever call ran last owns currentActivity and context, and
            // the listeners read them only when they fire.
            paths.currentActivity = currentActivity;
            paths.context = currentActivity;
            // Listeners read loadedPlacement when a click fires, so a later loadAndShow call moves
            // earlier clicks onto the newer placement.
            loadedPlacement = placement;
            lastPlacement = placement;
            // Incremented before the network branch, so a call with an unknown network or a failed
            // load still counts.
            loadCount++;
            if (adNetwork.equals(adMobKey)) {
                // Each call builds a fresh AdMob object in the loadAndShow slot, replacing any
                // previous one.
                adMobInterstitialLoad = new InterstitialAd(currentActivity);
                adMobInterstitialLoad.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitialLoad.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded(){
                        // The field may have been cleared by release between the load and this
                        // callback.
                        if(adMobInterstitialLoad!=null) {
                            // Passes the static currentActivity, which a later load may have
                            // replaced, instead of the activity captured by this call. delayMillis
                            // comes from the captured argument.
                            showLoadedAd(paths.currentActivity, delayMillis,placement);
                        }
                    }
                    @Override
                    public void onAdOpened(){
                    }

                    @Override
                    public void onAdClosed(){
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode){
                        // A failure is only reported. The slot keeps the unloaded object and no
                        // retry is made here.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("nuisance", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        // Counts a click twice: once under the placement's daily "qatar" key and
                        // once under a key ending in the "lalitmohan" string, which gives a daily
                        // total across placements. If that string equals the placement, both reads
                        // see the same stored value, so the key rises by one, not two.
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        Date curDate = new Date(System.currentTimeMillis());
                        String dateStr = curDate.toString();

                        String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + loadedPlacement;
                        long clicksGlob = prefs.getLong(clicksKey, 0);
                        clicksGlob++;
                        prefsEditor.putLong(clicksKey, clicksGlob);

                        String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                        long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                        clicksTdy++;
                        prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                        prefsEditor.apply();

                        // Repoints prefs at the latest loader's activity. apply updates the
                        // in-memory values at once and writes to disk later.
                        prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                    }
                });
                adMobInterstitialLoad.loadAd(adRequest);
            } else if (adNetwork.equals(facebookKey)) {
                // The listener shows this ad itself in onAdLoaded and bypasses showLoadedAd. This
                // path therefore counts no impression and sets neither showsLoadedSlot nor
                // shownPlacement.
                fbInterstitialLoad = new com.facebook.ads.InterstitialAd(currentActivity, adUnitId);
                fbInterstitialLoad.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("nuisance", false)) {
                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if(fbInterstitialLoad != null) {
                            fbInterstitialLoad.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same two click increments as the AdMob listener, keyed on
                        // loadedPlacement as it stands when the click arrives.
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        Date curDate = new Date(System.currentTimeMillis());
                        String dateStr = curDate.toString();

                        String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + loadedPlacement;
                        long clicksGlob = prefs.getLong(clicksKey, 0);
                        clicksGlob++;
                        prefsEditor.putLong(clicksKey, clicksGlob);

                        String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                        long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                        clicksTdy++;
                        prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                        prefsEditor.apply();

                        prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);

                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitialLoad.loadAd();
            } else if (adNetwork.equals(unityKey)) {
                // expected format: "<gameId>#<placementId>"
                String[] adUnits = adUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";
                // For example, "123#video" gives game "123" and placement "video". "a#b#c" splits
                // into three parts, and "123#" into one because split drops trailing empty
                // strings; in both cases the ids stay empty.
                if (adUnits.length == 2) {
                    unityGameId = adUnits[0];
                    unityPlacementId = adUnits[1];
                    // A placement that is already ready is shown at once; else initialization
                    // shows it when it becomes ready.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // Each call registers a new listener, and the last argument turns on Unity
                        // test mode when the "nuisance" flag is set. The ready callback compares
                        // against the static unityPlacementId when it fires, so a later call's
                        // placement can be the one shown. After isWaitingAdReady empties that
                        // field, no non-empty placement matches.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                if (s.equals(unityPlacementId)) {
                                    UnityAds.show(paths.currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both increment the same two "qatar" counters
                                // a click does. SKIPPED returns without counting.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String dateStr = curDate.toString();

                                    String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + loadedPlacement;
                                    long clicksGlob = prefs.getLong(clicksKey, 0);
                                    clicksGlob++;
                                    prefsEditor.putLong(clicksKey, clicksGlob);

                                    String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                                    long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                                    clicksTdy++;
                                    prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                                    prefsEditor.apply();

                                    prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    return;
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String dateStr = curDate.toString();

                                    String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + loadedPlacement;
                                    long clicksGlob = prefs.getLong(clicksKey, 0);
                                    clicksGlob++;
                                    prefsEditor.putLong(clicksKey, clicksGlob);

                                    String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                                    long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                                    clicksTdy++;
                                    prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                                    prefsEditor.apply();

                                    prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("nuisance", false)) {
                                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("nuisance", false));
                    } else {
                        // An already-ready placement is shown at once, with no impression counted
                        // and no delay screen.
                        UnityAds.show(currentActivity, unityPlacementId);
                    }
                } else {
                    // Reached when the id does not split into exactly two parts. Nothing is
                    // loaded.
                    if (prefs.getBoolean("nuisance", false)){
                        Toast.makeText(context, prefs.getString("varying",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and, if the flag is on, shown as a toast. The slot fields
            // keep whatever was assigned before the failure.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Preloads the slot that waits. No listener shows it; showWaitingAd or handleActivityResult
     * shows it later through showSelectedAd.
     */
    public static void preload(final String adUnitId, final Activity currentActivity, final String placement) {

        prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        try {
            paths.currentActivity = currentActivity;
            paths.context = currentActivity;

            // Overwrites the placement the waiting slot's listeners read when they fire, so clicks
            // on an older preloaded ad are keyed to the newer placement.
            waitingPlacement = placement;
            lastPlacement = placement;
            loadCount++;

            if (adNetwork.equals(adMobKey)) {

                // Replaces the public adMobInterstitial. From here on, isWaitingAdReady reports on
                // this new object and returns false until it loads.
                adMobInterstitial = new InterstitialAd(currentActivity);
                adMobInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                adMobInterstitial.setAdListener(new AdListener(){
                    // Loading only fills the slot. isWaitingAdReady polls isLoaded, and
                    // showSelectedAd shows the ad later.
                    @Override
                    public void onAdLoaded(){
                    }
                    @Override
                    public void onAdOpened(){
                    }

                    @Override
                    public void onAdClosed(){
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode){
                        Log.e("lucy",errorCode + errorSuffix);
                        if (prefs.getBoolean("nuisance", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        Date curDate = new Date(System.currentTimeMillis());
                        String dateStr = curDate.toString();

                        String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + waitingPlacement;
                        long clicksGlob = prefs.getLong(clicksKey, 0);
                        clicksGlob++;
                        prefsEditor.putLong(clicksKey, clicksGlob);

                        String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                        long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                        clicksTdy++;
                        prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                        prefsEditor.apply();

                        prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                    }
                });
                adMobInterstitial.loadAd(adRequest);
            } else if (adNetwork.equals(facebookKey)) {
                // Replaces the preload Facebook object, which isWaitingAdReady then checks with
                // isAdLoaded.
                fbInterstitial = new com.facebook.ads.InterstitialAd(currentActivity, adUnitId);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("lucy",adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("nuisance", false)) {
                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // No show on load. The ad waits for showSelectedAd with showsLoadedSlot false.
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        Date curDate = new Date(System.currentTimeMillis());
                        String dateStr = curDate.toString();

                        String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + waitingPlacement;
                        long clicksGlob = prefs.getLong(clicksKey, 0);
                        clicksGlob++;
                        prefsEditor.putLong(clicksKey, clicksGlob);

                        String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                        long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                        clicksTdy++;
                        prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                        prefsEditor.apply();

                        prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitial.loadAd();
            }else if (adNetwork.equals(unityKey)) {
                // expected format: "<gameId>#<placementId>"
                String[] adUnits = adUnitId.split("#");
                waitingUnityGameId = "";
                waitingUnityPlacementId = "";
                // Same "game#placement" split as loadAndShow. A malformed id leaves both fields
                // empty, and nothing is loaded or shown here.
                if (adUnits.length == 2) {
                    waitingUnityGameId = adUnits[0];
                    waitingUnityPlacementId = adUnits[1];
                    // When the placement is already ready, initialization is skipped and nothing
                    // else happens until showSelectedAd.
                    if (!UnityAds.isReady(waitingUnityPlacementId)) {
                        UnityAds.initialize(currentActivity, waitingUnityGameId, new IUnityAdsListener() {
                            // Ready events are ignored. Readiness is polled through
                            // UnityAds.isReady in isWaitingAdReady.
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                // Same counting as the loadAndShow Unity listener but keyed on
                                // waitingPlacement. SKIPPED leaves both counters unchanged.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String dateStr = curDate.toString();

                                    String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + waitingPlacement;
                                    long clicksGlob = prefs.getLong(clicksKey, 0);
                                    clicksGlob++;
                                    prefsEditor.putLong(clicksKey, clicksGlob);

                                    String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                                    long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                                    clicksTdy++;
                                    prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                                    prefsEditor.apply();

                                    prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    Date curDate = new Date(System.currentTimeMillis());
                                    String dateStr = curDate.toString();

                                    String clicksKey = "qatar"+ dateStr.replace(dash,emptyString) + waitingPlacement;
                                    long clicksGlob = prefs.getLong(clicksKey, 0);
                                    clicksGlob++;
                                    prefsEditor.putLong(clicksKey, clicksGlob);

                                    String clicksKeyTdy = "qatar"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
                                    long clicksTdy = prefs.getLong(clicksKeyTdy,0);
                                    clicksTdy++;
                                    prefsEditor.putLong(clicksKeyTdy, clicksTdy);

                                    prefsEditor.apply();

                                    prefs = paths.currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
                                }

                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("nuisance", false)) {
                                    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
                                }

                            }
                        }, prefs.getBoolean("nuisance", false));
                    }
                }
            } else {

                // Unknown network: reads the toast text through context, which opens the same
                // "garfield" file.
                if (prefs.getBoolean("nuisance", false)){
                    Toast.makeText(context, context.getSharedPreferences("garfield",Context.MODE_PRIVATE).getString("varying",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Errors here go to both standard output and the "lucy" log tag.
            System.out.println(e.getMessage());
            Log.e("lucy",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows the preload slot. It refuses, with the "characters" message, when the caller is not
     * the activity class that loaded. If no load ever ran, paths.currentActivity is null and the
     * exception is caught below.
     */
    public static void showWaitingAd(final Activity currentActivity,long delayMillis,String placement) {
        prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        // Set before the try, so even a refused or failing call leaves showSelectedAd pointed at
        // the preload slot.
        showsLoadedSlot = false;
        try {
            activity = currentActivity;
            // Kept for toasts from later calls such as showSelectedAd, which has no activity
            // argument.
            appContext = currentActivity.getApplicationContext();
            if (!paths.currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
                if (prefs.getBoolean("nuisance", false)) {
                    Toast.makeText(appContext, prefs.getString("characters",emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            // Set only after the activity check, so a refused call leaves the previous value.
            shownPlacement = placement;

            SharedPreferences.Editor prefsEditor = prefs.edit();
            Date curDate = new Date(System.currentTimeMillis());
            String dateStr = curDate.toString();


            // Impression counters rise before the ad is shown, so an ad that then fails to show
            // still counts toward showsToday.
            String clicksKey = "rajendramohan"+ dateStr.replace(dash,emptyString) + placement;
            long clicksGlob = prefs.getLong(clicksKey, 0);
            clicksGlob++;
            prefsEditor.putLong(clicksKey, clicksGlob);

            // The second counter uses the "lalitmohan" suffix, giving a daily total across
            // placements that showsToday returns when passed that same string.
            String clicksKeyTdy = "rajendramohan"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
            long clicksTdy = prefs.getLong(clicksKeyTdy,0);
            clicksTdy++;
            prefsEditor.putLong(clicksKeyTdy, clicksTdy);

            prefsEditor.apply();

            prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);

            // A nonzero delayMillis first opens master, and the ad waits for handleActivityResult
            // to receive RESULT_OK. Zero shows it at once.
            if (delayMillis != 0) {
                // master receives the delay under "suday" and the stored "springer" string. The ad
                // appears only if the activity's result, under the request code from init, reaches
                // handleActivityResult.
                Intent intent = new Intent(appContext, master.class);
                intent.putExtra("suday", delayMillis);
                intent.putExtra("springer",prefs.getString("springer",emptyString));
                activity.startActivityForResult(intent, requestCode);
            } else {
                // A delay of zero skips master and shows the preload slot at once.
                showSelectedAd();
            }
        } catch (Exception e) {
            Log.e("lucy",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the loadAndShow AdMob load callback. It marks the loadAndShow slot as the one
     * showSelectedAd shows and records the impression the same way showWaitingAd does.
     */
    public static void showLoadedAd(final Activity currentActivity,long delayMillis,String placement) {
        prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);
        // Set before the try, like showWaitingAd. This method has no activity class check because
        // the load callback passes the loading activity itself.
        showsLoadedSlot = true;
        try {

            // The impression counters below use the placement captured by loadAndShow, not
            // loadedPlacement, which a later call may have changed.
            shownPlacement = placement;

            SharedPreferences.Editor prefsEditor = prefs.edit();
            Date curDate = new Date(System.currentTimeMillis());
            String dateStr = curDate.toString();

            String clicksKey = "rajendramohan"+ dateStr.replace(dash,emptyString) + placement;
            long clicksGlob = prefs.getLong(clicksKey, 0);
            clicksGlob++;
            prefsEditor.putLong(clicksKey, clicksGlob);

            String clicksKeyTdy = "rajendramohan"+ dateStr.replace(dash,emptyString) + prefs.getString("lalitmohan",emptyString);
            long clicksTdy = prefs.getLong(clicksKeyTdy,0);
            clicksTdy++;
            prefsEditor.putLong(clicksKeyTdy, clicksTdy);

            prefsEditor.apply();

            prefs = currentActivity.getSharedPreferences("garfield",Context.MODE_PRIVATE);

            if (delayMillis != 0) {
                // "grove" is set from "developing" only on the master path. showSelectedAd
                // overwrites it from "khemchand" right before showing.
                prefs.edit().putString("grove",prefs.getString("developing",emptyString)).apply();
                // Starts master from the static context and currentActivity of the latest load,
                // not from the argument.
                Intent intent = new Intent(context, master.class);
                intent.putExtra("suday", delayMillis);
                intent.putExtra("springer",prefs.getString("springer",emptyString));
                paths.currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showSelectedAd();
            }
        } catch (Exception e) {
            // Errors here are only shown as a toast, not logged.
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases loaded ads. AdMob slots are dropped and Facebook ads are destroyed through their
     * SDK. Nothing happens before setNetwork has set a network.
     */
    public static void release(Activity currentActivity) {

        try {
            if (adNetwork!=null){
                // AdMob slots are only set to null. A pending onAdLoaded in loadAndShow then sees
                // null and does not show.
                if (adNetwork.equals(adMobKey)) {

                    if(adMobInterstitial != null) {
                        adMobInterstitial = null;
                    }
                    if(adMobInterstitialLoad != null) {
                        adMobInterstitialLoad = null;
                    }
                }else if (adNetwork.equals(facebookKey)) {

                    // The fields keep the destroyed Facebook objects until a later load replaces
                    // them.
                    if(fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                    if(fbInterstitialLoad != null) {
                        fbInterstitialLoad.destroy();
                    }
                }else if (adNetwork.equals(unityKey)) {


                } else {
                    // Reached for a network that matches no key. The Unity branch above releases
                    // nothing.
                    if (prefs.getBoolean("nuisance", false)){
                        Toast.makeText(currentActivity, prefs.getString("varying",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("lucy",e.getMessage());
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(currentActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Compares the result's code with the one init read. Only RESULT_OK for that request shows
        // the selected slot, so if master returns any other result the ad is dropped, although the
        // impression counters have already risen.
        if (requestCode == paths.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showSelectedAd();
            }
        }
    }


    /**
     * Shows the slot showsLoadedSlot selects. A missing AdMob or Facebook ad is skipped without any
     * message. Every show first writes "grove" from "khemchand".
     */
    static void showSelectedAd() {

        // Takes no arguments and depends on adNetwork, showsLoadedSlot, the slot fields and prefs
        // as earlier calls left them.
        try {
            String gId=prefs.getString("khemchand",emptyString);
            if (adNetwork.equals(adMobKey)) {
                if (showsLoadedSlot) {
                    if(adMobInterstitialLoad != null) {
                        prefs.edit().putString("grove",gId).apply();
                        adMobInterstitialLoad.show();
                    }
                } else {
                    if (adMobInterstitial != null) {
                        prefs.edit().putString("grove",gId).apply();
                        adMobInterstitial.show();
                    }
                }
            } else if (adNetwork.equals(facebookKey)) {
                if (showsLoadedSlot) {
                    if(fbInterstitialLoad != null){
                        prefs.edit().putString("grove",gId).apply();
                        fbInterstitialLoad.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("grove",gId).apply();
                        fbInterstitial.show();
                    }
                }
            }else if (adNetwork.equals(unityKey)) {
                // Unlike the other networks, there is no readiness or null check. The stored
                // placement id is passed as it is, so after isWaitingAdReady has emptied
                // unityPlacementId, this branch passes an empty id.
                if (showsLoadedSlot) {
                    prefs.edit().putString("grove",gId).apply();
                    UnityAds.show(currentActivity,unityPlacementId);
                } else {
                    prefs.edit().putString("grove",gId).apply();
                    UnityAds.show(currentActivity,waitingUnityPlacementId);
                }
            } else {
                // Unknown network: the "varying" message is shown as a toast through appContext.
                if (prefs.getBoolean("nuisance", false)) {
                    Toast.makeText(appContext, prefs.getString("varying",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any exception is logged under "lucy" and, if the flag is on, shown as a toast.
            Log.e("lucy",e.getMessage());
            if (prefs.getBoolean("nuisance", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
