/*
 * Lets the player pick a level and open its leaderboard ranks. onCreate lists the level files for
 * the requested mode and maps each level name to its path. A worker thread fetches ranks for those
 * names from the web service, attaches each local path, and posts a result text to a Handler on
 * the UI thread. The handler dismisses the progress dialog, builds LevelInfo entries sorted by
 * difficulty, and gives them to ImageAdapter. Each gallery item's button starts Leaderboards3 for
 * that level, and a static MusicManager follows the activity lifecycle.
 */
package com.bridenia.leaderboards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.MusicManager;
import com.bridenia.utils.FileManager;
import com.bridenia.utils.LayoutFormatter;
import com.bridenia.webservices.WebServiceRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class Leaderboard_Select_Gallery extends Activity
{	
	/**
	 * Static, so every instance of this activity shares one music manager; onResume, onPause and
	 * the ranks button start and pause it.
	 */
	public static MusicManager musicManager = new MusicManager();
	
	/**
	 * Built by getPreviewImageList and read by ImageAdapter; difficulty is a boxed Integer so
	 * DifficultyComparer can use compareTo.
	 */
	public class LevelInfo   // this class lets us have data that isn't really part of a view for each view.
	{
		public String level_name;
		public String rank;
		public String level_file_path;
		public Integer difficulty;
		public Bitmap preview_image;
	}// end class
	
	// members
	public FileManager fileManager = null;
	/**
	 * Comes from the "MODE" extra in onCreate and is passed to fileManager.getLevels; it stays
	 * null when the intent has no extras.
	 */
	public String mode = null;
	public String loadUrl = null;
	/**
	 * The worker thread replaces this list with the web service result, and the UI thread reads it
	 * in getPreviewImageList after the handler runs.
	 */
	public List<Leaderboard_struc> lt_leaderboard = new ArrayList<Leaderboard_struc>();
	/**
	 * An empty value means success; the worker thread stores an error text here, and the handler
	 * finishes the activity when it is not empty.
	 */
	public String progressDialogResult = "";
	public List<String> level_names = new ArrayList<String>();
	/**
	 * Keys are level names with no folder or extension, and values are full paths; if two paths
	 * give the same name, the later put replaces the earlier path.
	 */
	public Hashtable<String, String> levelFilePathNameMapHashtable = new Hashtable<String, String>();
	public Gallery g = null;
	/**
	 * Preview height in pixels from LayoutFormatter, applied to the ImageView of each gallery
	 * item.
	 */
	public int imageheight = 0;
	//getPreviewImageList
	public List<LevelInfo> getPreviewImageList()
	{
		// Levels whose preview image path is null, or that cannot be read or have no whole-number
		// difficulty, are dropped.
		List<LevelInfo> out_lt_levelPreviewFiles = new ArrayList<LevelInfo>();
		for (Leaderboard_struc ls : lt_leaderboard)
		{
			LevelInfo li = new LevelInfo();
			String previewPic = null;
			try {
				previewPic = fileManager.getLevelPreviewImage(ls.file_path);	
				if (previewPic != null)
				{
				// parseInt throws NumberFormatException for a difficulty that is not a whole
				// number, and the catch below then skips the level.
				li.difficulty = Integer.parseInt(fileManager.getLevelDifficulty(ls.file_path));
				li.level_name = ls.level_name;
				li.level_file_path = ls.file_path;
				li.preview_image = fileManager.getBitmap(previewPic);
				li.rank = ls.rank;
				// A rank of "-1" is replaced by the localized no-ranking text before it is shown.
				if (li.rank.equals("-1"))
				{
					li.rank = getString(R.string.no_ranking_yet);
				}
				} else {
					continue;
				}
			} catch (IOException | NumberFormatException e) {
				e.printStackTrace();
				continue;
			}
			try{			
				// A read failure here only shows a toast, and the level is still added to the
				// list.
				li.preview_image = fileManager.getBitmap(previewPic);
			}catch(IOException ioEx){
				Toast.makeText(getBaseContext(), ioEx.getMessage(), Toast.LENGTH_SHORT).show();
			}
			out_lt_levelPreviewFiles.add(li);			
		}
				
		 // Ascending difficulty, so the easiest levels come first; for example, difficulties 7, 2,
		 // 11 end up in the order 2, 7, 11.
		 Collections.sort(out_lt_levelPreviewFiles, new DifficultyComparer());
		
		return out_lt_levelPreviewFiles;
	}
	public class DifficultyComparer implements Comparator<LevelInfo>
	{

		@Override
		public int compare(LevelInfo lhs, LevelInfo rhs) 
		{			
			// Difficulty is never null here, because levels without one were skipped before they
			// reached the list.
			return lhs.difficulty.compareTo(rhs.difficulty);
		}
		
	}// end class
	/**
	 * Gallery adapter over the sorted LevelInfo list; each item shows the name, the rank, the
	 * preview, a difficulty bar and a button that opens that level's ranks.
	 */
	public class ImageAdapter extends BaseAdapter
	{
			private LayoutInflater  inflater = null;
		 int mGalleryItemBackground;
		 private List<LevelInfo> lt_levelInfos = null;
		 public String mode = null;
		 private Context mContext;
	    public ImageAdapter(Context c,   List<LevelInfo> in_lt_levelInfos) 
	    { 
	    	mode = Leaderboard_Select_Gallery.this.mode;
	        mContext = c; 
	       lt_levelInfos = in_lt_levelInfos;
	       inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    } 
	     
	    public class ViewHolder { 
	    	public Button playButton;
	    	public Button otherButton;
	    	public TextView t1;
	    	public TextView t2;
	    	public ImageView i1;
	    	public ProgressBar difficulty_bar;
	    }
	    public int getCount() { 
	        return lt_levelInfos.size(); 
	    } 
	 
	    /**
	     * Returns the position rather than the LevelInfo; the click handler reads the level from
	     * the button tag instead.
	     */
	    public Object getItem(int position) { 
	        return position; 
	    } 
	 
	    public long getItemId(int position) { 
	        return position; 
	    } 
	 
	    public View getView(int position, View convertView, ViewGroup parent) {
	     
	    	LevelInfo myLevelInfo = new LevelInfo();
			ViewHolder holder;
	    	try{
				// If the position is out of range, the exception is ignored and the blank
				// LevelInfo created above is kept.
				myLevelInfo = lt_levelInfos.get(position);    	
	    	}catch(Exception ex)
	    	{
	    		
	    	}
	    	
	    	if (null != myLevelInfo.preview_image ){
			 // do nothing
	    	}else {
			   // Toast names the level's file path when its preview bitmap is null.
			   Toast.makeText(Leaderboard_Select_Gallery.this, getString(R.string.no_preview_found_for_) + myLevelInfo.level_file_path + getString(R.string._check_sd_card_or_custom_file_), Toast.LENGTH_SHORT).show();
		   } //end if else (myLevelInfo.preview_image != null )
	    	
    	// Only a newly inflated view is filled in here; a recycled convertView goes to the else
    	// branch and is returned with the contents it already had.
    	if ( convertView == null )
    	{
    		convertView = inflater.inflate(R.layout.level_gallery_info, null);
			holder = new ViewHolder();
			holder.t1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.t1.setText(myLevelInfo.level_name);
			holder.t2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.t2.setText(mContext.getString(R.string.rank_) + " " + myLevelInfo.rank);
			holder.i1 = (ImageView) convertView.findViewById(R.id.image);
			holder.i1.setImageBitmap(myLevelInfo.preview_image);
		       android.view.ViewGroup.LayoutParams params = holder.i1.getLayoutParams();
		          // imageheight replaces the height set by the layout, and requestLayout applies
		          // the change.
		          params.height = imageheight;
		          holder.i1.requestLayout();
			holder.otherButton = (Button) convertView.findViewById(R.id.button2);
			holder.otherButton.setVisibility(View.GONE);
			holder.playButton = (Button) convertView.findViewById(R.id.button1);
			String buttonText = mContext.getString(R.string.view_ranks);
			
			holder.playButton.setText(buttonText);
			// Tagging the button with its LevelInfo lets the click listener know which level to
			// open.
			holder.playButton.setTag(myLevelInfo);
			holder.difficulty_bar = (ProgressBar) convertView.findViewById(R.id.difficulty_bar);
	        // With a maximum of 10, difficulties 1 to 10 fill the bar directly; difficulty 11
	        // hides the bar.
	        holder.difficulty_bar.setMax(10);
	        if (myLevelInfo.difficulty == 11){
	        	holder.difficulty_bar.setVisibility(View.GONE);
	        }
	        holder.difficulty_bar.setProgress(myLevelInfo.difficulty);
			//add a listener to the playbutton
			holder.playButton.setOnClickListener
			(
				new Button.OnClickListener()
				{
					public void onClick(View v) 
					{
					LevelInfo sl = new LevelInfo();
		                  sl = (LevelInfo) holder.playButton.getTag();

		                  // open the ranks for this level
		               Intent intent; 
					   intent = new Intent(getBaseContext(),
							   Leaderboards3.class);
			               
					   // These extra keys carry the level's path, name and rank to Leaderboards3.
					   intent.putExtra("level_file_path", sl.level_file_path);
					   intent.putExtra("level_name", sl.level_name);
					   intent.putExtra("rank", sl.rank);
		               Leaderboard_Select_Gallery.this.startActivity(intent);
		                musicManager.pauseMusic();
		                   return;
					}
				}					
			);// end
    	}// if convertview == null
    	else 
    	{

    		holder = (ViewHolder)convertView.getTag();        		
    	}//end if convertview == null
		  
		  
		 

        return convertView; 
	 }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.level_gallery_main);
		musicManager.setMusic(getBaseContext(), "level_music/Olde Timey.mp3", true);
		Bundle extras = getIntent().getExtras(); 
	    if (null != extras) 
	    {
	        mode = extras.getString("MODE");        
	    }
		//initialize the fileManager
		fileManager = new FileManager(getBaseContext());
		imageheight=  LayoutFormatter.getLayoutImageHeight(LayoutFormatter.mrLayout.Leaderboards);
		//get the gallery
		g = (Gallery) findViewById(R.id.gallery);
		List<LevelInfo> pngs = new ArrayList<LevelInfo>();	        
		List<String> levels = fileManager.getLevels(mode);
		
		level_names = new ArrayList<String>(); 
		levelFilePathNameMapHashtable = new Hashtable<String, String>();
		for (String s : levels)
		{
			String levelFilePath = s;
			// get level name
			String[] charArray = s.split("/");
			// Keeps the last path segment; for example, a path ending in "/Loop.lvl" gives
			// "Loop.lvl", and the next line drops its extension.
			String levelFullName = charArray[charArray.length - 1];
			String levelName = fileManager.getFileNameWithoutExtension(levelFullName);
			 
			level_names.add(levelName);
		    levelFilePathNameMapHashtable.put(levelName, levelFilePath);	
		}
		
		// The dialog is indeterminate and cannot be cancelled; it stays up until the handler
		// dismisses it.
		final ProgressDialog pd = ProgressDialog.show(
				this,
				getString(R.string.please_wait),
				getString(R.string.loading_leaderboards_),
				true,
				false);
		
		// Created on the UI thread, so handleMessage runs there; this is the only place the
		// adapter is set, once the worker thread is done.
		final Handler handler = new Handler()			
		{
			@Override
			public void handleMessage(Message msg) 
			{
				pd.dismiss();		
				
				// A non-empty "Message" means the fetch failed.
				if (!msg.getData().getString("Message").equals(""))
				{
					Toast.makeText(getBaseContext(), msg.getData().getString("Message"), Toast.LENGTH_LONG).show();
					finish();
				}
			
				// Preview files are read and their bitmaps decoded here, on the UI thread.
				g.setAdapter(new ImageAdapter(Leaderboard_Select_Gallery.this, getPreviewImageList()));				
			}
		};// end handler
		
		Thread thread = new Thread (
		new Runnable()
		{

			@Override
			public void run() 
			{
				try
				{	
					// The network call runs off the UI thread; entries are matched to local files
					// by level name, and a name with no local file gets a null file_path.
					lt_leaderboard = WebServiceRequests.getLeaderboards(level_names);
					for(Leaderboard_struc ls : lt_leaderboard)
					{			
						ls.file_path = levelFilePathNameMapHashtable.get(ls.level_name);
					}
				}
				catch ( Exception ex)
				{
					// Any failure leaves lt_leaderboard unchanged and records the error text for
					// the handler.
					progressDialogResult = getString(R.string.error_connecting_to_server_check_internet_connection);
				}//end try catch
				
				Message msg = new Message();
				Bundle  bundle  = new Bundle();
				// The handler reads the same "Message" key; success sends the empty string.
				bundle.putString("Message", progressDialogResult);
				msg.setData(bundle);
				handler.sendMessage(msg);				
			}//end method

		}// end thread object
		);
		
		thread.start();
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Resumes the shared track each time the activity returns to the foreground.
		musicManager.startMusic();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pauses the shared track whenever the activity leaves the foreground.
		musicManager.pauseMusic();
	}
	@Override
	protected void onDestroy()		
	{
		super.onDestroy();
		// Drops drawable callbacks and child views under the root and the gallery so their bitmaps
		// can be freed once the activity is gone.
		unbindDrawables(findViewById(R.id.RootView));
		unbindDrawables(findViewById(R.id.gallery));
		System.gc();
	}
	/**
	 * Recursive: first clears the background callback, then walks the children depth first before
	 * removing them. A failure on the background does not stop the child walk, but a failure
	 * inside the walk ends it for that group.
	 */
	private void unbindDrawables(View view)
	{
		try{
    	if (view.getBackground() != null)
    	{
    		view.getBackground().setCallback(null);
    	}
		}catch (Exception ex)
		{
			
		}
		try{
    	if (view instanceof ViewGroup)
    	{
    		for (int idx = 0; idx < ((ViewGroup)view).getChildCount(); idx++)
    		{
    			unbindDrawables(((ViewGroup)view).getChildAt(idx));
    		}//end for
    		((ViewGroup)view).removeAllViews();
    	}// end if
		}catch(Exception ex){}
    }
}
