/*
 * Recolors a touched TextView: a fixed color on press, yellow on release or cancel. Returning
 * false leaves the event unconsumed, so click listeners still fire; non-TextView views fail the
 * cast.
 */
package com.bridenia.menu;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MenuTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:{
		        ((TextView)v).setTextColor(0xFF6A5ACD);
	            break;
	        }
	        case MotionEvent.ACTION_CANCEL:	 
	        case MotionEvent.ACTION_UP:{
	            ((TextView)v).setTextColor(Color.YELLOW);
	            break;
	            }
        }
		return false;
	}

}
