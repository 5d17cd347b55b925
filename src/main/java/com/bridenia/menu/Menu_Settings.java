/*
 * Settings screen that toggles sound and vibration, stored as booleans in the "GameSettings"
 * preferences. onCreate loads a background bitmap from a file into the static main_background and
 * attaches touch recoloring and click handling to the labels. Each click flips one stored value,
 * commits it, rereads both values and refreshes the labels. A sound change also pauses or starts
 * the shared music. onDestroy recycles the background bitmap.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenia.magnetracer.library.R;
import com.bridenia.utils.FileManager;

import java.io.IOException;

public class Menu_Settings extends Activity implements View.OnClickListener{
	private TextView tv;		//sound
	private TextView tv2;		//vibrate
	private TextView tv1;
	private TextView tv3;
	private TextView tv4;		//back


	public static Drawable 		main_background;
	/**
	 * Only slots 0 (sound) and 2 (vibrate) are read or written here; getSettings refreshes them
	 * from the stored preferences.
	 */
	private boolean[] settingsHolder = new boolean[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_settings);

tv	=	(TextView) findViewById(R.id.sound);
tv2 =	(TextView) findViewById(R.id.vibrate);
tv4 =	(TextView) findViewById(R.id.back);
RelativeLayout layout			 = 	(RelativeLayout) findViewById(R.id.settings_layout);

	//Load Background from level_bg/main_background.jpg
	FileManager fileManager = new FileManager(this.getApplicationContext());
	try {
		// Static, so every instance of this screen shares the drawable, and onDestroy recycles its
		// bitmap.
		Menu_Settings.main_background = new BitmapDrawable(fileManager.getBitmap("level_bg/main_background.jpg"));
	} catch (IOException e) {
		Menu_Settings.main_background = null;	// drops the drawable recycled when this screen last closed
		Toast.makeText(this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}
	// If loading failed this sets a null background.
	layout.setBackgroundDrawable(main_background);
	
	//set typeface
	tv.setTypeface(Main_Menu.tf);
	tv2.setTypeface(Main_Menu.tf);
	tv4.setTypeface(Main_Menu.tf);
	
	//set OnTouchListener	for text touch coloring
	tv	.setOnTouchListener(new MenuTouchListener());
	tv2	.setOnTouchListener(new MenuTouchListener());
	tv4	.setOnTouchListener(new MenuTouchListener());
	
	//set OnClickListener for Clicking
	tv	.setOnClickListener(this);
	tv2	.setOnClickListener(this);
	tv4	.setOnClickListener(this);

	getSettings();
	setText();
	}

	private void setText(){
		tv	.setText(settingsHolder[0] ? R.string.sound_on : R.string.sound_off);
		tv2	.setText(settingsHolder[2] ? R.string.vibrate_on : R.string.vibrate_off);
	}
	
	/**
	 * Missing keys read as true, so both settings start on.
	 */
	private void getSettings() {
		SharedPreferences prefs = this.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
		settingsHolder[0] = prefs.getBoolean("sound", true);
		settingsHolder[2] = prefs.getBoolean("vibrate", true);
	}

	@Override
	public void onClick(View v) {
		// Each toggle writes the negation of the cached value, commits, then rereads so the cache
		// and labels match what was stored. For example, sound true is stored as false, its label
		// becomes sound_off and the music pauses.
		Boolean SNDchanged = false;

		SharedPreferences prefs = this.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		if(v.getId()==R.id.sound){
			edit.putBoolean("sound", !settingsHolder[0]);
			SNDchanged = true;
		}
		else if(v.getId()==R.id.vibrate){
			edit.putBoolean("vibrate", !settingsHolder[2]);
		}
		else if(v.getId()==R.id.back){
			// finish only schedules the close, so the method runs on and commits an edit with no
			// changes.
			this.finish();
		}
		
		edit.commit();
		getSettings();
		setText();
		// Uses the value just reread, so the music follows the stored setting.
		if(SNDchanged){
			if(!settingsHolder[0]){
				Main_Menu.musicManager.pauseMusic();
			}else{
				Main_Menu.musicManager.startMusic();
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		try{
		if(!Main_Menu.pause_music){
			Main_Menu.musicManager.startMusic();
		}
		}catch(Exception e){}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here means the next onResume restarts the music unless the flag is set
		// again first.
		Main_Menu.pause_music = false;
		Main_Menu.musicManager.pauseMusic();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Detaches the layout's background callback, then recycles the bitmap behind
		// main_background.
		if (main_background != null) {
			((RelativeLayout)findViewById(R.id.settings_layout)).getBackground().setCallback(null);	//background image
			((BitmapDrawable)main_background).getBitmap().recycle();
		}
	}

}
