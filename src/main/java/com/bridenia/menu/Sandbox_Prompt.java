/*
 * Offers two sandbox actions: editing a saved custom level or creating a new one. Edit opens
 * Level_Select_Gallery for a result, and it opens at once when the launching intent has
 * direct_edit set. Creating a new level starts MagnetRacer in sandbox mode with CREATE_NEW_LEVEL
 * and closes this screen. Both actions set Main_Menu.pause_music before leaving. onResume starts
 * the shared menu music unless that flag is set, and onPause clears the flag and pauses the music.
 */
package com.bridenia.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridenia.magnetracer.MagnetRacer;
import com.bridenia.magnetracer.library.R;
import com.bridenia.utils.FileManager;
import com.bridenia.utils.LayoutFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Sandbox_Prompt extends Activity {

	public FileManager fileManager = null; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sandbox_prompt);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) 
		{
			boolean direct_edit = extras.getBoolean("direct_edit");
			// The level picker opens before the buttons are wired, with this screen left
			// underneath it.
			if ( direct_edit )
			{
				directEdit();
			}
		}
		
		fileManager = new FileManager(getBaseContext());
		
		Button b = (Button) findViewById(R.id.edit_lvl);
        b.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {								
				directEdit();  
			}
		});
        
        // In the free version the edit button is disabled and given a ball icon, sized and padded
        // from LayoutFormatter's bounds.
        if (Main_Menu.freeVersion)
        {
        	b.setEnabled(false);
        	
        	HashMap<String, Integer> squareBoxSize = LayoutFormatter.getDrawableBoundSize(); 
			int square_size = squareBoxSize.get("size");
			int drawing_pad = squareBoxSize.get("drawing_pad");
			
			try {
				InputStream in = getBaseContext().getAssets().open("gfx/MenuStartBall.png");
				Drawable levelB = Drawable.createFromStream(in,null);				
				in.close();
				levelB.setBounds(0, 0, square_size, square_size);
				b.setCompoundDrawables(levelB,null,null,null);	
				b.setCompoundDrawablePadding(drawing_pad);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		
		b = (Button) findViewById(R.id.new_lvl);
        b.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				Main_Menu.pause_music = true;
        		 
				Intent sm = new Intent(getBaseContext(), com.bridenia.magnetracer.MagnetRacer.class);
				sm.putExtra(Main_Menu.levelMODES.SNDBOX.toString(), true);
				sm.putExtra("CREATE_NEW_LEVEL", true);
				// The leaderboard id is passed as the string "-1", the same value directEdit
				// sends.
				sm.putExtra("leaderboard_id", "-1");
	    		
	    		startActivity(sm);
	    		finish();
			}
		});
	}
	
	public void directEdit()
	{
		Main_Menu.pause_music = true;
		
		Intent sm = new Intent(getBaseContext(), Level_Select_Gallery.class);
		
		sm.putExtra("get_level_type", Main_Menu.levelTYPES.CUSTOM.toString());
		sm.putExtra("SNDBOX", true);        		
		sm.putExtra("MODE", Main_Menu.levelMODES.EDIT.toString());     
		sm.putExtra("leaderboard_id", "-1");	    		
		
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(sm,1);				
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     
	     switch(requestCode) { 
	       case (1) : { 
	         // A deleted level reopens the picker so another can be chosen; any result other than
	         // RESULT_OK, such as backing out, closes this screen as well.
	         if (resultCode == Activity.RESULT_OK) {
	             Bundle extras = data.getExtras(); 
	             if (extras != null) 
	             { 
	            	 //CHECK FOR LEVEL IS DELETED
	         		
        			boolean level_deleted = extras.getBoolean("level_deleted"); 
        			if ( level_deleted )
        			{
        				
        				directEdit();        				
        			}
	             }
	         }
	         else
	         {
	        	 finish();
	         }
	         
	         break; 
	       } 	      
	       
	     } 
	}
	
	@Override
    protected void onResume() 
	{		
        super.onResume();   
        
        try
        {
        	// Any exception from starting the shared menu music is ignored.
        	if (!Main_Menu.pause_music)
        		Main_Menu.musicManager.startMusic();        	
        }
        catch (Exception e)
        {}
    }
	
	@Override
    protected void onPause() 
	{		
		super.onPause();
		
		Main_Menu.pause_music = false;
		Main_Menu.musicManager.pauseMusic();
    }
}
