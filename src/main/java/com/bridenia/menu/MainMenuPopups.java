/*
 * Builds the main menu's pop-up dialogs in code from a supplied Context: about, help and credits
 * screens, store and review prompts, licensing error notices, play statistics, a username change
 * form and release notes. Each public method builds a vertical LinearLayout of TextViews and
 * Buttons, sets it as the view of an AlertDialog and shows it. Button listeners then open further
 * dialogs, launch VIEW intents, or write to shared preferences held as statics on Main_Menu.
 * Several methods do their building inside runOnUiThread, and the ones that touch Main_Menu's
 * views cast the stored context, so for those the context must be a Main_Menu. The username change
 * sends a web request on a worker thread and hands the outcome back to a Handler created on the UI
 * thread.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.bridenia.magnetracer.GamePopups;
import com.bridenia.magnetracer.library.R;
import com.bridenia.utils.LayoutFormatter;
import com.bridenia.utils.My_Stats;
import com.bridenia.webservices.WebServiceRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Activity superclass supplies runOnUiThread and the MODE_PRIVATE constant used below.
 * Dialogs, string lookups, assets and startActivity all go through the stored context rather than
 * through this object.
 */
public class MainMenuPopups extends Activity {

	
	/**
	 * Every dialog, string, asset and intent launch uses this context. showDontAllow, showAppError
	 * and showChangeUsername cast it to Main_Menu, so with any other kind of context those methods
	 * throw ClassCastException inside their Runnable.
	 */
	private Context context=null;
	/**
	 * Only stores the context; no view or dialog exists until one of the show or make methods is
	 * called.
	 */
	public  MainMenuPopups(Context c){
		context=c;
	}
	/**
	 * Builds the About menu: a column of buttons that open the gameplay help, the credits, the
	 * full-version pitch, or web pages for the EULA and the video tutorial.
	 */
	public void makeAboutDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String ABOUT_MESSAGE = context.getString(R.string.about_magnet_racer);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(ABOUT_MESSAGE);
		LinearLayout sub = new LinearLayout(context);
		sub.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		sub.setOrientation(LinearLayout.VERTICAL);
		sub.setPadding(10, 0, 10, 0);
		// The overshoot animation from GamePopups is started on the column before the dialog
		// exists. Android defers the start of a view animation to the first frame drawn, so it
		// plays as the dialog appears.
		Animation a = GamePopups.getOvershootAnimation(800, 0, 0, 100, 0);
		sub.startAnimation(a);
		
		Button gameplayButton = new Button(context);
		gameplayButton.setText(R.string.about_gameplay);
		Button videoButton = new Button(context);
		videoButton.setText(R.string.video_tutorial);
		Button fullVersionButton = new Button(context);
		fullVersionButton.setText(R.string.about_full_version);
		Button creditsButton = new Button(context);
		creditsButton.setText(R.string.credits);
		Button eulaButton = new Button(context);
		eulaButton.setText("EULA");
		sub.addView(gameplayButton);
		sub.addView(videoButton);
		// The full-version button is added only for the free build. Its listener below is attached
		// in every case, but a button left out of the layout cannot be clicked.
		if(Main_Menu.freeVersion)
			sub.addView(fullVersionButton);
		sub.addView(creditsButton);
		sub.addView(eulaButton);
		builder.setView(sub);
		// None of the listeners dismiss ad1, so the credits, gameplay and full-version dialogs
		// open on top of the About dialog and return to it when closed.
		final AlertDialog ad1=builder.create();
		
		
		creditsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				showCredits();
			}
		});
		gameplayButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				showAboutGameplay();
			}
		});
		fullVersionButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				showFullVersionInfo();
			}
		});
		eulaButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// The EULA and video buttons pass a fixed web address to whichever app handles a
				// VIEW intent; no fallback is provided if none does.
				Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://eula.example/MagnetRacerEULA.aspx"));
				context.startActivity(browserIntent);
			}
		});
		videoButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://videos.example/user/racer"));
				context.startActivity(browserIntent);
			}
		});
		ad1.show();
	
	}
	/**
	 * Credits dialog: a bold title with a verse, then three bold name headings, each directly
	 * followed by its description. All text except the names comes from string resources.
	 */
	public void showCredits(){
		String credits=context.getString(R.string.credits);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(credits);
		LinearLayout sub2 = new LinearLayout(context);
		sub2.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		sub2.setOrientation(LinearLayout.VERTICAL);
		sub2.setPadding(10, 0, 10, 0);
		TextView godTitle=new TextView(context);
		godTitle.setText(R.string._god);
		godTitle.setTextSize(30);
		godTitle.setTypeface(null, Typeface.BOLD);
		TextView godVerse=new TextView(context);
		// Joins two resource sentences with a space, then appends a tab-indented reference line
		// and a trailing newline that separates it from the next heading.
		godVerse.setText(context.getString(R.string.all_things_were_made_by_him_and_without_him_was_not_any_thing_made)+" "+context.getString(R.string.that_was_made_)+"\n\tJohn 1:3\n");
		godTitle.setTextSize(20);
		TextView devName=new TextView(context);
		devName.setText("- Sam Rivers");
		devName.setTextSize(30);
		devName.setTypeface(null, Typeface.BOLD);
		TextView devDescript=new TextView(context);
		devDescript.setText(context.getString(R.string.game_developer)+"\n"+context.getString(R.string.artwork)+"\n");
		devName.setTextSize(20);
		
		TextView artistName=new TextView(context);
		artistName.setText("- Jo Rivers");
		artistName.setTextSize(30);
		artistName.setTypeface(null, Typeface.BOLD);
		TextView artistDescript=new TextView(context);
		artistDescript.setText(context.getString(R.string.artwork)+"\n"+context.getString(R.string.supporting_me)+"\n");
		artistName.setTextSize(20);
		
		TextView kevinName=new TextView(context);
		kevinName.setText("- Kevin MacLeod");
		kevinName.setTextSize(30);
		kevinName.setTypeface(null, Typeface.BOLD);
		TextView kevinDescript=new TextView(context);
		kevinDescript.setText(context.getString(R.string.music)+"\nIncompetech.com\n");
		kevinName.setTextSize(20);
		
		// The order of these addView calls is the display order, with each heading placed directly
		// above its description.
		sub2.addView(godTitle);
		sub2.addView(godVerse);
		sub2.addView(devName);
		sub2.addView(devDescript);
		sub2.addView(artistName);
		sub2.addView(artistDescript);
		sub2.addView(kevinName);
		sub2.addView(kevinDescript);
		builder.setView(sub2);
		final AlertDialog alertDialog = builder.create();
		Button dismiss=new Button(context);
		dismiss.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				alertDialog.dismiss();
			}	
		});
		
		alertDialog.show();
	}
	/**
	 * Full-version pitch: a support line, then headings for more levels and no ads, each with a
	 * description, and a buy button that calls openFullVersionURL. The dialog stays open after the
	 * store is launched.
	 */
	public void showFullVersionInfo(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(context.getString(R.string.about_full_version));
		LinearLayout sub2 = new LinearLayout(context);
		sub2.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		sub2.setOrientation(LinearLayout.VERTICAL);
		sub2.setPadding(10, 0, 10, 0);
		TextView moreLevelsTitle=new TextView(context);
		moreLevelsTitle.setText(R.string._more_levels);
		moreLevelsTitle.setTextSize(30);
		moreLevelsTitle.setTypeface(null, Typeface.BOLD);
		TextView moreLevelsDescript=new TextView(context);
		moreLevelsDescript.setText(context.getString(R.string.the_full_version_allows_the_capability_to_play_all_the_magnet_racer_levels)+"\n");
		moreLevelsTitle.setTextSize(20);
		TextView pleaseSupport=new TextView(context);
		pleaseSupport.setText(context.getString(R.string.please_support_dev)+"!\n");
		pleaseSupport.setTextSize(20);
		pleaseSupport.setTypeface(null, Typeface.BOLD);
		TextView noAdsTitle=new TextView(context);
		noAdsTitle.setText(R.string.no_ads);
		noAdsTitle.setTextSize(30);
		noAdsTitle.setTypeface(null, Typeface.BOLD);
		TextView noAdsDescript=new TextView(context);
		noAdsDescript.setText(context.getString(R.string.no_ads2)+" \n");
		noAdsTitle.setTextSize(20);		
		Button purchButton = new Button(context);
		purchButton.setText(context.getString(R.string.buy_full_version));
		
		// The support line is added first even though it was created after the levels heading;
		// only the order of the addView calls decides the layout.
		sub2.addView(pleaseSupport);
		sub2.addView(moreLevelsTitle);
		sub2.addView(moreLevelsDescript);
		sub2.addView(noAdsTitle);
		sub2.addView(noAdsDescript);
		sub2.addView(purchButton);
		
		builder.setView(sub2);
		final AlertDialog alertDialog = builder.create();
		
		purchButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				openFullVersionURL();
			}
			
		});
		alertDialog.show();
	}
	/**
	 * Chooses the store page from Main_Menu.androidMarketType: 1 uses fullVersionURLAndroidMarket,
	 * 2 uses fullVersionURLAmazonMarket and 3 uses fullVersionURLUBNuriMarket. Any other value
	 * leaves the intent null when it reaches startActivity. Both the About and the license dialogs
	 * call this.
	 */
	public void openFullVersionURL(){
		try {
			Intent browserIntent=null;
			switch(Main_Menu.androidMarketType){
			case 1:				
				 browserIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(Main_Menu.fullVersionURLAndroidMarket));
				break;
			case 2:
				browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(Main_Menu.fullVersionURLAmazonMarket));
				break;
			case 3:
				browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(Main_Menu.fullVersionURLUBNuriMarket));
				break;
			}
			
			context.startActivity(browserIntent);
		} catch (Exception e) {
			// Any exception from building the intent or starting it, such as
			// ActivityNotFoundException when no app handles the store URL, falls back to a fixed
			// market web page.
			Intent browserIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("https://market.android.com/details?id=com.example.magnetracer"));
			context.startActivity(browserIntent);
		}
	}
	/**
	 * Promotion dialog for the arcade edition, built inside runOnUiThread. The buy button records
	 * that the promotion was acted on and opens a store page; "not now" only closes the dialog.
	 */
	public void showMagnetRacerArcade(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.magnetracer_arcade1));
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				Button purchButton = new Button(context);
				purchButton.setText(context.getString(R.string.magnetracer_arcade4));
				
				HashMap<String,Integer> sizes=LayoutFormatter.getDrawableBoundSize();
				int size=sizes.get("size");
				int pad=sizes.get("drawing_pad");	
				
				Button notnow = new Button(context);
				notnow.setText(context.getString(R.string.not_now));
				TextView nl1=new TextView(context);
				nl1.setTextSize(20);
				TextView nl2=new TextView(context);
				nl2.setTextSize(20);
				TextView bt1=new TextView(context);
				bt1.setText(context.getString(R.string.magnetracer_arcade2));
				bt1.setTextSize(18);
				bt1.setTypeface(null, Typeface.BOLD);
				TextView bt2=new TextView(context);
				bt2.setText(context.getString(R.string.magnetracer_arcade3));
				bt2.setTextSize(18);
				bt2.setTypeface(null, Typeface.BOLD);
				TextView bt2a=new TextView(context);
				bt2a.setText(context.getString(R.string.magnetracer_arcade3a));
				bt2a.setTextSize(18);
				bt2a.setTypeface(null, Typeface.BOLD);
				
				// nl1 and nl2 have no text. At text size 20 they act as blank spacer lines between
				// the bold paragraphs.
				sub2.addView(bt1);
				sub2.addView(nl2);
				sub2.addView(bt2);
				sub2.addView(nl1);
				sub2.addView(bt2a);
				sub2.addView(purchButton);
				sub2.addView(notnow);
				
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();

				// The listeners are attached after show(). Clicks are delivered later on the same
				// thread, so none can arrive before their listener is set.
				alertDialog.show();
				

				purchButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						// seen_arcade is committed before the store is opened, so the flag is
						// stored even if the launch then fails. The "not now" button writes
						// nothing, so for that path the flag stays unset.
						SharedPreferences.Editor editor = Main_Menu.prefs.edit();
						editor.putBoolean("seen_arcade", true);
						editor.commit();
						try {
							Intent browserIntent=null;
							// Only types 1 and 2 have arcade URLs. Type 3 or any other value
							// leaves the intent null, and if startActivity then throws, the catch
							// opens the fixed free-edition page instead.
							switch(Main_Menu.androidMarketType){
							case 1:				
								 browserIntent = new Intent("android.intent.action.VIEW",
											Uri.parse(Main_Menu.fullVersionURLarcadeAndroidMarket));
								break;
							case 2:
								browserIntent = new Intent("android.intent.action.VIEW",
										Uri.parse(Main_Menu.fullVersionURLarcadeAmazonMarket));
								break;
							}					
							context.startActivity(browserIntent);
						} catch (Exception e) {
							Intent browserIntent = new Intent("android.intent.action.VIEW",
									Uri.parse("https://market.android.com/details?id=com.example.atomic_adventures.free"));
							context.startActivity(browserIntent);
						}
						alertDialog.dismiss();
					}
					
				});
				notnow.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						alertDialog.dismiss();
					}
					
				});

			}
		});
	}
	/**
	 * Help screen: an about paragraph, then a controls list and an objects list, each row a
	 * TextView with an icon from assets drawn on its left. Everything sits in a ScrollView because
	 * the list is taller than most screens.
	 */
	public void showAboutGameplay(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		String howToPlayTitle = context.getString(R.string.about_playing_magnet_racer);
		builder.setTitle(howToPlayTitle);
		LinearLayout sub2 = new LinearLayout(context);
		sub2.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		sub2.setOrientation(LinearLayout.VERTICAL);
		sub2.setPadding(10, 0, 10, 0);
		
		// LayoutFormatter supplies the icon edge length under "size" and the gap between icon and
		// text under "drawing_pad". Both values are unboxed into ints, so a missing key throws
		// NullPointerException here.
		HashMap<String,Integer> sizes=LayoutFormatter.getDrawableBoundSize();
		int size=sizes.get("size");
		int pad=sizes.get("drawing_pad");
		
		ScrollView scroll=new ScrollView(context);

		TextView aboutTitle=new TextView(context);
		aboutTitle.setText(context.getString(R.string._about));
		aboutTitle.setTextSize(30);
		aboutTitle.setTypeface(null, Typeface.BOLD);
		TextView aboutTitleBody=new TextView(context);
		// Three resource sentences joined with spaces, ending in a newline that leaves a blank
		// line before the controls heading.
		aboutTitleBody.setText(context.getString(R.string.magnet_racer_is_an_arcade_puzzle_physics_game_)+" "+context.getString(R.string.place_positive_and_negative_to_get_the_atom_into_the_vortex_)+" "+context.getString(R.string.placement_will_need_to_be_strategic_in_order_to_secure_your_high_rank_in_the_leaderboards_)+"\n");
		aboutTitle.setTextSize(20);
		TextView controlsTitle=new TextView(context);
		controlsTitle.setText(context.getString(R.string._controls));
		controlsTitle.setTextSize(30);
		controlsTitle.setTypeface(null, Typeface.BOLD);
		controlsTitle.setTextSize(20);
		TextView playTitle=new TextView(context);
		playTitle.setText("\n "+context.getString(R.string.starts_the_game)+" \n");
		// The same pattern repeats for every row: open a PNG under gfx/ in assets, set explicit
		// bounds of size×size (setCompoundDrawables draws with the bounds it is given), then
		// attach it on the left with the drawing_pad gap. An IOException is printed and the row
		// stays text-only.
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Play.png"), null);
			d.setBounds(0,0,size, size);
			playTitle.setCompoundDrawables(d, null, null, null);
			playTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView resetTitle=new TextView(context);
		resetTitle.setText("\n "+context.getString(R.string.reset_the_game_there_are_different_options_that_can_be_set_when_resetting)+"\n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Reset.png"), null);
			d.setBounds(0,0,size, size);
			resetTitle.setCompoundDrawables(d, null, null, null);
			resetTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView recycleTitle=new TextView(context);
		recycleTitle.setText("\n"+context.getString(R.string.recycle_an_object_only_objects_the_player_adds_can_be_recycled_)+"\n");

		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Recycle.png"), null);
			d.setBounds(0,0,size, size);
			recycleTitle.setCompoundDrawables(d, null, null, null);
			recycleTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView selectTitle=new TextView(context);
		selectTitle.setText("\n"+context.getString(R.string.the_select_tool_can_reposition_an_object_only_objects_the_player_adds_can_be_moved_and_only_during_the_setup_phase_)+" \n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Select.png"), null);
			d.setBounds(0,0,size, size);
			selectTitle.setCompoundDrawables(d, null, null, null);
			selectTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		TextView cancelTitle=new TextView(context);
		cancelTitle.setText("\n"+context.getString(R.string.shortcut_to_clear_all_the_objects_you_added)+"\n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Cancel.png"), null);
			d.setBounds(0,0,size, size);
			cancelTitle.setCompoundDrawables(d, null, null, null);
			cancelTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		TextView objectsTitle=new TextView(context);
		objectsTitle.setText(R.string._objects);
		objectsTitle.setTextSize(30);
		objectsTitle.setTypeface(null, Typeface.BOLD);
		objectsTitle.setTextSize(20);
		TextView ballTitle=new TextView(context);
		ballTitle.setText("\n"+context.getString(R.string.the_starting_atom_in_a_magnetic_forcefield_held_until_the_game_starts_)+"\n");

		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/MenuStartBall.png"), null);
			d.setBounds(0,0,size, size);
			ballTitle.setCompoundDrawables(d, null, null, null);
			ballTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView plusTitle=new TextView(context);
		plusTitle.setText("\n"+context.getString(R.string._positive_node_will_attract_the_atom_once_contact_is_made_it_dissapears_)+"\n");

		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Proton.png"), null);
			d.setBounds(0,0,size, size);
			plusTitle.setCompoundDrawables(d, null, null, null);
			plusTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView minusTitle=new TextView(context);
		minusTitle.setText("\n"+context.getString(R.string._negative_node_will_repel_the_atom_if_it_comes_close_)+"\n");

		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Electron.png"), null);
			d.setBounds(0,0,size, size);
			minusTitle.setCompoundDrawables(d, null, null, null);
			minusTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView vortexTitle=new TextView(context);
		vortexTitle.setText("\n"+context.getString(R.string.the_vortex_final_destination_for_the_atoms_)+"\n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/BlueVortex.png"), null);
			d.setBounds(0,0,size, size);
			vortexTitle.setCompoundDrawables(d, null, null, null);
			vortexTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		
		TextView barTitle=new TextView(context);
		barTitle.setText("\n "+context.getString(R.string.a_bar_bars_are_obstacles_that_will_not_move_when_hit_)+" \n");
		
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Bar_short_standing.png"), null);
			// The bar icon is narrower than the others: its width is size-8, so with size 48 it is
			// drawn 40 wide and 48 tall.
			d.setBounds(0,0,size-8, size);
			barTitle.setCompoundDrawables(d, null, null, null);
			barTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}

		TextView boxTitle=new TextView(context);
		boxTitle.setText("\n"+context.getString(R.string.a_box_boxes_that_have_a_black_rivet_will_not_move_when_hit_boxes_without_the_rivet_will_be_knocked_away_for_gravity_to_take_over)+"\n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/FixedBox_small.png"), null);
			d.setBounds(0,0,size, size);
			boxTitle.setCompoundDrawables(d, null, null, null);
			boxTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView ionTitle=new TextView(context);
		ionTitle.setText("\n"+context.getString(R.string.an_ion_a_constantly_rotating_body_around_a_fixed_point_can_have_different_distances_speeds_and_power)+"\n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Ion_base.png"), null);
			d.setBounds(0,0,size, size);
			ionTitle.setCompoundDrawables(d, null, null, null);
			ionTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView ionSwitchTitle=new TextView(context);
		ionSwitchTitle.setText("\n"+context.getString(R.string.ion_switch_turns_all_ions_on_off_when_touched)+" \n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/IonSwitch.png"), null);
			d.setBounds(0,0,size, size);
			ionSwitchTitle.setCompoundDrawables(d, null, null, null);
			ionSwitchTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView hydrogenTitle=new TextView(context);
		hydrogenTitle.setText("\n"+context.getString(R.string.hydrogen_when_touched_the_atom_becomes_light_as_hydrogen_it_will_bounce_farther_)+" \n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Hydrogen.png"), null);
			d.setBounds(0,0,size, size);
			hydrogenTitle.setCompoundDrawables(d, null, null, null);
			hydrogenTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView leadTitle=new TextView(context);
		leadTitle.setText("\n"+context.getString(R.string.lead_when_hit_the_atom_becomes_as_heavy_as_lead_)+" \n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Lead.png"), null);
			d.setBounds(0,0,size, size);
			leadTitle.setCompoundDrawables(d, null, null, null);
			leadTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		TextView randTitle=new TextView(context);
		// This is the only row whose text is a literal rather than a resource string.
		randTitle.setText("\nA Random Surprise... \n");
		try {
			AssetManager am = context.getAssets();
			Drawable d= Drawable.createFromStream(am.open("gfx/Surprise.png"), null);
			d.setBounds(0,0,size, size);
			randTitle.setCompoundDrawables(d, null, null, null);
			randTitle.setCompoundDrawablePadding(pad);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The addView order is the display order. The about, controls and objects headings each
		// come before the rows they introduce.
		sub2.addView(aboutTitle);
		sub2.addView(aboutTitleBody);
		sub2.addView(controlsTitle);
		sub2.addView(playTitle);
		sub2.addView(resetTitle);
		sub2.addView(recycleTitle);
		sub2.addView(selectTitle);
		sub2.addView(cancelTitle);
		sub2.addView(objectsTitle);
		sub2.addView(ballTitle);
		sub2.addView(plusTitle);
		sub2.addView(minusTitle);
		sub2.addView(vortexTitle);
		sub2.addView(barTitle);
		sub2.addView(boxTitle);
		sub2.addView(ionTitle);
		sub2.addView(ionSwitchTitle);
		sub2.addView(hydrogenTitle);
		sub2.addView(leadTitle);
		sub2.addView(randTitle);
		
		// Only the ScrollView is given to the builder; the LinearLayout is its single child, as
		// ScrollView requires.
		scroll.addView(sub2);
		builder.setView(scroll);

		final AlertDialog alertDialog = builder.create();
		
		alertDialog.show();
	}
	/**
	 * Shown when the license check denies access. It disables the tv, tv1, tv2, tv3 and tv6 views
	 * on Main_Menu, enables tv4, and offers a retry button.
	 */
	public void showDontAllow(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final Main_Menu m=(Main_Menu)context;
				m.tv.setEnabled(false);
				m.tv1.setEnabled(false);
				m.tv2.setEnabled(false);
				m.tv3.setEnabled(false);
				m.tv6.setEnabled(false);
				// tv4 is the only one of these menu views that is left enabled.
				m.tv4.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.error_retrieving_license));
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				Button retry = new Button(context);
				retry.setText(context.getString(R.string.retry_license_check));
				Button purchButton = new Button(context);
				purchButton.setText(context.getString(R.string.buy_full_version));
				
				sub2.addView(retry);
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();
				// Retry starts a new check through Main_Menu.doCheck before dismissing, so the
				// menu views stay in their locked state until that check's outcome changes them.
				retry.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						m.doCheck();
						alertDialog.dismiss();
					}
					
				});
				purchButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						openFullVersionURL();
					}
					
				});
				alertDialog.show();

			}
		});
	}
	/**
	 * Shown on a licensing application error. It locks the same menu views as showDontAllow and
	 * shows a dialog titled with error.toString(), which for this enum is the constant's name,
	 * over an empty body.
	 */
	public void showAppError(final LicenseCheckerCallback.ApplicationErrorCode error){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final Main_Menu m=(Main_Menu)context;
				m.tv.setEnabled(false);
				m.tv1.setEnabled(false);
				m.tv2.setEnabled(false);
				m.tv3.setEnabled(false);
				m.tv6.setEnabled(false);
				m.tv4.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(error.toString());
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();

				alertDialog.show();

			}
		});
	}
	/**
	 * Asks the player for a review. "Yes" stores a reviewed flag and opens a store page; "not now"
	 * counts the refusal in review_attempt.
	 */
	public void showPromptReview(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final SharedPreferences prefs2=Main_Menu.my_stats;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.please_review0));
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				Button yesReview = new Button(context);
				yesReview.setText(context.getString(R.string.yes));
				Button notNow = new Button(context);
				notNow.setText(context.getString(R.string.not_now));
				TextView nl1=new TextView(context);
				nl1.setTextSize(20);
				TextView nl2=new TextView(context);
				nl2.setTextSize(20);
				TextView bt1=new TextView(context);
				bt1.setText(context.getString(R.string.please_review1));
				bt1.setTextSize(15);
				bt1.setTypeface(null, Typeface.BOLD);
				TextView bt2=new TextView(context);
				bt2.setText(context.getString(R.string.please_review2));
				bt2.setTextSize(15);
				bt2.setTypeface(null, Typeface.BOLD);
				
				
				sub2.addView(bt1);
				sub2.addView(nl2);
				sub2.addView(bt2);
				sub2.addView(nl1);
				sub2.addView(yesReview);
				sub2.addView(notNow);
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();

				alertDialog.show();
				

				// REVIEWED is committed to Main_Menu.prefs before any store page opens, so the
				// player counts as having reviewed even if the launch fails.
				yesReview.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						SharedPreferences.Editor editor = Main_Menu.prefs.edit();
						editor.putBoolean("REVIEWED",true);
						editor.commit();
						// The package name is used only by the fallback link in the catch block.
						final String appName = context.getPackageName();    // package name of the app
						
						try {
							Intent browserIntent=null;
							// Uses the same type-to-URL choice as openFullVersionURL. Case 3 is
							// the last case, so falling off its end has the same effect as a
							// break.
							switch(Main_Menu.androidMarketType){
							case 1:				
								 browserIntent = new Intent("android.intent.action.VIEW",
											Uri.parse(Main_Menu.fullVersionURLAndroidMarket));
								break;
							case 2:
								 browserIntent = new Intent("android.intent.action.VIEW",
											Uri.parse(Main_Menu.fullVersionURLAmazonMarket));
								break;
							case 3:
								browserIntent=new Intent("android.intent.action.VIEW",
										Uri.parse(Main_Menu.fullVersionURLUBNuriMarket));
											
							}
							
							context.startActivity(browserIntent);
						} catch (Exception anfe) {
							Intent browserIntent=null;
							 // The fallback appends the app's own package name to a fixed market
							 // details address, so it opens this app's listing.
							 browserIntent = new Intent("android.intent.action.VIEW",
										Uri.parse("https://market.android.com/details?id=" + appName));
							context.startActivity(browserIntent);
						}
						alertDialog.dismiss();
					}
					
				});
				notNow.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						SharedPreferences.Editor editor = Main_Menu.prefs.edit();
						// Reads and increments the refusal count in a single edit: when the key is
						// absent the default 0 becomes 1, and a stored 1 becomes 2.
						editor.putInt("review_attempt", (Main_Menu.prefs.getInt("review_attempt", 0)+1));
						editor.commit();
						alertDialog.dismiss();
					}
					
				});
			}
		});
	}
	/**
	 * Statistics dialog. It reads the "minutes", "PLAY_COUNT", "PROTON" and "ELECTRON" counters
	 * from Main_Menu.my_stats, each defaulting to 0 when absent, and offers a button that leads to
	 * clearing them.
	 */
	public void showMyStats(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// endMinuteLog is called before "minutes" is read and startMinuteLog after the
				// dialog is shown; the same pairing wraps the clear in promptclearStats.
				My_Stats.endMinuteLog();
				final SharedPreferences prefs3=Main_Menu.my_stats;
				Integer minutes=prefs3.getInt("minutes", 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.my_statistics));
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				Button clearButton = new Button(context);
				clearButton.setText(context.getString(R.string.clear_statistics));
				
				TextView nl1=new TextView(context);
				nl1.setTextSize(20);
				TextView bt1=new TextView(context);
				// The Integer is printed with toString; it cannot be null because getInt returns
				// the default 0 for a missing key.
				bt1.setText(context.getString(R.string.stats_total_mins)+": "+minutes.toString());
				bt1.setTextSize(20);
				bt1.setTypeface(null, Typeface.BOLD);
				TextView bt2=new TextView(context);
				bt2.setText(context.getString(R.string.stats_levels_played)+": "+prefs3.getInt("PLAY_COUNT", 0));
				bt2.setTextSize(20);
				bt2.setTypeface(null, Typeface.BOLD);
				TextView bt3=new TextView(context);
				bt3.setText(context.getString(R.string.stats_protons_added)+": "+prefs3.getInt("PROTON", 0));
				bt3.setTextSize(20);
				bt3.setTypeface(null, Typeface.BOLD);
				TextView bt4=new TextView(context);
				bt4.setText(context.getString(R.string.stats_electrons_added)+": "+prefs3.getInt("ELECTRON", 0));
				bt4.setTextSize(20);
				bt4.setTypeface(null, Typeface.BOLD);
				
				sub2.addView(bt1);
				sub2.addView(bt2);
				sub2.addView(bt3);
				sub2.addView(bt4);
				sub2.addView(nl1);
				sub2.addView(clearButton);
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();
				alertDialog.show();
				My_Stats.startMinuteLog();
				// Clearing goes through a yes/no confirmation. This dialog stays open with the
				// numbers it read earlier even after the stats are cleared.
				clearButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						promptclearStats();
					}
					
				});
			}
		});
	}
	/**
	 * Yes/No confirmation for wiping the statistics. A single listener handles both buttons by
	 * switching on the button id it receives.
	 */
	public void promptclearStats(){
		 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	// "Yes" removes every key in my_stats with clear() and commits. The call
		            	// is wrapped in endMinuteLog and startMinuteLog, matching showMyStats.
		            	My_Stats.endMinuteLog();
		                Editor editor1=Main_Menu.my_stats.edit();
						editor1.clear();
						editor1.commit();
		            	My_Stats.startMinuteLog();
		                break;

		            // "No" does nothing here; AlertDialog's own buttons dismiss the dialog after
		            // the listener returns.
		            case DialogInterface.BUTTON_NEGATIVE:
		                //No button clicked
		                break;
		            }
		        }
		    };

		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setMessage(context.getString(R.string.prompt_clear_stats)).setPositiveButton(context.getString(R.string.yes), dialogClickListener)
		        .setNegativeButton(context.getString(R.string.no), dialogClickListener).show();
	}
	/**
	 * Username form. Validates the length locally, then sends the new name to the web service on a
	 * worker thread while a progress dialog blocks input, and reports the outcome with a toast.
	 */
	public void showChangeUsername(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final Main_Menu m=(Main_Menu)context;


				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.change_and_update_your_username_seen_on_the_leaderboards));
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(20, 0, 20, 0);
				// Stored in a field rather than a local, so the click listener and the worker
				// thread read this dialog's EditText. A later call replaces it.
				username2 = new EditText(context);
				Button updateNameButton = new Button(context);
				updateNameButton.setText(context.getString(R.string.update_name));
				sub2.addView(username2);
				sub2.addView(updateNameButton);
				builder.setView(sub2);
				final AlertDialog alertDialog = builder.create();
				updateNameButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						// The length is checked on the raw text: 21 characters are rejected with a
						// toast and no request is sent, while 20 are accepted.
						if(username2.getText().toString().length()>20){
							Toast.makeText(context, context.getString(R.string.your_name_cannot_be_more_than_20_characters), Toast.LENGTH_SHORT).show();
							return;
						}
						// Indeterminate and not cancelable (the true and false arguments), so the
						// player cannot interact until the handler dismisses it.
						final ProgressDialog pd =
								ProgressDialog.show(context, "", context.getString(R.string.updating_racer_name_), true, false);
						
						// Created inside the click listener, which runs on the UI thread, so
						// handleMessage also runs there. That is why it can dismiss the progress
						// dialog and show toasts.
						final Handler handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								// dismiss progress dialog
								pd.dismiss();

								// get error message
								CharSequence text = msg.getData().getString("Message");

								// show toast with error message
								Toast.makeText(context, text,
										Toast.LENGTH_LONG).show(); 
								// Only the result "1" closes the form. When the request threw, the
								// result is null, result.equals throws, and the empty catch leaves
								// the form open for another try.
								String result;
								try {
									result = msg.getData().getString("Result");
									if(result.equals("1")){
										alertDialog.dismiss();
									}

								} catch (Exception e) {
								}


							}

						};

						// The web request runs off the UI thread. It communicates only by sending
						// one Message to the handler when it finishes.
						Thread updateNameThread = new Thread(new Runnable() {
							public void run() {
								String result=null;
								try {
									// Newlines are removed from the name before it is sent.
									result=WebServiceRequests.updateUserName(username2.getText().toString().replace("\n",""));
									// Each code from the service selects a message string: "0" an
									// update error, "1" success, "2" profanity, "3" a name already
									// in use. Any other code leaves update_name_result with
									// whatever the previous attempt set.
									if(result.equals("0")){
										update_name_result = context.getString(R.string.error_updating_username);
									}else if(result.equals("1")){
										update_name_result = context.getString(R.string.name_was_updated);
										// On success only, the new name is also committed under
										// "username" in the GameSettings preferences.
										SharedPreferences gameSettings = context.getSharedPreferences("GameSettings", MODE_PRIVATE);
										Editor edit=gameSettings.edit();
										edit.putString("username", username2.getText().toString());
										edit.commit();
									}else if(result.equals("2")){
										update_name_result = context.getString(R.string.cannot_use_profanity_in_your_name);
									}else if(result.equals("3")){
										update_name_result = context.getString(R.string.that_name_is_currently_being_used_by_someone_else);
									}
								} catch (Exception e) {
									// If the request throws, the exception's message becomes the
									// toast text and the result stays null.
									update_name_result=e.getMessage();
								}

								// Toast must run on the UI thread
								// store error message
								Message msg = new Message();
								// Both the display text and the raw result are bundled, because
								// the handler needs the raw code to decide whether to close the
								// form.
								Bundle b = new Bundle();
								b.putString("Message", update_name_result);
								b.putString("Result", result);
								msg.setData(b);
								handler.sendMessage(msg);       

							}
						});

						updateNameThread.start();
					}

				});
				alertDialog.show();

			}
		});
	}
	/**
	 * Written by the worker thread just before it is bundled. The field persists across attempts,
	 * so an unrecognized result code reuses the last message; it starts as an empty string.
	 */
	private String update_name_result="";

	/**
	 * The EditText of the most recently built username dialog, shared by its click listener and
	 * its worker thread.
	 */
	private EditText username2;
	
	/**
	 * Maps a version code to its release-note lines. 28 yields five resource strings in order, and
	 * every other code yields an empty list. The Integer is unboxed for the comparison, so a null
	 * code throws NullPointerException.
	 */
	public List<String> getNewByCode(Integer code){
		List<String> ret=new ArrayList<String>();
		
		if(code==28){
			ret.add(context.getString(R.string.whats_new1));
			ret.add(context.getString(R.string.whats_new2));
			ret.add(context.getString(R.string.whats_new3));
			ret.add(context.getString(R.string.whats_new4));
			ret.add(context.getString(R.string.whats_new5));
			
		}
		
		
		return ret;
	}
	/**
	 * Release-notes dialog for the given version code. It records the code as seen, lists the
	 * notes from getNewByCode, and closes on its OK button.
	 */
	public void showWhatsNew(final Integer code){
		runOnUiThread(new Runnable()
		{
			public void run()
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setTitle(context.getString(R.string.new_in_this_update));
				
				//Mark this version's notes as seen.
				SharedPreferences pref=context.getSharedPreferences("WHATS_NEW", MODE_PRIVATE);
				Editor edit=pref.edit();
				// The seen flag is stored under the code's text, for example key "28" in the
				// WHATS_NEW preferences. It is committed before any view is built, so the version
				// counts as seen even if the dialog never appears.
				edit.putBoolean(code.toString(), true);
				edit.commit();
				LinearLayout sub2 = new LinearLayout(context);
				sub2.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				sub2.setOrientation(LinearLayout.VERTICAL);
				sub2.setPadding(10, 0, 10, 0);
				HashMap<String,Integer> sizes=LayoutFormatter.getDrawableBoundSize();
				int size=sizes.get("size");
				int pad=sizes.get("drawing_pad");	
				ScrollView scroll=new ScrollView(context);
				// Each note is followed by an empty TextView at size 10 as a spacer. For a code
				// with no notes the loop adds nothing, and only the OK button is shown.
				for(String k:getNewByCode(code)){
					TextView text=new TextView(context);
					text.setText(k);
					text.setTextSize(16);
					sub2.addView(text);
					TextView space=new TextView(context);
					space.setTextSize(10);
					sub2.addView(space);
				}
				Button dismiss=new Button(context);
				dismiss.setText(context.getString(R.string.ok));
				sub2.addView(dismiss);
				// The column goes inside a ScrollView so that a long list of notes stays reachable
				// above the OK button.
				scroll.addView(sub2);
				builder.setView(scroll);
				final AlertDialog alertDialog = builder.create();
				
				// OK only dismisses; the seen flag was already stored when the dialog was built.
				dismiss.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						alertDialog.dismiss();
					}
					
				});
				alertDialog.show();
				 
			
			}
		});
	
	}
}
