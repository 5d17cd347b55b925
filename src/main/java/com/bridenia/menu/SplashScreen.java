package com.bridenia.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bridenia.magnetracer.library.R;

public class SplashScreen extends Activity {
	
	/**
	 * Picks the splash image and duration; onCreate always resets it to 1, so only the case-1
	 * branch runs.
	 */
	public static int androidMarketType = 1;
	
	protected boolean _active = true;
	protected volatile boolean _destroyed = false;
	protected int _splashTime = 3000;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);        
               
        androidMarketType = 1;
        
        //EDIT ANDROID MARKET TYPE FOR SWITCHING BETWEEN OTHER ANDROID MARKET TYPES
        
        ImageView i = (ImageView)findViewById(R.id.splashimage1);
        
        switch(androidMarketType)
        {
        case 1: _splashTime = 1000; 
        		i.setImageResource(R.drawable.android_splash);
         		break;
         
        case 2: _splashTime = 1000; 
        		i.setImageResource(R.drawable.android_splash);
         		break;
         
        case 3: _splashTime = 3500; 
        		i.setImageResource(R.drawable.all);
         
         		break;
        }
                 
        
        // thread for displaying the SplashScreen
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                	int waited = 0;                	
                	
                	// Waits in 100 ms steps until the splash time has passed or a touch clears
                	// _active. For example, 1000 ms gives up to 10 sleeps.
                	while(_active && (waited < _splashTime)) {
                		sleep(100);
                		if(_active) {
                			waited += 100;
                		}
                	}
                } catch(InterruptedException e) {
                	// do nothing
                } finally {
                	// Runs even if the thread is interrupted, so the main menu is started and
                	// receives the market type, unless this screen was destroyed meanwhile (left with
                	// back, or rotated and created again with a timer of its own).
                	finish();
                	Intent sm = new Intent(getBaseContext(), Main_Menu.class);
                	sm.putExtra("market_type", androidMarketType);
		    		
		    		if (!_destroyed) startActivity(sm);
                	_active = false;
                }
                
            }
        };
        splashTread.start();        
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent e) 
    {
	   	if (e.getAction() == MotionEvent.ACTION_DOWN) 
	   	{	   		   		    				    				   	
	   		// A touch ends the wait early; the thread then leaves its loop within about 100 ms.
	   		_active = false;	   		   		   		
	   		        	
	   	}
	   	
	   	return true; 
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	_destroyed = true;
    }
}
