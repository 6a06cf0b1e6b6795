/*
 * Runs a prompt screen whose text, button labels, preference keys and link parts all come from the
 * "garfield" preferences, and which limits interstitial ads by daily show and click counts.
 * onCreate loads those strings and counters, picks one of two message layouts, shows an entry ad
 * for the badge placement and preloads one for saipraasad. The "grove" preference is a marker
 * shared by lifecycle calls and listeners: reset to pattern on create, destroy and each later
 * resume, set to waterloo before an external link opens, and checked on resume to decide whether
 * the screen stays. Three listeners open links or the naples screen, show the preloaded ad, or
 * close.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class uptime extends Activity {
    /**
     * onCreate declares a local of the same name, so the parsed "casa" settings it uses live in
     * that local, not in this field.
     */
    pots config;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Loaded from the "garfield" preferences in onCreate, each an empty string when its key is
     * absent; sadashiva is set to an empty string without being read. They serve as placement
     * names, marker values, link prefixes and package names.
     */
    String        pattern;
    String        badge;
    String        saipraasad;
    String        developing;
    String        khemchand;
    String        waterloo;
    String        lalitmohan;
    String        barid;
    String        acintya;
    String        anbuchelvan;
    String        sadashiva;
    String        easily;
    String        changer;
    String        kripal;
    String        lexmark;
    String        tragic;
    String        vacancies;
    String        broad;
    String        upgrading;
    String        initiated;
    String        uttal;
    String        chartered;
    String        myocardial;
    String        critic;
    /**
     * Intent flags for the link opened by StartListener, parsed from "scientist" or, when that key
     * is absent, from myocardial; the value must parse as an int or onCreate throws
     * NumberFormatException.
     */
    int    scientistFlags;

// CONTROL VARS
    long          resumeCount;
    /**
     * Read from long preferences of the same names, defaulting to 0; siddheshwarCount and
     * cernCount are incremented here alongside their stored values so later checks in this
     * instance see the new count.
     */
    long          baldCount;
    long          raiderCount;
    long          sonicCount;
    long          contingentCount;
    long          fundraiserCount;
    long          siddheshwarCount;
    long          cernCount;

// BUTTONS
    Button     firstButton;
    /**
     * firstButton is labeled from "porter" and wired to StartListener, secondButton from
     * "periodic" and wired to ContinueListener.
     */
    Button     secondButton;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Starting at zero makes the first onResume after creation skip the marker check.
        resumeCount = 0;

        // VARS
        config   = new pots();
        prefs = getSharedPreferences( "garfield", MODE_PRIVATE );

        // LOAD
        pattern      = prefs.getString( "pattern", "" );
        badge        = prefs.getString( "badge", "" );
        saipraasad   = prefs.getString( "saipraasad", "" );
        developing   = prefs.getString( "developing", "" );
        khemchand      = prefs.getString( "khemchand", "" );
        waterloo      = prefs.getString( "waterloo", "" );
        lalitmohan  = prefs.getString( "lalitmohan", "" );
        barid      = prefs.getString( "barid", "" );
        acintya     = prefs.getString( "acintya", "" );
        anbuchelvan  = prefs.getString( "anbuchelvan", "" );
        sadashiva     = "";
        easily        = prefs.getString( "easily", "" );
        changer    = prefs.getString( "changer", "" );
        kripal      = prefs.getString( "kripal", "" );
        lexmark   = prefs.getString( "lexmark", "" );
        tragic      = prefs.getString( "tragic", "" );
        vacancies = prefs.getString( "vacancies", "" );
        broad    = prefs.getString( "broad", "" );
        upgrading  = prefs.getString( "upgrading", "" );
        initiated   = prefs.getString( "initiated", "" );
        uttal      = prefs.getString( "uttal", "" );
        chartered  = prefs.getString( "chartered", "" );
        myocardial = prefs.getString( "myocardial", "" );
        critic       = prefs.getString( "critic", "" );

        scientistFlags = Integer.parseInt( prefs.getString( "scientist", myocardial ) );

        // The "grove" marker is reset to pattern at creation. onResume keeps the screen open only
        // if the marker matches developing, khemchand (when paths.shownPlacement equals badge) or
        // pattern.
        getSharedPreferences( "garfield", MODE_PRIVATE ).edit().putString( "grove", pattern ).apply();

        // From here to the end of onCreate, config means this local parsed from the JSON under
        // "casa", not the field.
        pots config = new Gson().fromJson( prefs.getString( "casa", "" ), pots.class );

        baldCount = prefs.getLong( "bald", 0 );
        raiderCount = prefs.getLong( "raider", 0 );
        sonicCount = prefs.getLong( "sonic", 0 );
        contingentCount = prefs.getLong( "contingent", 0 );
        fundraiserCount = prefs.getLong( "fundraiser", 0 );
        siddheshwarCount = prefs.getLong( "siddheshwar", 0 );
        cernCount = prefs.getLong( "cern", 0 );

        // BUILD VIEW
        this.setContentView( R.layout.horses );

        // SETUP BUTTONS
        firstButton = ( Button )this.findViewById( R.id.rustic );
        firstButton.setText( prefs.getString( "porter", "" ) );
        secondButton = ( Button )this.findViewById( R.id.preparing );
        secondButton.setText( prefs.getString( "periodic", "" ) );

        firstButton.setOnClickListener( new StartListener( this ) );
        secondButton.setOnClickListener( new ContinueListener( this ) );

        Button closeButton = ( Button )this.findViewById( R.id.scanners );
        final RatingBar ratingBar = ( RatingBar )this.findViewById( R.id.activist );
        ratingBar.setVisibility( View.GONE );
        closeButton.setOnClickListener( new CloseListener( this ) );

        // cleavage31 describes the entry ad slot; a missing value becomes an empty string before
        // amazed reads it.
        if ( config.cleavage31 == null ) config.cleavage31 = "";

        // paths is initialised with this activity before the counts and ad calls below use it.
        paths.init( this );

        amazed adSlot = new amazed( config.cleavage31 );
        // The entry ad needs all five: today's shows and clicks for badge under the slot's limits,
        // "siddheshwar" below 1, "ramakanta" true, and paths.mayShow accepting the slot's load
        // counts. With maxShows 3, two shows today pass; three fail.
        Boolean showAdNow = ( ( paths.showsToday( this, badge ) < adSlot.maxShows ) && ( paths.clicksToday( this, badge ) < adSlot.maxClicks ) &&
                ( prefs.getLong( "siddheshwar", 0 ) < 1 ) && ( prefs.getBoolean( "ramakanta", false ) ) &&
                ( paths.mayShow( this, badge, adSlot.minLoadCount, adSlot.cycleLoadCount, adSlot.maxAdCount ) ) );

        // The rating layout needs no shows today for lalitmohan, no entry ad now, no app launch
        // yet from the start button and fewer than five compact layouts; otherwise the "birth"
        // text is shown.
        if ( ( paths.showsToday( this, lalitmohan ) == 0 ) && ( !showAdNow ) && ( siddheshwarCount < 1 ) && ( cernCount < 5 ) ) {
            TextView mainText = ( TextView )this.findViewById( R.id.electric );
            mainText.setText( prefs.getString( "salute", "" ) );
            ratingBar.setVisibility( View.VISIBLE );
            // Re-reads "casa", so morton and talking below come from a fresh parse.
            config = new Gson().fromJson( prefs.getString( "casa", "" ), pots.class );
            if ( config.cleavage32 == null ) config.cleavage32 = "";

            new amazed( config.cleavage32 );

            // && binds tighter than ||, so this reads (A && B) || C, and C alone is enough: sonic
            // 10 and contingent 6 give 16 > 15, bald 1 and raider 1 give 2 > 1, so the branch runs
            // whatever morton and talking hold.
            if ( ( !prefs.getBoolean( "ramakanta", false ) || ( paths.showsToday( this, lalitmohan ) == 0 ) ) && ( ( ( baldCount + raiderCount ) > config.morton ) && config.talking.equals( critic ) ) || ( ( sonicCount + contingentCount ) > 15 && ( baldCount + raiderCount ) > 1 ) ) {
                // The compact layout hides the continue button and moves the other from right
                // alignment to the center.
                Button otherButton = ( Button )this.findViewById( R.id.preparing );
                otherButton.setVisibility( View.GONE );

                Button laterButton = ( Button )this.findViewById( R.id.rustic );
                RelativeLayout.LayoutParams params = ( RelativeLayout.LayoutParams )laterButton.getLayoutParams();
                params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 0 );
                params.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
                laterButton.setLayoutParams( params );

                // Each use of the compact layout adds one to "cern" and to cernCount; at five, the
                // check above and StartListener's first branch stop matching.
                editor = prefs.edit();
                editor.putLong( "cern", prefs.getLong( "cern", 0 ) + 1 );
                editor.apply();

                prefs = uptime.this.getSharedPreferences( "garfield", MODE_PRIVATE );

                cernCount++;
            }
        } else {
            TextView mainText = ( TextView )this.findViewById( R.id.electric );
            mainText.setText( prefs.getString( "birth", "" ) );
        }

        TextView nameText = ( TextView )this.findViewById( R.id.calendars );
        nameText.setText(prefs.getString( "hernandez", "" ) );

        TextView resultText = ( TextView )this.findViewById( R.id.drill );
        resultText.setText( prefs.getString( "dogs", "" ) );

        if ( showAdNow ) {
            // The slot's network is set before loadAndShow, which receives the slot's unit,
            // delayMillis and the badge placement.
            paths.setNetwork( adSlot.network );
            paths.loadAndShow( adSlot.adUnit, this, adSlot.delayMillis, badge );
        }

        // The earlier null check on cleavage32 ran only inside the rating branch, so it is
        // repeated for the other path.
        if ( config.cleavage32 == null ) config.cleavage32 = "";

        amazed leavingSlot = new amazed( config.cleavage32 );

        // The leaving ad for saipraasad is preloaded under the entry ad's limits except
        // paths.mayShow, which ContinueListener checks before showing it.
        if ( ( paths.showsToday( this, saipraasad ) < leavingSlot.maxShows ) && ( paths.clicksToday( this, saipraasad ) < leavingSlot.maxClicks )
                && ( prefs.getLong( "siddheshwar", 0 ) < 1 ) && ( prefs.getBoolean( "ramakanta", false ) ) ) {

            paths.setNetwork( leavingSlot.network );

            paths.preload( leavingSlot.adUnit, this, saipraasad );
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the marker so a later instance does not find a value such as waterloo left by
        // this one.
        getSharedPreferences( "garfield", MODE_PRIVATE ).edit().putString( "grove", pattern ).apply();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only raises the count to 1; checks start from the second, such as on
        // return from a launched link or ad.
        resumeCount++;

        if ( resumeCount > 1 ) {
            boolean matchFound = false;

            // The stored "grove" marker decides whether this screen stays open
            if ( resumeCount > 1 ) {
                // The marker is read fresh for each test; StartListener writes waterloo, so
                // returning from that link closes the screen unless waterloo equals one of the
                // three accepted values.
                if ( getSharedPreferences( "garfield", MODE_PRIVATE ).getString( "grove", "" ).equals( developing ) ) {
                    matchFound = true;
                } else if ( getSharedPreferences( "garfield", MODE_PRIVATE ).getString( "grove", "" ).equals( khemchand ) ) {
                    if ( paths.shownPlacement.equals( badge ) ) {
                        matchFound = true;
                    }
                } else if ( getSharedPreferences( "garfield", MODE_PRIVATE ).getString( "grove", "" ).equals( pattern ) ) {
                    matchFound = true;
                }
            }

            if ( matchFound ) {
                pots config = new Gson().fromJson( prefs.getString( "casa", "" ), pots.class );
                if ( config.cleavage32 == null ) config.cleavage32 = "";

                amazed adSlot = new amazed( config.cleavage32 );

                // When the screen stays, the saipraasad ad is preloaded again under the same
                // limits as in onCreate.
                if ( ( paths.showsToday( this, saipraasad ) < adSlot.maxShows ) && ( paths.clicksToday( this, saipraasad ) < adSlot.maxClicks )
                        && ( prefs.getLong( "siddheshwar", 0 ) < 1 ) && ( prefs.getBoolean( "ramakanta", false ) ) ) {
                    if ( paths.isWaitingAdReady( this ) ) {
                        // When paths.isWaitingAdReady is true, the calls run only if
                        // paths.waitingPlacement differs from saipraasad, and paths.release runs
                        // before them.
                        if ( !paths.waitingPlacement.equals( saipraasad ) ) {
                            paths.release( this );

                            paths.setNetwork( adSlot.network );
                            paths.preload( adSlot.adUnit, this, saipraasad );
                        }
                    } else {
                        paths.setNetwork( adSlot.network );
                        paths.preload( adSlot.adUnit, this, saipraasad );
                    }
                }
            }

            // The marker goes back to pattern either way; the screen closes only when no match was
            // found.
            if ( matchFound ) {
                getSharedPreferences( "garfield", MODE_PRIVATE ).edit().putString( "grove", pattern ).apply();
            } else {
                getSharedPreferences( "garfield", MODE_PRIVATE ).edit().putString( "grove", pattern ).apply();

                this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Every result is handed to paths.handleActivityResult; super.onActivityResult is not
        // called.
        paths.handleActivityResult( requestCode, resultCode, data );
    }

    /**
     * Opens the page for the given package, through the configured app if it can handle it.
     *
     * @param c        the context used to start the activity
     * @param package1 the package name appended to the link
     */
    public void launchApp(Context c, String package1) {
        boolean launched = false;
        // The first link is upgrading plus the package name; activities able to view it are
        // scanned for one whose app package equals anbuchelvan.
        Intent viewIntent = new Intent("android.intent.action.VIEW",
                Uri.parse(upgrading + package1));
        PackageManager manager = c.getPackageManager();
        for(ResolveInfo info : manager.queryIntentActivities(viewIntent, 0)) {
            if(info.activityInfo.applicationInfo.packageName.equals(anbuchelvan)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName,
                        activityInfo.name);
                // The matching activity is targeted directly, started in a new task with
                // activities above it cleared, and the loop stops at the first match.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewIntent.setComponent(componentName);
                c.startActivity(viewIntent);
                launched = true;
                break;
            }
        }

        // With no such app, a plain view intent on initiated plus the package name is started; an
        // ActivityNotFoundException from either start reaches the caller.
        if(!launched) {
            c.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(initiated + package1)));
        }
    }

    class StartListener implements View.OnClickListener {
        pots settings;
        final uptime activity;

        StartListener( uptime myActivity ) {
            // Parsed once, when onCreate builds the listener, so later changes to "casa" are not
            // seen by clicks.
            settings = new Gson().fromJson( prefs.getString( "casa", "" ), pots.class );
            activity = myActivity;
        }

        @Override
        public void onClick( View view ) {
            // Same three gates as the rating layout, so this branch runs only while that layout
            // could be shown.
            if ( ( paths.showsToday( activity, lalitmohan ) == 0 ) && ( siddheshwarCount < 1 ) && ( cernCount < 5 ) ) {
                try {
                    launchApp(activity,activity.getPackageName());

                    editor = activity.prefs.edit();
                    // A value of 1 or more in "siddheshwar" turns off both entry and leaving ads,
                    // whose checks need it below 1; siddheshwarCount stops this branch in this
                    // instance.
                    editor.putLong( "siddheshwar", ( activity.prefs.getLong( "siddheshwar", 0 ) + 1 ) );
                    editor.apply();

                    prefs = uptime.this.getSharedPreferences( "garfield", MODE_PRIVATE );

                    activity.siddheshwarCount++;
                } catch ( ActivityNotFoundException anf ) {
                    activity.finish();
                }
            } else {
                // proc is lowercased before comparing; barid matches only when bald plus raider is
                // even (3 and 1 give 4, a match; 3 and 2 give 5, none), while acintya matches at
                // any count.
                if ( ( ( activity.baldCount + activity.raiderCount ) % 2 == 0 &&
                     settings.proc.toLowerCase().equals( barid ) ) || settings.proc.toLowerCase().equals( acintya ) ) {
                    Intent intent = new Intent( "android.intent.action.VIEW", Uri.parse( uttal + activity.prefs.getString( "stole", "" ) ) );
                    intent.addFlags( scientistFlags );

                    try {
                        // Writing the marker before the link starts lets onResume, on return, tell
                        // that this link was opened.
                        uptime.this.getSharedPreferences( "garfield", MODE_PRIVATE ).edit().putString( "grove", waterloo ).apply();

                        activity.startActivity( intent );
                    } catch ( ActivityNotFoundException anf ) {
                        activity.finish();
                    }
                } else {
                    // The naples screen opens without this activity being finished.
                    Intent naplesScreen = new Intent( activity, naples.class );
                    activity.startActivity( naplesScreen );
                }
            }
        }
    }

    class ContinueListener implements View.OnClickListener {
        final uptime activity;

        ContinueListener( uptime myActivity ) {
            activity = myActivity;
        }

        @Override
        public void onClick( View view ) {
            // Parsed on every click, unlike StartListener's settings.
            pots config = new Gson().fromJson( prefs.getString( "casa", "" ), pots.class );
            if ( config.cleavage32 == null ) config.cleavage32 = "";

            amazed adSlot = new amazed( config.cleavage32 );

            // Same limits as the preload in onCreate, plus paths.mayShow with the slot's load
            // counts.
            if ( ( paths.showsToday( activity, saipraasad ) < adSlot.maxShows ) && ( paths.clicksToday( activity, saipraasad ) < adSlot.maxClicks )
                    && ( uptime.this.prefs.getLong( "siddheshwar", 0 ) < 1 ) && ( uptime.this.prefs.getBoolean( "ramakanta", false ) ) &&
                    ( paths.mayShow( activity, saipraasad, adSlot.minLoadCount, adSlot.cycleLoadCount, adSlot.maxAdCount ) ) ) {
                if ( paths.isWaitingAdReady( activity ) ) {
                    // The activity is not finished in this branch.
                    paths.showWaitingAd( activity, adSlot.delayMillis, saipraasad );
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }

    class CloseListener implements View.OnClickListener {
        final uptime activity;

        CloseListener( uptime myActivity ) {
            activity = myActivity;
        }

        @Override
        public void onClick( View view ) {
            // Closes the screen without touching ads, counters or the marker.
            activity.finish();
        }
    }
}
