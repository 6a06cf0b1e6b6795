/*
 * Checks how a launch reconciles the config record at configs/wallpaperhd in the Firebase database
 * with the local config, whose version is kept in "unofficial". A remote version that differs is
 * fetched, stored and applied; a missing record is replaced by a pushed default; an equal version,
 * being offline or lacking Play Services keeps the local config. Version 999 keeps a local config
 * at version 100 but not one at version 50. Applying the config loads the ads unless omswaroop or
 * the debug setting stops them.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

public class ConfigSyncTest extends Phone {
    private static final String LOCAL = slot("admob", 0);

    private DatabaseReference record() {
        return FirebaseDatabase.getInstance().getReference("configs/wallpaperhd");
    }

    /**
     * Writes a campers record with only the opening slot filled.
     */
    private void putRemote(long version, String opening) {
        campers remote = new campers();
        remote.chidananda = version;
        remote.shoulders = config(opening, "", "", "");
        record().setValue(remote);
    }

    /**
     * A single-value listener fills the array, and idle() lets the callback run; the result is
     * null if the read is cancelled or never delivered.
     */
    private campers readRemote() {
        final campers[] read = new campers[1];
        record().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(campers.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    @Test
    public void anotherRemoteVersionIsFetchedStoredAndApplied() {
        installPlayServices();
        // The local default is version 100, so remote version 7 counts as different and replaces
        // it.
        putRemote(7, LOCAL);
        launch();
        assertEquals(7, prefs().getLong("unofficial", 0));
        assertEquals(LOCAL, stored().cleavage21);
        assertEquals(1, shows("opening"));
    }

    @Test
    public void noRemoteRecordPushesTheDefaultAndAppliesTheLocalConfig() {
        installPlayServices();
        storeConfig(100, LOCAL, "", "", "");
        launch();
        // The pushed default has version 100 and an empty opening slot, so it is not a copy of the
        // stored local config.
        campers pushed = readRemote();
        assertEquals(100, pushed.chidananda);
        assertEquals("", pushed.shoulders.cleavage21);
        assertEquals(100, pushed.shoulders.omswaroop);
        assertEquals(LOCAL, stored().cleavage21);
        assertEquals(1, shows("opening"));
    }

    @Test
    public void anEqualVersionAppliesTheLocalConfig() {
        installPlayServices();
        putRemote(100, "");
        storeConfig(100, LOCAL, "", "", "");
        launch();
        assertEquals(LOCAL, stored().cleavage21);
        assertEquals(1, shows("opening"));
    }

    @Test
    public void version999KeepsACurrentLocalConfigButNotAnOldOne() {
        installPlayServices();
        putRemote(999, "");
        storeConfig(100, LOCAL, "", "", "");
        launch();
        assertEquals(LOCAL, stored().cleavage21);
        assertEquals(1, shows("opening"));

        // At local version 50, remote 999 wins: the version becomes 999 and the remote's empty
        // opening slot replaces the local one.
        storeConfig(50, LOCAL, "", "", "");
        launch();
        assertEquals(999, prefs().getLong("unofficial", 0));
        assertEquals("", stored().cleavage21);
    }

    @Test
    public void offlineOrWithoutPlayServicesTheLocalConfigIsAppliedAndTheRecordUntouched() {
        // Without installPlayServices the remote version 7 is never fetched.
        putRemote(7, "");
        storeConfig(100, LOCAL, "", "", "");
        launch();
        assertEquals(1, shows("opening"));

        installPlayServices();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals(100, prefs().getLong("unofficial", 0));
        assertEquals(LOCAL, stored().cleavage21);
        assertEquals(7, readRemote().chidananda);
    }

    @Test
    public void anOldLocalConfigIsNotAppliedOffline() {
        // Version 50 offline is not applied, so no opening ad shows.
        storeConfig(50, LOCAL, "", "", "");
        launch();
        assertEquals(0, shows("opening"));
    }

    @Test
    public void applyingLoadsTheOpeningAdAndPreloadsTheBrowsingAd() {
        storeConfig(100, LOCAL, slot("admob", 0), "", "");
        launch();
        assertEquals(1, shows("opening"));
        assertEquals(1, shows("all"));
        // The browsing ad is preloaded, and ramakanta stays true.
        assertTrue(paths.adMobInterstitial.isLoaded());
        assertTrue(prefs().getBoolean("ramakanta", false));
    }

    @Test
    public void aDrawAboveOmswaroopClearsTheAdFlag() {
        pots config = config(LOCAL, LOCAL, "", "");
        // Placement draws lie between 1 and 100, so with omswaroop 0 every draw is above it:
        // ramakanta is cleared and no ad loads.
        config.omswaroop = 0;
        storeConfig(100, config);
        launch();
        assertFalse(prefs().getBoolean("ramakanta", true));
        assertEquals(0, shows("opening"));
        assertNull(paths.adMobInterstitial);
    }

    @Test
    public void theDebugSettingTurnsOnErrorToastsInsteadOfAds() {
        pots config = config(LOCAL, LOCAL, "", "");
        // muwafaq "debug" turns on nuisance and loads no ads.
        config.muwafaq = "debug";
        storeConfig(100, config);
        launch();
        assertTrue(prefs().getBoolean("nuisance", false));
        assertEquals(0, shows("opening"));
        assertNull(paths.adMobInterstitial);
    }
}
