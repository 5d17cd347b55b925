/*
 * Lets the user pick a background image or a music track from a horizontal gallery and returns the
 * chosen file path to the activity that started it. onCreate reads the MODE extra and fills the
 * gallery from getImageList or getMusicList, each of which turns the paths from FileManager into
 * GalleryInfo entries. ImageAdapter builds one item view per entry, and the entry is stored as the
 * tag of the item's select button. Pressing that button sets a RESULT_OK intent with a BACKGROUND
 * or MUSIC extra and finishes. In music mode, tapping an item plays the track through a static
 * MusicManager that onPause releases.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.util.List;

public class Sandbox_Gallery extends Activity{
	
	/**
	 * Static, so one player is shared across instances of this screen; each tapped track first
	 * releases the one before it.
	 */
	private static MusicManager musicManager = new MusicManager();
	public FileManager fileManager = null;
	public String get_level_type = null;
	public String mode = null;
	/**
	 * Thumbnail height for every item image, set once in onCreate and applied to each inflated
	 * item in ImageAdapter.getView.
	 */
	public int imageheight = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.level_gallery_main); //level_gallery_main
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {			
			this.get_level_type = extras.getString("get_level_type");
			this.mode = extras.getString("MODE");
		}
		
		fileManager = new FileManager(getBaseContext());
		
		imageheight = LayoutFormatter.getLayoutImageHeight(LayoutFormatter.mrLayout.SandBoxGallery);
		
		Gallery g = (Gallery) findViewById(R.id.gallery);
		
		// MODE must be BACKGROUND_GALLERY or MUSIC_GALLERY; any other value leaves the gallery
		// with no adapter.
		if ( mode.equals("BACKGROUND_GALLERY") ) 
		{
			g.setAdapter(new ImageAdapter(this, getImageList()));
		}
		else if ( mode.equals("MUSIC_GALLERY") )
		{
			g.setAdapter(new ImageAdapter(this, getMusicList()));
			Toast.makeText(getBaseContext(), R.string.press_the_play_button_to_sample_the_sound_file, Toast.LENGTH_SHORT).show();
		}
				
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
								
				// The tapped entry is read back from the select button's tag, which getView set
				// when it inflated the item.
				GalleryInfo tag = (GalleryInfo)((Button)v.findViewById(R.id.button1)).getTag();
					    	
		    	// ONLY DO THIS FOR MUSIC GALLERY
				if ( mode.equals("MUSIC_GALLERY") )
		    	{
					// Releasing before setMusic stops the sample from an earlier tap, so only one
					// track plays at a time.
					musicManager.release();
					musicManager.setMusic(getBaseContext(), tag.file_path,true);    	    	
		    	}		    	         
			}
		});
 		
    }
	
	/**
	 * Builds one entry per background path returned for all level types. The display name comes
	 * from the last segment after splitting on "/", so "a/b/sky.png" passes "sky.png" to
	 * getFileNameWithoutExtension. Every bitmap is decoded here, before the gallery is shown.
	 */
	public List<GalleryInfo> getImageList()
    {
    	List<GalleryInfo> lt_galleryInfo = new ArrayList<GalleryInfo>();
    	
    	// GRAB DEFAULT AND USER SAVED IMAGES
    	for (String imgPath : this.fileManager.getBackgroundImages(Main_Menu.levelTYPES.ALL.toString())) {
    		GalleryInfo gi = new GalleryInfo();    			
    			
    		String[] imgPathSegs = imgPath.split("/");    	    	    	    	
    		gi.file_name = this.fileManager.getFileNameWithoutExtension(imgPathSegs[imgPathSegs.length-1]);
    		
    		// GRAB THE RELATIVE PATH TO THE FILE
    		gi.file_path = imgPath;
    		
    		// A file whose bitmap fails to load is still listed, with a null image, and its error
    		// message is shown as a toast.
    		try {
    			gi.image = this.fileManager.getBitmap(imgPath);
    		} catch (IOException e) {
    			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    		}
    		
    		lt_galleryInfo.add(gi);
    	}
   	
		return lt_galleryInfo;
    	
    }
	
	/**
	 * Works like getImageList for music paths but loads no bitmap; getView shows a fixed
	 * play-button image for these entries instead.
	 */
	public List<GalleryInfo> getMusicList()
    {
    	List<GalleryInfo> lt_galleryInfo = new ArrayList<GalleryInfo>();

    	// GRAB DEFAULT AND USER SAVED TRACKS
    	for (String soundPath : this.fileManager.getMusic(Main_Menu.levelTYPES.ALL.toString())) {
    		GalleryInfo gi = new GalleryInfo();
    		
    		// GRAB THE FILE NAME WITHOUT ITS EXTENSION
    		String[] soundPathSegs = soundPath.split("/");
    		gi.file_name = this.fileManager.getFileNameWithoutExtension(soundPathSegs[soundPathSegs.length-1]);
    		
    		// GRAB THE RELATIVE PATH TO THE FILE
    		gi.file_path = soundPath;
    		
    		lt_galleryInfo.add(gi);
    	}
    			  			
		return lt_galleryInfo;
    	
    }
	
	/**
	 * One gallery entry: display name, the path exactly as FileManager returned it, and for
	 * backgrounds the decoded image.
	 */
	public class GalleryInfo {

		public String file_name;
		public String file_path;
		public Bitmap image;
		
	}
	
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        private LayoutInflater inflater = null;
        private List<GalleryInfo> lt_galleryInfos = null;
        public String mode = null;
        
        public class ViewHolder {
            public TextView t1;
            public TextView t2;
            public ImageView i1;
            public Button playButton;
            public Button otherButton;
            public ProgressBar difficulty_bar;
        };
        
        public ImageAdapter(Context c, List<GalleryInfo> infos) {        	
        	// Copies the activity's mode at construction; onCreate has read the extra before any
        	// adapter is created.
        	this.mode = Sandbox_Gallery.this.mode;
            mContext = c;
            lt_galleryInfos = infos;
            inflater = (LayoutInflater)Sandbox_Gallery.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

                
        public int getCount() {
        	return lt_galleryInfos.size();
        	
        }

        /**
         * Returns the position itself rather than the GalleryInfo; click handlers reach the entry
         * through the button tag instead.
         */
        public Object getItem(int position) {
        	return position;
   
        }

        public long getItemId(int position) {
        	return position;
            
        }

        /**
         * Title, image, height, hidden widgets and the select listener are all set inside the
         * branch that inflates a new item view.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	final ViewHolder holder;
        	
        	GalleryInfo gi = new GalleryInfo();
        	
        	gi = lt_galleryInfos.get(position);
        	
            if (convertView == null) {
            	
            	convertView = inflater.inflate(R.layout.level_gallery_info, null);
            	
            	//OBJECT HOLDER METHOD
            	holder = new ViewHolder();                			
				holder.t1 = (TextView)convertView.findViewById(R.id.textView1);
				holder.t1.setText(gi.file_name);
				holder.t1.setPadding(50, 0, 0, 0);
				
				//SUB-TITLE IS NOT BEING USED. TURNING IT OFF.
				holder.t2 = (TextView)convertView.findViewById(R.id.textView2);
				holder.t2.setVisibility(View.GONE);
				
				holder.i1 = (ImageView)convertView.findViewById(R.id.image);
				
				if (mode.equals("MUSIC_GALLERY") )
				{
					try {
						// Music entries have no picture of their own, so each shows the same
						// play-button asset; if it fails to load, the image view keeps its
						// inflated content.
						holder.i1.setImageBitmap(fileManager.getBitmapFromAsset("gfx/sandbox_playbutton.png"));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else if (mode.equals("BACKGROUND_GALLERY"))
				{					
					holder.i1.setImageBitmap(gi.image);
				}
				
				//ADJUST THE HEIGHT OF THE THUMBNAIL IMAGE
				holder.i1.getLayoutParams().height = Sandbox_Gallery.this.imageheight;
				// The height is changed directly on the existing layout params, so requestLayout
				// is needed for the new size to take effect.
				holder.i1.requestLayout();				
				
				
				//HIDE THE 2ND BUTTON
				holder.otherButton = (Button)convertView.findViewById(R.id.button2);
				holder.otherButton.setVisibility(View.GONE);
				
				//HIDE THE DIFFICULTY BAR
				holder.difficulty_bar = (ProgressBar) convertView.findViewById(R.id.difficulty_bar);
				holder.difficulty_bar.setVisibility(View.GONE);  
				
				//----------------------------------------------------------------------------------------
				//RETURNS THE SELECTED FILE TO THE CALLING ACTIVITY
				holder.playButton = (Button)convertView.findViewById(R.id.button1);
				// Despite the field name, this button is labelled Select and returns the entry's
				// file to the caller.
				String select_label = mContext.getString(R.string.select);
				holder.playButton.setText(select_label);
				
				//GALLERY INFO OF THE ITEM
				holder.playButton.setTag(gi);
				
				holder.playButton.setOnClickListener(new View.OnClickListener() {			
					public void onClick(View v) { 
						
						GalleryInfo gi = new GalleryInfo();
				    	gi = (GalleryInfo)holder.playButton.getTag();
				    	
				    	// MagnetRacer is not started here; the intent only carries the extra back
				    	// through setResult.
				    	Intent sm = new Intent(getBaseContext(), MagnetRacer.class);
				    		
				    	if ( mode.equals("BACKGROUND_GALLERY") )
				    	{
				    		//return back to calling activity
				    		sm.putExtra("BACKGROUND", gi.file_path);
				    	}
				    	else if ( mode.equals("MUSIC_GALLERY") )
				    	{
				    		//return back to calling activity
				    		sm.putExtra("MUSIC", gi.file_path);
				    	}
			    	
				    	// The caller receives RESULT_OK with the BACKGROUND or MUSIC path, then
				    	// the gallery closes.
				    	setResult(RESULT_OK,sm);
				    	finish();
			    	
					}
				});				
				//----------------------------------------------------------------------------------------
				
            }
            else
            	holder = (ViewHolder) convertView.getTag();
            
              
            

            return convertView;
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        
    }
	
	@Override
    protected void onPause() {		
		// Stops any sample still playing when the user leaves the gallery.
		musicManager.release();
        super.onPause();
    }
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears drawable callbacks and empties every view group under both roots so the finished
		// activity's views stop holding drawables and bitmaps.
		this.unbindDrawables(findViewById(R.id.RootView));
		this.unbindDrawables(findViewById(R.id.gallery));
		
		System.gc();
	}

	/**
	 * Recurses into every child before removing them from their parent. Each of the two steps
	 * swallows its own exceptions, so a failure on one view does not stop the rest.
	 */
	private void unbindDrawables(View view)
	{
		try
		{
			if (view.getBackground() != null) 
			{
				view.getBackground().setCallback(null);
			}	
		}
		catch (Exception e)
		{}
		
		try
		{
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
		catch (Exception e)
		{}
	}
	
}
