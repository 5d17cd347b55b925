/*
 * Loads, saves, resets and snapshots a physics-puzzle level stored as XML, working on the shared
 * state of the MagnetRacer instance passed to the constructor. createLevel reads tags from an
 * asset or a file path and hands each object's position to addObject. saveLevel writes the bodies
 * in the added_ lists to external storage, then captures a preview image and shrinks it.
 * resetLevel(String...) parks the level's bodies off-screen in the removed_ lists and runs
 * createLevel again. resetLevel(Boolean) instead restores the poses that takeSnapShot stored in
 * each body's MagnetUserData, so takeSnapShot must run first or that reset has nothing to bring
 * back.
 */
package com.bridenia.magnetracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bridenia.magnetracer.MagnetRacer.RevJoint;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Main_Menu;
import com.bridenia.utils.FileManager;
import com.bridenia.utils.LayoutFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.ScreenCapture;
import org.anddev.andengine.entity.util.ScreenCapture.IScreenCaptureCallback;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Extends Activity, but is created through its constructor with the owning MagnetRacer. Resources,
 * dialogs, toasts, menus and physics state are all reached through that parent rather than through
 * this object.
 */
public class LevelManager extends Activity {
	
	/**
	 * Owning game instance; every method here dereferences it, so the object is only usable when
	 * built through LevelManager(MagnetRacer).
	 */
	private MagnetRacer magnetRacer = null;
	
	/**
	 * Stores the owning game; LevelManager holds no state of its own besides this reference.
	 */
	public LevelManager(final MagnetRacer parent) {
		this.magnetRacer = parent;
	}
	
	/**
	 * creates Level
	 */
	 public void createLevel() {
		 
			 // Tries the path as an asset first. If that open fails, the same string is treated as
			 // a filesystem path, which is how levels saved by saveLevel to external storage are
			 // found.
			 AssetManager mgr = magnetRacer.getAssets();
			 InputStream in = null;
			 try {
					in = mgr.open(magnetRacer.level_file_path);
				} catch (IOException e) {
					e.printStackTrace();
				}
		
			 // Reached only when the asset lookup threw, so a name that exists in the assets never
			 // falls through to the filesystem.
			 if(in==null) {
				try {
					in = new FileInputStream(magnetRacer.level_file_path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			 }
			 // When neither source opened, the user is told and the activity is asked to finish.
			 // finish() does not return from this method, so execution continues into the parse
			 // below, where the null stream makes setup throw and the catch-all at the end absorbs
			 // it.
			 if(in==null) {
				 Toast.makeText(magnetRacer, this.magnetRacer.getString(R.string.could_not_load)+magnetRacer.level_file_path,
						 Toast.LENGTH_LONG).show();
				 magnetRacer.finish();
			 }
			 
				XmlPullParser pullParser = Xml.newPullParser(); 
				// These coordinates are shared across tags; each object branch sets x, y and angle
				// from the current tag before using them.
				Float x = 0f;
				Float y = 0f;
				Float angle = 0f;
				
				try { 
					pullParser.setInput(new InputStreamReader(in));
		 
					int eventType = pullParser.getEventType();
			// Pull loop: only START_TAG events do any work. Attributes are read from the tag under
			// the cursor, and next() advances until END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = pullParser.getName();

					// While resetLevel has is_resetting raised, the background texture and music
					// are left as they are, so re-reading the file only rebuilds objects and
					// counters.
					if (!magnetRacer.gameMenu.is_resetting) {
						
					if (name.equals("MAIN_BACKGROUND")) {
						this.setMainBackground(pullParser.getAttributeValue(null,"bg_image"));
					}
					if (name.equals("MUSIC")) {
						this.setMainMusic(pullParser.getAttributeValue(null,"bg_music"));
					}
					}
					
					// Sets both the visible counter and the starting maximum from the file, then
					// subtracts one for each user-placed positive already in added_positives.
					// Example: value 5 with two such positives gives 4, then 3. After
					// resetLevel(String...) restores the user's positives, this keeps them charged
					// against the allowance.
					if (name.equals("maxPositives")) {
	                    String maxObj = pullParser.getAttributeValue(null,"value");
	                    magnetRacer.gameMenu.numPositives.setText(maxObj);
	                    magnetRacer.gameMenu.maxStartNumPositives = Integer.parseInt(maxObj);
	                    
	                    /*
						 * run through added_positives and set the number accordingly
						 */
						for (Body este_ : magnetRacer.added_positives) {
							MagnetUserData este = (MagnetUserData) este_
									.getUserData();
							
							// System-added bodies are not charged. The counter is re-read from the
							// text field on each pass, and a value of zero skips the decrement, so
							// it never goes below zero.
							if(! este.system_added) {
								Integer num_decrement = 0;
								Integer max_positives = Integer.parseInt(magnetRacer.gameMenu.numPositives.getText());
								if(max_positives==0) {
									continue;
								}
								num_decrement = max_positives - 1;
								magnetRacer.gameMenu.numPositives.setText(num_decrement.toString());
							}
						}	//for
						

					}	//maxPositives
					
					// Same accounting as maxPositives, applied to user-placed negatives and the
					// numNegatives field. Example: value 3 with one user negative leaves 2.
					if (name.equals("maxNegatives")) {
	                    String maxObj = pullParser.getAttributeValue(null,"value");
	                    magnetRacer.gameMenu.numNegatives.setText(maxObj);
	                    magnetRacer.gameMenu.maxStartNumNegatives = Integer.parseInt(maxObj);

	                    /*
						 * run through added_negatives and set the number accordingly
						 */
						for (Body este_ : magnetRacer.added_negatives) {
							MagnetUserData este = (MagnetUserData) este_
									.getUserData();
							
							if(! este.system_added) {

								Integer num_decrement = 0;
								Integer max_negatives = Integer.parseInt(magnetRacer.gameMenu.numNegatives.getText());
								if(max_negatives==0) {
									continue;
								}
								num_decrement = max_negatives - 1;
								magnetRacer.gameMenu.numNegatives.setText(num_decrement.toString());
							
							}

						}	//for
	                    
					}	//maxNegatives
					
					// Tag names are matched with contains, so both the group element named by the
					// type's string and its numbered children (that string plus _0, _1, ...)
					// match. Only elements carrying an X attribute, which are the children
					// saveLevel writes, create an object.
					if (name.contains(MagnetRacer.objType.STARTBALL.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.STARTBALL;

						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						// Once X is present, Y and angle are required. If one is missing,
						// parseFloat(null) throws, and the outer catch ends the whole parse,
						// keeping only the objects added so far.
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type, 
								true);
						}
					}
					

					// The X and Y read here are the pixel values saveLevel produced with a 0.75 m
					// offset for this type, against 1.5 m for start balls.
					if (name.contains(MagnetRacer.objType.FREEFALL_BALL.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.FREEFALL_BALL;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type, 
								true);
						}
					}	
					
					
					// Bar tags: X and Y were written with a 1.5 m horizontal and a 0.375 m
					// vertical offset for BAR1, and 3 m and 0.375 m for BAR2. Unlike balls and
					// boxes, the two axes therefore differ.
					if (name.contains(MagnetRacer.objType.BAR1.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.BAR1;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);
						}
					}
					
					if (name.contains(MagnetRacer.objType.BAR2.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.BAR2;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);
						}
					}
					
					// Box tags: the 32 variants were saved with 0.75 m offsets on both axes and
					// the 64 variants with 1.5 m, matching the two ball types.
					if (name.contains(MagnetRacer.objType.DYNAMICBOX32.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.DYNAMICBOX32;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);
						}						
					}
					
					if (name.contains(MagnetRacer.objType.DYNAMICBOX64.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.DYNAMICBOX64;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					// Fixed boxes follow the same split: FIXEDBOX32 at 0.75 m and FIXEDBOX64 at
					// 1.5 m.
					if (name.contains(MagnetRacer.objType.FIXEDBOX32.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.FIXEDBOX32;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}	
					
					if (name.contains(MagnetRacer.objType.FIXEDBOX64.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.FIXEDBOX64;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}	
					
					// In files written by saveLevel, the maxObjects group comes before any object
					// group. The allowance is therefore computed before the file's own charges are
					// added, so those charges never reduce it.
					if (name.contains(MagnetRacer.objType.NEGATIVE.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.NEGATIVE;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					if (name.contains(MagnetRacer.objType.POSITIVE.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.POSITIVE;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					// Vortexes were saved with the 1.5 m offset on both axes.
					if (name.contains(MagnetRacer.objType.VORTEX.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.VORTEX;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					// Revolute joints are keyed by anchor position instead of X/Y, and all six
					// attributes must be present once anchorX is. The distance, speed and torque
					// travel to the six-argument add in a string-keyed table.
					if (name.contains(MagnetRacer.objType.REV_JOINT.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.REV_JOINT;
						
						Float anchorX = 0f;
						Float anchorY = 0f;
						angle = 0f;
						
						Float movingBodyDistance = 0f;
						Float speed = 0f;
						Float torque = 0f;
						
						Hashtable<String, Object> settings_hash = new Hashtable<String, Object>();
						
						anchorX = pullParser.getAttributeValue(null,"anchorX") == null ? anchorX : (float)0;
						if(pullParser.getAttributeValue(null,"anchorX")!=null) {
							anchorX = Float.parseFloat(pullParser.getAttributeValue(null,"anchorX"));
							anchorY = Float.parseFloat(pullParser.getAttributeValue(null,"anchorY"));
							movingBodyDistance = Float.parseFloat(pullParser.getAttributeValue(null,"movingBodyDistance"));
							speed = Float.parseFloat(pullParser.getAttributeValue(null,"speed"));
							torque = Float.parseFloat(pullParser.getAttributeValue(null,"torque"));
							// saveLevel writes 0 as the joint angle in every case, so joints
							// loaded from a saved file start unrotated.
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							settings_hash.put("movingBodyDistance", movingBodyDistance);
							settings_hash.put("speed", speed);
							settings_hash.put("torque", torque);
							magnetRacer.addObject.add(
									anchorX, anchorY, angle,
									obj_type,
									true,
									settings_hash);
						}
					}
					
					// Hydrogen, lead, ion switch and surprise objects are saved with the 0.75 m
					// offset and load the same way as the balls above.
					if (name.contains(MagnetRacer.objType.HYDROGEN.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.HYDROGEN;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					if (name.contains(MagnetRacer.objType.LEAD.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.LEAD;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);		
						}
					}
					
					if (name.contains(MagnetRacer.objType.ION_SWITCH.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.ION_SWITCH;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}
					
					if (name.contains(MagnetRacer.objType.SURPRISE.toString())) {
						MagnetRacer.objType obj_type = MagnetRacer.objType.SURPRISE;
						x = 0f;
						x = pullParser.getAttributeValue(null,"X") == null ? x : (float)0;
						if(pullParser.getAttributeValue(null,"X")!=null) {
							x = Float.parseFloat(pullParser.getAttributeValue(null,"X"));
							y = Float.parseFloat(pullParser.getAttributeValue(null,"Y"));
							angle = Float.parseFloat(pullParser.getAttributeValue(null,"angle"));
							magnetRacer.addObject.add(
								x, y, angle,
								obj_type,
								true);	
						}
					}

					
					break;
				}
				eventType = pullParser.next();
			}
			// The stream is closed only on the success path; an exception jumps past this line to
			// the handlers.
			in.close();
 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	 
	 /**
	  * saves Level
	  */
	 public void saveLevel() {

			// Pauses the game engine while the dialog is up. Every exit path below calls
			// mEngine1.start() again: no card, empty name, cancel, back button, write error, or a
			// started capture. A new early return must do the same or the game stays frozen.
			magnetRacer.mEngine1.stop();
		
			// The dialog and toasts are built inside this Runnable, posted through runOnUiThread.
			runOnUiThread(new Runnable() {
		        public void run() {		
					String state = Environment.getExternalStorageState();
					// Without mounted external storage nothing can be written, so the engine is
					// resumed straight away and no dialog appears.
					if(!Environment.MEDIA_MOUNTED.equals(state)){

						Toast.makeText(magnetRacer, magnetRacer.getString(R.string.no_sd_card_mounted),
							 Toast.LENGTH_LONG).show();
						magnetRacer.mEngine1.start();
					} else {
						
						AlertDialog.Builder dialog = new AlertDialog.Builder(magnetRacer);
						dialog.setTitle("SAVE"); 
						dialog.setMessage(magnetRacer.getString(R.string.save_)+
								"\n"+
								magnetRacer.getString(R.string.enter_a_name_for_your_level)+" :");  
						
			            // The text field is prefilled with the current level name, so saving again
			            // overwrites the same file unless the user changes the name.
			            LinearLayout dialog_layout = new LinearLayout(magnetRacer);
						final EditText input = new EditText(magnetRacer);
						input.setText(magnetRacer.level_name);
						dialog_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					    		RelativeLayout.LayoutParams.MATCH_PARENT,
					        	RelativeLayout.LayoutParams.MATCH_PARENT));	
						input.setLayoutParams(new RelativeLayout.LayoutParams(
					    		RelativeLayout.LayoutParams.MATCH_PARENT,
					        	RelativeLayout.LayoutParams.MATCH_PARENT));	
						dialog_layout.setPadding(20, 0, 20, 0);
						dialog_layout.addView(input);
						dialog.setView(dialog_layout); 	

						
						// OK handler: checks the name, writes the XML, then starts the preview
						// capture. Each stage reports its own failure.
						dialog.setPositiveButton(magnetRacer.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							  String level_name_save = input.getText().toString();
							  // An empty name aborts the save with a prompt. The dialog closes, so
							  // the user has to start Save again.
							  if( level_name_save.equals("") ) {
									Toast.makeText(magnetRacer, 
											magnetRacer.getString(R.string.enter_a_name_for_your_level),
											Toast.LENGTH_LONG).show();
									magnetRacer.mEngine1.start();
									return;
							  }
							  
			  				/**
			  				 * level name
			  				 */
			  				magnetRacer.level_name = level_name_save;
			  				XmlSerializer serializer;
			  				Integer z = 0;
			  				Float x = 0f;
			  				Float y = 0f;
			  				Float angle = 0f;
			  				Float anchorX = 0f;
			  				Float anchorY = 0f;
			  				
			  				/***
			  				 * create dirs
			  				 */
			  				File dirs_ = new File(Environment.getExternalStorageDirectory()+"/MagnetRacer/");
			  				// mkdirs returns false without error when the folder already exists.
			  				// The level goes to <external storage>/MagnetRacer/<name>.xml, so the
			  				// name track1 gives .../MagnetRacer/track1.xml.
			  				dirs_.mkdirs();        
			  				
			  				String filepath_ = Environment.getExternalStorageDirectory()+"/MagnetRacer/" + level_name_save + ".xml";
			  				
			  				File file_ = new File(filepath_);
			  				
			  				try {
			  					// createNewFile returns false without throwing when the file
			  					// exists, so level_file_path is updated in that case too. This is
			  					// the path resetLevel(String...) later re-reads.
			  					file_.createNewFile();
			  					magnetRacer.level_file_path = filepath_;
			  				} catch (IOException e) {
			  				    Log.e("IOException", "exception in createNewFile() method");
			  				}
			  			    //we have to bind the new file with a FileOutputStream
				    	    FileOutputStream fileos = null;        
					    	try {
					    	    // FileOutputStream truncates an existing file, so an earlier save
					    	    // under the same name is replaced. If it cannot be opened, fileos
					    	    // stays null and that case is handled only by the catch after
					    	    // serialization.
					    	    fileos = new FileOutputStream(file_);
					    	} catch (FileNotFoundException e) {
					    	    Log.e("FileNotFoundException", "can't create FileOutputStream");
					    	}			  			    

							serializer = Xml.newSerializer();
							try {
								serializer.setOutput(fileos, "UTF-8");
								// Declares a standalone UTF-8 document and turns on indented
								// output, then opens the single root element that wraps everything
								// written below.
								serializer.startDocument(null, Boolean.valueOf(true));
								serializer.setFeature(
										"http://xmlpull.org/v1/doc/features.html#indent-output",
										true);
								serializer.startTag(null, "root");
								
								/*************************
								 * max objects 
								 *************************/
			                    serializer.startTag(null, "maxObjects");
			                    
			                    		
			                    // Writes the remaining allowances as currently shown, after user
			                    // placements were subtracted, not the level's original maximum.
			                    // These come first so that createLevel sets the counters before
			                    // any objects are added back.
			                    serializer.startTag(null, "maxPositives");
			                    serializer.attribute(null, "value", magnetRacer.gameMenu.numPositives.getText());
			                    serializer.endTag(null, "maxPositives");
			                    		
			                    serializer.startTag(null, "maxNegatives");
			                    serializer.attribute(null, "value", magnetRacer.gameMenu.numNegatives.getText());
			                    serializer.endTag(null, "maxNegatives");
			                    

			                    serializer.endTag(null, "maxObjects");
								
			                    // A null music name becomes an empty string before writing so the
			                    // attribute is present. A serializer failure inside is swallowed
			                    // and leaves the element without the attribute.
			                    serializer.startTag(null, "MUSIC");
			                    try {
				                    if (magnetRacer.gameMusic == null)	
				                    	magnetRacer.gameMusic = "";
				                    serializer.attribute(null, "bg_music", magnetRacer.gameMusic);
			                    } catch (Exception e) {
			                    	
			                    }
			                    serializer.endTag(null, "MUSIC");
			                    
			                    // DIFFICULTY is written with a fixed value, and createLevel has no
			                    // branch that reads it.
			                    serializer.startTag(null, "DIFFICULTY");
			                    try {
				                    serializer.attribute(null, "difficulty", "11");
			                    	
			                    } catch (Exception e) {
			                    	
			                    }
			                    serializer.endTag(null, "DIFFICULTY");			                    

			                    // IMAGES groups the background name, which createLevel reloads,
			                    // and the preview path, which createLevel does not read.
			                    serializer.startTag(null, "IMAGES");
			                    serializer.startTag(null, "MAIN_BACKGROUND");
			                    try {
				                    if (magnetRacer.mainBackground == null)	
				                    	magnetRacer.mainBackground = "";
				                    serializer.attribute(null, "bg_image", magnetRacer.mainBackground);
			                    } catch (Exception e) {
			                    	
			                    }
			                    serializer.endTag(null, "MAIN_BACKGROUND");

			                    serializer.startTag(null, "PREVIEW");
			                    try {
				                    // The preview path is fixed here, before the capture runs, and
				                    // the capture below writes to this same path. For example,
				                    // level track1 gets .../MagnetRacer/preview_track1.png.
				                    magnetRacer.previewBackground = Environment.getExternalStorageDirectory()+"/MagnetRacer/preview_" + level_name_save + ".png";
				                    serializer.attribute(null, "preview", magnetRacer.previewBackground);
			                    } catch (Exception e) {
			                    	
			                    }
			                    serializer.endTag(null, "PREVIEW");
			                    serializer.endTag(null, "IMAGES");
			                    
			                    
								/*************************
								 * start balls 
								 *************************/
			                    String aname = MagnetRacer.objType.STARTBALL.toString();
			                    // Each object type is written as a group element named by the
			                    // type's string. It holds one child per body, named by that string
			                    // plus a running index z, and createLevel matches both by
			                    // substring.
			                    serializer.startTag(null,
			                    		aname
									);
			                    z = 0;
								for (Body este_ : magnetRacer.added_start_balls) {
									
									// Box2D positions are in meters. The stored value subtracts
									// the type's offset and multiplies by 32 pixels per meter.
									// Example: a start ball at (5, 4) m becomes X = (5 - 1.5) * 32
									// = 112 and Y = (4 - 1.5) * 32 = 80.
									x = (este_.getPosition().x - 1.5f) * 32f;
									y = (este_.getPosition().y - 1.5f) * 32f;
									// The angle is stored in radians, as Box2D reports it.
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									
									// z restarts at 0 for every group, so child names only need to
									// be unique within their group.
									z++;
								}
			                    serializer.endTag(null,
				                		MagnetRacer.objType.STARTBALL.toString()
										);
			                    
								
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.FREEFALL_BALL.toString()
										);
			                    // Here the group tag is opened before aname is reassigned. The
			                    // closing tag uses aname, which by then holds the same type
			                    // string, so the pair still matches.
			                    z = 0;
			                    aname = MagnetRacer.objType.FREEFALL_BALL.toString();
			                    for (Body este_ : magnetRacer.added_freefall_balls) {
									
									// Freefall balls use a 0.75 m offset: a body at x = 3 m is
									// stored as (3 - 0.75) * 32 = 72.
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
									
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
			                        
									z++;
								}
			                        
			                    serializer.endTag(null,
				                		aname
										);
			                    
								/*************************
								 * positives 
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.POSITIVE.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.POSITIVE.toString();
			                    // All positives are saved, system-added and temporary alike. The
			                    // flags in MagnetUserData are not written, so the file carries
			                    // only type, position and angle.
			                    for (Body este_ : magnetRacer.added_positives) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									
									z++;
								}
			                    serializer.endTag(null,
				                		aname
										);
			                    
			                    
								/*************************
								 * negatives 
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.NEGATIVE.toString()
										);		
			                    z = 0;
			                    aname = MagnetRacer.objType.NEGATIVE.toString();
			                    // Negatives are saved the same way as positives, temporary ones
			                    // included.
			                    for (Body este_ : magnetRacer.added_negatives) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									
									z++;
								}
			                    serializer.endTag(null,
				                		aname
										);    
			                    
			                    
			                    

								/*************************
								 * bar1 
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.BAR1.toString()
										);	
			                    z = 0;
								aname = MagnetRacer.objType.BAR1.toString();
								for (Body este_ : magnetRacer.added_bar1) {
									
									// Bars use a different offset on each axis: a BAR1 at (4, 2) m
									// is stored as X = (4 - 1.5) * 32 = 80 and Y = (2 - 0.375) *
									// 32 = 52.
									x = (este_.getPosition().x - 1.5f) * 32f;
									y = (este_.getPosition().y - 0.375f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
				                		aname
										);									
			                    
			                    
								/*************************
								 * bar2 
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.BAR2.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.BAR2.toString();
			                    for (Body este_ : magnetRacer.added_bar2) {
									
									// BAR2 shifts x by 3 m instead of 1.5 m, so a body at x = 4 m
									// is stored as (4 - 3) * 32 = 32, with the same 0.375 m on y.
									x = (este_.getPosition().x - 3f) * 32f;
									y = (este_.getPosition().y - 0.375f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);								
			                    


								/*************************
								 * dynamicbox32
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.DYNAMICBOX32.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.DYNAMICBOX32.toString();
			                    for (Body este_ : magnetRacer.added_dynamicbox32) {
									
									// DYNAMICBOX32 uses 0.75 m on both axes: a box at (2, 2) m is
									// stored as (40, 40).
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);									
			                    
			                    

								/*************************
								 * dynamicbox64
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.DYNAMICBOX64.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.DYNAMICBOX64.toString();
			                    for (Body este_ : magnetRacer.added_dynamicbox64) {
									
									// DYNAMICBOX64 uses 1.5 m, twice the offset of the 32 variant:
									// a box at (2, 2) m is stored as (16, 16).
									x = (este_.getPosition().x - 1.5f) * 32f;
									y = (este_.getPosition().y - 1.5f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);									
			                    


								/*************************
								 * fixedbox32
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.FIXEDBOX32.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.FIXEDBOX32.toString();
			                    for (Body este_ : magnetRacer.added_fixedbox32) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);									
			                    
			                    

								/*************************
								 * fixedbox64
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.FIXEDBOX64.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.FIXEDBOX64.toString();
			                    for (Body este_ : magnetRacer.added_fixedbox64) {
									
									x = (este_.getPosition().x - 1.5f) * 32f;
									y = (este_.getPosition().y - 1.5f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);								
			                    

								/*************************
								 * vortex
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.VORTEX.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.VORTEX.toString();
			                    for (Body este_ : magnetRacer.added_vortexes) {
									
									// Vortexes use the 1.5 m offset, like start balls and the 64
									// boxes.
									x = (este_.getPosition().x - 1.5f) * 32f;
									y = (este_.getPosition().y - 1.5f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);										
			                    
			                    
								/*************************
								 * rev joints
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.REV_JOINT.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.REV_JOINT.toString();
			                    // Joints are saved through their anchor body only. The moving body
			                    // appears in the file solely as movingBodyDistance, speed and
			                    // torque taken from the RevJoint record.
			                    for (RevJoint este_ : magnetRacer.added_rev_joints) {
			                    	Body anchor = este_.anchorBody;
									// Anchor pixels use the 0.75 m offset: an anchor at (2, 5) m
									// is stored as anchorX = 40 and anchorY = 136.
									anchorX = (anchor.getPosition().x - 0.75f) * 32f;
									anchorY = (anchor.getPosition().y - 0.75f) * 32f;

			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "anchorX",
											anchorX.toString());
									serializer.attribute(null, "anchorY",
											anchorY.toString());
			                        // The angle is written as a constant 0, whatever the joint's
			                        // current rotation.
			                        serializer.attribute(null, "angle", "0");	
			                        // These toString calls need non-null Float fields in the
			                        // RevJoint. A null would throw and abort the whole save
			                        // through the catch below.
			                        serializer.attribute(null, "movingBodyDistance", este_.movingBodyDistance.toString());	
			                        serializer.attribute(null, "speed", este_.speed.toString());
			                        serializer.attribute(null, "torque", este_.torque.toString());
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);	
			                    							    
			                    
			                    
								/*************************
								 * hydrogen
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.HYDROGEN.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.HYDROGEN.toString();
			                    for (Body este_ : magnetRacer.added_hydrogen) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);									
			                    
			                    
								/*************************
								 * lead
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.LEAD.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.LEAD.toString();
			                    for (Body este_ : magnetRacer.added_lead) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);										
			                    
			                    
								/*************************
								 * ion-switch
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.ION_SWITCH.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.ION_SWITCH.toString();
			                    for (Body este_ : magnetRacer.added_ion_switch) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);											                    
			                    

								/*************************
								 * surprise
								 *************************/
			                    serializer.startTag(null,
			                    		MagnetRacer.objType.SURPRISE.toString()
										);	
			                    z = 0;
			                    aname = MagnetRacer.objType.SURPRISE.toString();
			                    for (Body este_ : magnetRacer.added_surprises) {
									
									x = (este_.getPosition().x - 0.75f) * 32f;
									y = (este_.getPosition().y - 0.75f) * 32f;
									angle = este_.getAngle();
			                        serializer.startTag(null, aname+"_"+z);
									serializer.attribute(null, "X",
											x.toString());
									serializer.attribute(null, "Y",
											y.toString());
			                        serializer.attribute(null, "angle", angle.toString());			                        
			                        serializer.endTag(null, aname+"_"+z);
									z++;
								}
			                    serializer.endTag(null,
			                    		aname
										);		
			                    
			                    // Closing root and ending the document completes the XML. The
			                    // flush that follows pushes buffered output into fileos before the
			                    // stream is closed.
			                    serializer.endTag(null, "root");
			                    serializer.endDocument();
			                				    
			                    //write xml data into the FileOutputStream
								serializer.flush();

			                    //finally we close the file stream
								fileos.close();
		                       
		        				// On screens reporting exactly 800 pixels of height, the success
		        				// toast appears here and no resize happens later. Every other
		        				// height gets a progress dialog, and the toast comes after
		        				// resizePreviewBitmap2.
		        				if(Main_Menu.app_heightpixels==800) {
		        					  Toast.makeText(magnetRacer, 
		        							  magnetRacer.getString(R.string.level_was_created_in)+" "+filepath_+" "+
		        							  magnetRacer.getString(R.string._on_sd_card),
		        							   Toast.LENGTH_LONG).show();	
		        				}

							} catch (Exception e) {
								// On a write error the stream is closed if it exists, the user is
								// told, and the engine restarts. The return skips the preview
								// capture, so a failed save produces no preview file.
								Log.e("Exception","error occurred while creating xml file");
								e.printStackTrace();
								try { fileos.close(); } catch (Exception e1) {}
								Toast.makeText(magnetRacer, magnetRacer.getString(R.string.could_not_save)+filepath_, Toast.LENGTH_LONG).show();
								magnetRacer.mEngine1.start();
								return;
							}
			            	
							
							/***
							 * hide menu while creating preview screendump
							 */
							magnetRacer.gameMenu.hideShowMenu(false);
							// The menu is hidden before the capture so it does not appear in the
							// preview, and both capture callbacks show it again. The ScreenCapture
							// entity is attached to the scene so it can grab the rendered frame.
							ScreenCapture mScreenCapture = new ScreenCapture();
							
							magnetRacer.scene
							.attachChild(mScreenCapture);	
							
			        		Integer cam_w = magnetRacer.renderSurfaceView.getWidth(); //surface width 
			        		Integer cam_h = magnetRacer.renderSurfaceView.getHeight();	//surface height
			        		Integer cam_x = 0;
			        		
			        		Float mCameraHeight = (float) magnetRacer.renderSurfaceView.getHeight();
			        		
			        		cam_h = (int) (cam_h - magnetRacer.roofHeight);
			        		
			        		cam_x = cam_x + 0;
			        		
			        		// The capture writes to the preview path chosen while serializing, so
			        		// the XML and the image agree on the file name.
			        		String save_file_path = magnetRacer.previewBackground;
							

		        			/****************************
		        			 * Set Preview
		        			 ****************************/
			        		final String filepath__ = filepath_;
			        		
			        		 /**
			        		  * initial size of bitmap determined by preview panel size
			        		  */
			        	    final HashMap<String, Integer> savePreviewDimensions = LayoutFormatter.getSavePreviewDimensions();
  
							// The capture size comes from the preview panel dimensions, with
							// roofHeight taken off the height; a 400 x 300 panel with a 20 px roof
							// gives 400 x 280. Each callback posts its work through runOnUiThread
							// before touching dialogs or the menu.
							mScreenCapture.capture(
									savePreviewDimensions.get("width"),  //w
									(int) (savePreviewDimensions.get("height") - magnetRacer.roofHeight),  //h
									save_file_path,
									new IScreenCaptureCallback() {
										public void onScreenCaptured(final String pFilePath) {
											
											runOnUiThread(new Runnable() {
										        public void run() {
			        		        				// resizePreviewBitmap2 dismisses magnetRacer.pd when
			        		        				// it is done, so the dialog is created here first.
			        		        				// The two are paired only on this non-800 branch.
			        		        				if(Main_Menu.app_heightpixels!=800) {
			        		        					magnetRacer.pd = ProgressDialog.show(
			        		        							magnetRacer, "", magnetRacer.getString(R.string.saving_preview_), true,
			        		        							false);
			        		        					resizePreviewBitmap2(pFilePath, filepath__);
			        		        				}
											
			        		        				String level_ResDir_previewBG = pFilePath.replace("preview_","");
			        		        				level_ResDir_previewBG = level_ResDir_previewBG.substring(0, level_ResDir_previewBG.length()-4);
											
											magnetRacer.gameMenu.hideShowMenu(true);
										        }
		        		        			});
										}
				
										// On failure previewBackground is set to null and the menu
										// is shown again. The XML already written still names the
										// preview path.
										public void onScreenCaptureFailed(final String pFilePath, final Exception pException) {
											runOnUiThread(new Runnable() {
										        public void run() {
													Toast.makeText(magnetRacer, magnetRacer.getString(R.string.failed_capturing_preview_screenshot_)+pFilePath + " !",
														Toast.LENGTH_SHORT).show();
													magnetRacer.previewBackground = null;
													magnetRacer.gameMenu.hideShowMenu(true);
										        }
		        		        			});
										}
									});
							
							// The engine resumes as soon as the capture is requested, without
							// waiting for either callback.
							magnetRacer.mEngine1.start();
							
			                    }
			                }); 
							 
					    	
							// Cancel and the back-button cancel listener only resume the engine;
							// the file has not been touched at that point.
							dialog.setNegativeButton(magnetRacer.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
									  public void onClick(DialogInterface dialog, int whichButton) {
										// Canceled.
										magnetRacer.mEngine1.start();
									  }
									}); 
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									  public void onCancel(DialogInterface dialog) {
										magnetRacer.mEngine1.start();
									  }
									});
							  										
							dialog.show(); 
							
	        		}	//else sd mounted
	        }
			}
		);		
	 }
	 
	 /**
	  * runs after saveLevel() calls screencapture and resizes preview graphic
	  * @param pFilePath
	  */
	 public void resizePreviewBitmap2(final String pFilePath, final String filepath__) {
		
		// Called only from the capture success path, after magnetRacer.pd has been shown. The work
		// below is posted to the UI thread.
		runOnUiThread(new Runnable() {
	        public void run() {
	        	FileManager fileManager = new FileManager(magnetRacer);
	        	
	        	
	        	
	        	String preview_png_file = null;
        		// Up to 10 attempts, waiting sleep_time (2000 ms) after each failure. A file that
        		// never becomes readable costs about 20 seconds before the dialog closes anyway.
        		Integer sleep_time = 2000;
        		
        		//retry while the captured file is not readable yet
        		for(Integer i=0; i<10; i++) {
	        		try {
        			preview_png_file = pFilePath;
        			
        			/***
        			 * get scaled bitmap
        			 */
        			int pw = 680;
					int ph = 480;
					
        			// Loads the captured PNG, scales it to 680 x 480 and writes it back over the
        			// same file, so the preview on disk is the resized version.
        			Bitmap sThumb = fileManager.getBitmapFromSDCARD(preview_png_file, true);

        			Bitmap previewScaled = fileManager.getResizedBitmap(
        					sThumb, 
        					pw, 	//width 
        					ph);
        			FileOutputStream out = new FileOutputStream(
        					pFilePath);
        			previewScaled.compress(Bitmap.CompressFormat.PNG,
        					90, out);
        			out.close();
        			// Setting i past the limit of 10 ends the loop after the first attempt that
        			// succeeds.
        			i = 12;
        		} catch (Exception e) {
        			try {
						Thread.sleep(sleep_time);
					} catch (InterruptedException e1) {
					}
        		}
        		}
        		
        		// The dialog is dismissed and the toast shown whether or not any attempt
        		// succeeded.
        		magnetRacer.pd.dismiss();
				
      		    Toast.makeText(magnetRacer, 
      		    		magnetRacer.getString(R.string.level_was_created_in)+" "+filepath__ + " "+
    		    		magnetRacer.getString(R.string._on_sd_card),
      		    		   Toast.LENGTH_LONG).show();						
	        }
		});
	}
	 
	 
	    /**
	     * Texture source that hands a Bitmap held in memory to an AndEngine texture atlas, instead
	     * of reading a file or an asset.
	     */
	    public class BitmapTextureAtlasSource extends
				BaseTextureAtlasSource implements
				IBitmapTextureAtlasSource {

			private Bitmap mBitmap;

			public BitmapTextureAtlasSource(final Bitmap pBitmap) {
				// The base source sits at texture position (0, 0). The bitmap is copied to an
				// immutable ARGB_8888 bitmap, so later changes to pBitmap do not reach the
				// texture.
				super(0, 0);
				this.mBitmap = pBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}

			@Override
			public int getWidth() {
				return this.mBitmap.getWidth();
			}

			@Override
			public int getHeight() {
				return this.mBitmap.getHeight();
			}

			@Override
			public BitmapTextureAtlasSource clone() {
				// A clone gets its own bitmap built from this one, which the constructor then
				// copies again.
				return new BitmapTextureAtlasSource(
					Bitmap.createBitmap(this.mBitmap)
					);
			}

			@Override
			public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
				// The requested config is ignored; the ARGB_8888 copy made in the constructor is
				// returned as is.
				return this.mBitmap;
			}

			@Override
			public IBitmapTextureAtlasSource deepCopy() {
				return null;
			}
		}	
	 
	
	 /**
	  * loads the main background from the assets or, failing that, from the sd card
	  * @param bg
	  */
	public void setMainBackground(final String bg) {
        // The name is stored before loading, so saveLevel writes it even if neither source yields
        // a bitmap.
        magnetRacer.mainBackground = bg;
        // Clearing the asset base path makes createFromAsset resolve bg from the assets root, so
        // the level file can name any asset path.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");		//reset path
       int h = Main_Menu.app_heightpixels;
		
		// A fresh 1024 x 1024 bilinear atlas is made on every call, and the background is placed
		// at its corner (0, 0).
		magnetRacer.mBackgroundTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
		FileManager fileManager = new FileManager(magnetRacer);
		Bitmap mBitmap = null;
		
		//** LOOK IN ASSETS FOLDER
		try {
			// The bitmap from FileManager only serves to test whether the asset exists. The
			// texture region itself is built by the factory from the same asset path.
			mBitmap = fileManager.getBitmapFromAsset(bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
		//create texture
		if(mBitmap!=null) {
			magnetRacer.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				magnetRacer.mBackgroundTexture, magnetRacer, bg,0, 0);
		}
		
		//** IF NOT FOUND ABOVE LOOK ON SD CARD
		if(mBitmap==null) {
			try {
				// Fallback for backgrounds given as file paths, such as files on external storage.
				// An exception here leaves mBitmap null, and then the scene background is not
				// changed.
				mBitmap = fileManager.getBitmapFromSDCARD(bg);
				
				FileBitmapTextureAtlasSource bTAS;
				File fsdcard = new File(bg);
				bTAS = new FileBitmapTextureAtlasSource(fsdcard);
				magnetRacer.mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(
					magnetRacer.mBackgroundTexture, bTAS, 0, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// Only when one of the two sources gave a bitmap is the atlas loaded and the scene
		// background replaced. The sprite starts at y = roofHeight, leaving that many pixels above
		// it.
		if(mBitmap != null) {
			magnetRacer.mEngine1.getTextureManager().loadTexture(magnetRacer.mBackgroundTexture);
			magnetRacer.scene.setBackground(new SpriteBackground(
					new Sprite(0, 
							magnetRacer.roofHeight,
							magnetRacer.mBackgroundTextureRegion
			)));
		}
		
	}	//setMainBackground
	
	/**
	 * Starts playback through the music manager, then records the name that saveLevel writes to
	 * the MUSIC tag.
	 */
	public void setMainMusic(String gameMusic) {
		magnetRacer.musicManager.setMusic(magnetRacer, gameMusic, true);
		magnetRacer.gameMusic = gameMusic;
	}
	 
	
	/**
	 * resetLevel
	 * resets the level and re-reads it from its xml file;
	 * any argument (e.g. CLEAR_ALL) skips restoring the user's positives
	 */
	 public void resetLevel(String... param) {
		// Without a file path there is nothing to re-read, so the method only warns on the UI
		// thread and returns before touching any state.
		if(magnetRacer.level_file_path==null){
			runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
				Toast.makeText( magnetRacer,
					magnetRacer.getString(R.string.the_level_must_be_saved_before_resetting_from_a_file),
					Toast.LENGTH_LONG).show();
		        }
			});
			return;
		}
		
		/**
		 * reset music
		 */
		magnetRacer.sfxManager.stopMusic();
		
		// is_resetting stays raised until the end of this method, which makes the createLevel call
		// below skip the background and music. The game-over, timer and score fields are cleared
		// so the round starts fresh.
		magnetRacer.gameMenu.is_resetting = true;
		magnetRacer.game_over = false;
		magnetRacer.game_started = false;	
		magnetRacer.game_over_timer1 = 0f;
		magnetRacer.game_over_timer2 = 0f;
		magnetRacer.game_over_ticks = 0;
		magnetRacer.finish_type = null;
		magnetRacer.score_posted = "0";
		magnetRacer.current_score = 0f;
		magnetRacer.previous_rank = "";
		magnetRacer.new_rank = "";
        
        // The ball that ended the previous round gets its sprite scale and dynamic type back. If
        // there is no such ball, the exception is swallowed.
        try {
        	MagnetUserData ball_s_udata = (MagnetUserData) magnetRacer.game_over_ball.getUserData();
        	ball_s_udata.sprite.setScale(1.0f);
        	magnetRacer.game_over_ball.setType(BodyDef.BodyType.DynamicBody);
        } catch (Exception e) {
        	
        }
		
		magnetRacer.gameMenu.elapsedTime.setText("0.000");
		magnetRacer.mSecondsElapsed = 0f;
						
		/***************************
		 * reset screen objects 
		 ***************************/
		
		/**
		 * reset certain user_added things as well
		 */
		if(Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false)==true) {
			/**
			 * clear all bodies(objects user added)
			 */
			magnetRacer.addObject.numObjectsAdded.clear();	//reset
		}

		//any argument (e.g. 'CLEAR_ALL') sets the flag
		Boolean clear_all_flag = false;
		// With no argument, param[0] throws and the flag stays false. A null first argument also
		// throws and leaves it false.
		try {
			param[0].equals("CLEAR_ALL");
			clear_all_flag = true;
		} catch (Exception e) {}
		
		// The user's earlier positives are put back only when no argument was passed, the
		// clear-on-reset preference is off, and the game is not in sandbox mode.
		if(clear_all_flag==false) {
			if(Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false)==false) {
				if(magnetRacer.SNDBOX==false) {
		 	      	   /**
		 	      	    * ONLY if the object is not system_added and is not temporary
		 	      	    */
						//reactivate and reposition physics objects
						Iterator<Body> positives_iter = magnetRacer.removed_positives.iterator();
						Body pos_avar = null;
						while (positives_iter.hasNext()) {
							pos_avar = positives_iter.next();
							MagnetUserData auserdata = (MagnetUserData) pos_avar.getUserData();
							// Only positives the user placed (not system-added, not temporary)
							// with a remembered position are reactivated at last_position with
							// angle 0. They rejoin added_positives, so the maxPositives accounting
							// in createLevel charges them again.
							if( (auserdata.last_position != null) 
								&& (auserdata.system_added == false) 
								&& (auserdata.is_temporary == false) 
								) {
								pos_avar.setActive(true);
								pos_avar.setTransform(auserdata.last_position, 0);
								magnetRacer.added_positives.add(pos_avar);
								// Removal goes through the iterator so the loop can keep walking
								// removed_positives while taking bodies out of it.
								positives_iter.remove();
							}
						}	//while
				}	//if
			}	//if
		}	//if
		
		
		/**
		 * lead sprites
		 */
		for (Body este_ : magnetRacer.added_lead) {
			// Lead and hydrogen sprites are scaled back to 1 before the bodies are moved away.
			MagnetUserData muserdata = (MagnetUserData) este_.getUserData();
				muserdata.sprite.setScale(1.0f);
		}		        
			
		/**
		 * hydrogen sprites
		 */
		for (Body este_ : magnetRacer.added_hydrogen) {
			MagnetUserData muserdata = (MagnetUserData) este_.getUserData();
				muserdata.sprite.setScale(1.0f);
		}	
		
		
		/**
		 * move the current screen objects off screen
		 */
		Iterator<Body> bar1_iter = magnetRacer.added_bar1.iterator();
		// Each type is emptied the same way. The body is recorded in its removed_ list, moved to
		// (-10, -10) m and deactivated so it takes no part in the simulation, then taken out of
		// the added_ list.
		while(bar1_iter.hasNext()) {
			Body body_ = bar1_iter.next();
			magnetRacer.removed_bar1.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			bar1_iter.remove();
		}
		Iterator<Body> bar2_iter = magnetRacer.added_bar2.iterator();
		while(bar2_iter.hasNext()) {
			Body body_ = bar2_iter.next();
			magnetRacer.removed_bar2.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			bar2_iter.remove();
		}
		Iterator<Body> dynamicbox32_iter = magnetRacer.added_dynamicbox32.iterator();
		while(dynamicbox32_iter.hasNext()) {
			Body body_ = dynamicbox32_iter.next();
			magnetRacer.removed_dynamicbox32.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			dynamicbox32_iter.remove();
		}
		Iterator<Body> dynamicbox64_iter = magnetRacer.added_dynamicbox64.iterator();
		while(dynamicbox64_iter.hasNext()) {
			Body body_ = dynamicbox64_iter.next();
			magnetRacer.removed_dynamicbox64.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			dynamicbox64_iter.remove();
		}
		Iterator<Body> fixedbox32_iter = magnetRacer.added_fixedbox32.iterator();
		while(fixedbox32_iter.hasNext()) {
			Body body_ = fixedbox32_iter.next();
			magnetRacer.removed_fixedbox32.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			fixedbox32_iter.remove();
		}
		Iterator<Body> fixedbox64_iter = magnetRacer.added_fixedbox64.iterator();
		while(fixedbox64_iter.hasNext()) {
			Body body_ = fixedbox64_iter.next();
			magnetRacer.removed_fixedbox64.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			fixedbox64_iter.remove();
		}
		Iterator<Body> freefall_iter = magnetRacer.added_freefall_balls.iterator();
		while(freefall_iter.hasNext()) {
			Body body_ = freefall_iter.next();
			/**
			 * restore main ball density and restitution
			 */
			for (Fixture curr_fixture : body_.getFixtureList()) {
				// Freefall balls get the main ball's density and restitution back and have their
				// mass recomputed, so the next round starts from the MAINBALLFIXTURE_DEF values
				// whatever the fixtures held before.
				curr_fixture.setDensity(magnetRacer.MAINBALLFIXTURE_DEF.density);
				curr_fixture.setRestitution(magnetRacer.MAINBALLFIXTURE_DEF.restitution);
				body_.resetMassData();	
			}
			magnetRacer.removed_freefall_balls.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			freefall_iter.remove();
		}
		Iterator<Body> para_iter = magnetRacer.added_negatives.iterator();
		while(para_iter.hasNext()) {
			Body body_ = para_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_	.getUserData();
			/**
			 * the sandbox removes all; otherwise only temporary and system added ones
			 * (or all, if set in the preferences)
			 */
			if(!magnetRacer.SNDBOX) {
				if(muserdata.is_temporary) {
					magnetRacer.removed_negatives.add(body_);
					body_.setTransform(new Vector2(-10,-10), 0);
					body_.setActive(false);
					para_iter.remove();
					continue;
				}
				if( !(Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false))
						&& !(muserdata.system_added) ) {
					continue;
				}
			}
			magnetRacer.removed_negatives.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			para_iter.remove();
		}
		para_iter = magnetRacer.added_positives.iterator();
		while(para_iter.hasNext()) {
			Body body_ = para_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_	.getUserData();
			/**
			 * the sandbox removes all; otherwise only temporary and system added ones
			 * (or all, if set in the preferences)
			 */
			if(!magnetRacer.SNDBOX) {
				// Same rules for positives. Those restored a few steps above are user-placed and
				// not temporary, so outside the sandbox they survive this pass unless the
				// clear-all preference is on.
				if(muserdata.is_temporary) {
					magnetRacer.removed_positives.add(body_);
					body_.setTransform(new Vector2(-10,-10), 0);
					body_.setActive(false);
					para_iter.remove();
					continue;
				}
				if( !(Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false))
						&& !(muserdata.system_added) ) {
					continue;
				}
			}
			magnetRacer.removed_positives.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			para_iter.remove();
		}
		Iterator<Body> startballs_iter = magnetRacer.added_start_balls.iterator();
		while(startballs_iter.hasNext()) {
			Body body_ = startballs_iter.next();
			magnetRacer.removed_start_balls.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			startballs_iter.remove();
		}
		Iterator<Body> vortex_iter = magnetRacer.added_vortexes.iterator();
		while(vortex_iter.hasNext()) {
			Body body_ = vortex_iter.next();
			magnetRacer.removed_vortexes.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			vortex_iter.remove();
		}

		Iterator<RevJoint> rev_joint_iter = magnetRacer.added_rev_joints.iterator();
		while(rev_joint_iter.hasNext()) {
			// Both bodies of each joint are parked and deactivated, then the moving body is
			// destroyed in the physics world. The anchor is the joint's only live body while the
			// record sits in removed_rev_joints.
			RevJoint revolute_joint_ = rev_joint_iter.next();
			Body aBody_1 = revolute_joint_.anchorBody;
			Body aBody_2 = revolute_joint_.movingBody;
			aBody_1.setTransform(new Vector2(-10,-10), 0);
			aBody_1.setActive(false);
			aBody_2.setTransform(new Vector2(-10,-10), 0);
			aBody_2.setActive(false);
			magnetRacer.mPhysicsWorld.destroyBody(aBody_2);
			magnetRacer.removed_rev_joints.add(revolute_joint_);
			rev_joint_iter.remove();
		}
		
		Iterator<Body> hydrogen_iter = magnetRacer.added_hydrogen.iterator();
		while(hydrogen_iter.hasNext()) {
			Body body_ = hydrogen_iter.next();
			magnetRacer.removed_hydrogen.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			hydrogen_iter.remove();
		}
		Iterator<Body> lead_iter = magnetRacer.added_lead.iterator();
		while(lead_iter.hasNext()) {
			Body body_ = lead_iter.next();
			magnetRacer.removed_lead.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			lead_iter.remove();
		}
		Iterator<Body> ion_switch_iter = magnetRacer.added_ion_switch.iterator();
		while(ion_switch_iter.hasNext()) {
			Body body_ = ion_switch_iter.next();
			magnetRacer.removed_ion_switch.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			ion_switch_iter.remove();
		}
		Iterator<Body> surprise_iter = magnetRacer.added_surprises.iterator();
		while(surprise_iter.hasNext()) {
			Body body_ = surprise_iter.next();
			magnetRacer.removed_surprises.add(body_);
			body_.setTransform(new Vector2(-10,-10), 0);
			body_.setActive(false);
			surprise_iter.remove();
		}
		
		
		
		/**
		 * remove last position data for all MagnetUserData
		 */
		for (Body body_ : magnetRacer.removed_bar1) {
			// Every removed body forgets its snapshot position, so a later resetLevel(Boolean)
			// will not bring it back. The null check just skips bodies that have nothing stored.
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_bar2) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_dynamicbox32) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_dynamicbox64) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_fixedbox32) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_fixedbox64) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_freefall_balls) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_negatives) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_positives) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_start_balls) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_vortexes) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
			
		// For joints only the anchor's snapshot is cleared, since the anchor's position is what
		// resetLevel(Boolean) uses to place and rebuild the joint.
		for (RevJoint revolute_joint_ : magnetRacer.removed_rev_joints) {
			Body aBody_1 = revolute_joint_.anchorBody;
			Body aBody_2 = revolute_joint_.movingBody;
            MagnetUserData aUData1 = (MagnetUserData) aBody_1.getUserData();
			if(aUData1.last_position==null) 
				continue;
			
			aUData1.last_position = null;
		}		
		for (Body body_ : magnetRacer.removed_hydrogen) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_lead) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_ion_switch) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_surprises) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			muserdata.last_position = null;
		}
		
		
		
		//put currently selected object back to initial state
		magnetRacer.gameMenu.clearObjectSelection();
		
		// Outside the sandbox the select, recycle and clear-all buttons are shown again, and the
		// select tool is made current and marked in the menu.
		if(magnetRacer.SNDBOX==false) {
			((Sprite)magnetRacer.gameMenu
				.bottomGameMenu1.get("add_select")).
				setVisible(true);
			((Sprite)magnetRacer.gameMenu
					.bottomGameMenu1.get("add_recycle")).
					setVisible(true);
			((Sprite)magnetRacer.gameMenu
					.bottomGameMenu1.get("clear_all")).
					setVisible(true);
			magnetRacer.object_on_touch = MagnetRacer.objType.SELECT_TOOL;	//select icon
			Sprite spr = (Sprite)magnetRacer.gameMenu.bottomGameMenu1.get("add_select");
			magnetRacer.gameMenu.setMenuSelectedIndicator(spr);
		}
		
		((Sprite)magnetRacer.gameMenu
				.bottomGameMenu1.get("start_button")).
				setVisible(true);

		/**
		 * re-read xml file
		 */
		magnetRacer.levelManager.createLevel();
		
		/**
		 * reset boolean set above
		 */
		magnetRacer.gameMenu.is_resetting = false;
		
	}	//resetLevel()
	
	/**
	 * Restores the state saved by takeSnapShot instead of re-reading the file. Bodies with a
	 * stored last_position return to it, removed ones that still have a snapshot come back, and
	 * the counters come from the snapshot values.
	 */
	public void resetLevel(Boolean nothing_to_create_level) {
		
		/**
		 * reset music
		 */
		magnetRacer.sfxManager.stopMusic();
		
		// Clears the same game-over, timer and score state as resetLevel(String...), and raises
		// is_resetting until the end of the method.
		magnetRacer.gameMenu.is_resetting = true;
		magnetRacer.game_over = false;
		magnetRacer.game_started = false;		
		magnetRacer.game_over_timer1 = 0f;
		magnetRacer.game_over_timer2 = 0f;
		magnetRacer.game_over_ticks = 0;
		
		magnetRacer.finish_type = null;
		magnetRacer.score_posted = "0";
		magnetRacer.current_score = 0f;
		magnetRacer.previous_rank = "";
		magnetRacer.new_rank = "";
        
        try {
        	MagnetUserData ball_s_udata = (MagnetUserData) magnetRacer.game_over_ball.getUserData();
        	ball_s_udata.sprite.setScale(1.0f);
        	magnetRacer.game_over_ball.setType(BodyDef.BodyType.DynamicBody);
        } catch (Exception e) {
        	
        }
		
		magnetRacer.gameMenu.elapsedTime.setText("0.000");
		magnetRacer.mSecondsElapsed = 0f;
						
		/***************************
		 * reset screen objects 
		 ***************************/
		
		/**
		 * lead sprites
		 */
		for (Body este_ : magnetRacer.added_lead) {
			MagnetUserData muserdata = (MagnetUserData) este_.getUserData();
				muserdata.sprite.setScale(1.0f);
		}		        
			
		/**
		 * hydrogen sprites
		 */
		for (Body este_ : magnetRacer.added_hydrogen) {
			MagnetUserData muserdata = (MagnetUserData) este_.getUserData();
				muserdata.sprite.setScale(1.0f);
		}	
		

		/**
		 * previous screen objects replace
		 */
		for (Body body_ : magnetRacer.added_bar1) {
			// Bodies still in play go back to their snapshot position and angle. Bodies without a
			// snapshot stay where they are.
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_bar2) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_dynamicbox32) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			// Dynamic boxes are made static even when they have no snapshot, so they hold still
			// until something makes them dynamic again.
			body_.setType(BodyDef.BodyType.StaticBody);
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_dynamicbox64) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			body_.setType(BodyDef.BodyType.StaticBody);
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_fixedbox32) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_fixedbox64) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		Iterator<Body> freefall_iter = magnetRacer.added_freefall_balls.iterator();
		while(freefall_iter.hasNext()) {
			Body body_ = freefall_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			
			/**
			 * restore main ball density and restitution
			 */
			for (Fixture curr_fixture : body_.getFixtureList()) {
				curr_fixture.setDensity(magnetRacer.MAINBALLFIXTURE_DEF.density);
				curr_fixture.setRestitution(magnetRacer.MAINBALLFIXTURE_DEF.restitution);
				body_.resetMassData();
			}
			
			// A freefall ball with no stored position is parked off-screen and moved to
			// removed_freefall_balls instead of staying in play.
			if(muserdata.last_position==null) {
				body_.setTransform(new Vector2(-10,-10), 0);
				body_.setActive(false);
				magnetRacer.removed_freefall_balls.add(body_);
				freefall_iter.remove();
				continue;
			}
			
			/**
			 * put back to last position
			 */
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_negatives) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_positives) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_start_balls) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_vortexes) {
	        MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			// Vortexes are reactivated whether or not they have a snapshot.
			body_.setActive(true);
			if(muserdata.last_position==null) 
				continue;
			
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (RevJoint revolute_joint_ : magnetRacer.added_rev_joints) {
			Body aBody_1 = revolute_joint_.anchorBody;
            MagnetUserData aUData1 = (MagnetUserData) aBody_1.getUserData();
			// Joints whose anchor has no snapshot are left untouched, moving body included.
			if(aUData1.last_position==null) 
				continue;
			aBody_1.setTransform(aUData1.last_position, aUData1.last_angle);
			
			/**
			 * reset MovingBody
			 * destroy and re-add
			 */
			Body aBody_2 = revolute_joint_.movingBody;
			// The moving body of a joint is destroyed and created again rather than moved, so its
			// velocity and joint state start fresh; its sprite and connector go with it.
			aBody_2.setType(BodyDef.BodyType.StaticBody);
			aBody_2.setTransform(new Vector2(-10,-10), 0);
			aBody_2.setActive(false);
			// The old moving body's user data is kept and attached to the new body. Its sprite is
			// found through the physics connector, removed from the touch areas and the scene, and
			// the connector unregistered before the body is destroyed.
			Object aUData2 = aBody_2.getUserData();
			for (PhysicsConnector connector : magnetRacer.mPhysicsWorld.getPhysicsConnectorManager()) {
				if (connector.getBody() == aBody_2) {
					magnetRacer.scene.unregisterTouchArea(connector.getShape());
					magnetRacer.scene.detachChild(connector.getShape());
					magnetRacer.mPhysicsWorld.unregisterPhysicsConnector(connector);
					break;
				}
			}
			magnetRacer.mPhysicsWorld.destroyBody(aBody_2);
						
			Float movingBodyDistance = revolute_joint_.movingBodyDistance;	//get length
			Float speed = revolute_joint_.speed;
			Float torque = revolute_joint_.torque;
						
			// The new sprite uses texture region 16 and a dip16 square size, and its y is offset
			// by movingBodyDistance pixels.
			TextureRegion aCurrentRectangleTextureRegion = 
				(TextureRegion) magnetRacer.mSVGTestTextureRegions[16];
					
			final float objectWidth = magnetRacer.dip16;
			final float objectHeight = magnetRacer.dip16;
								
			final Sprite sprite_ = new Sprite(0, 0+movingBodyDistance, objectWidth, objectHeight, 
					aCurrentRectangleTextureRegion){};
					
			// A dynamic circle body is created from the sprite with FIXTURE_DEF. The connector
			// makes the sprite follow the body's position and rotation.
			final Body body_ = PhysicsFactory.createCircleBody(magnetRacer.mPhysicsWorld, 
					sprite_, BodyDef.BodyType.DynamicBody, magnetRacer.FIXTURE_DEF);
			body_.setUserData(aUData2);
				      		       							      		
			magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite_, body_, true, true));
			
			// Converts the anchor's snapshot to pixels, adds the distance on y, then scales back
			// to meters. Example: an anchor at (4, 6) m with distance 64 gives (128, 256) px, then
			// (4, 8) m, so the moving body sits 2 m further along y.
			Vector2 convert1 = new Vector2(aUData1.last_position.x * 32f, aUData1.last_position.y * 32f + movingBodyDistance);
			convert1.scl(0.03125f);	//pixels to meters (1/32)
			
			body_.setTransform(convert1, 0);
			magnetRacer.scene.attachChild(sprite_);
								           	
			final RevoluteJointDef joint_def = new RevoluteJointDef();
			// The joint pivots at the anchor's world center with the motor enabled. The stored
			// speed and torque become the motor speed and the maximum torque.
			joint_def.initialize(aBody_1, body_, aBody_1.getWorldCenter());
			joint_def.enableMotor = true;
			joint_def.motorSpeed = speed;
			joint_def.maxMotorTorque = torque;
			
			magnetRacer.mPhysicsWorld.createJoint(joint_def);
								        		   
			// The RevJoint record now points at the new body and joint definition, so later resets
			// and saves use them.
			revolute_joint_.movingBody = body_;
			revolute_joint_.joint_def = joint_def;
			revolute_joint_.speed = speed;
			revolute_joint_.torque = torque;
			revolute_joint_.movingBodyDistance = movingBodyDistance;
			
		}		
		for (Body body_ : magnetRacer.added_hydrogen) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_lead) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_ion_switch) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
		for (Body body_ : magnetRacer.added_surprises) {
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
		}
			
		// A body in a removed_ list that still carries a snapshot was in play when takeSnapShot
		// ran, since the snapshot clears removed bodies. It returns to play at the stored pose and
		// is reactivated; bodies without a snapshot stay removed.
		Iterator<Body> bar1_iter = magnetRacer.removed_bar1.iterator();
		while(bar1_iter.hasNext()) {
			Body body_ = bar1_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_bar1.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			bar1_iter.remove();
		}
		Iterator<Body> bar2_iter = magnetRacer.removed_bar2.iterator();
		while(bar2_iter.hasNext()) {
			Body body_ = bar2_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_bar2.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			bar2_iter.remove();
		}
		Iterator<Body> dynamicbox32_iter = magnetRacer.removed_dynamicbox32.iterator();
		while(dynamicbox32_iter.hasNext()) {
			Body body_ = dynamicbox32_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_dynamicbox32.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			dynamicbox32_iter.remove();
		}
		Iterator<Body> dynamicbox64_iter = magnetRacer.removed_dynamicbox64.iterator();
		while(dynamicbox64_iter.hasNext()) {
			Body body_ = dynamicbox64_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_dynamicbox64.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			dynamicbox64_iter.remove();
		}
		Iterator<Body> fixedbox32_iter = magnetRacer.removed_fixedbox32.iterator();
		while(fixedbox32_iter.hasNext()) {
			Body body_ = fixedbox32_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_fixedbox32.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			fixedbox32_iter.remove();
		}
		Iterator<Body> fixedbox64_iter = magnetRacer.removed_fixedbox64.iterator();
		while(fixedbox64_iter.hasNext()) {
			Body body_ = fixedbox64_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_fixedbox64.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			fixedbox64_iter.remove();
		}
		// The freefall balls parked a few loops above have no snapshot, so this pass leaves them
		// in removed_freefall_balls.
		Iterator<Body> freefall_iter2 = magnetRacer.removed_freefall_balls.iterator();
		while(freefall_iter2.hasNext()) {
			Body body_ = freefall_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_freefall_balls.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);		
			freefall_iter2.remove();
		}
		Iterator<Body> para_iter2 = magnetRacer.removed_negatives.iterator();
		while(para_iter2.hasNext()) {
			Body body_ = para_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_negatives.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			para_iter2.remove();
		}
		Iterator<Body> para_iter3 = magnetRacer.removed_positives.iterator();
		while(para_iter3.hasNext()) {
			Body body_ = para_iter3.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_positives.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			para_iter3.remove();
		}
		Iterator<Body> startballs_iter2 = magnetRacer.removed_start_balls.iterator();
		while(startballs_iter2.hasNext()) {
			Body body_ = startballs_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_start_balls.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			startballs_iter2.remove();
		}
		Iterator<Body> vortex_iter2 = magnetRacer.removed_vortexes.iterator();
		while(vortex_iter2.hasNext()) {
			Body body_ = vortex_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_vortexes.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			vortex_iter2.remove();
		}
		
		Iterator<RevJoint> rev_joint_iter2 = magnetRacer.removed_rev_joints.iterator();
		while(rev_joint_iter2.hasNext()) {
			RevJoint revolute_joint_ = rev_joint_iter2.next();
			Body aBody_1 = revolute_joint_.anchorBody;
			Body aBody_2 = revolute_joint_.movingBody;
            MagnetUserData aUData1 = (MagnetUserData) aBody_1.getUserData();
			if(aUData1.last_position==null) 
				continue;
			aBody_1.setTransform(aUData1.last_position, aUData1.last_angle);
			aBody_1.setActive(true);
			// The moving body is placed movingBodyDistance pixels from the anchor, divided by 32
			// to get meters. An anchor y of 6 m with distance 64 gives 8 m, the same spot the
			// rebuild above computes.
			aBody_2.setTransform(aUData1.last_position.x, aUData1.last_position.y + revolute_joint_.movingBodyDistance / 32f, 0);
			aBody_2.setActive(true);
			magnetRacer.added_rev_joints.add(revolute_joint_);
			rev_joint_iter2.remove();
		}
		
		Iterator<Body> hydrogen_iter2 = magnetRacer.removed_hydrogen.iterator();
		while(hydrogen_iter2.hasNext()) {
			Body body_ = hydrogen_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_hydrogen.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			hydrogen_iter2.remove();
		}
		
		Iterator<Body> leads_iter2 = magnetRacer.removed_lead.iterator();
		while(leads_iter2.hasNext()) {
			Body body_ = leads_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_lead.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			leads_iter2.remove();
		}
		
		Iterator<Body> ion_switch_iter2 = magnetRacer.removed_ion_switch.iterator();
		while(ion_switch_iter2.hasNext()) {
			Body body_ = ion_switch_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_ion_switch.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			ion_switch_iter2.remove();
		}
		Iterator<Body> surprise_iter2 = magnetRacer.removed_surprises.iterator();
		while(surprise_iter2.hasNext()) {
			Body body_ = surprise_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			if(muserdata.last_position==null) 
				continue;
			magnetRacer.added_surprises.add(body_);
			body_.setTransform(muserdata.last_position, muserdata.last_angle);
			body_.setActive(true);
			surprise_iter2.remove();
		}
			
		
		//put currently selected object back to initial state
		magnetRacer.gameMenu.clearObjectSelection();
		
		((Sprite)magnetRacer.gameMenu.bottomGameMenu1.get("start_button")).
		setVisible(true);
		
		
		/**
		 * reset max add objects number
		 */
		magnetRacer.gameMenu.numPositives.setText(
			magnetRacer.gameMenu.snapshotMaxPositives.toString());
		// Both counters go back to the numbers takeSnapShot stored, undoing placements made since
		// then.
		magnetRacer.gameMenu.numNegatives.setText(
			magnetRacer.gameMenu.snapshotMaxNegatives.toString());	

		magnetRacer.gameMenu.is_resetting = false;
		
	}	//resetLevel()	


	/**
	 * Records the pose of each body in play so that resetLevel(Boolean) can restore it. It must
	 * run before that reset, or nothing is brought back.
	 */
	public void takeSnapShot() {
		Iterator<Body> bar1_iter = magnetRacer.added_bar1.iterator();
		while(bar1_iter.hasNext()) {
			Body body_ = bar1_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			// Position in meters and angle in radians are stored in the body's MagnetUserData,
			// ready to pass to setTransform on restore.
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> bar2_iter = magnetRacer.added_bar2.iterator();
		while(bar2_iter.hasNext()) {
			Body body_ = bar2_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> dynamicbox32_iter = magnetRacer.added_dynamicbox32.iterator();
		while(dynamicbox32_iter.hasNext()) {
			Body body_ = dynamicbox32_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> dynamicbox64_iter = magnetRacer.added_dynamicbox64.iterator();
		while(dynamicbox64_iter.hasNext()) {
			Body body_ = dynamicbox64_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> fixedbox32_iter = magnetRacer.added_fixedbox32.iterator();
		while(fixedbox32_iter.hasNext()) {
			Body body_ = fixedbox32_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> fixedbox64_iter = magnetRacer.added_fixedbox64.iterator();
		while(fixedbox64_iter.hasNext()) {
			Body body_ = fixedbox64_iter.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> freefall_iter2 = magnetRacer.added_freefall_balls.iterator();
		while(freefall_iter2.hasNext()) {
			Body body_ = freefall_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> para_iter2 = magnetRacer.added_negatives.iterator();
		while(para_iter2.hasNext()) {
			Body body_ = para_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> para_iter3 = magnetRacer.added_positives.iterator();
		while(para_iter3.hasNext()) {
			Body body_ = para_iter3.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> startballs_iter2 = magnetRacer.added_start_balls.iterator();
		while(startballs_iter2.hasNext()) {
			Body body_ = startballs_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> vortex_iter2 = magnetRacer.added_vortexes.iterator();
		while(vortex_iter2.hasNext()) {
			Body body_ = vortex_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<RevJoint> rev_joint_iter2 = magnetRacer.added_rev_joints.iterator();
		while(rev_joint_iter2.hasNext()) {
			RevJoint revolute_joint_ = rev_joint_iter2.next();
			// For joints only the anchor's pose is stored; the moving body is rebuilt from it on
			// restore.
			Body body_ = revolute_joint_.anchorBody;
            MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
            muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> hydrogen_iter2 = magnetRacer.added_hydrogen.iterator();
		while(hydrogen_iter2.hasNext()) {
			Body body_ = hydrogen_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> leads_iter2 = magnetRacer.added_lead.iterator();
		while(leads_iter2.hasNext()) {
			Body body_ = leads_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> ion_switch_iter2 = magnetRacer.added_ion_switch.iterator();
		while(ion_switch_iter2.hasNext()) {
			Body body_ = ion_switch_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		Iterator<Body> surprise_iter2 = magnetRacer.added_surprises.iterator();
		while(surprise_iter2.hasNext()) {
			Body body_ = surprise_iter2.next();
			MagnetUserData muserdata = (MagnetUserData) body_.getUserData();
			muserdata.last_position = body_.getWorldCenter();
			muserdata.last_angle = body_.getAngle();
		}
		
		/**
		 * remove last position data for all MagnetUserData
		 */
		for (Body body_ : magnetRacer.removed_bar1) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		// Clearing the snapshots of removed bodies means anything off the board at snapshot time
		// stays off after resetLevel(Boolean), including bodies removed by a file reset.
		for (Body body_ : magnetRacer.removed_bar2) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_dynamicbox32) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_dynamicbox64) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_fixedbox32) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_fixedbox64) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_freefall_balls) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_negatives) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_positives) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_start_balls) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_vortexes) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (RevJoint revolute_joint_ : magnetRacer.removed_rev_joints) {
			Body body1_ = revolute_joint_.anchorBody;
            MagnetUserData muserdata = (MagnetUserData) body1_.getUserData();
			muserdata.last_position = null;
		}
		for (Body body_ : magnetRacer.removed_hydrogen) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_lead) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_ion_switch) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		for (Body body_ : magnetRacer.removed_surprises) {
			((MagnetUserData) body_.getUserData()).last_position = null;
		}
		
		/**
		 * store the current max object numbers
		 */
		try {
			// The remaining allowances shown in the menu are parsed and kept for
			// resetLevel(Boolean). If a field is not a number the exception is ignored and the old
			// value stays; the positives value may already have been updated when the negatives
			// parse fails.
			magnetRacer.gameMenu.snapshotMaxPositives = Integer.parseInt(magnetRacer.gameMenu.numPositives.getText());
			magnetRacer.gameMenu.snapshotMaxNegatives = Integer.parseInt(magnetRacer.gameMenu.numNegatives.getText());
		} catch (Exception e) {
			
		}
		
	}	//takesnapshot()


}
