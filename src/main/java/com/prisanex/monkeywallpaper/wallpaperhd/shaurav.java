/*
 * Runs a wallpaper gallery screen. It fills the "garfield" preferences from an encoded raw
 * resource, shows thumbnails in a Gallery, and decodes the selected full image off the main
 * thread. Buttons set the wallpaper, save it to Downloads, or share it. A remote Firebase record
 * and a local JSON copy, stored under "casa" with its count under "unofficial", are compared to
 * choose the config that drives ad calls through paths. Almost every key, path piece and MIME part
 * is read from preferences in onCreate, so loadSettings must finish first.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own gallery selection and button listener. Fields named after preference keys hold
 * the strings onCreate reads from those keys.
 */
public class shaurav extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	private ImageView		wallpaperView;
	private Gallery			gallery;
	private ImageLoadTask loadTask;

	private ArrayList<Integer>	drawableIds;
	private ArrayList<Integer>	resourceIds;
	private Bitmap currentBitmap;

	String aroundValue;
	String myocardialValue;
	String differenceValue;
	String tycoonValue;
	String polishValue;
	String completelyValue;
	String ordinanceValue;
	String nicotineValue;
	String patternValue;
	String badgeValue;
	String saipraasadValue;
	String bundleValue;
	String subtotalValue;
	String cakeValue;
	String schemeValue;
	String khemchandValue;
	String developingValue;
	String bookstoresValue;
	String standingValue;
	String easilyValue;
	String changerValue;
	String triumphValue;
	String kripalValue;
	String fixtureValue;
	String lexmarkValue;
	String tragicValue;
	String vacanciesValue;
	String broadValue;
	String hybridValue;
	String turbineValue;
	String cardinalValue;
	String criticValue;
	String ruinValue;
	String boilValue;

	String selectedName;

	long architectsLong;
	long lastValue;

	int sunflowerRange;

	long randomSlot;

	String emptyString;

	pots currentConfig;
	pots newConfig;

	/**
	 * Counts getView calls since the last browsing ad; ImageAdapter compares it with the config
	 * thresholds.
	 */
	int scrollCount=0;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private campers remoteRecord;
	private campers localRecord;

	/**
	 * Built from the local "casa" JSON in onCreate; only its count is used afterwards to pick the
	 * sync path.
	 */
	private campers storedRecord;
	private Long remoteCount;
	private Long localCount;

	int permissionRequestCode;

	/**
	 * Remembers which button asked for storage permission (1 save, 2 share) so the result callback
	 * can finish that action.
	 */
	int pendingAction;
	boolean skipLoad;

	long currentCount;

	FirebaseDatabase database;
	DatabaseReference recordRef;
	private boolean remoteLoaded;
	/**
	 * Counts onResume calls in this instance; the first one comes right after onCreate.
	 */
	private long resumeCount;

	boolean prefixEnabled;
	/**
	 * Reads the whole raw resource, decodes it with a key made by encode, and stores each
	 * key/value line into preferences. The returned res is always empty, and onCreate ignores it.
	 * prefs must already be set, because editing starts from prefs.edit().
	 */
	private String loadSettings() {
		String res = "";
		BufferedReader bufferedReader = null;
		try {
			InputStream raw = getResources().openRawResource(R.raw.globally);
			bufferedReader = new BufferedReader(new InputStreamReader(raw));
			// available() is used as the size of the whole resource, so the entire file is read in
			// one call.
			int ch = raw.available();
			char[] chars = new char[ch];
			bufferedReader.read(chars);
			bufferedReader.close();
			String info = new String(chars);
			String deman = "com.prisanex.monkeywallpaper.wallpaperhdgoogle";
			String manish = "dhrepapllaw.repapllawyeknom.repapllaw.moc";
			info = decode(info,encode(deman,manish));
			editor = prefs.edit();
			String key = emptyString;
			String value = emptyString;
			String[] line = info.split("\n");
			for(int ab=0;ab<line.length;ab++){
				// A line such as "k" : "v" splits on quotes into "", k, " : ", v, so index 1 is
				// the key and index 3 the value; lines with fewer than four parts are skipped.
				String[] data = line[ab].split("\"");
				if (data.length>3){
					key = data[1];
					value = data[3];
					editor.putString(key,value);
				}
			}
			editor.apply();
			// Re-fetches the same "garfield" preferences after apply; the other writers repeat
			// this step.
			prefs = getSharedPreferences("garfield", 0);
		} catch (IOException ioe) {
			Log.e("ContentValues",ioe.getMessage());
		}finally {
			if(bufferedReader != null){
				try{
					bufferedReader.close();
				}catch(IOException ioe){
					Log.e("ContentValues",ioe.getMessage());
				}
			}
		}
		return res;
	}
	/**
	 * Runs after a wallpaper is set. It copies "namespace" into "dogs" and bumps "bald" and
	 * "sonic", then opens uptime. onCreate zeroes "bald" each launch, so it counts per launch,
	 * while "sonic" keeps growing.
	 */
	public void recordAndOpenNext() {
		editor = prefs.edit();
		String lastResult = prefs.getString("namespace",emptyString);
		editor.putString("dogs",lastResult);

		editor.putLong("bald",prefs.getLong("bald",0)+1);
		editor.putLong("sonic",prefs.getLong("sonic",0)+1);

		editor.apply();
		prefs = getSharedPreferences("garfield", 0);

		Intent sendintent = new Intent(this, uptime.class);
		startActivity(sendintent);
	}

	/**
	 * Save counterpart of recordAndOpenNext. It relies on selectedName set by
	 * saveWallpaperToStorage, so the save must run first. "raider" is reset each launch;
	 * "contingent" accumulates.
	 */
	public void recordSaveAndOpenNext() {
		editor = prefs.edit();
		String lastResult = prefs.getString("skull",emptyString)+prefs.getString("debashish",emptyString)+fixtureValue+selectedName+kripalValue+broadValue;
		editor.putString("dogs",lastResult);

		editor.putLong("raider",prefs.getLong("raider",0)+1);
		editor.putLong("contingent",prefs.getLong("contingent",0)+1);

		editor.apply();
		prefs = getSharedPreferences("garfield", 0);

		Intent sendintent = new Intent(this, uptime.class);
		startActivity(sendintent);
	}

	@Override
	public void onClick(View v) {
		// Every action uses the Gallery's selected position, which indexes resourceIds.
		switch (v.getId()) {
			case R.id.pools:
				setWallpaperFromResource(gallery.getSelectedItemPosition());
				break;
			case R.id.frustrated:
				// Runtime permission checks apply from API 23; older versions got storage access
				// at install.
				if (Build.VERSION.SDK_INT >= 23) {
					if (hasStoragePermission()) {
						saveWallpaperToStorage(gallery.getSelectedItemPosition());
						recordSaveAndOpenNext();
					} else {
						pendingAction = 1;
						requestStoragePermission();
					}

				} else {
					saveWallpaperToStorage(gallery.getSelectedItemPosition());
					recordSaveAndOpenNext();
				}
				break;
			case R.id.practise:
				if (Build.VERSION.SDK_INT >= 23) {
					if (hasStoragePermission()) {
						shareWallpaper(gallery.getSelectedItemPosition());
					} else {
						pendingAction = 2;
						requestStoragePermission();
					}

				} else {
					shareWallpaper(gallery.getSelectedItemPosition());
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resumeCount = 0;
		currentCount = 0;
		int versionCode;

		// prefs is opened before loadSettings because that method writes through it.
		prefs = getSharedPreferences("garfield", 0);
		editor = prefs.edit();
		loadSettings();

		emptyString = "";

		aroundValue = prefs.getString("around",emptyString);
		myocardialValue = prefs.getString("myocardial",emptyString);
		differenceValue = prefs.getString("difference",emptyString);
		tycoonValue = prefs.getString("tycoon",emptyString);
		polishValue = prefs.getString("polish",emptyString);
		completelyValue = prefs.getString("completely",emptyString);
		ordinanceValue = prefs.getString("ordinance",emptyString);
		nicotineValue = prefs.getString("nicotine",emptyString);
		patternValue = prefs.getString("pattern",emptyString);
		badgeValue = prefs.getString("badge",emptyString);
		saipraasadValue = prefs.getString("saipraasad",emptyString);
		bundleValue = prefs.getString("bundle",emptyString);
		subtotalValue = prefs.getString("subtotal",emptyString);
		cakeValue = prefs.getString("cake",emptyString);
		schemeValue = prefs.getString("scheme",emptyString);
		khemchandValue = prefs.getString("khemchand",emptyString);
		developingValue = prefs.getString("developing",emptyString);
		bookstoresValue = prefs.getString("bookstores",emptyString);
		standingValue = prefs.getString("standing",emptyString);
		easilyValue = prefs.getString("easily",emptyString);
		changerValue = prefs.getString("changer",emptyString);
		triumphValue = prefs.getString("triumph",emptyString);
		kripalValue = prefs.getString("kripal",emptyString);
		fixtureValue = prefs.getString("fixture",emptyString);
		lexmarkValue = prefs.getString("lexmark",emptyString);
		tragicValue = prefs.getString("tragic",emptyString);
		vacanciesValue = prefs.getString("vacancies",emptyString);
		broadValue = prefs.getString("broad",emptyString);
		hybridValue = prefs.getString("hybrid",emptyString);
		turbineValue = prefs.getString("turbine",emptyString);
		cardinalValue = prefs.getString("cardinal",emptyString);
		criticValue = prefs.getString("critic", emptyString);
		ruinValue = prefs.getString("ruin", emptyString);
		boilValue = prefs.getString("boil", emptyString);

		// These keys must hold numeric strings; a missing key falls back to "around", which must
		// then be numeric too.
		architectsLong = Long.parseLong(prefs.getString("architects",aroundValue));
		lastValue = Long.parseLong(prefs.getString("last",aroundValue));

		sunflowerRange = Integer.parseInt(prefs.getString("architects",aroundValue));

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		scrollCount = 0;

		paths.init(this);

		// nextInt(n)+1 gives 1..n; with a range of 100 the slot is 1..100. The range must be
		// positive or nextInt throws.
		randomSlot = new Random().nextInt(sunflowerRange) + 1;

		editor = prefs.edit();
		editor.putString("grove", completelyValue);
		long daysUsed = prefs.getLong("fundraiser", 0);
		editor.putLong("fundraiser", daysUsed+1);

		// Per-launch counters are zeroed here, while "fundraiser" is incremented once per launch.
		editor.putLong("bald", 0);
		editor.putLong("raider", 0);
		editor.putLong("cern",0);

		int rnd0 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+tycoonValue,rnd0);
		int rnd1 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+polishValue,rnd1);
		int rnd2 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+ordinanceValue,rnd2);
		int rnd3 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+nicotineValue,rnd3);
		int rnd4 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+badgeValue,rnd4);
		int rnd5 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+saipraasadValue,rnd5);
		int rnd6 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+subtotalValue,rnd6);
		int rnd7 = new Random().nextInt(sunflowerRange) + 1;
		editor.putLong("sunflower"+cakeValue,rnd7);

		// "ramakanta" starts true each launch; checkAndApply may clear it based on randomSlot.
		editor.putBoolean("ramakanta", true);

		editor.putBoolean("nuisance", false);

		editor.putString("springer",prefs.getString("seasoned",emptyString));

		editor.apply();

		prefs = getSharedPreferences("garfield", 0);

		// Views are built before the config check so the gallery is usable while Firebase answers.
		setupViews();

		Gson gson = new Gson();
		String casaJsonString = prefs.getString("casa", emptyString);
		storedRecord = new campers();
		localCount = 0L;
		// localCount stays 0 when no "casa" JSON exists; that case seeds a default config and
		// count.
		if (!casaJsonString.equals(emptyString)) {
			storedRecord.shoulders = gson.fromJson(casaJsonString,pots.class);
			localCount = prefs.getLong("unofficial",0);
			storedRecord.chidananda = localCount;
		}
		if (localCount == 0) {
			saveDefaultConfigLocally();
			localCount = architectsLong;
		}
		if (isNetworkAvailable()) {
			try {
				if (isPlayServicesAvailable(this)) {
					remoteCount = null;
					database = FirebaseDatabase.getInstance();
					recordRef = database.getReference(schemeValue + prefs.getString("rijul", emptyString)).child("chidananda");
					remoteLoaded = false;
					// One-shot read of the remote "chidananda" count. Equal counts, or remote 999
					// with local at least architectsLong, mean local data is current; otherwise
					// the full record is fetched. With local 3 and remote 5, fetchRemoteConfig
					// runs.
					database.getReference(schemeValue + prefs.getString("rijul", emptyString)).child("chidananda").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							remoteLoaded = true;
							remoteCount = dataSnapshot.getValue(Long.class);
							if (remoteCount == null) {
								// An empty remote node is seeded with the default record and then
								// treated as holding architectsLong.
								pushDefaultConfig();
								remoteCount = architectsLong;
							}
							if (remoteCount.longValue() == localCount.longValue()) {
								checkAndApply();
							} else if ((remoteCount == 999L) && (localCount >= architectsLong)) {
								checkAndApply();
							} else {
								fetchRemoteConfig();
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
							remoteLoaded = true;
							SharedPreferences preferences = getSharedPreferences("garfield", 0);
							// "nuisance" gates error toasts; checkAndApply sets it when the
							// config's muwafaq matches bookstoresValue.
							if (preferences.getBoolean("nuisance", false)) {
								Toast.makeText(shaurav.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
							}
							// Without a remote answer, the local config is used only when its
							// count is at least architectsLong.
							if (localCount >= architectsLong) {
								checkAndApply();
							}
						}
					});
				} else {
					if (getSharedPreferences("garfield", 0).getBoolean("nuisance", false)) {
						Toast.makeText(shaurav.this, "offering", Toast.LENGTH_LONG).show();
					}
					if (localCount >= architectsLong) {
						checkAndApply();
					}
				}
			} catch (Exception tx) {
				if (getSharedPreferences("garfield", 0).getBoolean("nuisance", false)) {
					Toast.makeText(shaurav.this, tx.getMessage(), Toast.LENGTH_LONG).show();
				}
				if (localCount >= architectsLong) {
					checkAndApply();
				}
			}
		} else {
			if (localCount >= architectsLong) {
				checkAndApply();
			}
		}
	}
	/**
	 * Asks for storage access; the answer arrives in onRequestPermissionsResult.
	 */
	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				permissionRequestCode);
	}
	/**
	 * Builds the default config from preference strings (parsed as longs where numeric) and writes
	 * it with count architectsLong as the remote record under the scheme+"rijul" path. database
	 * must already be set.
	 */
	private void pushDefaultConfig() {
		newConfig = new pots();
		newConfig.omswaroop = Long.parseLong(prefs.getString("repaired",emptyString));
		newConfig.rodgers = 0L;
		newConfig.auditions = Long.parseLong(prefs.getString("mrigankamouli",emptyString));
		newConfig.natl = Long.parseLong(prefs.getString("argues",emptyString));
		newConfig.morton = Long.parseLong(prefs.getString("fprintf",emptyString));
		newConfig.talking = prefs.getString("synonym",emptyString);
		newConfig.proc = prefs.getString("mortar",emptyString);
		newConfig.resolved = prefs.getString("stole",emptyString);
		newConfig.muwafaq = standingValue;
		newConfig.cleavage11 = emptyString;
		newConfig.cleavage12 = emptyString;
		newConfig.cleavage21 = emptyString;
		newConfig.cleavage22 = emptyString;
		newConfig.cleavage31 = emptyString;
		newConfig.cleavage32 = emptyString;
		newConfig.cleavage41 = emptyString;
		newConfig.cleavage42 = emptyString;
		campers defaultRecord = new campers();
		defaultRecord.chidananda = architectsLong;
		defaultRecord.shoulders = newConfig;
		database.getReference(schemeValue + prefs.getString("rijul", emptyString)).setValue(defaultRecord);
	}
	/**
	 * Same default config as pushDefaultConfig, but stored locally as "casa" JSON with
	 * "unofficial" set to architectsLong, so later launches find local data.
	 */
	private void saveDefaultConfigLocally() {
		newConfig = new pots();
		newConfig.omswaroop = Long.parseLong(prefs.getString("repaired",emptyString));
		newConfig.rodgers = 0L;
		newConfig.auditions = Long.parseLong(prefs.getString("mrigankamouli",emptyString));
		newConfig.natl = Long.parseLong(prefs.getString("argues",emptyString));
		newConfig.morton = Long.parseLong(prefs.getString("fprintf",emptyString));
		newConfig.talking = prefs.getString("synonym",emptyString);
		newConfig.proc = prefs.getString("mortar",emptyString);
		newConfig.resolved = prefs.getString("stole",emptyString);
		newConfig.muwafaq = standingValue;
		newConfig.cleavage11 = emptyString;
		newConfig.cleavage12 = emptyString;
		newConfig.cleavage21 = emptyString;
		newConfig.cleavage22 = emptyString;
		newConfig.cleavage31 = emptyString;
		newConfig.cleavage32 = emptyString;
		newConfig.cleavage41 = emptyString;
		newConfig.cleavage42 = emptyString;
		Gson gson = new Gson();
		String configJson = gson.toJson(newConfig);
		editor.putLong("unofficial", architectsLong);
		editor.putString("casa",configJson);
		editor.apply();
		prefs = getSharedPreferences("garfield", 0);
	}
	/**
	 * Reads the whole remote record, replaces the local JSON and count with it, then applies it. A
	 * null record leaves local data untouched and applies nothing.
	 */
	private void fetchRemoteConfig() {
		database.getReference(schemeValue + prefs.getString("rijul", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				remoteRecord = null;
				remoteRecord = dataSnapshot.getValue(campers.class);
				if (remoteRecord != null) {
					editor = prefs.edit();
					Gson gson = new Gson();
					String configJson = gson.toJson(remoteRecord.shoulders);
					editor.putString("casa", configJson);
					editor.putLong("unofficial", remoteRecord.chidananda);
					editor.apply();
					prefs = getSharedPreferences("garfield", 0);
					checkAndApply();
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
				Toast.makeText(shaurav.this, "reuters", Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Applies the stored config. randomSlot above omswaroop turns ads off for this launch; with
	 * range 100 and omswaroop 30, a slot of 45 disables them. A muwafaq match flags debug toasts
	 * instead of ads. Otherwise cleavage21 drives an immediate load-and-show, and cleavage22
	 * drives a preload.
	 */
	private void checkAndApply() {
		Gson gson = new Gson();
		String configJSON = prefs.getString("casa", emptyString);
		currentConfig = gson.fromJson(configJSON, pots.class);
		if (randomSlot > currentConfig.omswaroop) {
			editor.putBoolean("ramakanta", false);
			editor.apply();
			prefs = getSharedPreferences("garfield", 0);
		}
		if (currentConfig.muwafaq.equals(bookstoresValue)) {
			editor.putBoolean("nuisance", true);
			editor.apply();
			prefs = getSharedPreferences("garfield", 0);
		} else {
			// amazed is built from these strings, so null is replaced by "" first.
			if (currentConfig.cleavage21 == null) {
				currentConfig.cleavage21 = "";
			}
			amazed adSlot;
			adSlot = new amazed(currentConfig.cleavage21);
			// Each placement runs only below its daily show and click limits, with "siddheshwar"
			// below 1 and "ramakanta" still true.
			if ((paths.showsToday(this, ordinanceValue) < adSlot.maxShows) && (paths.clicksToday(this, ordinanceValue) < adSlot.maxClicks) && (prefs.getLong("siddheshwar", 0) < 1) && prefs.getBoolean("ramakanta", false)) {
				if (paths.mayShow(this, ordinanceValue, adSlot.minLoadCount, adSlot.cycleLoadCount, adSlot.maxAdCount)) {
					paths.setNetwork(adSlot.network);
					paths.loadAndShow(adSlot.adUnit, this, adSlot.delayMillis, ordinanceValue);
				}
			}
			if (currentConfig.cleavage22 == null) {
				currentConfig.cleavage22 = "";
			}
			adSlot = new amazed(currentConfig.cleavage22);
			if ((paths.showsToday(this, nicotineValue) < adSlot.maxShows) && (paths.clicksToday(this, nicotineValue) < adSlot.maxClicks) && (prefs.getLong("siddheshwar", 0) < 1) && prefs.getBoolean("ramakanta", false)) {
				paths.setNetwork(adSlot.network);
				paths.preload(adSlot.adUnit, this, nicotineValue);
			}
		}
	}
	/**
	 * Only write access is checked; one grant covers both save and share.
	 */
	public boolean hasStoragePermission() {
		int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Static setters let the inner task update the activity it holds.
	 */
	static void setCurrentBitmap(shaurav shaurav, Bitmap bitmap) {
		shaurav.currentBitmap = bitmap;
	}

	static void setLoadTask(shaurav shaurav, ImageLoadTask loadTask) {
		shaurav.loadTask = loadTask;
	}

	/**
	 * Streams the full-size resource at this position straight to the system wallpaper. On an
	 * IOException the stats step and next screen are skipped.
	 */
	private void setWallpaperFromResource(int position) {
		try (InputStream istr = getResources().openRawResource(resourceIds.get(position))) {
			setWallpaper(istr);
			setResult(RESULT_OK);
			recordAndOpenNext();
		} catch (IOException e) {
			Log.e("raises", e.getMessage());
		}
	}
	/**
	 * Shows an already-loaded cleavage22 ad when the limits and paths.mayShow allow it; nothing is
	 * loaded here.
	 */
	private void showBrowsingAd() {
		String configJSON = prefs.getString("casa", emptyString);
		currentConfig = new Gson().fromJson(configJSON, pots.class);
		if (currentConfig.cleavage22 == null) {
			currentConfig.cleavage22 = "";
		}
		amazed adSlot;
		adSlot = new amazed(currentConfig.cleavage22);
		if ((paths.showsToday(this, nicotineValue) < adSlot.maxShows) && (paths.clicksToday(this, nicotineValue) < adSlot.maxClicks) && (prefs.getLong("siddheshwar", 0) < 1) && prefs.getBoolean("ramakanta", false)) {
			if (paths.mayShow(this, nicotineValue, adSlot.minLoadCount, adSlot.cycleLoadCount, adSlot.maxAdCount)) {
				if (paths.isWaitingAdReady(this)) {
					paths.showWaitingAd(this, adSlot.delayMillis, nicotineValue);
				}
			}
		}
	}

	/**
	 * Resolves each name in both string arrays to a resource id of type ruinValue. Names with no
	 * match (id 0) are dropped, so later entries shift down.
	 */
	private void collectResourceIds(Resources loader, String pkgName, int resIds, int drawIds) {
		String[] ids = loader.getStringArray(resIds);
		for (String id : ids) {
			int resId = loader.getIdentifier(id, ruinValue, pkgName);
			if (resId != 0) {
				resourceIds.add(resId);
			}
		}
		String[] drawables = loader.getStringArray(drawIds);
		for (String drawable : drawables) {
			int resId = loader.getIdentifier(drawable, ruinValue, pkgName);
			if (resId != 0) {
				drawableIds.add(resId);
			}
		}

	}

	private void loadResourceLists() {
		drawableIds = new ArrayList<Integer>(24);
		resourceIds = new ArrayList<Integer>(24);
		Resources loader = getResources();
		String pkgName = getApplication().getPackageName();
		collectResourceIds(loader, pkgName, R.array.sudbury, R.array.gerald);
	}

	/**
	 * Decodes one full-size image in the background and shows it in wallpaperView. The Options
	 * object is kept so stopDecoding can abort a decode in progress.
	 */
	class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
		shaurav activity;
		BitmapFactory.Options options;

		ImageLoadTask(shaurav activity) {
			this.activity = activity;
			this.options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		void stopDecoding() {
			options.requestCancelDecode();
			super.cancel(true);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				// Running out of memory yields null, which onPostExecute ignores.
				return BitmapFactory.decodeResource(activity.getResources(), activity.resourceIds.get(params[0]), options);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b == null) {
				return;
			}
			if (!isCancelled() && !options.mCancel) {
				// The previous bitmap is recycled only after a newer one is ready, so the view
				// never shows a recycled bitmap.
				if (activity.currentBitmap != null) {
					activity.currentBitmap.recycle();
				}
				ImageView view = activity.wallpaperView;
				view.setImageBitmap(b);
				setCurrentBitmap(activity, b);

				Drawable drawable = view.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);

				view.postInvalidate();

				// Clearing loadTask tells onItemSelected that no decode is pending.
				setLoadTask(activity, null);
			} else {
				// Loading was cancelled, free bitmap
				b.recycle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// paths is released before the pending decode is cancelled.
		paths.release(this);
		super.onDestroy();
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// A newer selection aborts the running decode so only the latest position is shown.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.stopDecoding();
		}
		// Skip load of previous image
		if (!skipLoad) {
			loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(position);
		}
	}
	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("garfield", 0);
		resumeCount += 1;
		// From the second resume on, the cleavage22 placement is preloaded again when limits
		// allow. A ready ad for a different placement is released first.
		if (resumeCount > 1) {
			boolean fromAds = false;
			if (resumeCount == 2) {
				fromAds = true;
			}
			if (resumeCount > 2 ) {
				fromAds = true;
			}
			if (fromAds) {
				if (currentConfig.cleavage22 == null) {
					currentConfig.cleavage22 = "";
				}
				amazed adSlot = new amazed(currentConfig.cleavage22);
				if ((paths.showsToday(this, nicotineValue) < adSlot.maxShows) && (paths.clicksToday(this, nicotineValue) < adSlot.maxClicks) && (prefs.getLong("siddheshwar", 0) < 1) && prefs.getBoolean("ramakanta", false)) {
					if (paths.isWaitingAdReady(this)) {
						// waitingPlacement records which placement the ready ad belongs to.
						if (!paths.waitingPlacement.equals(nicotineValue)) {
							paths.release(this);
							paths.setNetwork(adSlot.network);
							paths.preload(adSlot.adUnit, this, nicotineValue);
						}
					} else {
						paths.setNetwork(adSlot.network);
						paths.preload(adSlot.adUnit, this, nicotineValue);
					}
				}
			}
			if (!fromAds) {
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (pendingAction == 1) {
				saveWallpaperToStorage(gallery.getSelectedItemPosition());
				recordSaveAndOpenNext();
			}
			if (pendingAction == 2) {
				shareWallpaper(gallery.getSelectedItemPosition());
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to paths.
		paths.handleActivityResult(requestCode, resultCode, data);
		return;
	}

	/**
	 * Copies the raw resource at index i into Downloads under a name built from settings and the
	 * i-th R.array.sudbury entry. The index matches that array when every name resolved in
	 * collectResourceIds. It also sets selectedName for recordSaveAndOpenNext.
	 */
	private void saveWallpaperToStorage(int i) {
		Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(i)));
		selectedName = getResources().getStringArray(R.array.sudbury)[i];
		final String imgPath =
				(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
						.getAbsolutePath()) + tragicValue+prefs.getString("debashish", emptyString) + fixtureValue + selectedName + kripalValue + broadValue;
		File imgFile = new File(imgPath);
		InputStream is = getResources().openRawResource(getResources().getIdentifier(selectedName, ruinValue, getPackageName()));
		try {
			copyStream(is,imgFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Creates parent folders and the file, copies in 1024-byte chunks until read returns -1,
	 * closes both streams even on failure, then registers the file with MediaStore.
	 */
	public void copyStream(InputStream in, File dst) throws IOException {
		dst.getParentFile().mkdirs();
		dst.createNewFile();
		// An existing file with the same name is replaced.
		FileOutputStream out = new FileOutputStream(dst);
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		insertMediaRecord(dst);
	}
	/**
	 * Column names and the MIME prefix come from settings; the time value is in milliseconds.
	 */
	private void insertMediaRecord(File f) {
		ContentValues values = new ContentValues();
		values.put(fixtureValue + hybridValue, f.getAbsolutePath());
		values.put(cardinalValue, changerValue + "/*");
		values.put(turbineValue, System.currentTimeMillis());

		getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/**
	 * Returns true when the folder exists or was created, and false only when mkdirs fails.
	 */
	public static boolean ensureDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e("partition :: ", "connection");
				return false;
			}
		}
		return true;
	}
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	public boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(context);
		if(result != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

	/**
	 * Reverses encode. Each two hex digits of S are one byte, XORed with the key char at half that
	 * index. If S were "4142" and K "AA", bytes 0x41 and 0x42 XOR 'A' (0x41) give chars 0 and 3.
	 */
	private static String decode(String S, String K) {
		String D="";
		// The key is doubled until it covers S.length()/2 chars, one per hex pair.
		while(K.length() < S.length()/2){
			K += K;
		}
		for (int C = 0; C < S.length();){
			int L = Integer.parseInt(S.substring(C, C+2), 16);
			D+=Character.toString ((char)(L^K.charAt(C/2)));
			C+=2;
		}
		return D;
	}

	/**
	 * XORs each char of S with the matching char of the repeated key and writes it as two hex
	 * digits, so the result has twice S's length. A value of 0x5 becomes "05".
	 */
	private static String encode(String S, String K) {
		String E="";
		while (K.length() < S.length()) {K += K;}
		for (int C = 0; C < S.length(); C++) {
			String S1 = Integer.toHexString(
					Integer.valueOf(S.charAt(C)) ^ Integer.valueOf(K.charAt(C)));
			if (S1.length()<2){S1="0"+S1;}
			if (C==0){E = S1;}
			else{E += S1;}
		}
		return E;
	}
	/**
	 * Supplies thumbnails from drawableIds and triggers browsing ads as the user scrolls.
	 */
	private class ImageAdapter extends BaseAdapter {

		private LayoutInflater	inflater;
		shaurav activity;

		ImageAdapter(shaurav context) {
			activity = context;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return activity.drawableIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = (ImageView) inflater.inflate(R.layout.comm, parent, false);
			}

			// Each getView call counts as scrolling. The first ad needs scrollCount-5 above
			// auditions, so 10 needs a 16th call; later ones need scrollCount above natl.
			scrollCount++;
			String configJSON;
			configJSON = prefs.getString("casa", emptyString);
			currentConfig = new Gson().fromJson(configJSON, pots.class);
			if (currentConfig != null) {
				if (currentCount == 0) {
					if ((activity.scrollCount - 5) > currentConfig.auditions ) {
						activity.showBrowsingAd();
						activity.scrollCount = 0;
						currentCount++;
					}
				} else {
					if (activity.scrollCount > currentConfig.natl) {
						activity.showBrowsingAd();
						activity.scrollCount = 0;
						currentCount++;
					}
				}
			}

			int resId = activity.drawableIds.get(position);
			view.setImageResource(resId);
			Drawable drawable = view.getDrawable();
			if (drawable != null) {
				//noinspection deprecation
				drawable.setDither(true);
			} else {
				Log.e("freely", String.format("virgins",
						resId, position));
			}
			return view;
		}
	}

	/**
	 * setContentView must run before findViewById; resource lists load before the adapter reads
	 * drawableIds.
	 */
	private void setupViews() {

		scrollCount = 0;

		setContentView(R.layout.cajun);

		loadResourceLists();

		gallery = (Gallery) findViewById(R.id.beethoven);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, selections arrive only after a fling stops, so fewer decodes
		// start.
		gallery.setCallbackDuringFling(false);
		findViewById(R.id.pools).setOnClickListener(this);
		findViewById(R.id.frustrated).setOnClickListener(this);
		findViewById(R.id.practise).setOnClickListener(this);
		wallpaperView = (ImageView) findViewById(R.id.belonged);

	}

	/**
	 * Writes the selected image as a PNG into a cache subfolder, then shares it through a
	 * FileProvider URI with read access granted to the receiver. PNG ignores the quality argument.
	 */
	private void shareWallpaper(int position) {
		Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(position)));
		try {
			File file = new File(getCacheDir(), triumphValue);
			if (!file.exists()) {
				file.mkdirs();
			}
			// For the URI below to name this file, tragicValue must be the separator, matching
			// new File(cameraFolder, name).
			File f = new File(file + tragicValue + changerValue + kripalValue + vacanciesValue);
			FileOutputStream fos = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, sunflowerRange, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure nothing is shared.
			return;
		}
		File cameraFolder = new File(getCacheDir(), triumphValue);
		File file = new File(cameraFolder,changerValue + kripalValue + vacanciesValue);
		// The authority must match the FileProvider declared for the app, and the file must sit
		// under a path it exposes.
		Uri uri = FileProvider.getUriForFile(this, "com.prisanex.monkeywallpaper.wallpaperhd", file);

		if (uri != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setDataAndType(uri, getContentResolver().getType(uri));

			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, boilValue));
		}
	}




}
