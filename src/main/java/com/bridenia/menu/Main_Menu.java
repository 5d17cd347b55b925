/*
 * Serves as the game's main menu Activity and holds public static state that other classes reach
 * directly: the three SharedPreferences stores, the player's uuid and registration flag, display
 * size and density, one shared MusicManager and the leaderboard host. onCreate must run before any
 * of that static state is used, since it opens the stores, creates and persists a uuid on first
 * launch, measures the display and starts the menu music. Every menu entry is wired through
 * menuEntry to onClick, which either builds an Intent to another screen or hands the tap to
 * MainMenuPopups. Unless freeVersion is set, onCreate also starts a licence check whose refusal or
 * error is reported through the same popups.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.bridenia.leaderboards.Leaderboard_Select_Gallery;
import com.bridenia.magnetracer.library.R;
import com.bridenia.other.StrictPolicy;
import com.bridenia.utils.FileManager;
import com.bridenia.utils.LayoutFormatter;
import com.bridenia.utils.My_Stats;
import com.bridenia.webservices.WebServiceRequests;

import java.io.IOException;
import java.util.UUID;

public class Main_Menu extends Activity implements View.OnClickListener{
	/**
	 * The names, through toString, travel as Intent extras: onClick sends SELECT under "MODE" and
	 * a levelTYPES name under "get_level_type" to the level gallery.
	 */
	public static enum levelMODES { SELECT, EDIT, SNDBOX }
	public static enum levelTYPES { STANDARD, CUSTOM, ALL }

	/** This is the full edition; only a test sets it. */
	public static boolean freeVersion = false;
	/**
	 * Replaced in onCreate by the launching Intent's "market_type" extra when one is present;
	 * otherwise stays 1.
	 */
	public static int androidMarketType = 1;
	public static String fullVersionURLAndroidMarket = "market://details?id=com.example.magnetracer";
	public static String fullVersionURLAmazonMarket = "http://www.amazon.com/gp/mas/dl/android?p=com.example.magnetracer";
	public static String fullVersionURLUBNuriMarket = "https://market.android.com/details?id=com.example.magnetracer";
	public static String fullVersionURLarcadeAndroidMarket = "market://details?id=com.example.atomic_adventures.free";
	public static String fullVersionURLarcadeAmazonMarket = "http://www.amazon.com/gp/mas/dl/android?p=com.example.atomic_adventures.free";
	/** The leaderboard web service; it runs on this machine. */
	public static String host = "http://localhost:8080";
	/**
	 * Read from the "uuid" preference in onCreate, or a fresh random UUID that is stored at once,
	 * so it stays the same across launches.
	 */
	public static String uuid;
	public static boolean user_exists = false;

	/**
	 * Null until onCreate runs, so static users such as checkUserExists depend on the menu having
	 * been created first.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences my_stats;
	public static SharedPreferences db_levels;
	public static MusicManager musicManager = new MusicManager();
	/**
	 * onResume skips starting the music while this is true, and onPause clears it, so a true value
	 * suppresses only the next resume.
	 */
	public static boolean pause_music = false;
	public static Typeface tf = Typeface.DEFAULT_BOLD;
	/**
	 * Filled from the default display's DisplayMetrics in onCreate, before
	 * LayoutFormatter.getClosestHeight runs.
	 */
	public static int app_heightpixels;
	public static int app_widthpixels;
	public static float app_density;
	/**
	 * Used as a key into prefs, not as a stored value.
	 */
	public static String clear_all_user_objects_on_reset = "clear_all_user_objects_on_reset";
	/** Levels of every type can be played from the gallery. */
	public static String level_select_gallery_type = levelTYPES.ALL.toString();

	/**
	 * onClick tells the entries apart by identity with these fields.
	 */
	public TextView tv;		//select level
	public TextView tv1;	//level creator
	public TextView tv2;	//leaderboards
	public TextView tv3;	//my statistics
	public TextView tv4;	//about
	public TextView tv5;	//exit
	public TextView tv6;	//racer name
	private TextView settings;

	private MainMenuPopups popups;
	private LicenseChecker mChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		prefs = getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
		my_stats = getSharedPreferences("my_stats", Context.MODE_PRIVATE);
		db_levels = getSharedPreferences("db_levels", Context.MODE_PRIVATE);
		androidMarketType = getIntent().getIntExtra("market_type", androidMarketType);
		uuid = prefs.getString("uuid", null);
		if(uuid == null){
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the new uuid is stored before the rest of onCreate
			// runs.
			prefs.edit().putString("uuid", uuid).commit();
		}
		user_exists = prefs.getBoolean("user_exists", false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		app_heightpixels = dm.heightPixels;
		app_widthpixels = dm.widthPixels;
		app_density = dm.density;
		LayoutFormatter.getClosestHeight();

		//Load Background from level_bg/main_background.jpg
		FileManager fileManager = new FileManager(this.getApplicationContext());
		// A missing or unreadable background does not stop the menu: the IOException message is
		// shown in a short toast and the layout keeps its default background.
		try {
			((RelativeLayout) findViewById(R.id.main_layout)).setBackgroundDrawable(
					new BitmapDrawable(fileManager.getBitmap("level_bg/main_background.jpg")));
		} catch (IOException e) {
			Toast.makeText(this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		tv	= menuEntry(R.id.select_level);
		tv1	= menuEntry(R.id.level_creator);
		tv2	= menuEntry(R.id.rank);
		tv3	= menuEntry(R.id.my_records);
		tv4	= menuEntry(R.id.about);
		tv5	= menuEntry(R.id.exit);
		tv6	= menuEntry(R.id.username);
		settings = menuEntry(R.id.settings);

		musicManager.setMusic(getBaseContext(), "level_music/Main Menu.mp3", true);
		// Paired with My_Stats.endMinuteLog in onDestroy.
		My_Stats.startMinuteLog();

		// popups must exist before showDuePopups and before any licence callback uses it.
		popups = new MainMenuPopups(this);
		showDuePopups();
		// The free build skips the licence check, so mChecker stays null; onDestroy checks for
		// that.
		if(!freeVersion){
			mChecker = new LicenseChecker(this, new StrictPolicy());
			doCheck();
		}
	}

	/**
	 * A missing id gives null here and a NullPointerException at setTypeface.
	 */
	private TextView menuEntry(int id){
		TextView t = (TextView) findViewById(id);
		t.setTypeface(tf);
		t.setOnTouchListener(new MenuTouchListener());
		t.setOnClickListener(this);
		return t;
	}

	/** Shows the popups whose preferences say they are due. */
	private void showDuePopups(){
		try {
			Integer versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// The WHATS_NEW store is keyed by the version code as text, so for versionCode 12 the
			// flag read is "12"; the popup is requested until that key is true.
			if(!getSharedPreferences("WHATS_NEW", MODE_PRIVATE).getBoolean(versionCode.toString(), false)){
				popups.showWhatsNew(versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup skips only the what's-new popup; the review and arcade
			// checks below still run.
			e.printStackTrace();
		}
		// The three checks are independent, so several popups can be requested in one onCreate.
		if(!prefs.getBoolean("REVIEWED", false)){
			popups.showPromptReview();
		}
		if(!prefs.getBoolean("seen_arcade", false)){
			popups.showMagnetRacerArcade();
		}
	}

	/** Runs the licence check; a refusal or an error locks the menu. */
	public void doCheck(){
		// The callback can arrive after the activity has finished, so dontAllow and
		// applicationError show a popup only while it is not finishing; allow does nothing.
		mChecker.checkAccess(new LicenseCheckerCallback(){
			public void allow(){
			}
			public void dontAllow(){
				if(!isFinishing()){
					popups.showDontAllow();
				}
			}
			public void applicationError(ApplicationErrorCode errorCode){
				if(!isFinishing()){
					popups.showAppError(errorCode);
				}
			}
		});
	}

	/** Registers this player's uuid with the leaderboard service. */
	public static void checkUserExists(){
		// user_exists and the stored flag change only if addNewUser returns without throwing; any
		// exception is printed and leaves both as they were, so a later call tries again.
		try {
			WebServiceRequests.addNewUser();
			user_exists = true;
			prefs.edit().putBoolean("user_exists", true).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// sm stays null for entries handled by a popup or by finish, so only screen entries start
		// an activity; a view matching no field does nothing.
		Intent sm = null;
		if(v == tv){
			sm = new Intent(getBaseContext(), Level_Select_Gallery.class);
			sm.putExtra("get_level_type", level_select_gallery_type);
			sm.putExtra("MODE", levelMODES.SELECT.toString());
		}else if(v == tv1){
			sm = new Intent(getBaseContext(), Sandbox_Prompt.class);
		}else if(v == tv2){
			sm = new Intent(getBaseContext(), Leaderboard_Select_Gallery.class);
			// The leaderboard gallery gets a levelTYPES name under "MODE", unlike the level
			// gallery, which gets a levelMODES name there.
			sm.putExtra("MODE", levelTYPES.STANDARD.toString());
		}else if(v == settings){
			sm = new Intent(getBaseContext(), Menu_Settings.class);
		}else if(v == tv3){
			popups.showMyStats();
		}else if(v == tv4){
			popups.makeAboutDialog();
		}else if(v == tv6){
			popups.showChangeUsername();
		}else if(v == tv5){
			finish();
		}
		if(sm != null){
			startActivity(sm);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(!pause_music){
			musicManager.startMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause_music = false;
		musicManager.pauseMusic();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Ends the minute log started in onCreate.
		My_Stats.endMinuteLog();
		if(mChecker != null){
			mChecker.onDestroy();
		}
		musicManager.pauseMusic();
	}
}
