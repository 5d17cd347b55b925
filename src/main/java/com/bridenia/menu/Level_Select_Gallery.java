/*
 * Shows the levels of one type as gallery cards sorted by difficulty. onCreate reads the type,
 * sandbox flag and mode from the intent and builds the level list through getPreviewImageList.
 * That list comes from fileManager and the "BestScores" preferences and goes to ImageAdapter. In
 * select mode a card's button starts the game activity with that level's data. In edit mode one
 * button deletes the level after a confirmation and returns a "level_deleted" result. The shared
 * Main_Menu music player is paused in onPause and restarted in onResume, and the view tree is
 * unbound in onDestroy.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenia.magnetracer.MagnetRacer;
import com.bridenia.magnetracer.library.R;
import com.bridenia.utils.FileManager;
import com.bridenia.utils.LayoutFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Level_Select_Gallery extends Activity {
	public	FileManager			fileManager = null;
	/**
	 * Set once from the intent extras in onCreate: get_level_type goes to fileManager.getLevels,
	 * SNDBOX is forwarded to the game activity, and mode is compared with Main_Menu.levelMODES
	 * strings to choose play or edit behaviour.
	 */
	public String get_level_type = null;
	public Boolean SNDBOX = false;
	public String mode = null;
	public SharedPreferences local_storage = null;
	public int imageheight = 0;

/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.level_gallery_main);
	// Without extras these three fields keep their defaults, which leaves mode null.
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		get_level_type = extras.getString("get_level_type");
		SNDBOX = extras.getBoolean("SNDBOX");
		mode = extras.getString("MODE");
	}
	fileManager = new	FileManager(getBaseContext());
	// Best scores are stored here under each level's name.
	local_storage = getSharedPreferences("BestScores", MODE_PRIVATE);
	// Computed once and applied to the preview image of every card the adapter inflates.
	imageheight = LayoutFormatter.getLayoutImageHeight(LayoutFormatter.mrLayout.LevelSelect);
	Gallery g = (Gallery) findViewById(R.id.gallery);
	// The whole level list, bitmaps included, is built synchronously before the gallery gets its
	// adapter.
	g.setAdapter(new ImageAdapter(this, getPreviewImageList()));
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Check which request we're responding to
	if (requestCode == 1) {
	    // Make sure the request was successful
	    if (resultCode == RESULT_OK) {
	        boolean finish = data.getBooleanExtra("FINISH", false);
	        if (finish) {
	        	Level_Select_Gallery.this.finish();
	        }
	    }
	}
}

	/**
	 * One entry per card; getPreviewImageList sets every field before adding an entry, except
	 * preview_image, which stays null when its bitmap fails to load.
	 */
	public class LevelInfo {
		public String 	level_name;
		public String	level_file_path;
		public String	preview_image_file_path;
		public String 	leaderboardID;
		public Bitmap	preview_image;
		public Integer 	difficulty;
		public Boolean 	locked;
		public Float 	best_score;
	}

	/**
	 * Orders levels by ascending difficulty, e.g. 2 before 5. It unboxes difficulty, so both
	 * entries need one, and getPreviewImageList sets it on every entry it adds. Collections.sort
	 * is stable, so equal difficulties keep the order getLevels returned.
	 */
	public class DifficultyComparer implements Comparator<LevelInfo> {
		@Override
		public int compare(LevelInfo lhs, LevelInfo rhs) {
			return lhs.difficulty.compareTo(rhs.difficulty);
		}
	}

	/**
	 * Drops any level with no preview image, unreadable data or a non-integer difficulty, keeps
	 * the rest in a list and returns it sorted by difficulty.
	 */
	public List<LevelInfo> getPreviewImageList() {
		LevelInfo level_info;

		List<LevelInfo> lt_infos = new ArrayList<LevelInfo>();
		List<String> files = fileManager.getLevels(get_level_type);
		for (String level_path : files) {
			level_info = new LevelInfo();
			String preview_image_file_path = null;
			try {
				/**FIRST check level path to see if it has .locked appended to the end**/
				if (level_path.endsWith(".locked")) {
					level_info.locked = true;
					// Strips the suffix so the preview, difficulty and metadata lookups use the
					// plain path, e.g. "levels/a.lvl.locked" becomes "levels/a.lvl"; replace
					// removes every occurrence.
					level_path = level_path.replace(".locked", "");
				} else {
					level_info.locked = false;
				}

				preview_image_file_path = fileManager.getLevelPreviewImage(level_path);
				if (preview_image_file_path == null) {
					continue;
				}

				// A difficulty text that is missing or not an integer skips the level, as below.
				level_info.difficulty = Integer.parseInt(fileManager.getLevelDifficulty(level_path));

				// The name comes from the last path segment, e.g. "forest.lvl" from
				// "levels/easy/forest.lvl", which getFileNameWithoutExtension then trims.
				String[] split = level_path.split("/");
				level_info.level_name = fileManager.getFileNameWithoutExtension(split[split.length-1]);
				level_info.level_file_path = new String(level_path);
				level_info.preview_image_file_path = new String(preview_image_file_path);
				// A level with no stored score reads as 0.
				level_info.best_score = local_storage.getFloat(level_info.level_name, 0);

				/**populate metadata**/
				HashMap<String, String> map = new HashMap<String, String>();
				map = fileManager.getLevelMetaData(level_path);
				/**load the Leaderboard ID**/
				level_info.leaderboardID = map.get("ID");
				// A level whose metadata has no "ID" entry gets "-1" as its leaderboard ID.
				if(level_info.leaderboardID == null){
					level_info.leaderboardID = "-1";
				}
				if(mode.equals(Main_Menu.levelMODES.SELECT)){
					Main_Menu.db_levels.getBoolean(level_info.level_name, false);
				}

			} catch (IOException | NumberFormatException e) {
				// A level that cannot be read is left out, as one without a preview is.
				e.printStackTrace();
				continue;
			}
			// Kept in its own try so a bitmap that fails to load only shows a toast; the level is
			// still added with a null preview_image, which getView reports again.
			try {
				level_info.preview_image = fileManager.getBitmap(preview_image_file_path);
			} catch (IOException e) {
				Toast.makeText(this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lt_infos.add(level_info);
		}

		Collections.sort(lt_infos, new DifficultyComparer());
		return lt_infos;
	}
	/**
	 * Turns the sorted LevelInfo list into gallery cards; mode and SNDBOX are copied from the
	 * activity when the adapter is built.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private LayoutInflater inflater = null;
		private Context mContext;
		private List<LevelInfo> lt_levelInfos = new ArrayList<LevelInfo>();
		public String mode = null;
		public Boolean SNDBOX = false;

		public ImageAdapter(Context c, List<LevelInfo> listLevelInfo) {
			mContext = c;
			lt_levelInfos = listLevelInfo;
			mode = Level_Select_Gallery.this.mode;
			SNDBOX = Level_Select_Gallery.this.SNDBOX;
			inflater = (LayoutInflater)Level_Select_Gallery.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lt_levelInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is the position itself, not the LevelInfo; level data is read from the
			// button tags set in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a newly inflated view is filled in and wired; when a convertView is passed in
			// it is returned as received.
			LevelInfo level_info = new LevelInfo();
			level_info = lt_levelInfos.get(position);
			// Shown each time a card for such a level is built, naming its file path.
			if (level_info.preview_image == null) {
				String text = getString(R.string.no_preview_found_for_)+ " " + level_info.level_file_path + " " + getString(R.string._check_sd_card_or_custom_file_);
				Toast.makeText(Level_Select_Gallery.this, text, Toast.LENGTH_SHORT).show();
			}

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.level_gallery_info, null);
				final ViewHolder holder = new ViewHolder();

				holder.t1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.t1.setText(level_info.level_name);
				holder.t2 = (TextView) convertView.findViewById(R.id.textView2);
				String text = null;
				// In edit mode text stays null and the score line is made invisible.
				if(mode.equals(Main_Menu.levelMODES.SELECT.toString())){
					text = mContext.getString(R.string.best_score_)+" "+level_info.best_score;
				}else if(mode.equals(Main_Menu.levelMODES.EDIT.toString())){
					holder.t2.setVisibility(View.INVISIBLE);
				}
				holder.t2.setText(text);

				holder.i1 = (ImageView) convertView.findViewById(R.id.image);
				holder.i1.setImageBitmap(level_info.preview_image);
				holder.i1.getLayoutParams().height = imageheight;
				holder.i1.requestLayout();

				// This button deletes in edit mode; in select mode it is removed from the layout
				// and gets no tag.
				holder.otherButton = (Button) convertView.findViewById(R.id.button2);
				if(mode.equals(Main_Menu.levelMODES.SELECT.toString())){
					holder.otherButton.setVisibility(View.GONE);
				}else if(mode.equals(Main_Menu.levelMODES.EDIT.toString())){
					text = mContext.getString(R.string.delete);
					holder.otherButton.setText(text);
					holder.otherButton.setTag(level_info);
				}
				holder.otherButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The level to delete is the one tagged on the button when the card was
						// built.
						final LevelInfo level_info = (LevelInfo)holder.otherButton.getTag();
						DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the "yes" button acts; "no" just closes the dialog.
								if(which == DialogInterface.BUTTON_POSITIVE){	//Do Yes Action
									// A successful delete returns RESULT_OK with "level_deleted"
									// true and closes the screen; a failed one leaves it open with
									// an error toast.
									if(fileManager.deleteLevel(level_info)){
										Toast.makeText(Level_Select_Gallery.this, R.string.level_was_deleted, Toast.LENGTH_LONG).show();
										Intent returnIntent = new Intent(getBaseContext(), Main_Menu.class);
										returnIntent.putExtra("level_deleted", true);
										setResult(RESULT_OK, returnIntent);
										Level_Select_Gallery.this.finish();
									}else{
										Toast.makeText(Level_Select_Gallery.this, R.string.could_not_delete_level, Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(Level_Select_Gallery.this);
						String message = getString(R.string.sure_you_wish_to_delete_)+" "+level_info.level_name+"?";
						builder.setMessage(message).setPositiveButton(R.string.yes, dialogClick).setNegativeButton(R.string.no, dialogClick).show();
					}
				});

				holder.playButton = (Button) convertView.findViewById(R.id.button1);
				if(mode.equals(Main_Menu.levelMODES.SELECT.toString())){
					text = mContext.getString(R.string.play);
				}else if(mode.equals(Main_Menu.levelMODES.EDIT.toString())){
					text = mContext.getString(R.string.edit);
				}
				holder.playButton.setText(text);
				holder.playButton.setTag(level_info);
				// Locked levels keep their card, but its main button is disabled in both modes.
				if(level_info.locked){
					holder.playButton.setEnabled(false);
				}

				holder.difficulty_bar = (ProgressBar) convertView.findViewById(R.id.difficulty_bar);
				if(mode.equals(Main_Menu.levelMODES.SELECT.toString())){
					// Select mode shows difficulty on a bar from 0 to 10, e.g. difficulty 4 fills
					// 4 of 10; a difficulty of exactly 11 hides the bar, and ProgressBar clamps
					// other values into range.
					holder.difficulty_bar.setMax(10);
					if(level_info.difficulty == 11){
						holder.difficulty_bar.setVisibility(View.GONE);
					}
					holder.difficulty_bar.setProgress(level_info.difficulty);
				}else{
					holder.difficulty_bar.setVisibility(View.GONE);
				}

				holder.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LevelInfo level_info = new LevelInfo();
						level_info = (LevelInfo)holder.playButton.getTag();
						Main_Menu.musicManager.pauseMusic();
						// The game activity receives the level's path, name, best score and
						// leaderboard ID plus the SNDBOX flag; music is paused first.
						Intent myIntent = new Intent(Level_Select_Gallery.this.getBaseContext(), MagnetRacer.class);
						myIntent.putExtra("level_file_path", level_info.level_file_path);
						myIntent.putExtra("level_name", level_info.level_name);
						myIntent.putExtra("best_score", level_info.best_score);
						myIntent.putExtra("SNDBOX", Level_Select_Gallery.this.SNDBOX);
						myIntent.putExtra("leaderboard_id", level_info.leaderboardID);
						// Clears the same list object getPreviewImageList returned, so getCount
						// reports 0 from then on.
						lt_levelInfos.clear();

						Level_Select_Gallery.this.startActivityForResult(myIntent, 1);
						Level_Select_Gallery.this.finish();
					}
				});
			}
			else {
				final ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * Holds a card's child views; the click listeners read the level tags through the final
		 * holder captured in getView.
		 */
		public class ViewHolder {
			public TextView t1;
			public TextView t2;
			public ImageView i1;
			public Button	 playButton;
			public Button	 otherButton;
			public ProgressBar difficulty_bar;
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		try{
			// Music restarts on return unless Main_Menu.pause_music is set; any exception is
			// swallowed.
			if(!Main_Menu.pause_music){
				Main_Menu.musicManager.startMusic();
			}
		}catch(Exception e){}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here means a later onResume restarts the music unless the flag is set
		// again first.
		Main_Menu.pause_music = false;
		Main_Menu.musicManager.pauseMusic();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Both trees lose their drawable callbacks and children before a garbage collection is
		// requested.
		unbindDrawables(findViewById(R.id.RootView));
		unbindDrawables(findViewById(R.id.gallery));
		System.gc();
	}

	/**
	 * Walks depth first, unbinding the children before removeAllViews; removing them first would
	 * leave getChildCount at 0 and skip them. A null view does nothing: the first call throws
	 * inside its try and the instanceof test is false.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
		} catch (Exception e) { }
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) { }
	}
}
