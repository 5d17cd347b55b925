/*
 * Builds the in-game popups for a MagnetRacer session: pause menus for normal play and the level
 * creator, the options toggles, quit confirmations, pickers for bars, boxes and revolute joints,
 * the joint parameter form, a help page and the end-of-level summaries. Most show methods wrap
 * their work in a Runnable passed to runOnUiThread and build an AlertDialog or Dialog in code,
 * with the shared magnetRacer activity as context. That activity's fields (sfxManager,
 * musicManager, levelManager, gameMenu, addObject, the rank strings, the pd progress dialog and
 * tryPostMsg) are read and written from here. Score posting runs from preFinishedLevel through the
 * tryPostScore task to showFinishedLevel or showConnectionProblemDialog, while submitScore leads
 * to showFinishedLevel2. Option toggles go through Main_Menu.prefs and the settingsHolder cache.
 */
package com.bridenia.magnetracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.physics.box2d.Body;
import com.bridenia.leaderboards.Leaderboards3;
import com.bridenia.magnetracer.MagnetRacer.finalLevelSummary;
import com.bridenia.magnetracer.MagnetRacer.objType;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;
import com.bridenia.menu.Main_Menu.levelMODES;
import com.bridenia.menu.Sandbox_Gallery;
import com.bridenia.utils.LayoutFormatter;
import com.bridenia.utils.LayoutFormatter.buttonType;
import com.bridenia.utils.My_Stats;
import com.bridenia.webservices.WebServiceRequests;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Extends Activity but is created with new and given the running MagnetRacer. Dialogs, strings,
 * assets and toasts all take that activity as their context. This object itself supplies only
 * runOnUiThread and inherited constants such as RESULT_OK.
 */
public class GamePopups extends Activity {

	/**
	 * The game activity that every popup is built on. The constructor sets it, and each method
	 * dereferences it without a check, so it must be non-null before any method runs.
	 */
	private MagnetRacer magnetRacer = null;

	/**
	 * Only stores the game activity; no dialog is built until a show method runs.
	 */
	public GamePopups(MagnetRacer theMagnetRacer) {
		magnetRacer = theMagnetRacer;
	}

	/**
	 * Pause menu for normal play with options, level gallery, main menu and return to game. Each
	 * button that leads elsewhere starts its next dialog or navigation first and then dismisses
	 * this menu.
	 */
	public void showMainMenu() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Music stops as soon as the menu opens. Return to game only dismisses the dialog
				// and does not start it again.
				magnetRacer.sfxManager.stopMusic();
				AlertDialog.Builder gameMenuDialog = new AlertDialog.Builder(magnetRacer);
				String mTitle = magnetRacer.getString(R.string.game_menu);
				gameMenuDialog.setIcon(R.drawable.icon);
				gameMenuDialog.setTitle(mTitle);

				//Program the layout
				LinearLayout gameMenu = new LinearLayout(magnetRacer);
				// Full width with height wrapped to the buttons. The 20 px side padding keeps the
				// buttons off the dialog edges.
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				gameMenu.setLayoutParams(lp);
				gameMenu.setOrientation(LinearLayout.VERTICAL);
				gameMenu.setPadding(20, 0, 20, 0);

				//Add callback buttons
				final Button btn_levelGallery = new Button(magnetRacer);
				btn_levelGallery.setText(magnetRacer.getString(R.string.level_gallery));
				final Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));
				final Button btn_returnToGame = new Button(magnetRacer);
				btn_returnToGame.setText(magnetRacer.getString(R.string.return_to_game));
				final Button btn_gameOptions = new Button(magnetRacer);
				btn_gameOptions.setText(magnetRacer.getString(R.string.game_options));
				// Each button slides up from 100 px below its place with an overshoot. Durations
				// fall from 1000 ms for the top button to 400 ms for the bottom one, so the lower
				// buttons settle first.
				btn_gameOptions.startAnimation(getOvershootAnimation(1000, 0, 0, 100, 0));
				gameMenu.addView(btn_gameOptions);
				btn_levelGallery.startAnimation(getOvershootAnimation(800, 0, 0, 100, 0));
				gameMenu.addView(btn_levelGallery);
				btn_mainMenu.startAnimation(getOvershootAnimation(600, 0, 0, 100, 0));
				gameMenu.addView(btn_mainMenu);
				btn_returnToGame.startAnimation(getOvershootAnimation(400, 0, 0, 100, 0));
				gameMenu.addView(btn_returnToGame);

				gameMenuDialog.setView(gameMenu);
				// The dialog is created before the listeners are attached, so each anonymous
				// listener can capture the final adlg and dismiss it.
				final AlertDialog adlg =  gameMenuDialog.create();

				//add button listeners
				btn_levelGallery.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// gotoLevelGallery only shows a yes/no confirmation. This menu closes
						// whatever the answer is, so answering No returns the player to the level
						// with no menu open.
						gotoLevelGallery();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				btn_returnToGame.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						adlg.dismiss();
					}
				});

				btn_gameOptions.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The options dialog is built in its own runnable passed to runOnUiThread,
						// and this menu is dismissed right after that request.
						showGameOptions();
						adlg.dismiss();
					}
				});

				adlg.show();
			}
		});
	}

	/**
	 * Level-creator pause menu. It follows the same pattern as showMainMenu and adds entries for
	 * save, background, music, difficulty strategy and help. In the free version the save and
	 * difficulty buttons are shown but disabled.
	 */
	public void showSandboxMenu() {
		runOnUiThread(new Runnable() {
			public void run() {
				// music is not on during the game menu
				magnetRacer.sfxManager.stopMusic();
				AlertDialog.Builder gameMenuDialog = new AlertDialog.Builder(magnetRacer);
				String mTitle =  magnetRacer.getString(R.string.level_creator_menu);
				gameMenuDialog.setIcon(R.drawable.icon);
				gameMenuDialog.setTitle(mTitle);

				//Program the layout
				LinearLayout gameMenu = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				gameMenu.setLayoutParams(lp);
				gameMenu.setOrientation(LinearLayout.VERTICAL);
				gameMenu.setPadding(20, 0, 20, 0);

				//Add callback buttons

				final Button btnSetBackground = new Button(magnetRacer);
				btnSetBackground.setText(magnetRacer.getString(R.string.set_background));
				// All buttons in this menu share the GameMenu button params from LayoutFormatter,
				// so they are sized alike.
				btnSetBackground.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));

				final Button btnSetMusic = new Button(magnetRacer);
				btnSetMusic.setText(magnetRacer.getString(R.string.set_music));
				btnSetMusic.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));

				final Button btnSetDifficultyStrategy = new Button(magnetRacer);
				btnSetDifficultyStrategy.setText(magnetRacer.getString(R.string.difficulty_strategy));
				btnSetDifficultyStrategy.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));
				// Free version: the button stays visible but is disabled, and an asset icon sized
				// by LayoutFormatter is drawn on its left. If the asset cannot be opened, the
				// stack trace is printed and the button simply has no icon.
				if(Main_Menu.freeVersion)
				{
					btnSetDifficultyStrategy.setEnabled(false);
					HashMap<String, Integer> sizes = LayoutFormatter.getDrawableBoundSize();
					int size = sizes.get("size");
					int pad = sizes.get("drawing_pad");
					InputStream is;
					try {
						is = magnetRacer.getAssets().open("gfx/MenuStartBall.png");
						Drawable drawable = Drawable.createFromStream(is, null);
						is.close();
						// setCompoundDrawables draws with the bounds already set on the drawable.
						// The square size x size box set here is what makes the icon appear at
						// that size.
						drawable.setBounds(0, 0, size, size);
						btnSetDifficultyStrategy.setCompoundDrawables(drawable, null, null, null);
						btnSetDifficultyStrategy.setCompoundDrawablePadding(pad);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}

				final Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));
				btn_mainMenu.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));

				final Button btn_gameOptions = new Button(magnetRacer);
				btn_gameOptions.setText(magnetRacer.getString(R.string.game_options));
				btn_gameOptions.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));

				final Button btn_returnToGame = new Button(magnetRacer);
				btn_returnToGame.setText(magnetRacer.getString(R.string.return_to_game));
				btn_returnToGame.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));
				
				final Button btnSaveLevel = new Button(magnetRacer);
				btnSaveLevel.setText(magnetRacer.getString(R.string.save_level));
				btnSaveLevel.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));
				// Same free-version treatment as the difficulty button. A disabled button gets no
				// clicks, so saveLevel below runs only in the full version.
				if(Main_Menu.freeVersion)
				{
					btnSaveLevel.setEnabled(false);
					HashMap<String, Integer> sizes = LayoutFormatter.getDrawableBoundSize();
					int size = sizes.get("size");
					int pad = sizes.get("drawing_pad");
					InputStream is;
					try {
						is = magnetRacer.getAssets().open("gfx/MenuStartBall.png");
						Drawable drawable = Drawable.createFromStream(is, null);
						is.close();
						drawable.setBounds(0, 0, size, size);
						btnSaveLevel.setCompoundDrawables(drawable, null, null, null);
						btnSaveLevel.setCompoundDrawablePadding(pad);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				final Button btnHelp = new Button(magnetRacer);
				btnHelp.setText(magnetRacer.getString(R.string.help));
				btnHelp.setLayoutParams(LayoutFormatter.getButtonParams(buttonType.GameMenu));
				
				// An empty TextView, 2 px wide, placed between the creator-specific buttons and
				// the common ones that follow.
				final TextView myPadding = new TextView(magnetRacer);
				myPadding.setWidth(2);
				
				//add the menu items in the order that you want them to appear
				gameMenu.addView(btnSaveLevel);
				gameMenu.addView(btnSetBackground);
				gameMenu.addView(btnSetMusic);
				gameMenu.addView(btnSetDifficultyStrategy);
				gameMenu.addView(btnHelp);
				gameMenu.addView(myPadding);
				gameMenu.addView(btn_gameOptions);
				gameMenu.addView(btn_mainMenu);				
				gameMenu.addView(btn_returnToGame);
				
				// Here the whole column bounces in as one unit over 1000 ms, starting 100 px
				// lower, instead of each button animating on its own.
				gameMenu.startAnimation(getBounceAnimation(1000, 0, 0, 100, 0));

				gameMenuDialog.setView(gameMenu);
				final AlertDialog adlg =  gameMenuDialog.create();

				//add button listeners

				btnSetDifficultyStrategy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setDifficulty();
						adlg.dismiss();
					}
				});

				btnSetBackground.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						chooseBackgroundImage();
						adlg.dismiss();
					}
				});

				btnSetMusic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						chooseMusic();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				btn_returnToGame.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						adlg.dismiss();
					}
				});

				btn_gameOptions.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showGameOptions();
						adlg.dismiss();
					}
				});
				
				btnSaveLevel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// saveLevel runs on the activity before the menu closes. What it writes,
						// and where, is decided by the activity.
						magnetRacer.saveLevel();
						adlg.dismiss();
					}
				});

				btnHelp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The help page is built in its own runnable, and this menu is dismissed
						// right after that request.
						showSandBoxHelp();
						adlg.dismiss();
					}
				});
				adlg.show();
			}
		});
	}
	
	/**
	 * Toggle buttons of the options dialog most recently built. Each showGameOptions replaces
	 * them. setText writes to all three, so it must not run before the first showGameOptions.
	 */
	private Button btn_setSoundOption;
	private Button btn_setVibrateOption;
	private Button btn_setClearOnResetOption;
	/**
	 * Cache of stored options filled by getSettings: index 0 is sound, 1 is vibrate and 2 is
	 * clear-on-reset. Index 3 is never read or written here.
	 */
	private boolean[] settingsHolder = new boolean[4];
	
	/**
	 * Options dialog with toggles for sound, vibrate and, outside the level creator, clearing user
	 * objects on reset. Each toggle stores the inverse of its cached value, commits, refreshes the
	 * cache and relabels the buttons, so each label follows what was just saved.
	 */
	public void showGameOptions() {
		runOnUiThread(new Runnable() {
			public void run() {
				// One Editor is shared by all three toggle listeners while this dialog is open.
				// Each listener commits its own change immediately.
				final Editor e = Main_Menu.prefs.edit();

				AlertDialog.Builder gameOptionsDialog = new AlertDialog.Builder(magnetRacer);
				gameOptionsDialog.setTitle(magnetRacer.getString(R.string.game_options));

				//Program the layout
				LinearLayout gameOptions = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				gameOptions.setLayoutParams(lp);
				gameOptions.setOrientation(LinearLayout.VERTICAL);
				gameOptions.setPadding(10, 0, 10, 0);

				//setup buttons
				btn_setSoundOption = new Button(magnetRacer);
				// The toggles slide up in 800, 600 and 400 ms and the return button in 200 ms, so
				// the buttons settle from the bottom up.
				btn_setSoundOption.startAnimation(getOvershootAnimation(800, 0, 0, 100, 0));
				btn_setVibrateOption = new Button(magnetRacer);
				btn_setVibrateOption.startAnimation(getOvershootAnimation(600, 0, 0, 100, 0));
				btn_setClearOnResetOption = new Button(magnetRacer);
				btn_setClearOnResetOption.startAnimation(getOvershootAnimation(400, 0, 0, 100, 0));
				Button btn_ok = new Button(magnetRacer);
				btn_ok.setText(magnetRacer.getString(R.string.return_to_game));
				btn_ok.startAnimation(getOvershootAnimation(200, 0, 0, 100, 0));

				//set text and runtime handlers
				getSettings();
				setText();

				//add buttons to dialog
				gameOptions.addView(btn_setSoundOption);
				gameOptions.addView(btn_setVibrateOption);
				// In the level creator the clear-on-reset button is built and labelled but not
				// added to the layout, so it cannot be tapped there.
				if(!magnetRacer.SNDBOX){gameOptions.addView(btn_setClearOnResetOption);}
				gameOptions.addView(btn_ok);

				gameOptionsDialog.setView(gameOptions);
				final AlertDialog gameOptionsAdlg =  gameOptionsDialog.create();

				//add button listeners
				btn_setClearOnResetOption.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A 400 ms bounce that brings the button in from 100 px to the right, as
						// feedback for the tap.
						btn_setClearOnResetOption.setAnimation(getBounceAnimation(400, 100, 0, 0, 0));

						// Stores the opposite of the cached value: a cached false stores true. The
						// cache is refreshed right after, so a second tap flips it back.
						e.putBoolean(Main_Menu.clear_all_user_objects_on_reset, !settingsHolder[2]);
						e.commit();

						// Rereading after the commit keeps settingsHolder and the labels in step
						// with what is stored.
						getSettings();
						setText();

						boolean clean = false;
						// When clearing is now off, the saved last_position of each body in
						// removed_positives is set to null. The false default here matches the
						// default in getSettings.
						if(!Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, clean)) {
							for(Body b : magnetRacer.removed_positives) { 
								MagnetUserData mud;
								mud = (MagnetUserData)(b.getUserData());
								mud.last_position = null;
							}
						}
						
						// The level is reset after either change, so the new setting takes effect
						// at once and in-progress play is discarded.
						magnetRacer.levelManager.resetLevel();
					}
				});

				btn_setSoundOption.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btn_setSoundOption.setAnimation(getBounceAnimation(400, 100, 0, 0, 0));

						e.putBoolean("sound", !(settingsHolder[0])); //sound is enabled
						e.commit();

						getSettings();
						setText();

						// After the refresh, settingsHolder[0] holds the new sound value. True
						// starts the music manager and false pauses it.
						if(settingsHolder[0]==true) {
							magnetRacer.musicManager.startMusic();
						}
						else {
							magnetRacer.musicManager.pauseMusic();
						}
					}
				});

				btn_setVibrateOption.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btn_setVibrateOption.setAnimation(getBounceAnimation(400, 100, 0, 0, 0));

						// Vibrate only stores the flag and relabels the button. Nothing else in
						// this file reacts to the change.
						e.putBoolean("vibrate", !(settingsHolder[1])); //phone vibrates
						e.commit();
						getSettings();
						setText();
					}
				});

				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Return to game only closes the options dialog. The toggles have already
						// committed their changes.
						gameOptionsAdlg.dismiss();
					}
				});

				gameOptionsAdlg.show();
			}
		});
	}
	
	/**
	 * Builds a translate animation with an OvershootInterpolator, so the view passes its end point
	 * and eases back. Offsets are in pixels relative to the view's own position: (800, 0, 0, 100,
	 * 0) moves the view from 100 px below its place to its place over 800 ms. The method is static
	 * and needs no instance.
	 */
	public static TranslateAnimation getOvershootAnimation(long duration, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(duration);
        return animation;
	}
	
	/**
	 * Same as getOvershootAnimation, but with a BounceInterpolator, so the view bounces as it
	 * reaches its end point. Unlike that method, it is an instance method.
	 */
	public TranslateAnimation getBounceAnimation(long duration, float fromX, float toX, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
	    BounceInterpolator interpolator = new BounceInterpolator();
	    animation.setInterpolator(interpolator);
	    animation.setDuration(duration);
	    return animation;
	}

	//fetch the settings
	private void getSettings() {
		// Defaults apply when a key was never stored: sound and vibrate default to on, and
		// clear-on-reset defaults to off.
		settingsHolder[0] = Main_Menu.prefs.getBoolean("sound", true); //get setting "sound" from prefereces
		settingsHolder[1] = Main_Menu.prefs.getBoolean("vibrate", true); //get setting "vibrate"
		settingsHolder[2] = Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false); ///get setting "reset"
	}
	
	/**
	 * Labels each toggle from the cache with the on or off string. The clear-on-reset button is
	 * labelled even in the level creator, where it is not shown.
	 */
	private void setText() {
		btn_setSoundOption.setText(settingsHolder[0] ? magnetRacer.getString(R.string.sound_on) : 
			magnetRacer.getString(R.string.sound_off));

		btn_setVibrateOption.setText(settingsHolder[1] ? magnetRacer.getString(R.string.vibrate_on) : 
			magnetRacer.getString(R.string.vibrate_off));

		btn_setClearOnResetOption.setText(settingsHolder[2] ? magnetRacer.getString(R.string.clear_all_on_reset_on) : 
			magnetRacer.getString(R.string.clear_all_on_reset_off));
	}


	/**
	 * Asks for confirmation. On yes, it records the session counts (not in the level creator),
	 * opens Level_Select_Gallery in SELECT mode with the gallery type kept in Main_Menu, and
	 * finishes the game activity. The dialog is built and shown directly, without runOnUiThread;
	 * the button listeners in this file that call it already run on the UI thread.
	 */
	public void gotoLevelGallery() {
		//dialog asking are you sure you wish to quit
		DialogInterface.OnClickListener do_levelgallery = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					// The counts are added before finish, so this session's totals are recorded
					// before the game activity closes.
					if(!magnetRacer.SNDBOX){setObjectCounts();}					
					Intent levelSelect = new Intent(magnetRacer, Level_Select_Gallery.class);
					levelSelect.putExtra("get_level_type", Main_Menu.level_select_gallery_type);
					levelSelect.putExtra("MODE", levelMODES.SELECT.toString());
					magnetRacer.startActivity(levelSelect);
					magnetRacer.finish();
					break;

				// No leaves the player in the level. An AlertDialog button dismisses its dialog by
				// itself, so nothing else is needed.
				case DialogInterface.BUTTON_NEGATIVE:
					//No button
					break;
				}
			}
		};

		AlertDialog.Builder closelevelSelect = new AlertDialog.Builder(magnetRacer);
		closelevelSelect.setMessage(magnetRacer.getString(R.string.sure_you_wish_to_quit_this_level_))
		.setPositiveButton(magnetRacer.getString(R.string.yes), do_levelgallery)
		.setNegativeButton(magnetRacer.getString(R.string.no), do_levelgallery).show();
	}

	//dialog asking are you sure you wish to quit
	public void gotoMainMenu() {
		//dialog asking are you sure you wish to quit
		DialogInterface.OnClickListener do_mainmenu = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				switch (which){
				// On yes, the session counts are recorded outside the level creator. The activity
				// then sets RESULT_OK with a FINISH extra set to true and finishes, so the
				// activity that started it for a result receives that flag.
				case DialogInterface.BUTTON_POSITIVE:
					if(!magnetRacer.SNDBOX){setObjectCounts();}
					Intent mm = new Intent();
					mm.putExtra("FINISH", true);
					magnetRacer.setResult(RESULT_OK,mm);
					magnetRacer.finish();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder closePlayGame = new AlertDialog.Builder(magnetRacer);
		closePlayGame.setMessage(magnetRacer.getString(R.string.sure_you_wish_to_quit_this_level_))
		.setPositiveButton(magnetRacer.getString(R.string.yes), do_mainmenu)
		.setNegativeButton(magnetRacer.getString(R.string.no), do_mainmenu).show();
	}
	
	/**
	 * Passes the proton and electron totals kept on addObject and the played count kept on
	 * gameMenu to the persistent My_Stats counters. In this file it is called only from the yes
	 * paths of gotoLevelGallery and gotoMainMenu, and only outside the level creator.
	 */
	public void setObjectCounts() {
		My_Stats.addProtonCount(magnetRacer.addObject.total_proton_count);
		My_Stats.addElectronCount(magnetRacer.addObject.total_electron_count);
		My_Stats.addLevelsPlayedCount(magnetRacer.gameMenu.total_played_count);
	}
	
	/**
	 * Dialog from a layout resource for how many positives and negatives a saved level allows. It
	 * is prefilled from gameMenu's numPositives and numNegatives. OK copies the text back
	 * unchanged and without parsing, and cancel discards any edits.
	 */
	public void setDifficulty(){
		runOnUiThread(new Runnable() {

			public void run() {
				// A plain Dialog is used here so the layout resource supplies the two fields and
				// the ok and cancel buttons. setCancelable(true) lets the back key close it with
				// no change.
				final Dialog difficultyDialog = new Dialog(magnetRacer);
				difficultyDialog.setContentView(R.layout.set_difficulty_custom_dialog);
				difficultyDialog.setTitle(magnetRacer.getString(R.string.set_number_of_objects));
				difficultyDialog.setCancelable(true);

				((EditText)difficultyDialog.findViewById(R.id.positiveNum)).setText(magnetRacer.gameMenu.numPositives.getText());
				((EditText)difficultyDialog.findViewById(R.id.negativeNum)).setText(magnetRacer.gameMenu.numNegatives.getText());

				((Button) difficultyDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						difficultyDialog.dismiss();}
				});

				((Button) difficultyDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each copy sits in its own try, so a failure on one field still lets the
						// other copy and the dialog close. Errors are swallowed without a message.
						try{
							EditText pnum = (EditText)difficultyDialog.findViewById(R.id.positiveNum);
							magnetRacer.gameMenu.numPositives.setText(pnum.getText().toString());
						}
						catch(Exception ex){

						}

						try{
							EditText nnum = (EditText)difficultyDialog.findViewById(R.id.negativeNum);
							magnetRacer.gameMenu.numNegatives.setText(nnum.getText().toString());
						}
						catch(Exception ex){
						}
						difficultyDialog.dismiss();
					}
				});
				difficultyDialog.show();
			}
		});
	}

	/**
	 * Form for a revolute joint placed at the touch point: the distance of the moving body, motor
	 * speed and torque, prefilled with 60, 100 and 500. On OK, an object of type REV_JOINT is
	 * added at the touch event's scene coordinates with these values.
	 */
	public void setRevJointParams(final TouchEvent pSceneTouchEvent) {
		runOnUiThread(new Runnable() {
			public void run() {

				final Dialog revJointDialog = new Dialog(magnetRacer);
				revJointDialog.setContentView(R.layout.set_rev_joint_params_dialog);
				revJointDialog.setTitle(magnetRacer.getString(R.string.ion_options));
				revJointDialog.setCancelable(true);

				((EditText)revJointDialog.findViewById(R.id.neutronDistance)).setText("60");
				((EditText)revJointDialog.findViewById(R.id.speed)).setText("100");
				((EditText)revJointDialog.findViewById(R.id.torque)).setText("500");

				((Button) revJointDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						revJointDialog.dismiss();}
				});

				((Button) revJointDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only values that parse are put in the table. A blank or non-numeric
						// field leaves its key out, so addObject sees a missing key rather than
						// zero.
						Hashtable<String, Object> ion_params = new Hashtable<String, Object>();
						Float movingBodyDistance = 0f;
						Float speed = 0f;
						Float torque = 0f;
						try{
							movingBodyDistance = Float.parseFloat(((EditText)revJointDialog.findViewById(R.id.neutronDistance)).getText().toString());
							ion_params.put("movingBodyDistance", movingBodyDistance);
						}
						catch(Exception ex){}

						try{
							speed = Float.parseFloat(((EditText)revJointDialog.findViewById(R.id.speed)).getText().toString());
							CheckBox cb = (CheckBox)revJointDialog.findViewById(R.id.counterclockwise);
							// Ticking counterclockwise negates the speed, so 100 becomes -100. The
							// check box is read only when the speed text parses.
							speed = cb.isChecked() ? speed*-1 : speed;
							ion_params.put("speed", speed);
						}
						catch(Exception ex){}

						try{
							torque = Float.parseFloat(((EditText)revJointDialog.findViewById(R.id.torque)).getText().toString());
							ion_params.put("torque", torque);
						}
						catch(Exception ex){}

						// The coordinates come from the touch event handed in when the form
						// opened. The 0 and false arguments are passed through to add unchanged.
						magnetRacer.addObject.add(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 0, MagnetRacer.objType.REV_JOINT,
								false, ion_params);
						revJointDialog.dismiss();
					}
				});
				revJointDialog.show();
			}
		});
	}
	
	//OPENS THE GALLERY TO PICK THE BACKGROUND
	public void chooseBackgroundImage() {
		// Opens Sandbox_Gallery in BACKGROUND_GALLERY mode with request code 1. magnetRacer starts
		// it, so the result is delivered back to magnetRacer.
		runOnUiThread(new Runnable() {
			public void run() {
				Intent sandbox = new Intent(magnetRacer, Sandbox_Gallery.class);
				sandbox.putExtra("MODE", "BACKGROUND_GALLERY");
				magnetRacer.startActivityForResult(sandbox, 1);
			}
		});
	}

	//OPENS THE GALLERY TO PICK THE MUSIC
	public void chooseMusic() {
		// Same as chooseBackgroundImage but in MUSIC_GALLERY mode. Both requests use code 1.
		runOnUiThread(new Runnable() {
			public void run() {
				Intent sandbox = new Intent(magnetRacer, Sandbox_Gallery.class);
				sandbox.putExtra("MODE", "MUSIC_GALLERY");
				magnetRacer.startActivityForResult(sandbox,1);
			}
		});
	}

	/*
	 * We have to figure out the rank separately prior to showing the finished level dialog
	 * if the connection is bad and we have a new high score then we have to redirect to a 
	 * different popup
	 */
	private class tryPostScore extends AsyncTask<String, Void, Message> {  
		/**
		 * Shows an indeterminate, non-cancellable progress dialog on the activity. onPostExecute
		 * dismisses it. submitScore uses the same pd field for its own progress dialog.
		 */
		protected void onPreExecute() {
			magnetRacer.pd = ProgressDialog.show(magnetRacer, "", magnetRacer.getString(R.string.doing_massive_calculations_), true, false);
		}  

		/**
		 * Runs off the UI thread. args[0] is the dialog type and args[1] the score text, and both
		 * go into a Bundle. The method fetches the previous rank and, unless it is "-2", posts
		 * current_score and, when the server answers "1", fetches the new rank. The results travel
		 * to onPostExecute in the activity's shared tryPostMsg.
		 */
		protected Message doInBackground(final String... args) {
			Bundle b = new Bundle();
			final String dialogtype = args[0];//NEW RECORD, GAME OVER, or NEW SCORE
			final String curr_score = args[1];
			b.putString("dialogtype", dialogtype);
			b.putString("curr_score", curr_score);
			
			try{
				
				// previous_rank and new_rank are stored on the activity, so showFinishedLevel can
				// read them later.
				magnetRacer.previous_rank = WebServiceRequests.getRank(magnetRacer.level_name);
			}
			catch(Exception ex){
				//Connection error
				b.putBoolean("CONNECTION_PROBLEM", true);
				// A failed rank lookup marks the bundle with CONNECTION_PROBLEM and an empty
				// score_posted. previous_rank keeps whatever it held before, and the steps below
				// still run with it. onPostExecute, however, goes to the retry dialog whenever the
				// flag is set.
				b.putString("score_posted", "");
				magnetRacer.tryPostMsg.setData(b);
			}
			// A rank of "-2" marks a custom level with no leaderboard, so no score is posted.
			if(!magnetRacer.previous_rank.equals("-2")){
				try{
					// An addScore reply of "1" means the score was posted, and score_posted "1"
					// then carries the freshly fetched new_rank. Any other reply, or an exception,
					// gives score_posted "-1" with a message for the toast.
					if(WebServiceRequests.addScore(magnetRacer.current_score,magnetRacer.level_name).equals("1")){
						magnetRacer.new_rank = WebServiceRequests.getRank(magnetRacer.level_name);
						b.putString("score_posted", "1");
						b.putString("new_rank", magnetRacer.new_rank);
						magnetRacer.tryPostMsg.setData(b);
					}
					else{
						b.putString("score_posted", "-1");//adding the score has failed
						b.putString("Message", "Error getting rank");
						magnetRacer.tryPostMsg.setData(b);
					}
				}
				catch(Exception ex){
					b.putString("score_posted", "-1");//adding the score has failed
					b.putString("Message", ex.getMessage());
					magnetRacer.tryPostMsg.setData(b);
				}
			}
			else if(magnetRacer.previous_rank.equals("-2")){
				//custom level, nothing is posted
				b.putString("score_posted", "");
				magnetRacer.tryPostMsg.setData(b);
			}
			
			// The same Message object is returned every time. Its data is replaced by each setData
			// call above, so only the latest bundle reaches onPostExecute.
			return magnetRacer.tryPostMsg;
		}
		
		/**
		 * Runs on the UI thread after the work finishes. It dismisses the progress dialog, then
		 * sends a connection problem to the retry dialog and stops. A score_posted of "1" opens
		 * the summary, and "-1" toasts the error and offers retry. Last, a custom level (previous
		 * rank "-2") also gets the summary.
		 */
		protected void onPostExecute(Message tryPostMsg) {
			magnetRacer.pd.dismiss();
			Boolean CONNECTION_PROBLEM = false;
			
			String dialogtype = tryPostMsg.getData().getString("dialogtype");
			String score_posted = tryPostMsg.getData().getString("score_posted");
			String curr_score = tryPostMsg.getData().getString("curr_score");
			
			// getBoolean returns false when the key is absent, which is the case unless the rank
			// lookup threw.
			CONNECTION_PROBLEM = tryPostMsg.getData().getBoolean("CONNECTION_PROBLEM");
			
			if(CONNECTION_PROBLEM){
				//Connection Problem
				showConnectionProblemDialog(dialogtype, curr_score);
				return;
			}
			else{
				// Only "1" and "-1" are handled here. The empty value from a custom level falls
				// through to the check below.
				if(score_posted.equals("1")){
					//The score was successfully added to the database
					showFinishedLevel(dialogtype, curr_score, score_posted);
				}
				else if(score_posted.equals("-1")){
					//The add score has failed for some reason
					//The message provides details
					Toast.makeText(magnetRacer, tryPostMsg.getData().getString("Message"), Toast.LENGTH_LONG).show();
					showConnectionProblemDialog(dialogtype, curr_score);
				}
			}
			
			// This check runs after the branches above. For a custom level, score_posted is empty,
			// so the summary opens with no posting result.
			if(magnetRacer.previous_rank.equals("-2")){
				//-2 means that this is a custom created level... there is no leaderboard for these
				showFinishedLevel(dialogtype, curr_score, score_posted);
			}
		}
	}

	/*
	 * If there was a problem connecting to the server, don't show the leaderboard ranks, but offer to retry
	 */
	public void showConnectionProblemDialog(final String dialogtype, final String curr_score){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder connectionProblemDialog = new AlertDialog.Builder(magnetRacer);
				String mTitle = null;
				//Set the dialog title based on type
				if(dialogtype.equals("NEW_RECORD")){
					mTitle = magnetRacer.getString(R.string.new_record_);
					connectionProblemDialog.setIcon(R.drawable.checkered_flag);
				}
				else if(dialogtype.equals("GAME_OVER")){
					mTitle = magnetRacer.getString(R.string.game_over);
					connectionProblemDialog.setIcon(R.drawable.stop_watch);
				}
				else if(dialogtype.equals("NEW_SCORE")){
					mTitle = magnetRacer.getString(R.string.new_score);
					connectionProblemDialog.setIcon(R.drawable.trophy);
				}

				connectionProblemDialog.setTitle(mTitle);

				//Program the view
				LinearLayout connectionProblem = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				connectionProblem.setLayoutParams(lp);
				connectionProblem.setOrientation(LinearLayout.VERTICAL);
				connectionProblem.setPadding(20, 0, 20, 0);

				//add the finish time
				TextView connectionProblemText = new TextView(magnetRacer);
				// Summary texts share this colour, size 20 and 20 px bottom padding, centred
				// horizontally.
				connectionProblemText.setTextColor(Color.rgb(20, 164, 255));
				connectionProblemText.setTextSize(20);
				connectionProblemText.setPadding(0, 0, 0, 20);
				connectionProblemText.setGravity(Gravity.CENTER_HORIZONTAL);
				// The time is the text currently shown by gameMenu.elapsedTime, not a value passed
				// in, so it must still hold the finish time when this runs.
				String texts = magnetRacer.getString(R.string.finished_in_)+" "+magnetRacer.gameMenu.elapsedTime.getText();
				connectionProblemText.setText(texts);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				connectionProblemText.setLayoutParams(lp);
				connectionProblem.addView(connectionProblemText);

				if(dialogtype.equals("GAME_OVER")){
					TextView scoreboardText = new TextView(magnetRacer);
					scoreboardText.setTextColor(Color.rgb(20, 164, 255));
					scoreboardText.setTextSize(20);
					scoreboardText.setPadding(0, 0, 0, 20);
					scoreboardText.setGravity(Gravity.CENTER_HORIZONTAL);
					// Only the GAME_OVER type adds the player's best time, read from best_score on
					// the activity.
					texts = magnetRacer.getString(R.string.your_best_time_)+" "+magnetRacer.best_score.toString();
					scoreboardText.setText(texts);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					scoreboardText.setLayoutParams(lp);
					connectionProblem.addView(scoreboardText);
				}

				//Let them know there was a connection problem
				TextView newRankText = new TextView(magnetRacer);
				newRankText.setTextColor(Color.rgb(20, 164, 255));
				// The server note uses smaller size-12 text under the times.
				newRankText.setTextSize(12);
				newRankText.setPadding(0, 0, 0, 20);
				newRankText.setGravity(Gravity.CENTER_HORIZONTAL);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				newRankText.setLayoutParams(lp);

				newRankText.setText(magnetRacer.getString(R.string.problem_connecting_to_server));
				connectionProblem.addView(newRankText);

				Button btn_retry_score = new Button(magnetRacer);
				btn_retry_score.setText(magnetRacer.getString(R.string.retry_connecting_to_server));
				Button btn_playAgain = new Button(magnetRacer);
				btn_playAgain.setText(magnetRacer.getString(R.string.play_again));
				Button btn_levelGallery = new Button(magnetRacer);
				btn_levelGallery.setText(magnetRacer.getString(R.string.level_gallery));
				Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));

				//ADD THE BUTTONS TO THE LAYOUT
				connectionProblem.addView(btn_retry_score);
				connectionProblem.addView(btn_playAgain);
				connectionProblem.addView(btn_levelGallery);
				connectionProblem.addView(btn_mainMenu);

				connectionProblemDialog.setView(connectionProblem);
				final AlertDialog adlg =  connectionProblemDialog.create();

				//add button listeners
				btn_playAgain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Play again resets the level in place through levelManager and then
						// closes the summary.
						magnetRacer.levelManager.resetLevel();
						adlg.dismiss();
					}
				});

				btn_levelGallery.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoLevelGallery();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				btn_retry_score.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Retry starts a fresh tryPostScore with the same type and score, which
						// shows its own progress dialog.
						preFinishedLevel(dialogtype, curr_score);
						adlg.dismiss();
					}
				});

				adlg.show();
			}
		});
	}

	/**
	 * Starts a new tryPostScore from a runnable passed to runOnUiThread. An AsyncTask instance can
	 * execute only once, so each attempt needs a new one.
	 */
	public void preFinishedLevel(final String dialogtype, final String curr_score){
		runOnUiThread(new Runnable() {
			public void run() {
				new tryPostScore().execute(dialogtype, curr_score);
			}
		});
	}
	
	/*
	 * Sets the rank from the final points and shows the finished level summary.
	 * Custom levels have no rank and go straight to the summary.
	 */
	public void submitScore(final finalLevelSummary fPoints, final String mode){
		runOnUiThread(new Runnable() {
			public void run() {
				// The progress dialog is shown and then dismissed within this same run on each
				// branch, before the summary opens.
				magnetRacer.pd = ProgressDialog.show(magnetRacer, "", magnetRacer.getString(R.string.doing_massive_calculations_), true, false);

				if(mode.equals("custom")){
					//Custom levels don't have ranks
					magnetRacer.pd.dismiss();
					showFinishedLevel2(fPoints, mode);
				}
				else{
					// Parsing and reformatting turn "12" into "12.0". A null or non-numeric
					// finalPoints throws and takes the catch branch below.
					try{
						fPoints.newRank = String.valueOf(Float.parseFloat(fPoints.finalPoints)); //No webTask... just pass through the finalPoints as the rank
						magnetRacer.pd.dismiss();
						
						fPoints.offline = false;
						showFinishedLevel2(fPoints, mode);
					}
					catch(Exception ex){
						magnetRacer.pd.dismiss();
						Toast.makeText(magnetRacer,magnetRacer.getString(R.string.check_internet_connection_and_resubmit_score),Toast.LENGTH_LONG).show();
						// The offline flag is set on the summary object itself, so it travels with
						// fPoints into showFinishedLevel2 and into any later submitScore call.
						fPoints.offline = true;
						showFinishedLevel2(fPoints, mode);
					}
				}
			}
		});
	}

	/**
	 * Level-complete summary for submitScore. It shows a header with the finish time taken from
	 * fPoints and a stop-watch icon, followed by play again and main menu buttons.
	 */
	public void showFinishedLevel2(final finalLevelSummary fPoints, final String mode){
		runOnUiThread(new Runnable() {
			public void run() {
				/* 
				 * Everything has finished, so show the finishedPoints
				 */

				AlertDialog.Builder finishedLevelDialog = new AlertDialog.Builder(magnetRacer);

				//Set the dialog title
				//This is the first part of the popup that states the game is complete

				String mTitle = magnetRacer.getString(R.string.level_complete);
				finishedLevelDialog.setIcon(R.drawable.checkered_flag);

				finishedLevelDialog.setTitle(mTitle);

				// The size key gives the header icon its square bounds, and drawing_pad gives the
				// gap between icon and text.
				HashMap<String, Integer> sizes = LayoutFormatter.getDrawableBoundSize();
				int size = sizes.get("size");
				int pad = sizes.get("drawing_pad");

				//Setup the layout
				LinearLayout finishedLevel = new LinearLayout(magnetRacer);

				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				finishedLevel.setLayoutParams(lp);
				finishedLevel.setOrientation(LinearLayout.VERTICAL);
				finishedLevel.setPadding(20, 0, 20, 0);//left, top, right, bottom

				// Text here is size 18 and left aligned, unlike the centred size-20 text of
				// showFinishedLevel.
				Float fntsize = 18f;
				//add the new text
				TextView finishedLevelHeader = new TextView(magnetRacer);
				finishedLevelHeader.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelHeader.setTextSize(fntsize);
				finishedLevelHeader.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelHeader.setGravity(Gravity.LEFT);

				//PROPERTY AND OBJECTIVE POINTS ARE HIDDEN
				TextView finishedLevelPropertyHeader = new TextView(magnetRacer);
				finishedLevelPropertyHeader.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelPropertyHeader.setTextSize(fntsize);
				finishedLevelPropertyHeader.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelPropertyHeader.setGravity(Gravity.LEFT);

				TextView finishedLevelProperty = new TextView(magnetRacer);
				finishedLevelProperty.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelProperty.setTextSize(fntsize);
				finishedLevelProperty.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelProperty.setGravity(Gravity.LEFT);
				finishedLevelProperty.setTypeface(Typeface.MONOSPACE);		

				TextView finishedLevelPropertyData = new TextView(magnetRacer);
				finishedLevelPropertyData.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelPropertyData.setTextSize(fntsize);
				finishedLevelPropertyData.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelPropertyData.setGravity(Gravity.LEFT);
				finishedLevelPropertyData.setTypeface(Typeface.MONOSPACE);

				TextView finishedLevelObjectivesHeader = new TextView(magnetRacer);
				finishedLevelObjectivesHeader.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelObjectivesHeader.setTextSize(fntsize);
				finishedLevelObjectivesHeader.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelObjectivesHeader.setGravity(Gravity.LEFT);

				TextView finishedLevelObjectives = new TextView(magnetRacer);
				finishedLevelObjectives.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelObjectives.setTextSize(fntsize);
				finishedLevelObjectives.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelObjectives.setGravity(Gravity.LEFT);
				finishedLevelObjectives.setTypeface(Typeface.MONOSPACE);

				TextView finishedLevelObjectivesData = new TextView(magnetRacer);
				finishedLevelObjectivesData.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelObjectivesData.setTextSize(fntsize);
				finishedLevelObjectivesData.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelObjectivesData.setGravity(Gravity.LEFT);
				finishedLevelObjectivesData.setTypeface(Typeface.MONOSPACE);

				TextView finishedLevelFinalScore = new TextView(magnetRacer);
				finishedLevelFinalScore.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelFinalScore.setTextSize(fntsize);
				finishedLevelFinalScore.setPadding(0, 0, 0, 10);//left, top, right, bottom
				finishedLevelFinalScore.setGravity(Gravity.LEFT);

				//RETRY BUTTON
				final Button btn_retry_score = new Button(magnetRacer);
				btn_retry_score.setText(magnetRacer.getString(R.string.retry_submitting_score));

				Button btn_leaderboards = new Button(magnetRacer);
				btn_leaderboards.setText(magnetRacer.getString(R.string.leaderboard));

				Button btn_playAgain = new Button(magnetRacer);
				btn_playAgain.setText(magnetRacer.getString(R.string.play_again));

				Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));

				//ADD CANNED OBJECTS TO THE DIALOG
				//add the time FinalLevelObjective
				String texts = magnetRacer.getString(R.string.finished_in_)+" "+fPoints.elapsedTime.toString();
				finishedLevelHeader.setText(texts);

				//get the image for the left of the time
				try {					
					// If the stop-watch asset cannot be opened, the stack trace is printed and the
					// header still shows, without its icon.
					InputStream is = magnetRacer.getAssets().open("gfx/stop_watch.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					//CHANGE THE SIZE
					drawable.setBounds(0, 0, size, size);

					finishedLevelHeader.setCompoundDrawables(drawable, null, null, null);
					finishedLevelHeader.setCompoundDrawablePadding(pad);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				finishedLevel.addView(finishedLevelHeader);

				finishedLevel.addView(btn_playAgain);
				finishedLevel.addView(btn_mainMenu);

				finishedLevelDialog.setView(finishedLevel);
				final AlertDialog adlg =  finishedLevelDialog.create();

				//add button listeners
				btn_playAgain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Play again resets the level through levelManager and closes the summary.
						magnetRacer.levelManager.resetLevel();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				btn_retry_score.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Retry calls submitScore again with the same summary and mode, which
						// rebuilds this dialog from scratch.
						submitScore(fPoints, mode);
						adlg.dismiss();
					}
				});

				//SHOW THE DIALOG
				adlg.show();
			}
		});
	}

	/*
	 * Shows the result after the score was posted. For a new record the old and new ranks are shown
	 * and a retry button is offered if posting failed. Custom levels (previous rank "-2") have no leaderboard.
	 */	
	public void showFinishedLevel(final String dialogtype, final String curr_score, final String score_posted){
		runOnUiThread(new Runnable() {
			public void run() {
				// posted carries the task's score_posted: "1" when posted, "-1" when posting
				// failed, empty for custom levels. A value of "0" is also handled below.
				final String posted = score_posted;
				/* 
				 * Everything has finished, so show the finishedPoints
				 */

				AlertDialog.Builder finishedLevelDialog = new AlertDialog.Builder(magnetRacer);

				//Set the dialog title based on type
				String mTitle = null;
				if(dialogtype.equals("NEW_RECORD")){
					mTitle = magnetRacer.getString(R.string.new_record_);
					finishedLevelDialog.setIcon(R.drawable.checkered_flag);
				}
				else if(dialogtype.equals("GAME_OVER")){
					mTitle = magnetRacer.getString(R.string.game_over);
					finishedLevelDialog.setIcon(R.drawable.stop_watch);
				}
				else if(dialogtype.equals("NEW_SCORE")){
					mTitle = magnetRacer.getString(R.string.new_score);
					finishedLevelDialog.setIcon(R.drawable.trophy);
				}

				finishedLevelDialog.setTitle(mTitle);

				//Setup the layout
				LinearLayout finishedLevel = new LinearLayout(magnetRacer);

				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				finishedLevel.setLayoutParams(lp);
				finishedLevel.setOrientation(LinearLayout.VERTICAL);
				finishedLevel.setPadding(20, 0, 20, 0);

				//add the time FinalLevelObjective
				TextView finishedLevelHeader = new TextView(magnetRacer);
				finishedLevelHeader.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelHeader.setTextSize(20);
				finishedLevelHeader.setPadding(0, 0, 0, 20);
				finishedLevelHeader.setGravity(Gravity.CENTER_HORIZONTAL);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				finishedLevelHeader.setLayoutParams(lp);

				// The finish time is read from the on-screen timer, as in
				// showConnectionProblemDialog.
				String finishedText = magnetRacer.getString(R.string.finished_in_)+" "+magnetRacer.gameMenu.elapsedTime.getText();
				finishedLevelHeader.setText(finishedText);

				finishedLevel.addView(finishedLevelHeader);

				if(dialogtype.equals("GAME_OVER")){
					TextView scoreboardText = new TextView(magnetRacer);
					scoreboardText.setTextColor(Color.rgb(20, 164, 255));
					scoreboardText.setTextSize(20);
					scoreboardText.setPadding(0, 0, 0, 20);
					scoreboardText.setGravity(Gravity.CENTER_HORIZONTAL);
					String texts = magnetRacer.getString(R.string.your_best_time_)+" "+magnetRacer.best_score.toString();
					scoreboardText.setText(texts);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					scoreboardText.setLayoutParams(lp);
					finishedLevel.addView(scoreboardText);
				}

				// rankText stays null unless a branch below creates it. It is added to the layout
				// only in those same branches.
				TextView rankText = null;
				// The retry button is always created so its listener can be attached below, but it
				// is added to the layout only for a failed new record.
				Button btn_retry_score = new Button(magnetRacer);
				//If the level is custom, no scores are posted but we don't want to display these errors 
				//nor do we want the add score button
				if(magnetRacer.previous_rank.equals("-2")){
					rankText = new TextView(magnetRacer);
					rankText.setTextColor(Color.rgb(20, 164, 255));
					rankText.setTextSize(20);
					rankText.setPadding(0, 0, 0, 20);
					rankText.setGravity(Gravity.CENTER_HORIZONTAL);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rankText.setLayoutParams(lp);

					rankText.setTextSize(12);
					rankText.setText(magnetRacer.getString(R.string.there_is_no_leaderboard_for_this_custom_level));
					finishedLevel.addView(rankText);
				}
				else{
					//Only show the rank when a new high score record is attained
					if(dialogtype.equals("NEW_RECORD")){ 
						rankText = new TextView(magnetRacer);
						rankText.setTextColor(Color.rgb(20, 164, 255));
						rankText.setTextSize(20);
						rankText.setPadding(0, 0, 0, 20);
						rankText.setGravity(Gravity.CENTER_HORIZONTAL);
						lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						rankText.setLayoutParams(lp);
						// The try guards building the rank label. On failure, the message is
						// toasted and the label is shown without a rank.
						try{
							rankText.setText(magnetRacer.getString(R.string.new_rank_)+" "+magnetRacer.new_rank);
						}
						catch(Exception ex){
							Toast.makeText(magnetRacer,ex.getMessage(),Toast.LENGTH_LONG).show();
							rankText.setText(magnetRacer.getString(R.string.new_rank_));
						}
					}

					TextView previous_rankText = new TextView(magnetRacer);
					previous_rankText.setTextColor(Color.rgb(20, 164, 255));
					previous_rankText.setTextSize(20);
					previous_rankText.setPadding(0, 0, 0, 20);
					previous_rankText.setGravity(Gravity.CENTER_HORIZONTAL);
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					previous_rankText.setLayoutParams(lp);

					try{
						// A previous rank of "-1" means there was none and shows the none text;
						// any other value is printed after the label. addHighScoreBeatCount runs
						// for every ranked result that reaches this point, whatever dialogtype is,
						// unless setting the text throws.
						if(magnetRacer.previous_rank.equals("-1")){
							previous_rankText.setText(magnetRacer.getString(R.string.old_rank_none));
						}
						else{
							previous_rankText.setText(magnetRacer.getString(R.string.old_rank_)+" "+magnetRacer.previous_rank);
						}
						My_Stats.addHighScoreBeatCount();
					}
					catch(Exception ex){
						Toast.makeText(magnetRacer,ex.getMessage(),Toast.LENGTH_LONG).show();
						previous_rankText.setText(magnetRacer.getString(R.string.old_rank_));
					}

					// The rank lines are added only for NEW_RECORD, old rank first. For other
					// types previous_rankText is built but left out of the layout.
					if(dialogtype.equals("NEW_RECORD")){ 
						finishedLevel.addView(previous_rankText);
						finishedLevel.addView(rankText);
					}

					btn_retry_score.setText(magnetRacer.getString(R.string.retry_submitting_score));

					//This part deals with the server connectivity failing
					if(dialogtype.equals("NEW_RECORD")){ 
						if(posted.equals("-1")){
							Toast.makeText(magnetRacer, R.string.check_internet_connection_and_resubmit_score, Toast.LENGTH_LONG).show();
							//Let them know there was a connection problem
							finishedLevel.addView(btn_retry_score);
						}
						else if(posted.equals("0")){
							Toast.makeText(magnetRacer, R.string.error_submitting_your_score, Toast.LENGTH_LONG).show();
							//Let them know there was a connection problem
							finishedLevel.addView(btn_retry_score);
						}
					}
				}

				Button btn_playAgain = new Button(magnetRacer);
				btn_playAgain.setText(magnetRacer.getString(R.string.play_again));
				Button btn_levelGallery = new Button(magnetRacer);
				btn_levelGallery.setText(magnetRacer.getString(R.string.level_gallery));
				Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));
				Button btn_leaderboards = new Button(magnetRacer);
				btn_leaderboards.setText("Top Scores");

				finishedLevel.addView(btn_playAgain);
				finishedLevel.addView(btn_levelGallery);
				// Leaderboards exist only for ranked levels, so the Top Scores button is left out
				// when previous_rank is "-2".
				if(!magnetRacer.previous_rank.equals("-2")){
				finishedLevel.addView(btn_leaderboards);
				}
				finishedLevel.addView(btn_mainMenu);


				finishedLevelDialog.setView(finishedLevel);
				final AlertDialog adlg =  finishedLevelDialog.create();

				//add button listeners
				btn_playAgain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						magnetRacer.levelManager.resetLevel();
						adlg.dismiss();
					}
				});

				btn_levelGallery.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoLevelGallery();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				btn_retry_score.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Retry reruns preFinishedLevel with the same type and score, fetching the
						// ranks and posting again from scratch.
						preFinishedLevel(dialogtype, curr_score);
						adlg.dismiss();
					}
				});

				// Opens Leaderboards3 for this level. A new record passes new_rank. GAME_OVER
				// calls getRank synchronously inside this click handler and passes null if it
				// throws. NEW_SCORE passes no rank extra. The summary stays open behind the
				// leaderboard.
				btn_leaderboards.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent leaderboards_intent = new Intent(magnetRacer, Leaderboards3.class);
						leaderboards_intent.putExtra("level_name", magnetRacer.level_name);
						
						if(dialogtype.equals("NEW_RECORD")){ 
							leaderboards_intent.putExtra("rank", magnetRacer.new_rank);
						}
						else if(dialogtype.equals("GAME_OVER")){
							String top_rank = null;
							try{ 
								top_rank = WebServiceRequests.getRank(magnetRacer.level_name);
							}
							catch(Exception e) {
								top_rank = null;
							}
							leaderboards_intent.putExtra("rank", top_rank);
						}
						
						magnetRacer.startActivity(leaderboards_intent);
					}
				});

				adlg.show();	 			 	
			}
		});
	}

	/**
	 * Level-creator finish dialog: a game-over title, the finish time from the on-screen timer,
	 * and play again and main menu buttons. It has no ranks and posts nothing.
	 */
	public void showSNDBOXFinishedLevel() {
		runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder levelCompleteDialog = new AlertDialog.Builder(magnetRacer);
				String mTitle = magnetRacer.getString(R.string.game_over);
				levelCompleteDialog.setIcon(R.drawable.stop_watch);
				levelCompleteDialog.setTitle(mTitle);

				LinearLayout sndBoxComplete = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				sndBoxComplete.setLayoutParams(lp);
				sndBoxComplete.setOrientation(LinearLayout.VERTICAL);
				sndBoxComplete.setPadding(20, 0, 20, 0);

				//add the time FinalLevelObjective
				TextView finishedLevelHeader = new TextView(magnetRacer);
				finishedLevelHeader.setTextColor(Color.rgb(20, 164, 255));
				finishedLevelHeader.setTextSize(20);
				finishedLevelHeader.setPadding(0, 0, 0, 20);
				finishedLevelHeader.setGravity(Gravity.CENTER_HORIZONTAL);
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				finishedLevelHeader.setLayoutParams(lp);

				String texts = magnetRacer.getString(R.string.finished_in_)+" "+magnetRacer.gameMenu.elapsedTime.getText();
				finishedLevelHeader.setText(texts);

				sndBoxComplete.addView(finishedLevelHeader);

				final Button btn_playAgain = new Button(magnetRacer);
				btn_playAgain.setText(magnetRacer.getString(R.string.play_again));
				final Button btn_mainMenu = new Button(magnetRacer);
				btn_mainMenu.setText(magnetRacer.getString(R.string.main_menu));

				// Play again slides up in 600 ms and main menu in 400 ms, the same bottom-first
				// settling used in the pause menu.
				btn_playAgain.startAnimation(getOvershootAnimation(600, 0, 0, 100, 0));
				sndBoxComplete.addView(btn_playAgain);
				btn_mainMenu.startAnimation(getOvershootAnimation(400, 0, 0, 100, 0));
				sndBoxComplete.addView(btn_mainMenu);

				levelCompleteDialog.setView(sndBoxComplete);
				final AlertDialog adlg =  levelCompleteDialog.create();

				btn_playAgain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						magnetRacer.levelManager.resetLevel();
						adlg.dismiss();
					}
				});

				btn_mainMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gotoMainMenu();
						adlg.dismiss();
					}
				});

				adlg.show();
			}
		});
	}

	/*
	 * Program: Displays a list of bar types: Bar1, Bar2, 
	 */
	public void showBarOptions(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.bar_types));
				//Program the view
				LinearLayout sandbox = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				sandbox.setLayoutParams(lp);
				sandbox.setOrientation(LinearLayout.VERTICAL);
				sandbox.setPadding(20, 0, 20, 0);
				//Add all options to the list
				RadioGroup barGroup = new RadioGroup(magnetRacer);
				RadioButton sbar = new RadioButton(magnetRacer);
				sbar.setText(magnetRacer.getString(R.string.short_bar));
				// Ids are assigned by hand so the checked-id switch below can map them. They must
				// stay unique within the group.
				sbar.setId(0);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/Bar_short.png");
					Drawable sbarDrawPoly = Drawable.createFromStream(is, null);
					// Previews sit below each label at fixed pixel sizes: 128 x 16 for the short
					// bar and 256 x 16 for the long one.
					sbarDrawPoly.setBounds(0, 0, 128, 16);
					sbar.setCompoundDrawables(null, null, null, sbarDrawPoly);
				}
				catch(IOException e){e.printStackTrace();}
				RadioButton lbar = new RadioButton(magnetRacer);
				lbar.setText(magnetRacer.getString(R.string.long_bar));
				lbar.setId(1);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/Bar_long.png");
					Drawable lbarDrawPoly = Drawable.createFromStream(is, null);
					lbarDrawPoly.setBounds(0, 0, 256, 16);
					lbar.setCompoundDrawables(null, null, null, lbarDrawPoly);
				}
				catch(IOException e){e.printStackTrace();}
				// Add the buttons to the layout
				barGroup.addView(sbar);
				barGroup.addView(lbar);
				sandbox.addView(barGroup);
				ADpopup.setView(sandbox);
				final AlertDialog adlg =  ADpopup.create();

				// The listener fires when the checked button changes. Each dialog is freshly built
				// with nothing checked, so the first tap always triggers it.
				barGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This will get the radiobutton that has changed in its check state
						// checkedId is the radiobutton selected
						switch (checkedId){		            	
						case 0:
							magnetRacer.object_on_touch = objType.BAR1;
							break;
						case 1:
							magnetRacer.object_on_touch = objType.BAR2;
							break;
						// Any other id leaves object_on_touch unchanged but still closes the
						// dialog.
						default:
							break;
						}
						adlg.dismiss();
					}
				});
				adlg.show();
			}
		});
	}

	/*
	 * Box Types:
	 * DYNAMICBOX32
	 * DYNAMICBOX64
	 * FIXEDBOX32
	 * FIXEDBOX64
	 */
	public void showBoxOptions(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.box_types));
				//Program the view
				LinearLayout sandbox = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				sandbox.setLayoutParams(lp);
				sandbox.setOrientation(LinearLayout.VERTICAL);
				sandbox.setPadding(20, 0, 20, 0);
				//Add all options to the list
				RadioGroup boxGroup = new RadioGroup(magnetRacer);
				//Add dynamic box with 32 size
				RadioButton dynamicbox1 = new RadioButton(magnetRacer);
				dynamicbox1.setText(magnetRacer.getString(R.string.small_dynamic_box));
				dynamicbox1.setId(0);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/DynamicBox_small.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 32, 32);
					// Previews sit to the right of each label with a 10 px gap, at 32 px for small
					// boxes and 64 px for large ones.
					dynamicbox1.setCompoundDrawables(null, null, polyDrawPoly, null);
					dynamicbox1.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}

				RadioButton dynamicbox2 = new RadioButton(magnetRacer);
				dynamicbox2.setText(magnetRacer.getString(R.string.large_dynamic_box));
				dynamicbox2.setId(1);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/DynamicBox_large.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 64, 64);
					dynamicbox2.setCompoundDrawables(null, null, polyDrawPoly, null);
					dynamicbox2.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}
				
				RadioButton staticbox3 = new RadioButton(magnetRacer);
				staticbox3.setText(magnetRacer.getString(R.string.small_fixed_box));
				staticbox3.setId(2);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/FixedBox_small.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 32, 32);
					staticbox3.setCompoundDrawables(null, null, polyDrawPoly, null);
					staticbox3.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}

				RadioButton staticbox4 = new RadioButton(magnetRacer);
				staticbox4.setText(magnetRacer.getString(R.string.large_fixed_box));
				staticbox4.setId(3);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/FixedBox_large.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 64, 64);
					staticbox4.setCompoundDrawables(null, null, polyDrawPoly, null);
					staticbox4.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}

				// Add the buttons to the layout
				boxGroup.addView(dynamicbox1);
				boxGroup.addView(dynamicbox2);
				boxGroup.addView(staticbox3);
				boxGroup.addView(staticbox4);

				sandbox.addView(boxGroup);
				ADpopup.setView(sandbox);
				final AlertDialog adlg =  ADpopup.create();

				boxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This will get the radiobutton that has changed in its check state
						// checkedId is the radiobutton selected
						switch (checkedId){
						case 0:
							magnetRacer.object_on_touch = objType.DYNAMICBOX32;
							break;
						case 1:
							magnetRacer.object_on_touch = objType.DYNAMICBOX64;
							break;
						case 2:
							magnetRacer.object_on_touch = objType.FIXEDBOX32;
							break;
						case 3:
							magnetRacer.object_on_touch = objType.FIXEDBOX64;
							break;
						}
						// There is no default case; any other id only closes the dialog.
						adlg.dismiss();
					}
				});
				adlg.show();
			}
		});
	}

	/*
	 * Lets the user pick the revolute joint type to place: the ion
	 * (a rotating body around a fixed point) or the ion switch
	 */
	public void showRevJointOptions(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.ion_options));
				//Program the view
				LinearLayout sandbox = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				sandbox.setLayoutParams(lp);
				sandbox.setOrientation(LinearLayout.VERTICAL);
				sandbox.setPadding(20, 0, 20, 0);
				//Add all options to the list
				RadioGroup revJointGroup = new RadioGroup(magnetRacer);
				RadioButton ion = new RadioButton(magnetRacer);
				ion.setText(magnetRacer.getString(R.string.ion));
				ion.setId(0);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/Ion_base.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 32, 32);
					ion.setCompoundDrawables(null, null, polyDrawPoly, null);
					ion.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}

				RadioButton ionSwitch = new RadioButton(magnetRacer);
				// This uses the resource-id overload of setText, giving the same text that
				// getString would return.
				ionSwitch.setText(R.string.ion_switch);
				ionSwitch.setId(1);
				try{
					InputStream is = magnetRacer.getAssets().open("gfx/IonSwitch.png");
					Drawable polyDrawPoly = Drawable.createFromStream(is, null);
					polyDrawPoly.setBounds(0, 0, 32, 32);
					ionSwitch.setCompoundDrawables(null, null, polyDrawPoly, null);
					ionSwitch.setCompoundDrawablePadding(10);
				}
				catch(IOException e){e.printStackTrace();}

				revJointGroup.addView(ion);
				revJointGroup.addView(ionSwitch);

				sandbox.addView(revJointGroup);
				ADpopup.setView(sandbox);
				final AlertDialog adlg =  ADpopup.create();

				revJointGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This will get the radiobutton that has changed in its check state
						// checkedId is the radiobutton selected
						switch (checkedId){
						case 0:
							magnetRacer.object_on_touch = objType.REV_JOINT;
							break;
						case 1:
							magnetRacer.object_on_touch = objType.ION_SWITCH;
							break;
						default:
							break;
						}
						adlg.dismiss();
					}
				});

				adlg.show();
			}
		});
	}

	/*
	 * Resets the game from the game begin state or most recent changes
	 */
	public void showResetOptions(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.how_do_you_want_to_reset_));
				//Program the view
				LinearLayout reset = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				reset.setLayoutParams(lp);
				reset.setOrientation(LinearLayout.VERTICAL);
				reset.setPadding(20, 0, 20, 0);
				//Add all options to the list
				RadioGroup resetGroup = new RadioGroup(magnetRacer);
				RadioButton savedLevelFile = new RadioButton(magnetRacer);
				savedLevelFile.setText(magnetRacer.getString(R.string.saved_level_file));
				savedLevelFile.setId(0);
				RadioButton lastSnapshot = new RadioButton(magnetRacer);
				lastSnapshot.setText(magnetRacer.getString(R.string.last_snapshot));
				lastSnapshot.setId(1);

				resetGroup.addView(savedLevelFile);
				resetGroup.addView(lastSnapshot);

				reset.addView(resetGroup);
				ADpopup.setView(reset);
				final AlertDialog adlg =  ADpopup.create();

				resetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// This will get the radiobutton that has changed in its check state
						// checkedId is the radiobutton selected
						switch (checkedId){
						case 0:
							//load from saved file
							magnetRacer.levelManager.resetLevel();
							break;
						case 1:
							//load from last updated file
							magnetRacer.levelManager.resetLevel(true);
							break;
						default:
							break;
						}
						adlg.dismiss();
					}
				});

				adlg.show();
			}
		});
	}

	/*
	 * Help for the level creator: a short description of what it is for,
	 * then a list of the menu options, controls and objects
	 */
	public void showSandBoxHelp(){
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.level_creator_intro));
				//Program the view
				LinearLayout introSandbox = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				introSandbox.setLayoutParams(lp);
				introSandbox.setOrientation(LinearLayout.VERTICAL);
				introSandbox.setPadding(10, 0, 10, 0);
				
				// size and drawing_pad from LayoutFormatter set each icon's bounds and gap to the
				// text. Only the bar icon is drawn narrower.
				HashMap<String, Integer> sizes = LayoutFormatter.getDrawableBoundSize();
				int size = sizes.get("size");
				int pad = sizes.get("drawing_pad");
				// One stream variable is reused for each asset. Each open has its own try, so a
				// missing image drops only that icon.
				InputStream is;
				
				//Scroll View
				ScrollView scrollSandbox = new ScrollView(magnetRacer);
				
				//About Info: Sets forth main point of the sandbox
				TextView aboutHeader = new TextView(magnetRacer);
				aboutHeader.setText(magnetRacer.getString(R.string._about));
				aboutHeader.setTextSize(20);
				aboutHeader.setTypeface(null, Typeface.BOLD);
				String texts;
				//Purpose
				TextView sandboxText = new TextView(magnetRacer);
				sandboxText.setText(magnetRacer.getString(R.string.the_level_creator_serves_the_following_two_purposes_)+"\n"+
				magnetRacer.getString(R.string._1_create_your_own_levels)+"\n"+magnetRacer.getString(R.string._2_have_fun_without_game_restrictions_)+"\n");
				//Note about where custom levels, music, and background images should be stored
				TextView sandboxTextConsiderations = new TextView(magnetRacer);
				sandboxTextConsiderations.setText(magnetRacer.getString(R.string.note_all_custom_levels_are_saved_to_the_sd_card_in_a_magnetracer_directory_)+"\n");
				
				//Menu options
				TextView newOptionsText = new TextView(magnetRacer);
				newOptionsText.setText(magnetRacer.getString(R.string._new_options));
				newOptionsText.setTextSize(20);
				newOptionsText.setTypeface(null, Typeface.BOLD);
				
				TextView backgroundText = new TextView(magnetRacer);
				texts = magnetRacer.getString(R.string.set_a_background_for_the_level_you_may_use_a_standard_background_or_your_own_background_)+
				magnetRacer.getString(R.string._custom_backgrounds_will_be_picked_up_in_the_directory_on_your_sd_card_magnetracer_custom_backgrounds)+"\n";
				backgroundText.setText(texts);
				
				TextView musicText = new TextView(magnetRacer);
				texts = magnetRacer.getString(R.string.set_music_for_the_level_you_may_use_any_of_the_standard_game_music_or_your_own_)+
						magnetRacer.getString(R.string._similar_to_the_backgrounds_custom_music_will_be_picked_up_in_the_directory_on_your_sd_card_magnetracer_custom_music)+"\n";
				musicText.setText(texts);
				
				TextView difficultyStrategyText = new TextView(magnetRacer);
				texts = magnetRacer.getString(R.string._the_difficulty_strategy_option_lets_you_add_the_number_of_positives_and_negatives_allowed_when_the_game_is_saved_)+
				magnetRacer.getString(R.string.this_is_the_number_that_the_player_is_restricted_to_when_playing_in_the_normal_game_)+"\n";
				difficultyStrategyText.setText(texts);
				
				//Controls
				TextView controlHeader = new TextView(magnetRacer);
				controlHeader.setText(magnetRacer.getString(R.string._controls));
				// Size 30 is set and then replaced by 20 below, so the header shows at 20.
				controlHeader.setTextSize(30);
				controlHeader.setTypeface(null, Typeface.BOLD);
				controlHeader.setTextSize(20);
				
				TextView startText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.starts_the_game_if_the_game_is_not_started_the_positive_and_negative_nodes_will_not_be_active_)+
						magnetRacer.getString(R.string.this_is_meant_so_you_can_setup_your_simulation_without_interruption_)+"\n";
				startText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Play.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					startText.setCompoundDrawables(drawable, null, null, null);
					startText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView resetText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.reset_the_game_you_have_an_extra_option_to_restart_from_an_automatically_taken_snapshot_of_your_level_while_you_are_still_making_changes_to_it_)+"\n";
				resetText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Reset.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					resetText.setCompoundDrawables(drawable, null, null, null);
					resetText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView recycleText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.recycle_any_object_)+"\n";
				recycleText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Recycle.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					recycleText.setCompoundDrawables(drawable, null, null, null);
					recycleText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView selectText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.the_select_tool_can_reposition_any_object_)+"\n";
				selectText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Select.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					selectText.setCompoundDrawables(drawable, null, null, null);
					selectText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView rotateText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._rotates_objects_hold_your_finger_on_the_object_to_rotate_clockwise_)+" \n";
				rotateText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Rotate.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					rotateText.setCompoundDrawables(drawable, null, null, null);
					rotateText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				//Objects
				TextView objHeader = new TextView(magnetRacer);
				objHeader.setText(magnetRacer.getString(R.string._objects));
				objHeader.setTextSize(30);
				objHeader.setTypeface(null, Typeface.BOLD);
				objHeader.setTextSize(20);
				
				TextView startAtomText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._the_starting_atom_in_a_magnetic_forcefield_held_until_the_game_starts_)+" \n";
				startAtomText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/MenuStartBall.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					startAtomText.setCompoundDrawables(drawable, null, null, null);
					startAtomText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView positiveText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._positive_node_will_attract_the_atom_once_contact_is_made_it_dissapears_)+"\n";
				positiveText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Proton.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					positiveText.setCompoundDrawables(drawable, null, null, null);
					positiveText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				TextView negativeText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._negative_node_will_repel_the_atom_if_it_comes_close_)+" \n";
				negativeText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Electron.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					negativeText.setCompoundDrawables(drawable, null, null, null);
					negativeText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				TextView vortexText = new TextView(magnetRacer);
				texts = "\n "+magnetRacer.getString(R.string.the_vortex_once_an_atom_goes_into_the_vortex_the_timer_will_stop_for_you_but_the_game_will_not_end_if_you_press_play_again_the_timer_will_reset_at_0_and_you_can_continue_playing_)+"\n";
				vortexText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/BlueVortex.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					vortexText.setCompoundDrawables(drawable, null, null, null);
					vortexText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
			
				TextView barText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._a_bar_bars_are_obstacles_that_will_not_move_when_hit_)+" \n";
				barText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Bar_short.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					// The bar icon is 8 px narrower than the rest. With a size of 48, for example,
					// its box would be 40 x 48.
					int sizeOff = 8;
					drawable.setBounds(0, 0, size-sizeOff, size);
					barText.setCompoundDrawables(drawable, null, null, null);
					barText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView boxText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._a_box_boxes_that_have_a_black_rivet_will_not_move_when_hit_boxes_without_the_rivet_will_be_knocked_away_for_gravity_to_take_over_)+"  \n";
				boxText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/FixedBox_small.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					boxText.setCompoundDrawables(drawable, null, null, null);
					boxText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				TextView ionText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._an_ion_a_constantly_rotating_body_around_a_fixed_point_can_have_different_distances_speeds_and_power)+" \n";
				ionText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Ion_base.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					ionText.setCompoundDrawables(drawable, null, null, null);
					ionText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView atomText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string._a_free_falling_atom_)+" \n";
				atomText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Atom.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					atomText.setCompoundDrawables(drawable, null, null, null);
					atomText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				TextView ionSwitchText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.ion_switch_turns_all_ions_on_off_when_touched)+" \n";
				ionSwitchText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/IonSwitch.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					ionSwitchText.setCompoundDrawables(drawable, null, null, null);
					ionSwitchText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView hydrogenText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.hydrogen_when_touched_the_atom_becomes_light_as_hydrogen_it_will_bounce_farther_)+" \n";
				hydrogenText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Hydrogen.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					hydrogenText.setCompoundDrawables(drawable, null, null, null);
					hydrogenText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				TextView leadText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.lead_when_hit_the_atom_becomes_as_heavy_as_lead_)+" \n";
				leadText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Lead.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					leadText.setCompoundDrawables(drawable, null, null, null);
					leadText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				TextView surpriseText = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.a_random_surprise_)+" \n";
				surpriseText.setText(texts);
				try{
					is = magnetRacer.getAssets().open("gfx/Surprise.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					surpriseText.setCompoundDrawables(drawable, null, null, null);
					surpriseText.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}
				
				final Button btn_ok = new Button(magnetRacer);
				btn_ok.setText(magnetRacer.getString(R.string.ok));
				
				//Add items to layout
				introSandbox.addView(aboutHeader);
				introSandbox.addView(sandboxText);
				introSandbox.addView(sandboxTextConsiderations);
				introSandbox.addView(newOptionsText);
				introSandbox.addView(backgroundText);
				introSandbox.addView(musicText);
				introSandbox.addView(difficultyStrategyText);
				introSandbox.addView(controlHeader);
				introSandbox.addView(startText);
				introSandbox.addView(resetText);
				introSandbox.addView(recycleText);
				introSandbox.addView(selectText);
				introSandbox.addView(rotateText);
				introSandbox.addView(objHeader);
				introSandbox.addView(startAtomText);
				introSandbox.addView(atomText);
				introSandbox.addView(positiveText);
				introSandbox.addView(negativeText);
				introSandbox.addView(vortexText);
				introSandbox.addView(barText);
				introSandbox.addView(boxText);
				introSandbox.addView(ionText);
				introSandbox.addView(ionSwitchText);
				introSandbox.addView(hydrogenText);
				introSandbox.addView(leadText);
				introSandbox.addView(surpriseText);
				introSandbox.addView(btn_ok);
				// A ScrollView can host only one direct child, so every entry goes into
				// introSandbox first.
				scrollSandbox.addView(introSandbox);
				ADpopup.setView(scrollSandbox);
				final AlertDialog adlg =  ADpopup.create();

				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						adlg.dismiss();	
					}
				});
				adlg.show();
			}
		});
	}

	/*
	 * Tells the player that a new record was just scored
	 * and that they should wait for it to be posted.
	 */
	public void showDontReset() {
		runOnUiThread(new Runnable() {
			public void run() {
				// music is not on during the game menu
				magnetRacer.sfxManager.stopMusic();
				AlertDialog.Builder gameMenuDialog = new AlertDialog.Builder(magnetRacer);
				String mTitle =  magnetRacer.getString(R.string.new_record_);
				gameMenuDialog.setIcon(R.drawable.checkered_flag);
				gameMenuDialog.setTitle(mTitle);

				//Program the layout
				LinearLayout gameMenu = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				gameMenu.setLayoutParams(lp);
				gameMenu.setOrientation(LinearLayout.VERTICAL);
				gameMenu.setPadding(20, 0, 20, 0);

				TextView dontResetText = new TextView(magnetRacer);
				// The leading and trailing newlines add blank space above and below each line of
				// the notice.
				String texts = "\n"+magnetRacer.getString(R.string.you_just_scored_a_new_record)+" \n";
				dontResetText.setText(texts);

				TextView dontResetText2 = new TextView(magnetRacer);
				texts = "\n"+magnetRacer.getString(R.string.wait_for_your_new_score_to_be_posted)+" \n";
				dontResetText2.setText(texts);

				final Button btn_ok = new Button(magnetRacer);
				btn_ok.setText(magnetRacer.getString(R.string.ok));

				gameMenu.addView(dontResetText);
				gameMenu.addView(dontResetText2);
				gameMenu.addView(btn_ok);

				gameMenuDialog.setView(gameMenu);
				final AlertDialog adlg =  gameMenuDialog.create();

				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						adlg.dismiss();
					}
				});
				adlg.show();
			}
		});
	}

	/**
	 * Asks the player for support. Yes opens, with ACTION_VIEW, the store page whose URL field in
	 * Main_Menu matches Main_Menu.androidMarketType (1, 2 or 3). Not now only closes the dialog.
	 */
	public void showSupportDev(){
		runOnUiThread(new Runnable() {
			public void run() {
				//Program the popup
				AlertDialog.Builder ADpopup = new AlertDialog.Builder(magnetRacer);
				ADpopup.setTitle(magnetRacer.getString(R.string.please_review1));
				//Program the view
				LinearLayout supportDev = new LinearLayout(magnetRacer);
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				supportDev.setLayoutParams(lp);
				supportDev.setOrientation(LinearLayout.VERTICAL);
				supportDev.setPadding(20, 0, 20, 0);
				//Add all options to the list
				Button yes = new Button(magnetRacer);
				yes.setText(magnetRacer.getString(R.string.yes));

				InputStream is;
				HashMap<String, Integer> sizes = LayoutFormatter.getDrawableBoundSize();
				int size = sizes.get("size");
				int pad = sizes.get("drawing_pad");

				try{
					is = magnetRacer.getAssets().open("gfx/MenuStartBall.png");
					Drawable drawable = Drawable.createFromStream(is, null);
					drawable.setBounds(0, 0, size, size);
					yes.setCompoundDrawables(drawable, null, null, null);
					yes.setCompoundDrawablePadding(pad);
				}
				catch(IOException e){e.printStackTrace();}

				Button no = new Button(magnetRacer);
				no.setText(magnetRacer.getString(R.string.not_now));

				TextView myPadding = new TextView(magnetRacer); 
				myPadding.setTextSize(20);

				TextView myPadding2 = new TextView(magnetRacer); 
				myPadding2.setTextSize(20);

				TextView currMessage = new TextView(magnetRacer);
				currMessage.setText(magnetRacer.getString(R.string.please_support_dev));
				currMessage.setTextSize(20);
				currMessage.setTypeface(null, Typeface.BOLD);

				supportDev.addView(currMessage);
				// myPadding2 is an empty size-20 TextView that puts a line of space between the
				// message and the buttons.
				supportDev.addView(myPadding2);
				supportDev.addView(yes);
				supportDev.addView(no);

				ADpopup.setView(supportDev);
				final AlertDialog adlg =  ADpopup.create();
				// The listeners are attached after show(), but within this same run on the UI
				// thread, so they are in place before any click can be handled.
				adlg.show();

				//Start new tasks on the different option selections
				yes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = null;
						
						try{
							//Send them to the market the game came from
							switch(Main_Menu.androidMarketType) {
							case 1:
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Main_Menu.fullVersionURLAndroidMarket));
								break;
							case 2:
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Main_Menu.fullVersionURLAmazonMarket));
								break;
							case 3:
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Main_Menu.fullVersionURLUBNuriMarket));
								break;
							default:
								break;
							}
							magnetRacer.startActivity(intent);
						}
						catch(Exception ex){
							//Send them to the Android market
							intent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse("https://market.android.com/details?id=com.bridenia.magnetracer"));
							magnetRacer.startActivity(intent);
						}
						adlg.dismiss();
					}
				});

				no.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Not now only closes the dialog and records nothing.
						adlg.dismiss();
					}
				});
			}
		});
	}
}
