/*
 * Builds and drives the in-game tool menu: a horizontally scrollable top row of placeable objects
 * with positive and negative magnet counters, and a bottom row of control buttons with a timer,
 * all attached to the engine's current scene. createLevelMenu must run first; it stores the scene
 * and the item size, then createMenu lays items out left to right and adds either the sandbox-only
 * tools or the clear-all button, depending on SNDBOX. Each item's touch handler writes
 * object_on_touch on the shared MagnetRacer, often forwards the raw MotionEvent to a
 * GestureDetector whose callbacks (this class) scroll the top row or open option popups, and
 * usually calls menuObjectTouched to move the selection indicator. The lists and maps keep the
 * items for bulk scaling, visibility changes and lookup by key.
 */
package com.bridenia.magnetracer;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.bridenia.utils.FileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Although it extends MagnetRacer, game state, fonts, sizes and popups are reached through the
 * MagnetRacer given to the constructor; the class is also its own gesture listener.
 */
public class GameMenu extends MagnetRacer implements GestureDetector.OnGestureListener{

	/**
	 * Null until createLevelMenu runs; every add method attaches to and registers touch areas on
	 * it, so none may be called earlier.
	 */
	public Scene scene = null;
	private MagnetRacer magnetRacer = null;
	
	/**
	 * Keyed access to specific buttons under "add_neg" and "add_pos" (top) and "add_recycle",
	 * "clear_all", "start_button" and "add_select" (bottom); the start handler looks sprites up by
	 * these keys, so a renamed key breaks it. Each value is also in the matching list.
	 */
	public HashMap<String, Object> topGameMenu1 = new HashMap<String, Object>();
	public HashMap<String, Object> bottomGameMenu1 = new HashMap<String, Object>();
	
	/**
	 * Every entity of each row in insertion order, counter texts as well as sprites, so loops over
	 * these lists cast entries to Entity; onScroll shifts only the top list.
	 */
	public List<Object> topGameMenu = new ArrayList<Object>();
	public List<Object> bottomGameMenu = new ArrayList<Object>();

	/**
	 * Layout cursors that start at 0 and are advanced by createMenu after each item is placed.
	 */
	float topMenuX;
	float topMenuY;
	float bottomMenuX;
	float bottomMenuY;
	
	public ChangeableText elapsedTime;
	
	public ChangeableText numPositives;
	public ChangeableText numNegatives;
	
	public Sprite CurrentSelectedSprite = null;
	public Sprite PreviousSelectedSprite = null;
	
	public Boolean is_resetting = false;
	
	public Integer 	snapshotMaxPositives = 0;
	public Integer 	snapshotMaxNegatives = 0;
	
	public String	bitmapCRC = null;
	
	public int total_played_count = 0;
	
	public int maxStartNumPositives;
	public int maxStartNumNegatives;
        
    /**
     * Side length of almost every menu sprite; createLevelMenu sets it before createMenu,
     * otherwise the sprites would be built with size 0.
     */
    public float topMenuItemSize = 0;

    /**
     * Receives the raw MotionEvents forwarded by most top-row handlers and reports scrolls and
     * taps back to this object.
     */
    private GestureDetector _menuGestureScanner;
	
    public GameMenu(MagnetRacer mr)
    {
    	this.magnetRacer = mr;
    	_menuGestureScanner = new GestureDetector(this);
    }
    
    public void createLevelMenu()
    {
    	// Must follow the engine having a scene, since each add method uses this field.
    	scene = this.magnetRacer.getEngine().getScene();
    	// Sets the item size to dip32 + dip8 before any sprite is created.
    	topMenuItemSize = magnetRacer.dip32 + magnetRacer.dip8;
    	createMenu();
    }

    // Add a dynamic ball to top menu
    private void addBall(float x, float y)
    {
		// Sets the touched type on every action, not only on down, then lets the gesture detector
		// and menuObjectTouched see the same event.
		Sprite mRBall = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[11])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Grab the on-touch object
				magnetRacer.object_on_touch = objType.FREEFALL_BALL;
				
				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				
				return menuObjectTouched(pSceneTouchEvent, this);

			} 
		};
		
		scene.attachChild(mRBall);
		scene.registerTouchArea(mRBall);	
		topGameMenu.add(mRBall); 
    }
    
    // Add number of possible negative magnets
    private void addNegative(float x, float y)
    {	    	
    	// Only its length is used: the counter text is created with room for 3 characters, so a
    	// value such as "10" fits.
    	String strReplace = "XXX";
    	
    	numNegatives = new ChangeableText(x + topMenuItemSize, y, magnetRacer.mTimerFont, "", strReplace.length());
	  	scene.attachChild(numNegatives);

	  	// The counter text is registered as a touch area and added to the top list, so it scrolls,
	  	// hides and rescales with the sprites.
	  	scene.registerTouchArea(numNegatives);	
	   	topGameMenu.add(numNegatives);
    	
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[1])
		{
			
	  		public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	  		{
	  			magnetRacer.object_on_touch = objType.NEGATIVE;
	  			_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());

				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};
	
  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);
 	  	topGameMenu.add(mRSprite1); 
 	  	
 	  	// Key used for lookup of the negative magnet button.
 	  	topGameMenu1.put("add_neg", mRSprite1);
    }

    // Add number of possible positive magnets
    private void addPositive(float x, float y)
    {
    	String strReplace = "XXX";
    	
    	numPositives = new ChangeableText(x + topMenuItemSize, y, magnetRacer.mTimerFont, "", strReplace.length());
	  	scene.attachChild(numPositives);
    	
	  	scene.registerTouchArea(numPositives);	
	  	topGameMenu.add(numPositives);
	  	
	    // Get the CRC for the DynamicBox32 texture
		FileManager fm = new FileManager(magnetRacer);
		Bitmap bitmap = null;
		try {
			// An IOException is swallowed here, leaving bitmap null for the pixel reads below.
			bitmap = fm.getBitmap("gfx/DynamicBox32.png", true);
		} catch (IOException e) {
		}
		
	   	// initialize the buffer to the size of the pixel array * 3
    	int[] long_buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
    	// Three bytes per pixel because alpha is dropped: e.g. a 4x4 image gives 16 ints and 48
    	// bytes.
    	byte[] byte_buffer = new byte[long_buffer.length*3];

    	// Read the bitmap pixels into a primitive int[]
    	bitmap.getPixels(long_buffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    	
    	// convert long_buffer into byte_buffer (RGB bytes)
    	for (int i = 0; i < long_buffer.length; i++){  	
    			// Packs each pixel as R, G, B at offset i*3; e.g. pixel 0xFF112233 at i = 2 writes
    			// 0x11, 0x22, 0x33 into bytes 6 to 8.
    			int ndx = i * 3;
    			byte_buffer[ndx]     = (byte) ((long_buffer[i] >> 16) & 0xFF);
    			byte_buffer[ndx + 1] = (byte) ((long_buffer[i] >> 8)  & 0xFF);
    			byte_buffer[ndx + 2] = (byte) ((long_buffer[i]) & 0xFF);
    	}
    	
    	// The packed RGB bytes and the image size go to FileManager.decodeMessage, and its result
    	// is kept in bitmapCRC.
    	bitmapCRC = FileManager.decodeMessage(byte_buffer, bitmap.getWidth(), bitmap.getHeight());
    	// end Get CRC

		Sprite mRSprite2 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[0])
		{
			
	  		public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	  		{
	  			magnetRacer.object_on_touch = objType.POSITIVE;
	  			_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());

				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite2); 
  		scene.registerTouchArea(mRSprite2);
 	  	topGameMenu.add(mRSprite2); 
 	  	
 	 	topGameMenu1.put("add_pos", mRSprite2);
    }   

    // Add recycle tool
    private void addRecycle(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[5])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		// A hidden recycle button still consumes the touch but changes nothing; this
		  		// handler never feeds the gesture detector.
		  		if(!isVisible())
		  			return true;
		  		
		  		magnetRacer.object_on_touch = objType.RECYCLE;
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);	
  		// Lives in the bottom row, so the start button can hide it by its key.
  		bottomGameMenu.add(mRSprite1); 
  		bottomGameMenu1.put("add_recycle", mRSprite1);
    }
    
    // Add Vortex
    private void addVortex(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[23])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		magnetRacer.object_on_touch = objType.VORTEX;
		  		_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);	
  		topGameMenu.add(mRSprite1); 

    }
    
    // Add a new Dynamic Box
    private void addDynamicBox32(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[12])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		// The type is set only on ACTION_DOWN, yet every action is forwarded, so
		  		// onSingleTapUp later sees DYNAMICBOX32 and opens the box options.
		  		if(pSceneTouchEvent.isActionDown())
		  			magnetRacer.object_on_touch = objType.DYNAMICBOX32;
		  			
		  		_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		  		return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);	
  		topGameMenu.add(mRSprite1); 

    }
    
    // Add a new Bar Item
    private void addBar(float x, float y)
    {
		// The bar sits dip16 lower and is half as tall as the other items.
		Sprite mRSprite1 = new Sprite(x, y+magnetRacer.dip16, topMenuItemSize, topMenuItemSize / 2, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[22])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		if(pSceneTouchEvent.isActionDown())
		  			magnetRacer.object_on_touch = objType.BAR1;
		  		
		  		_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
		  		return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1); 
  		scene.registerTouchArea(mRSprite1);	
  		topGameMenu.add(mRSprite1); 
  		
    }

    // Add reset button
    private void addReset(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[6])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		// The button reacts only on ACTION_DOWN; every touch is consumed by returning
		  		// true, and it never reaches menuObjectTouched, so the indicator does not move.
		  		if(pSceneTouchEvent.isActionDown())
		  		{
		  			if(!isVisible())
		  				return true;
		  			
		  			// Don't allow a reset right after a new record
		  			try {
		  				// A reset is refused while a new record is fewer than 5 game-over ticks
		  				// old; if finish_type is null the exception is swallowed and the reset
		  				// goes on.
		  				if(magnetRacer.finish_type.equals("NEW_RECORD") && magnetRacer.game_over_ticks < 5)
		  				{
		  					magnetRacer.gamePopup.showDontReset();
		  					return true;
		  				}
		  			} catch (Exception e){
		  			}
		  			
		  			// In sandbox mode the player picks from reset options; otherwise the level is
		  			// reset at once.
		  			if(magnetRacer.SNDBOX)
		  				magnetRacer.gamePopup.showResetOptions();
		  			else
		  				magnetRacer.levelManager.resetLevel();
		  		}
		  		return true;
			} 
		};

  		scene.attachChild(mRSprite1); 
  		scene.registerTouchArea(mRSprite1);	
  		bottomGameMenu.add(mRSprite1); 
    }

    // Add clear all button
    private void addClearAll(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[3])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		if(pSceneTouchEvent.isActionDown())
		  		{
		  			if(!isVisible())
		  				return true;
		  			
		  			// Move all added positive magnets out of the scene
		  			Iterator<Body> posIt = magnetRacer.added_positives.iterator();
		  			// Iterator.remove is used so each body leaves added_positives during the loop
		  			// without a concurrent modification error.
		  			while(posIt.hasNext())
		  			{
		  				Body body = posIt.next();
		  				MagnetUserData userData = (MagnetUserData) body.getUserData();
		  				magnetRacer.removed_positives.add(body);
		  				// The body is parked at (-10, -10) and deactivated rather than destroyed,
		  				// and is kept in removed_positives.
		  				body.setTransform(new Vector2(-10, -10), 0);
		  				body.setActive(false);
		  				posIt.remove();
		  				try {
		  					// Lowers the placed-positive count by one per body, e.g. 3 becomes 2;
		  					// a missing map entry fails on unboxing and is ignored.
		  					magnetRacer.addObject.numObjectsAdded.put(objType.POSITIVE, magnetRacer.addObject.numObjectsAdded.get(objType.POSITIVE) - 1);
		  				} catch (Exception e){
		  				}
		  			}
		  			
		  			// Move all added negative magnets out of the scene
		  			Iterator<Body> negIt = magnetRacer.added_negatives.iterator();
		  			while(negIt.hasNext())
		  			{
		  				Body body = negIt.next();
		  				MagnetUserData userData = (MagnetUserData) body.getUserData();
		  				magnetRacer.removed_negatives.add(body);
		  				body.setTransform(new Vector2(-10, -10), 0);
		  				body.setActive(false);
		  				negIt.remove();
		  				try {
		  					magnetRacer.addObject.numObjectsAdded.put(objType.NEGATIVE, magnetRacer.addObject.numObjectsAdded.get(objType.NEGATIVE) - 1);
		  				} catch (Exception e){
		  				}
		  			}
		  			
		  			// After both lists are emptied, the level is reset with the CLEAR_ALL mode.
		  			magnetRacer.levelManager.resetLevel("CLEAR_ALL");
		  		}
		  		return true;
			} 
		};

  		scene.attachChild(mRSprite1); 
  		scene.registerTouchArea(mRSprite1);	
  		bottomGameMenu.add(mRSprite1); 
  		bottomGameMenu1.put("clear_all", mRSprite1);
    }

    // Add start button
    private void addStartButton(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[4])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		if(pSceneTouchEvent.isActionDown())
		  		{
		  			if(!isVisible())
		  				return true;
		  			
		  			// Moves the selection indicator off screen once the run starts.
		  			magnetRacer.indicator.setPosition(-100, -100);
		  			
		  			// In sandbox mode the layout is snapshotted before play, before any ball is
		  			// replaced.
		  			if(magnetRacer.SNDBOX)
		  				magnetRacer.levelManager.takeSnapShot();
		  			
		  			// After a half reset the timer text and the elapsed seconds start again from
		  			// zero, and the flag is cleared so this happens once.
		  			if(magnetRacer.half_reset)
		  			{
		  				elapsedTime.setText("");
		  				magnetRacer.mSecondsElapsed = 0f;
		  				magnetRacer.half_reset = false;
		  			}
		  			
		  			// Replace the start balls with free falling balls
		  			Iterator<Body> it = magnetRacer.added_start_balls.iterator();
		  			// Each start ball is swapped for a free-falling ball at the same spot, and the
		  			// start ball leaves added_start_balls.
		  			while(it.hasNext())
		  			{
		  				Body body = it.next();
		  				((MagnetUserData) body.getUserData()).animated_sprite.setIgnoreUpdate(true);
		  				
		  				// Convert the body position back to pixel coordinates
		  				float posX = (body.getPosition().x - 0.75f) * 32;
		  				// E.g. a body at (2.0, 3.0) gives pixels ((2.0 - 0.75) * 32, (3.0 - 0.75)
		  				// * 32) = (40, 72).
		  				float posY = (body.getPosition().y - 0.75f) * 32;
		  				
		  				// The start body is parked at (-10, -10) and kept in removed_start_balls
		  				// instead of being destroyed.
		  				body.setTransform(new Vector2(-10, -10), 0);
		  				magnetRacer.removed_start_balls.add(body);
		  				it.remove();
		  				
		  				// The new free-falling ball is created at the converted pixel position
		  				// with rotation 0.
		  				magnetRacer.addObject.add(posX, posY, 0, objType.FREEFALL_BALL, true);
		  			}
		  			
		  			magnetRacer.game_started = true;
		  			
		  			if(!magnetRacer.SNDBOX)
		  			{
		  				// Outside sandbox mode each start counts as a play, and the select,
		  				// recycle and clear-all tools are hidden for the run; clear_all exists
		  				// only in this mode, so the lookup is safe here.
		  				total_played_count++;
		  				((Sprite) bottomGameMenu1.get("add_select")).setVisible(false);
		  				((Sprite) bottomGameMenu1.get("add_recycle")).setVisible(false);
		  				((Sprite) bottomGameMenu1.get("clear_all")).setVisible(false);
		  				
		  				// A held positive or negative magnet stays selected; any other tool is
		  				// dropped.
		  				if(!magnetRacer.object_on_touch.equals(objType.POSITIVE) && !magnetRacer.object_on_touch.equals(objType.NEGATIVE))
		  					magnetRacer.object_on_touch = objType.NONE;
		  			}
		  			
		  			((Sprite) bottomGameMenu1.get("start_button")).setVisible(false);
		  		}
		  		return true;
			} 
		};

  		scene.attachChild(mRSprite1); 
  		scene.registerTouchArea(mRSprite1);	
  		bottomGameMenu.add(mRSprite1); 
  		// The start hides itself when pressed, in either mode.
  		bottomGameMenu1.put("start_button", mRSprite1);
    }

    // Add rotation tool
    private void addRotate(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[10])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		if(!isVisible())
		  			return true;
		  		
		  		magnetRacer.object_on_touch = objType.ROTATE_TOOL;
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);	
  		bottomGameMenu.add(mRSprite1); 
    }

    // Add select tool
    private void addSelect(float x, float y)
    {
		Sprite mRSprite1 = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[7])
		{
			
		  	public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		  	{
		  		if(!isVisible())
		  			return true;
		  		
		  		magnetRacer.object_on_touch = objType.SELECT_TOOL;
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

  		scene.attachChild(mRSprite1);
  		scene.registerTouchArea(mRSprite1);	
  		bottomGameMenu.add(mRSprite1); 
  		bottomGameMenu1.put("add_select", mRSprite1);
    }
    
    // Add timer 
    private void addTimer(float x, float y)
    {
    	String strReplace = "XXXXX";
    	
	  	// Timer capacity is 5 characters, enough for the initial "0.000".
	  	elapsedTime = new ChangeableText(x, y, magnetRacer.mTimerFont, "", strReplace.length());
	  	elapsedTime.setText("0.000");
	  	scene.attachChild(elapsedTime);
	  	bottomGameMenu.add(elapsedTime);
    }
    
    // Add start ball
    private void addStartBall(float x, float y)
    {
    	
		Sprite startBall = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[19])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				magnetRacer.object_on_touch = objType.STARTBALL;

				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

		scene.attachChild(startBall);
	    scene.registerTouchArea(startBall);
	    topGameMenu.add(startBall); 
    }
    
    // Add rev joint
    private void addRevJoint(float x, float y)
    {
    	
		Sprite startBall = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[17])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Set only on ACTION_DOWN; onSingleTapUp reads it to open the joint options.
				if(pSceneTouchEvent.isActionDown())
					magnetRacer.object_on_touch = objType.REV_JOINT;
				
				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

		scene.attachChild(startBall);
	    scene.registerTouchArea(startBall);
	    topGameMenu.add(startBall); 
    }
    
    // Add Hydrogen
    private void addHydrogen(float x, float y)
    {
    	
		Sprite startBall = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[14])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Grab the on-touch object
				magnetRacer.object_on_touch = objType.HYDROGEN;
				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

		scene.attachChild(startBall);
	    scene.registerTouchArea(startBall);
	    topGameMenu.add(startBall); 
    }
    
    // Add Mercury
    private void addMercury(float x, float y)
    {
    	
		Sprite startBall = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[15])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Grab the on-touch object
				magnetRacer.object_on_touch = objType.LEAD;
				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

		scene.attachChild(startBall);
	    scene.registerTouchArea(startBall);
	    topGameMenu.add(startBall); 
    }

    // Add surprise object
    private void addSurprise(float x, float y)
    {
		Sprite second = new Sprite(x, y, topMenuItemSize, topMenuItemSize, (TextureRegion) MagnetRacer.mSVGTestTextureRegions[20])
		{
			
			public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Set on every action, like the other top-row placeables.
				magnetRacer.object_on_touch = objType.SURPRISE;
				
				_menuGestureScanner.onTouchEvent(pSceneTouchEvent.getMotionEvent());
				return menuObjectTouched(pSceneTouchEvent, this);
			} 
		};

		scene.attachChild(second); 
	  	scene.registerTouchArea(second);	
	  	topGameMenu.add(second); 
    }

    // Create the menu items
    private void createMenu()
    {
    	// Add left-top menu items
    	topMenuY = magnetRacer.dip16;
    	// The bottom row sits dip24 below topMenuY.
    	bottomMenuY = topMenuY + magnetRacer.dip16 + magnetRacer.dip8;

        // E.g. dip32 = 32 gives (int)(32 + 8) = 40; it advances the bottom cursor after the rotate
        // tool.
        Integer rightTextMargin = (int) (magnetRacer.dip32 + (magnetRacer.dip32 * 0.25));

        // Add positive items
        addPositive(magnetRacer.dip4, magnetRacer.dip4);
 	 
        // topMenuX is still 0 here, so the negative counter lands at dip64 + dip32 and the cursor
        // then moves on by the same step.
        topMenuX =  topMenuX + magnetRacer.dip64 + magnetRacer.dip32;

        addNegative(topMenuX, magnetRacer.dip4);
        topMenuX =  topMenuX + magnetRacer.dip64 + magnetRacer.dip32;
        
        // Add timer items
        Integer marginX =  magnetRacer.dip32 + magnetRacer.dip16;
	 	
        // The timer takes the bottom row's left edge; the start button then goes at dip32 +
        // marginX, and each later button one marginX further right.
        addTimer(0, bottomMenuY);
	 	
	 	bottomMenuX =  bottomMenuX + magnetRacer.dip32 + marginX;

	 	addStartButton(bottomMenuX, bottomMenuY);
	 	
        bottomMenuX =  bottomMenuX + marginX;
	 	
	 	addReset(bottomMenuX, bottomMenuY);
	 	
        bottomMenuX =  bottomMenuX + marginX;

	 	addRecycle(bottomMenuX, bottomMenuY);
	 	
        bottomMenuX =  bottomMenuX + marginX;
	 	
	 	addSelect(bottomMenuX, bottomMenuY);
	 	bottomMenuX =  bottomMenuX + marginX;

	 	if(!magnetRacer.SNDBOX)
	 	{
	 		// Outside sandbox mode clear-all gets an extra dip8 + dip4 gap after the select tool.
	 		addClearAll(bottomMenuX + magnetRacer.dip8 + magnetRacer.dip4, bottomMenuY);
	 		bottomMenuX =  bottomMenuX + marginX;
	 	}

	 	if(magnetRacer.SNDBOX)
	 	{
	 		
	 		// Start values of positive and negative magnets for new levels
	    	if(magnetRacer.create_new_level)
	    	{
		  		// New sandbox levels begin with 10 of each magnet shown; the 3-character counters
		  		// hold this.
		  		numNegatives.setText("10");
		  		numPositives.setText("10");
	    	}
	    		 		
	    	// Sandbox-only placeables continue the top row, one dip64 apart from where the
	    	// negative counter's step ended.
	    	addStartBall(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
	        
	        addBall(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
	        
	 	 	addVortex(topMenuX, magnetRacer.dip4);
		 	topMenuX =  topMenuX + magnetRacer.dip64;
	        
	        addBar(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
   
            addDynamicBox32(topMenuX, magnetRacer.dip4);
            topMenuX =  topMenuX + magnetRacer.dip64;
            
	        addRevJoint(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
            
	        addHydrogen(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
	        
	        addMercury(topMenuX, magnetRacer.dip4);
	        topMenuX =  topMenuX + magnetRacer.dip64;
            
            addSurprise(topMenuX, magnetRacer.dip4);
            topMenuX =  topMenuX + magnetRacer.dip64;	
            
            // Rotation tool
            addRotate(bottomMenuX, bottomMenuY);
            bottomMenuX =  bottomMenuX + rightTextMargin;
	 	}
    }

	// Move the selection indicator to the given menu item if it is visible
	public void setMenuSelectedIndicator(Sprite sprite)
	{
		
		// Matches by reference; the indicator's y shows the row: dip4/2 for the top row, dip4/2 +
		// dip32 for the bottom. Hidden sprites leave the indicator where it was.
		for(Object item: topGameMenu)
		{		
			if(sprite == item)
				if(sprite.isVisible())
					magnetRacer.indicator.setPosition(sprite.getX() - magnetRacer.dip4/2, magnetRacer.dip4/2);
		}
		
		for(Object item: bottomGameMenu)
		{		
			if(sprite == item)
				if(sprite.isVisible())
					magnetRacer.indicator.setPosition(sprite.getX() - magnetRacer.dip4/2, magnetRacer.dip4/2+magnetRacer.dip32);
		}
	}
	
	// Handle a touch on a menu item: remember where the touch started and mark the selection.
	public boolean menuObjectTouched (TouchEvent pSceneTouchEvent, Sprite sprite)
	{			
		// On ACTION_DOWN the start point is stored, the previous selection's scale is reset to 1
		// and the indicator follows the new sprite.
		float pX = pSceneTouchEvent.getX();
		float pY = pSceneTouchEvent.getY();
		switch (pSceneTouchEvent.getAction()) {
    	case TouchEvent.ACTION_DOWN:

        	downX = pX;
        	downY = pY;
        	
        	// The first selection has no predecessor to rescale, so only the reference is stored.
        	if(PreviousSelectedSprite == null)
        		PreviousSelectedSprite = sprite;
        	else
        	{
        		PreviousSelectedSprite.setScale(1.0f);
        		PreviousSelectedSprite = sprite;
        	}
        			
        	setMenuSelectedIndicator(sprite);
             
            return true;
        case TouchEvent.ACTION_MOVE:
        	return true;
        case TouchEvent.ACTION_UP:
        	// ACTION_UP zeroes the move accumulators and consumes the event.
        	moveX2 = moveX1 = 0;
        	moveY2 = moveY1 = 0;

        	return true;
		}
		// Any other action, such as a cancel, is reported as not handled.
		return false;
	}
	
	// Clear scale for all buttons
	public void clearObjectSelection(){
		// Drops the held tool and resets scale on both rows; the map loop then covers the keyed
		// bottom buttons, which are also in bottomGameMenu.
		magnetRacer.object_on_touch = objType.NONE;
		
		for(Object i2: topGameMenu)
		{		
			((Entity) i2).setScale(1.0f);
		}
		
		for(Object i2: bottomGameMenu)
		{		
			((Entity) i2).setScale(1.0f);
		}
		
		Iterator<?> it = bottomGameMenu1.entrySet().iterator();
		
	    while (it.hasNext())
	    {
	        Map.Entry<String, Object> pairs = (Map.Entry<String, Object>)it.next();
	        
	        String description = pairs.getKey();
	        ((Entity) pairs.getValue()).setScale(1.0f);
	    }
	}
	
	// Hide or Show menu objects
	public void hideShowMenu(Boolean visible)
	{
		// Counter texts and the timer are toggled with the sprites, and the indicator follows the
		// same visibility.
		for(Object i2: topGameMenu)
		{		
			((Entity) i2).setVisible(visible);
		}
		
		for(Object i2: bottomGameMenu)
		{		
			
			((Entity) i2).setVisible(visible);
		}
		
		magnetRacer.indicator.setVisible(visible);
		
	}

	/** Move positions, reset on ACTION_UP */

    float moveX1;
    float moveX2;
    float moveY1;
    float moveY2;

    /** X axis position when ACTION_DOWN event was triggered */
    private float downX;
    /** Y axis position when ACTION_DOWN event was triggered */
    private float downY;

    float upX;
    float upY;

	/**
	 * Does nothing; scrolling and taps are handled in onScroll and onSingleTapUp.
	 */
	public boolean onDown(MotionEvent e) {

		return false;
	}

	float deltaX;
	float deltaY;
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Any scroll hides the indicator by moving it off screen, even one that is then ignored.
		magnetRacer.indicator.setPosition(-100, -100);
		
		// Only scroll when the gesture started within the top menu row
		try {
			// A gesture that starts below dip32 + dip16 is consumed without scrolling; an
			// exception while reading e1 is swallowed and the scroll continues.
			if(e1.getY() > (magnetRacer.dip32 + magnetRacer.dip16)){
				return true;
			}
		} catch (Exception e){
	
		}
		
		// Both branches move every top entity by -distanceX: e.g. distanceX = 12 shifts x by -12,
		// distanceX = -5 shifts it by +5.
		if(distanceX > 0)
		{
			
			for(Object i2: topGameMenu)
			{		
				((Entity) i2).setPosition(((Entity) i2).getX() - Math.abs(distanceX), ((Entity) i2).getY());
			}
		}
		else
		{
			for(Object i2: topGameMenu)
			{		
				((Entity) i2).setPosition(((Entity) i2).getX() + Math.abs(distanceX), ((Entity) i2).getY());
			}
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {

		
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {

		
	}

	/**
	 * Called on a tap that was forwarded to the detector; the popup depends on the type the item's
	 * handler just set, and several checks can match only one type at a time.
	 */
	public boolean onSingleTapUp(MotionEvent e) {

		// Show options depending on what the user touched
		if(magnetRacer.object_on_touch.equals(objType.BAR1))
		{
			magnetRacer.gamePopup.showBarOptions();
		}

		if(magnetRacer.object_on_touch.equals(objType.DYNAMICBOX32))
		{
			magnetRacer.gamePopup.showBoxOptions();
		}
		
		if(magnetRacer.object_on_touch.equals(objType.REV_JOINT))
		{
			magnetRacer.gamePopup.showRevJointOptions();
		}
		
		// Returns false whether or not a popup was shown.
		return false;
	}
	
	static final int MIN_DISTANCE = 1;

	// Offset the given X by a quarter of itself
	public float getNumTextX(float buttonX)
	{
		// Returns buttonX * 1.25: e.g. 40 gives 40 + 10 = 50.
		float bWidth = buttonX;
		float mul = bWidth / 4;
		return buttonX + mul;
	}

}
