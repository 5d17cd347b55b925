/*
 * Runs one level of a magnet-driven ball game on AndEngine with Box2D physics, in play mode or in
 * a sandbox editor. The engine lifecycle goes onLoadEngine, then onLoadResources, then
 * onLoadScene, then onLoadComplete; each step relies on fields the earlier ones set. Each frame,
 * the update handler pulls every free-fall ball toward nearby protons and pushes it away from
 * electrons, and advances the timer. Collision outcomes are handled by pooled
 * ContactProcessorRunnablePoolItem runs, which move bodies between the paired added_ and removed_
 * lists. Reaching a vortex sets game_over and finish_type, and a once-per-second shrinking
 * sequence then submits the score or returns to editing.
 */
package com.bridenia.magnetracer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.bridenia.menu.Main_Menu;
import com.bridenia.menu.MusicManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FixedResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.pool.RunnablePoolItem;
import org.anddev.andengine.util.pool.RunnablePoolUpdateHandler;
import org.apache.commons.codec.language.Soundex2;

public class MagnetRacer extends BaseGameActivity implements Scene.IOnSceneTouchListener {


	/**
	 * The scene is laid out in a fixed 480x800 camera space, whatever the device's pixel size;
	 * walls, the roof and touch coordinates all use these units.
	 */
	public static int CAMERA_WIDTH = 480;
    public static int CAMERA_HEIGHT = 800;
    
	private AdView adView;

	public Scene scene;
	public BitmapTextureAtlas mMainTexture;
	
	public PhysicsWorld mPhysicsWorld;
	
	public BitmapTextureAtlas mBackgroundTexture;
	public TextureRegion mBackgroundTextureRegion;

	/**
	 * Size of the texture-region array; onLoadResources fills only indexes 0 to 24, so the
	 * remaining slots stay null.
	 */
	private static final int COUNT = 30;

	public static BuildableBitmapTextureAtlas mBuildableBitmapTextureAtlas;
	/**
	 * Callers reach regions by fixed index, for example index 2 for the menu-select indicator used
	 * in onLoadScene, so the assignments in onLoadResources must keep their order.
	 */
	public static BaseTextureRegion[] mSVGTestTextureRegions;
	
	public Font mTimerFont;
	public BitmapTextureAtlas mTimerFontTexture;
	
	public MenuScene menuScene;
	public MenuScene menuSubMenuScene;
	Camera camera;
	public Sprite indicator;
	
	/**
	 * Gates the per-frame ball forces and the timer in the update handler; these run only while
	 * this is true and game_over is false.
	 */
	public Boolean game_started = new Boolean(false);	 
	
	/**
	 * Accumulated play time in seconds; its string form shown in gameMenu.elapsedTime is what
	 * submitScore and saveSubmitScore parse back as the score.
	 */
	public Float mSecondsElapsed = 0f;
	public Float mNextTimerUpdate = 0f;
	
	/**
	 * PhysicsFactory fixture definitions take density, elasticity and friction in that order, so
	 * this one has density 2, bounce 0.5 and friction 0.5.
	 */
	public static final FixtureDef MAINBALLFIXTURE_DEF = PhysicsFactory.createFixtureDef(2, 0.5f, 0.5f);
	public final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1f, 0.5f, 0.5f);
	/**
	 * Very light (density 0.1) and very bouncy (elasticity 2) compared with the other fixture
	 * definitions.
	 */
	public final FixtureDef ION_SWITCH_DEF = PhysicsFactory.createFixtureDef(0.1f, 2f, 0.2f);
	
	/**
	 * Each object kind has an added_ and a removed_ list. In this file a removed body is not
	 * destroyed: it is parked at (-10,-10), deactivated, and moved from the added_ list to the
	 * removed_ list.
	 */
	public List<Body> added_negatives = new ArrayList<Body>();
	public List<Body> added_positives = new ArrayList<Body>();
	public List<Body> added_freefall_balls = new ArrayList<Body>();
	public List<Body> removed_freefall_balls = new ArrayList<Body>();
	public List<Body> removed_negatives  = new ArrayList<Body>();
	public List<Body> removed_positives = new ArrayList<Body>();
	
	public List<Body> removed_vortexes = new ArrayList<Body>();
	public List<Body> added_vortexes = new ArrayList<Body>();
	
	public List<Body> added_dynamicbox64 = new ArrayList<Body>();
	public List<Body> added_dynamicbox32 = new ArrayList<Body>();
	public List<Body> added_fixedbox64 = new ArrayList<Body>();
	public List<Body> added_fixedbox32 = new ArrayList<Body>();
	public List<Body> added_bar1 = new ArrayList<Body>();
	public List<Body> added_bar2 = new ArrayList<Body>();
	
	public List<Body> removed_dynamicbox64 = new ArrayList<Body>();
	public List<Body> removed_dynamicbox32 = new ArrayList<Body>();
	public List<Body> removed_fixedbox64 = new ArrayList<Body>();
	public List<Body> removed_fixedbox32 = new ArrayList<Body>();
	public List<Body> removed_bar1 = new ArrayList<Body>();
	public List<Body> removed_bar2 = new ArrayList<Body>();
	
	public List<Body> removed_start_balls = new ArrayList<Body>();
	public List<Body> added_start_balls = new ArrayList<Body>();
	
	/**
	 * Ion-switch contacts walk added_rev_joints and flip each joint's moving body between active
	 * and inactive.
	 */
	public List<RevJoint> removed_rev_joints = new ArrayList<MagnetRacer.RevJoint>();
	public List<RevJoint> added_rev_joints = new ArrayList<MagnetRacer.RevJoint>();
	
	public List<Body> added_hydrogen = new ArrayList<Body>();
	public List<Body> removed_hydrogen = new ArrayList<Body>();
	
	public List<Body> added_lead = new ArrayList<Body>();
	public List<Body> removed_lead = new ArrayList<Body>();
	
	public List<Body> added_surprises = new ArrayList<Body>();
	public List<Body> removed_surprises = new ArrayList<Body>();
	
	public List<Body> added_ion_switch = new ArrayList<Body>();
	public List<Body> removed_ion_switch = new ArrayList<Body>();
		
	public List<Body> added_crystal = new ArrayList<Body>();
	public List<Body> removed_crystal = new ArrayList<Body>();
	
	/**
	 * Y position of the top wall, set to 2.5 times dip32 in onLoadEngine; the side walls also
	 * start at this height.
	 */
	public Float roofHeight = 0.0f;
	
	public int SPRITE_X_SCALE = 0;
	public int SPRITE_Y_SCALE = 0;
	/**
	 * Display density taken from the screen metrics in onLoadEngine; the dip sizes below are not
	 * derived from it.
	 */
	public float mDensityScaling = 0f;	
	
	public Integer dip32 = 0;
	public Integer dip8 = 0;
	public Integer dip4 = 0;
	public Integer dip48 = 0;
	public Integer dip64 = 0;
	public Integer dip16 = 0;
	public Integer dip128 = 0;
	public Integer dip256 = 0;
	
	public String bgImage = null;
	public String bg_music = null;
	
	/**
	 * Sandbox mode changes three things here: the back/menu key opens the sandbox menu, reaching a
	 * vortex does not save a score, and ion rotors do not remove charges.
	 */
	public Boolean SNDBOX = false;
	public Boolean create_new_level = false;
	
	/**
	 * Raised when a sandbox run returns to editing after the ball reached a vortex.
	 */
	public Boolean half_reset = false;
	public Boolean crcChecked = false;
	
	/**
	 * Set by a ball-vortex contact. game_over_ball is then pulled toward game_over_vortex_vector
	 * and shrunk, and game_over_timer1, game_over_timer2 and game_over_ticks pace those steps one
	 * second apart.
	 */
	public Boolean game_over = false;
	public Body game_over_ball = null;
	public Body game_over_vortex = null;
	public Vector2 game_over_vortex_vector = new Vector2();
	public Float game_over_timer1 = 0F;
	public Float game_over_timer2 = 0F;
	public Integer game_over_ticks = 0;
	
	/**
	 * Scratch vector reused by the update handler, applyMagneticForce and doSurprise; each use
	 * overwrites both components before passing it to setLinearVelocity.
	 */
	private Vector2 newVel = new Vector2();
	
	/**
	 * The tool or object the player selected; onSceneTouchEvent reads it on each touch-down to
	 * decide what a tap does.
	 */
	public objType object_on_touch = objType.NONE;
	
	public AddObject addObject = null;
	
	public GameMenu gameMenu = null; 
	public GamePopups gamePopup = null;
	
	public LevelManager levelManager = null;
	
	/**
	 * Set by queryNearby just before each AABB query, so that the query callback and
	 * applyMagneticForce know which ball to push.
	 */
	private Body CurrentQueryBall = null;
	
	public MusicManager musicManager = new MusicManager();
	public MusicManager sfxManager = new MusicManager();
	
	/**
	 * The last charge an ion rotor removed. A repeated contact report for that same body does not
	 * refund another charge counter.
	 */
	public Body bannedBody = null;



	 /**
	  * Runnable items posted to this handler run during scene updates. There, run() can change a
	  * body's type, activity and transform, which Box2D does not allow inside a contact callback.
	  */
	 public final RunnablePoolUpdateHandler<ContactProcessorRunnablePoolItem> mContactProcessorRunnablePoolUpdateHandler = new RunnablePoolUpdateHandler<ContactProcessorRunnablePoolItem>() {
         @Override
         protected ContactProcessorRunnablePoolItem onAllocatePoolItem() {
                 // Creates a fresh item whenever the pool has none free to reuse.
                 return new ContactProcessorRunnablePoolItem();
         }
	 };

	public String level_file_path = null;
	/**
	 * Bundle.getFloat yields 0 when the key is missing, and saveSubmitScore treats 0 as "no record
	 * yet".
	 */
	public Float best_score = null;
	public String level_name = null;
	public String gameMusic = null;
	public String mainBackground = null;
	public String previewBackground = null;
	
	public DisplayMetrics mDM = new DisplayMetrics();
	
	/**
	 * One of "NEW_RECORD", "GAME_OVER" or "SNDBOX_FINISH". It selects which tick of the game-over
	 * sequence submits the score or resets the sandbox.
	 */
	public String finish_type = null;
	
	 public String score_posted = "0";
	 
	 public Float current_score = 0f; //variable storing the user's final score of current level
	 public String previous_rank = "";
	 public String new_rank = "";

	public ProgressDialog pd = null;
	
	public Message tryPostMsg = new Message();
	
	//helps for accessing the renderSurfaceView and the engine in another thread
	public Engine mEngine1 = null;
	public RenderSurfaceView renderSurfaceView = null;
	
	public int crcCheckLimit = 0;
	/**
	 * Set to "custom" or "lightning" in onLoadEngine and passed with the summary to
	 * gamePopup.submitScore.
	 */
	public String mode = "";


	public String mLeaderboardID = ""; //this is the identifier that tracks the leaderboard for this level
	public String currentRank = ""; //this is the old rank of the user on this level leaderboard, passed on with the score summary


	/**
	 * First engine callback: it reads the launch extras, fixes the layout sizes and builds the
	 * engine around the 480x800 camera.
	 */
	@Override
	public Engine onLoadEngine() {
		//try passing in args from main menu to get level to display
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			level_file_path = extras.getString("level_file_path");
			level_name = extras.getString("level_name");
			// Best time for this level, compared against the new time when the ball reaches a
			// vortex.
			best_score = extras.getFloat("best_score");
			SNDBOX = extras.getBoolean("SNDBOX");
			create_new_level = extras.getBoolean("CREATE_NEW_LEVEL");	
			//determine the type of level then run the proper code
			
			mLeaderboardID = extras.getString("leaderboard_id");
			mode = extras.getString("mode");
		}
		// Any mode read from the extras is replaced here. A leaderboard id of "-1" selects custom
		// mode and every other id selects lightning; without extras the id stays "", which also
		// gives lightning.
		if (mLeaderboardID.equals("-1"))
		{
			mode = "custom";
		}
		else
		{
			mode = "lightning";
		}
		
	// The pixel width and height filled in here become the fixed render resolution below.
	getWindowManager().getDefaultDisplay().getMetrics(mDM);
	mDensityScaling = mDM.density;
	
	// The base unit is a constant 48 rather than a density-scaled size, giving dip32=48, dip64=96,
	// dip128=192, dip16=24, dip256=384, dip8=12, dip4=6 and dip48=72.
	dip32 = Math.round(48f);
	dip64 = dip32*2;
	dip128 = dip64*2;
	dip16 = dip32/2;
	dip256 = dip128*2;
	dip8 = dip16/2;
	dip4 = dip8/2;
	dip48 = dip32+dip16;
	
	// 48 * 2.5 = 120, so the top wall sits 120 scene units down and leaves a band above it for the
	// menu.
	roofHeight = (float)(dip32*2.5f);
	
	camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	// Fullscreen portrait engine that renders the 480x800 camera into a surface the full pixel
	// size of the display.
	final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FixedResolutionPolicy(mDM.widthPixels, mDM.heightPixels), camera);

	// Touch events are delivered on the update thread, so onSceneTouchEvent creates bodies on the
	// same thread that steps the physics world.
	engineOptions.getTouchOptions().setRunOnUpdateThread(true);

	return new Engine(engineOptions);
	}

	/**
	 * Loads the timer font, and the shared SVG atlas the first time it is needed.
	 */
	@Override
	public void onLoadResources() 
	{
		// A 256x256 glyph atlas for a bold white font at size dip32, which is 48.
		mTimerFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);
        mTimerFont = new Font(mTimerFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), dip32, true, Color.WHITE);
        
		mEngine.getTextureManager().loadTexture(mTimerFontTexture);
		mEngine.getFontManager().loadFont(mTimerFont);
		 
		// The atlas is static and created only once per process. Later launches reuse the same
		// texture regions, and the array indexes are fixed for every caller.
		if(mBuildableBitmapTextureAtlas == null)
		{
			mBuildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA); //opengl texture, 2^x sizes are always optimum

			SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/"); //blank if in assets folder, otherwise "gfx/" for example
			
			mSVGTestTextureRegions = new BaseTextureRegion[COUNT];		
			//ALL VECTOR GRAPHICS IN gfx or assets
			mSVGTestTextureRegions[0] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Proton.svg", 128,128);
			mSVGTestTextureRegions[1] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Electron.svg", 128,128);
			mSVGTestTextureRegions[2] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "MenuSelectIndicator.svg", 128,128);
			mSVGTestTextureRegions[3] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Cancel.svg", 128,128);
			mSVGTestTextureRegions[4] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Play.svg", 128,128);
			mSVGTestTextureRegions[5] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Recycle.svg", 128,128);
			mSVGTestTextureRegions[6] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Reset.svg", 128,128);
			mSVGTestTextureRegions[7] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Select.svg", 128,128);
			mSVGTestTextureRegions[8] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "System_electron.svg", 128,128);
			mSVGTestTextureRegions[9] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "System_proton.svg", 128,128);
			mSVGTestTextureRegions[10] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Rotate.svg", 128,128);
			mSVGTestTextureRegions[11] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Atom.svg", 128,128);
			mSVGTestTextureRegions[12] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "DynamicBox.svg", 128,128);
			mSVGTestTextureRegions[13] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "FixedBox.svg", 128,128);
			mSVGTestTextureRegions[14] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Hydrogen.svg", 128,128);
			mSVGTestTextureRegions[15] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Lead.svg", 128,128);
			mSVGTestTextureRegions[16] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Ion_ball.svg", 128,128);
			mSVGTestTextureRegions[17] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Ion_base.svg", 128,128);
			mSVGTestTextureRegions[18] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "IonSwitch.svg", 128,128);
			mSVGTestTextureRegions[19] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "MenuStartBall.svg", 128,128);
			mSVGTestTextureRegions[20] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Surprise.svg", 128,128);
			mSVGTestTextureRegions[21] = SVGBitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableBitmapTextureAtlas, this, "StartBall.svg", 128, 128,2,1);
			mSVGTestTextureRegions[22] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "Bar.svg", 128,128);
			mSVGTestTextureRegions[23] = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableBitmapTextureAtlas, this, "BlueVortex.svg", 128,128);
			mSVGTestTextureRegions[24] = SVGBitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableBitmapTextureAtlas, this, "SpinningVortex.svg", 128, 128,2,1);
		}

		// Packs all regions into the 1024x1024 atlas with the BlackPawn algorithm, leaving 1 pixel
		// of spacing between regions.
		try
		{
			mBuildableBitmapTextureAtlas.build(new BlackPawnTextureBuilder<>(1));
		}
		catch(ITextureBuilder.TextureAtlasSourcePackingException e)
		{
		  
		}

		//buildableBitmapTextureAtLas needs to be loaded into the engine manager!!
        mEngine.getTextureManager().loadTexture(this.mBuildableBitmapTextureAtlas);
	}
	
	/**
	 * Builds the scene, the physics world, the walls, the helper objects and the per-frame game
	 * logic.
	 */
	@Override
	public Scene onLoadScene() {
		
		this.scene = new Scene();
		this.scene.setBackground(new ColorBackground(0, 0, 0));
		this.scene.setOnSceneTouchListener(this);
		this.scene.setTouchAreaBindingEnabled(true);
		// Registered before the physics world at the end of this method, so within each scene
		// update the queued contact work runs ahead of the next physics step.
		this.scene.registerUpdateHandler(mContactProcessorRunnablePoolUpdateHandler);
		
		//PHYSICS WORLD HERE
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), true);
				
      	// The contact listener is constructed with this activity, so it can reach the body lists
      	// and the contact pool.
      	this.mPhysicsWorld.setContactListener(new ContactProcessor(this));
      			
      	//walls visible
      	final Rectangle ground = new Rectangle(0, CAMERA_HEIGHT - 2, CAMERA_WIDTH, 2);
      	final Rectangle roof = new Rectangle(0, roofHeight, CAMERA_WIDTH, 2);
      	final Rectangle left = new Rectangle(0, roofHeight, 2, CAMERA_HEIGHT);
      	final Rectangle right = new Rectangle(CAMERA_WIDTH - 2, roofHeight, 2, CAMERA_HEIGHT);
      
      	// Density 0 with static bodies, so the walls never move.
      	final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f);
      	PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyType.StaticBody, wallFixtureDef);
      	PhysicsFactory.createBoxBody(this.mPhysicsWorld, roof, BodyType.StaticBody, wallFixtureDef);
      	PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyType.StaticBody, wallFixtureDef);
      	PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyType.StaticBody, wallFixtureDef);
		
  		scene.attachChild(ground);
  		scene.attachChild(roof);
  		scene.attachChild(left);
  		scene.attachChild(right);
  		// Steps the physics world on every scene update.
  		this.scene.registerUpdateHandler(this.mPhysicsWorld);
  
  		// The helper objects receive this activity and work through its public fields.
  		gameMenu = new GameMenu(this);

  		gamePopup = new GamePopups(this);
  		
  		//set the level manager so that we can create a new level or save it
  		levelManager = new LevelManager(this); 
  			
		//CRC check of the app
		Soundex2.getCRC(this);
		
		mEngine1 = this.mEngine; //just storing this here for later!!!!
		  
		//menu selection indicator, kept off screen until used
		final TextureRegion indicatorTextureRegion = (TextureRegion) mSVGTestTextureRegions[2];
      		
      	// The indicator is 48+12+6 = 66 units square, and (-100,-100) places it fully outside the
      	// camera until a menu item moves it.
      	this.indicator = new Sprite(-100, -100, dip32+dip8+(dip8/2), dip32+dip8+(dip8/2), indicatorTextureRegion);
      
      	this.scene.attachChild(indicator);
      	
		    // Per-frame game state: in-play forces and timing first, then the vortex-capture
		    // animation once the game is over.
		    this.scene.registerUpdateHandler(new IUpdateHandler() {
		            @Override
		            public void reset() { }

		            @Override
		            public void onUpdate(float pSecondsElapsed) {
		            	//handle game state here
		            	if (game_started && !game_over){ //now handle elapsed time and so forth
		            		// Forces are applied before time is added, so they act only on frames
		            		// where play is running.
		            		queryNearby();
		            		mSecondsElapsed += pSecondsElapsed;
		            		// Shows the full Float.toString value; later code parses this text
		            		// back into the score.
		            		gameMenu.elapsedTime.setText(mSecondsElapsed.toString()); 
		            	}
		            	   		            	
		            	// game_over_vortex is read only after game_over is true, and by then the
		            	// vortex contact has set it. Reactivating the vortex in the sandbox branch
		            	// ends this block.
		            	if (game_over && !game_over_vortex.isActive())
		            	{	
		            		Vector2 currentVel = game_over_ball.getLinearVelocity();
		            					            		            		
            			// Adds 1.5 units of velocity per frame toward the vortex. For example, a
            			// ball at (0,0) and a vortex at (3,4) give an angle of about 0.927 rad,
            			// adding about (0.9, 1.2).
            			float xForce = game_over_vortex_vector.x - game_over_ball.getPosition().x; 
            			float yForce = game_over_vortex_vector.y - game_over_ball.getPosition().y;
            			
            			double angle = Math.atan2(yForce, xForce);
            			float force = 1.5f;
            						           
            			newVel.x = (float) (currentVel.x+Math.cos(angle)*force);
            			newVel.y = (float) (currentVel.y+Math.sin(angle)*force);
            			
            			game_over_ball.setLinearVelocity(newVel);
            			
		  	    		//scale down the sprite here...
		  	    		game_over_timer1 += pSecondsElapsed;
		  	    		// The first step fires on the first frame with positive elapsed time, and
		  	    		// each step then sets the next step one second later.
		  	    		if (game_over_timer1 > game_over_timer2)
		  	    		{	  	    			
		  	    			// Five steps of 0.2 take the sprite scale from 1 through 0.8, 0.6, 0.4
		  	    			// and 0.2 down to 0.
		  	    			if (game_over_ticks < 5){
		  	    			
		  	    			MagnetUserData u = (MagnetUserData) game_over_ball.getUserData();
		  	    			Float dif = 0.2f;
		  	    			u.sprite.setScale(u.sprite.getScaleX() - dif);
		  	    			game_over_ticks++;
		  	    			game_over_timer2 = game_over_timer1+1; //scale every second
		  	    			
		  	    			if (game_over_ticks == 5)
		  	    			{
		  	    				// On the last step the ball is made static, so it stops moving at
		  	    				// the vortex.
		  	    				game_over_ball.setType(BodyType.StaticBody);
		  	    			}
		  	    			
		  	    			// A new record submits at tick 3, while the sprite is still visible at
		  	    			// scale 0.4; a plain finish submits at tick 5, after the ball has
		  	    			// vanished.
		  	    			if (finish_type.equals("NEW_RECORD")){
		  	    				if (game_over_ticks == 3){
				  	    	    	submitScore();
				  	    	    	//stop the sound effect
				  	    	    	sfxManager.stopMusic();
				  	    	    }
		  	    			}
		  	    			else if (finish_type.equals("GAME_OVER"))
		  	    			{
		  	    				//show the proper dialog here for failing the level
		  	    				if (game_over_ticks == 5){
		  	    					submitScore();
		  	    					//stop the sound effect
		  	    					sfxManager.stopMusic();
		  	    				}	
		  	    			}
		  	    			else if (finish_type.equals("SNDBOX_FINISH"))
		  	    			{
		  	    				//return to editing the sandbox level
		  	    				if (game_over_ticks == 3){
		  	    					// At tick 3 in the sandbox, the game state is cleared so
		  	    					// editing can continue. Reactivating the vortex also stops the
		  	    					// capture block on the next frame.
		  	    					sfxManager.stopMusic();
		  	    					gameMenu.is_resetting = true;
		  	    					game_over = false;
		  	    					game_started = false;
		  	    					game_over_ticks = 0;
		  	    					finish_type = null;
		  	    					half_reset = true;
		  	    					game_over_vortex.setActive(true);
		  	    					// If restoring the ball's scale or body type throws, the
		  	    					// exception is ignored so the rest of the reset still runs.
		  	    					try
		  	    					{
		  	    					MagnetUserData to_keep = (MagnetUserData) game_over_ball.getUserData();
		  	    					to_keep.sprite.setScale(1);
		  	    					game_over_ball.setType(BodyType.DynamicBody);
		  	    					}
		  	    					
		  	    					catch (Exception e)
		  	    					{
		  	    						//just trap the error here
		  	    					}
		  	    					// Removing through the iterator lets the captured ball leave
		  	    					// added_freefall_balls while the list is being walked.
		  	    					Iterator<Body> iter3 = null;
		  	    					iter3 = added_freefall_balls.iterator();
		  	    					while (iter3.hasNext())
		  	    					{
		  	    						Body f = iter3.next();
		  	    						if (f == game_over_ball)
		  	    						{
		  	    							removed_freefall_balls.add(f);
		  	    							// (-10,-10) is the parking spot used throughout this
		  	    							// file for bodies taken out of play.
		  	    							f.setTransform(new Vector2(-10,-10), 0);
		  	    							f.setActive(false);
		  	    							iter3.remove();
		  	    						}
		  	    					}
		  	    					gameMenu.is_resetting = false;
		  	    				}
		  	    			}
		  	    			}
		  	    			
		  	    		}	    		
		            	}
		            }

		    });
      	
		
		return this.scene;
	}
	
	/**
	 * A menu key or a back key press opens an in-game popup instead of leaving the activity;
	 * returning true consumes the key.
	 */
	@Override
	 public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		
		if(pKeyCode == KeyEvent.KEYCODE_MENU || (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			if (SNDBOX){
			this.gamePopup.showSandboxMenu();
			}
			else {
			this.gamePopup.showMainMenu();
			}
			return true;
		}
		else return super.onKeyDown(pKeyCode, pEvent);
	}
	
	/**
	 * Multiplies by 10^Rpl, rounds to the nearest integer, and divides back. For example,
	 * Round(3.14159f, 2) becomes 314.159, then 314, then 3.14.
	 */
	public float Round(float Rval, int Rpl) {
		float p = (float)Math.pow(10,Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return (float)tmp/p;
		}

	/**
	 * Runs once the engine has loaded. addObject is created first so that it exists before the
	 * level menu and the saved level are built.
	 */
	@Override
	 public void onLoadComplete() 
	{
		//set the add objects class here for other classes to access
		addObject = new AddObject(this);
		
		Random randomizer = new Random();
		
		//call the function to create the level menu
		gameMenu.createLevelMenu();
		
		// When the launch asked for a new level, no saved level is loaded.
		if (create_new_level==false){
			//call the function to try to show the level
			levelManager.createLevel();
		}
		
		//if is sandbox mode, show the popup first
		if (SNDBOX && Main_Menu.prefs.getBoolean("show_sandbox_help", true)) 
		{
			gamePopup.showSandBoxHelp();
			//set the show_help to false
            SharedPreferences.Editor mEdit2 = Main_Menu.prefs.edit();
            mEdit2.putBoolean("show_sandbox_help", false);
            mEdit2.commit();
		}
		
		// A random value from 0 to 1999.
		this.crcCheckLimit = randomizer.nextInt(2000);
	}
	

	/**
	 * Acts only on touch-down with a tool selected and the game not over. The recycle, rotate and
	 * select tools do nothing here, a joint tool opens the joint popup, and every other type is
	 * added at the touch point with angle 0.
	 */
	@Override
	 public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
	


      if(mPhysicsWorld != null) {
    	  
    	  if (this.object_on_touch!=null)
    	  {    		  
    		  //if add object
    		  if (pSceneTouchEvent.isActionDown())
    		  {
    			if (!this.object_on_touch.equals(objType.RECYCLE) && !this.object_on_touch.equals(objType.ROTATE_TOOL) && !this.object_on_touch.equals(objType.SELECT_TOOL))
    			{
    				if (game_over==false && !this.object_on_touch.equals(objType.REV_JOINT))
    				{
    					addObject.add(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 0, this.object_on_touch);
    				}	
    				
    				if (game_over==false && this.object_on_touch.equals(objType.REV_JOINT))
    				{
    					gamePopup.setRevJointParams(pSceneTouchEvent);
    				}
    			}
    		  }
    	  }
      }
      // Returning false leaves the touch event unconsumed.
      return false;
	}
	
	/**
	 * For each free-fall ball, queries a box reaching 2 physics-world units (not scene pixels)
	 * from its centre on every side; every charge whose fixture overlaps the box then acts on that
	 * ball.
	 */
	private void queryNearby()
	{
    			Iterator<Body> Iter3 = null;
    	    	Iter3 = this.added_freefall_balls.iterator();

    	    	while (Iter3.hasNext()){
    		
    					Body ball_body = Iter3.next();
    					//the ball that nearby charges will apply a force to
    					CurrentQueryBall = ball_body;
    					mPhysicsWorld.QueryAABB(onFoundSomething, (CurrentQueryBall.getPosition().x-2), (CurrentQueryBall.getPosition().y-2), (CurrentQueryBall.getPosition().x+2), (CurrentQueryBall.getPosition().y+2));
    	}	
	}

	/**
	 * Runs synchronously inside QueryAABB for each overlapping fixture. Fixtures without user
	 * data, such as the walls, and non-charge objects are skipped.
	 */
	QueryCallback onFoundSomething = new QueryCallback(){
    	public boolean reportFixture(Fixture fixture){ //called if a fixture is found
    		Body b = fixture.getBody();
    		MagnetUserData data = (MagnetUserData)b.getUserData();
    		
    		//if the found body is a charge, apply its force to the ball
    		if (data!=null)
    		{
    			if (data.objType.equals(objType.POSITIVE) || data.objType.equals(objType.NEGATIVE))
    			{
    				applyMagneticForce(b, data);
    			}
    		}
    		// Returning true keeps the query going, so every nearby charge adds its push, not just
    		// the first one found.
    		return true;     	
    	}	    	
    };

    /**
     * Adds a velocity change of size power along the line from the ball to the charge: toward a
     * proton, away from an electron. For example, a proton directly to the right with power 1 adds
     * +1 to x velocity.
     */
    private void applyMagneticForce(final Body b, final MagnetUserData data)
    {	//b is the affecting object, data its user data
    	Body affected = CurrentQueryBall;
    	
  	 	double angle = angle(b, affected);
    		              			
        Vector2 currentVel = affected.getLinearVelocity();
    	
        //get power of magnet if any
		
        Float power = 0.0f;
		MagnetUserData controller = (MagnetUserData)b.getUserData();
		
		// The strength comes from the charge body's own flags: 1.5 for hydrogen, 0.5 for lead, 1.0
		// otherwise.
		if (controller.is_hydrogen)
			{
				power = 1.5f;
			}
		else if (controller.is_lead)
			{
				power = 0.5f;
			}
		else {
			power = 1.0f;
				}
		
    	if (data.objType == objType.NEGATIVE)
    	{
			newVel.x = (float) (currentVel.x+Math.cos(angle)*power*-1);
			newVel.y = (float) (currentVel.y+Math.sin(angle)*power*-1);
			
			affected.setLinearVelocity(newVel);
			affected.setAngularVelocity(newVel.y);
			affected.setAngularVelocity(newVel.x);
			
			Float rotation_dif = 10f;
			
			// Turns the electron by 10 radians each time it acts, so it visibly spins while near a
			// ball.
			b.setTransform(b.getPosition(), b.getAngle()+rotation_dif); //apply rotation force
			
	        // Vibrates for 5 ms on every frame an electron acts on a ball, unless the vibrate
	        // preference is off.
	        if (Main_Menu.prefs.getBoolean("vibrate", true)) {
	        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

	        if (vibrator != null) { vibrator.vibrate(5); }
	        }

    	}
    	else if (data.objType == objType.POSITIVE)
    	{
    		newVel.x = (float) (currentVel.x+Math.cos(angle)*power);
			newVel.y = (float) (currentVel.y+Math.sin(angle)*power);
			affected.setLinearVelocity(newVel);   		
    	}

    }
    
    /**
     * Direction from b1 to b2 in radians, in the range -pi to pi, as returned by atan2.
     */
    private double angle(final Body b2, final Body b1)
    	{
    	float dx = b2.getPosition().x - b1.getPosition().x;
    	float dy = b2.getPosition().y - b1.getPosition().y;
    	return Math.atan2(dy, dx);

    }
	
/**
 * Carries one colliding pair of bodies and their user data to a scene update. Box2D reports the
 * pair in either order, so each rule in run() is checked with A and B swapped.
 */
public class ContactProcessorRunnablePoolItem extends RunnablePoolItem {
    private Body BodyA;
    private Body BodyB;
    private MagnetUserData UserDataA;
    private MagnetUserData UserDataB;

    /**
     * Must be called before the item runs; run() copies these references into locals.
     */
    public void setContactProcessor(final Body BodyA, final Body BodyB, final MagnetUserData UserDataA, final MagnetUserData UserDataB) {
            this.BodyA = BodyA;
            this.BodyB = BodyB;
            this.UserDataA = UserDataA;
            this.UserDataB = UserDataB;
    }

    @Override
    public void run() {
    final Body BodyA = this.BodyA;
    final Body BodyB = this.BodyB;
    final MagnetUserData UserDataA = this.UserDataA;
    final MagnetUserData UserDataB = this.UserDataB;
    
//I. COLLISION DETECTION
//A. PROTON/ELECTRON DETECTION    
    
    //detect when protons are hit
    if (UserDataA.objType.equals(objType.POSITIVE)&&UserDataB.objType.equals(objType.FREEFALL_BALL))
    {
    	BodyB.setActive(false);
    	BodyA.setActive(false);
    	
    	//store the last position of the proton
		Vector2 pos = BodyA.getWorldCenter();
    	UserDataA.last_position = pos;
    	UserDataA.last_angle = BodyA.getAngle();
    	BodyA.setTransform(new Vector2(-10,-10),0);
  	
    	removed_positives.add(BodyA);
    	added_positives.remove(BodyA);   	
    	BodyB.setActive(true);
    }
    if (UserDataB.objType.equals(objType.POSITIVE)&&UserDataA.objType.equals(objType.FREEFALL_BALL))
    {
    	BodyA.setActive(false);
    	BodyB.setActive(false);
    	
    	//store the last position of the proton
		Vector2 pos = BodyB.getWorldCenter();
    	UserDataB.last_position = pos;
    	UserDataB.last_angle = BodyB.getAngle();
    	
    	BodyB.setTransform(new Vector2(-10,-10),0);
    	removed_positives.add(BodyB);
    	added_positives.remove(BodyB);
    	BodyA.setActive(true);
    }

    //B. DYNAMIC BOXES BECOME DYNAMIC WHEN HIT
    if (UserDataA.objType.equals(objType.DYNAMICBOX64) || UserDataA.objType.equals(objType.DYNAMICBOX32) && (!(BodyA.getType() == BodyType.DynamicBody)))
    {
    	BodyA.setType(BodyType.DynamicBody);
    }
    if (UserDataB.objType.equals(objType.DYNAMICBOX64) || UserDataB.objType.equals(objType.DYNAMICBOX32) && (!(BodyB.getType() == BodyType.DynamicBody)))
    {
    	BodyB.setType(BodyType.DynamicBody);
    }

    //E. BALL REACHES A VORTEX
    if (UserDataA.objType.equals(objType.FREEFALL_BALL)&&UserDataB.objType.equals(objType.VORTEX))
    {
    	sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/into the vortex.mp3", true);
    	game_over = true;
    	game_over_ball = BodyA;
    	game_over_vortex = BodyB;
    	game_over_vortex_vector = BodyB.getPosition();
    	BodyB.setActive(false);
    	if (!SNDBOX)
    	{
    		saveSubmitScore();
    	}
    	else
    	{
    		finish_type = "SNDBOX_FINISH";
    	}
    }
    if (UserDataB.objType.equals(objType.FREEFALL_BALL)&&UserDataA.objType.equals(objType.VORTEX))
    {
    	sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/into the vortex.mp3", true);
    	game_over = true;
    	game_over_ball = BodyB;
    	game_over_vortex = BodyA;
    	game_over_vortex_vector = BodyA.getPosition();
    	BodyA.setActive(false);
    	if (!SNDBOX)
    	{
    		saveSubmitScore();
    	}
    	else
    	{
    		finish_type = "SNDBOX_FINISH";
    	}
    }
    
  	//C. HYDROGEN/LEAD MAKE BALLS LIGHTER/HEAVIER AGAIN
    if ((UserDataA.objType.equals(objType.HYDROGEN) || UserDataA.objType.equals(objType.LEAD))&&UserDataB.objType.equals(objType.FREEFALL_BALL))
    {
    	MassData data = new MassData();
    	
    	if (UserDataA.objType.equals(objType.HYDROGEN))
    	{
    		UserDataB.setHydrogen(BodyB, BodyA,added_hydrogen,added_lead);
    	}
    	if (UserDataA.objType.equals(objType.LEAD))
    	{
    		UserDataB.setLead(BodyB, BodyA,added_lead,added_hydrogen);
    	}
    }
    if ((UserDataB.objType.equals(objType.HYDROGEN) || UserDataB.objType.equals(objType.LEAD))&&UserDataA.objType.equals(objType.FREEFALL_BALL))
    {
    	MassData data = new MassData();
    	
    	if (UserDataB.objType.equals(objType.HYDROGEN))
    	{
    		UserDataA.setHydrogen(BodyA,BodyB, added_hydrogen, added_lead);
    	}
    	if (UserDataB.objType.equals(objType.LEAD))
    	{
    		UserDataA.setLead(BodyA, BodyB, added_lead, added_hydrogen);
    	}
    
    } 


  //F. ION SWITCHES TURN OFF/TURN ON
    
      if (UserDataB.objType.equals(objType.ION_SWITCH)&&UserDataA.objType.equals(objType.FREEFALL_BALL))
      {   
    	  Iterator<RevJoint> iter = added_rev_joints.iterator();
    	  
    	  while (iter.hasNext()){
    		  RevJoint next_joint = iter.next();
    		  next_joint.movingBody.setActive(!next_joint.movingBody.isActive());
    	  }
      }
      
      if (UserDataA.objType.equals(objType.ION_SWITCH)&&UserDataB.objType.equals(objType.FREEFALL_BALL))
      {   
    	  Iterator<RevJoint> iter = added_rev_joints.iterator();
    	  
    	  while (iter.hasNext()){
    		  RevJoint next_joint = iter.next();
    		  next_joint.movingBody.setActive(!next_joint.movingBody.isActive());
    	  }
      } 
    
  	//G. SURPRISE BOXES GIVE YOU A NEW ELECTRON/PROTON OR A RANDOM PUSH
      if (UserDataB.objType.equals(objType.SURPRISE)&&UserDataA.objType.equals(objType.FREEFALL_BALL))
      {   
    	  	//store the last position of the surprise box
    		Vector2 pos = BodyB.getWorldCenter();
	    	 UserDataB.last_position = pos;
	    	 UserDataB.last_angle = BodyB.getAngle();
	      	BodyB.setTransform(new Vector2(-10,-10),0);
  	
	      	removed_surprises.add(BodyB);
	      	added_surprises.remove(BodyB);
	      	BodyB.setActive(false);
	      	
	      	doSurprise(BodyA, BodyB);
      }
      
      if (UserDataA.objType.equals(objType.SURPRISE)&&UserDataB.objType.equals(objType.FREEFALL_BALL))
      {   
    	  	//store the last position of the surprise box
    		Vector2 pos = BodyA.getWorldCenter();
	    	 UserDataA.last_position = pos;
	    	 UserDataA.last_angle = BodyA.getAngle();
	      	BodyA.setTransform(new Vector2(-10,-10),0);
  	
	      	removed_surprises.add(BodyA);
	      	added_surprises.remove(BodyA);
	      	BodyA.setActive(false);
    	  
    	  doSurprise(BodyB, BodyA);      
      }
    
      // Outside the sandbox, a rotor ball destroys charges the player placed; charges flagged
      // system_added are left alone.
      if (!SNDBOX)
      {
    	//D. ION ROTORS REMOVE ANY NEGATIVES AND POSITIVES THAT HIT THEM
      if ((UserDataA.objType.equals(objType.POSITIVE) || UserDataA.objType.equals(objType.NEGATIVE))&&UserDataB.objType.equals(objType.REV_BALL))
      {
    	  if (((MagnetUserData)BodyA.getUserData()).system_added==false) {
		    	  sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/ionhit.mp3", false);
		    	  BodyA.setActive(false);
		    	  BodyA.setTransform(new Vector2(-10, -10), 0);
		    	  
		    	  if (UserDataA.objType.equals(objType.POSITIVE)){
		    		  removed_positives.add(BodyA);	
		    		  added_positives.remove(BodyA);
		    		  //give a charge back when one is destroyed
		    		  Integer current_positives = 0;
		    		  // The remaining-charge count is parsed from the on-screen text. A refund
		    		  // adds one, up to the level's starting maximum. For example, a counter
		    		  // showing 2 with a maximum of 3 becomes 3, while a counter already at 3
		    		  // stays at 3.
		    		  current_positives = Integer.parseInt(gameMenu.numPositives.getText());
		

		    		  Integer positive_increment = current_positives+1;
		    		  if (current_positives < gameMenu.maxStartNumPositives && BodyA!=bannedBody){
		  	    			
		  	    			//add a count!
		  	    			gameMenu.numPositives.setText(String.valueOf(positive_increment));
		  	    			
		  	    	}
		    		  bannedBody = BodyA;
		    		  
		    		//decrement the total number of protons that were added
		    		  try
			    		  {
		    			  // Lowers the placed-proton tally; if this update throws, for example
		    			  // when the map has no entry for the type, the exception is ignored.
		    			  addObject.numObjectsAdded.put(objType.POSITIVE, addObject.numObjectsAdded.get(objType.POSITIVE)-1);
			    		  }
		    		  catch (Exception e){
		    			  //just do nothing and trap the error
		    		  }
		    	  }

		    	  if (UserDataA.objType.equals(objType.NEGATIVE)){

		    		  removed_negatives.add(BodyA);	
		    		  added_negatives.remove(BodyA);
		    		  //give a charge back when one is destroyed
		    		  Integer current_negatives = 0;
		    		  current_negatives = Integer.parseInt(gameMenu.numNegatives.getText());
		    		  
		
		    		  Integer negative_increment = current_negatives+1;
		    		  if (current_negatives < gameMenu.maxStartNumNegatives  && BodyA!=bannedBody){
		  	    			
		  	    			//add a count!
		  	    			gameMenu.numNegatives.setText(String.valueOf(negative_increment));
		  	    	}		
		    		  bannedBody = BodyA;
		    		  
		    		//decrement the total number of electrons that were added
		    		  try
			    		  {
		    			  addObject.numObjectsAdded.put(objType.NEGATIVE, addObject.numObjectsAdded.get(objType.NEGATIVE)-1);
			    		  }
		    		  catch (Exception e){
		    			  //just do nothing and trap the error
		    		  }	  
		    	  }
		    }
      }
      if ((UserDataB.objType.equals(objType.POSITIVE) || UserDataB.objType.equals(objType.NEGATIVE))&&UserDataA.objType.equals(objType.REV_BALL))
      {
    	  if (((MagnetUserData)BodyB.getUserData()).system_added==false) {
	    	  sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/ionhit.mp3", false);
	    	  
	    	  BodyB.setActive(false);
	    	  BodyB.setTransform(new Vector2(-10, -10), 0);
	    	  
	    	  if (UserDataB.objType.equals(objType.POSITIVE)){
	    		  removed_positives.add(BodyB);	
	    		  added_positives.remove(BodyB);
		    		  //give a charge back when one is destroyed
		    		  Integer current_positives = 0;
		    		  current_positives = Integer.parseInt(gameMenu.numPositives.getText());
	    		  
	
	    		  Integer positive_increment = current_positives+1;
	    		  if (current_positives < gameMenu.maxStartNumPositives  && BodyB!=bannedBody){
	  	    			
	  	    			//add a count!
	  	    			gameMenu.numPositives.setText(String.valueOf(positive_increment));
	  	    	}
	    		  bannedBody = BodyB;
	    		  
	    		//decrement the total number of protons that were added
		    		  try
			    		  {
		    			  addObject.numObjectsAdded.put(objType.POSITIVE, addObject.numObjectsAdded.get(objType.POSITIVE)-1);
			    		  }
		    		  catch (Exception e){
		    			  //just do nothing and trap the error
		    		  }
	    	  }
	    	  
	    	  if (UserDataB.objType.equals(objType.NEGATIVE)){
	    
		    	  removed_negatives.add(BodyB);	
		    	  added_negatives.remove(BodyB);
		    		  //give a charge back when one is destroyed
		    		  Integer current_negatives = 0;
		    		  current_negatives = Integer.parseInt(gameMenu.numNegatives.getText());
	    		  
	
	    		  Integer negative_increment = current_negatives+1;
	    		  if ( current_negatives < gameMenu.maxStartNumNegatives && BodyB!=bannedBody){
	  	    			
	  	    			//add a count!
	  	    			gameMenu.numNegatives.setText(String.valueOf(negative_increment));
	  	    	}
		    	  bannedBody = BodyB;
		    	  
		    		//decrement the total number of electrons that were added
		    	  try
		    		  {
		    		  addObject.numObjectsAdded.put(objType.NEGATIVE, addObject.numObjectsAdded.get(objType.NEGATIVE)-1);
		    		  }
		    		 catch (Exception e){
		    		  //just do nothing and trap the error
		    		  }
	    	  	}
        	}
	  }
      } //end of the non-sandbox checks
    }
}


/**
 * The score is the elapsed seconds parsed from the timer text. The summary carries the points
 * string, the time, the leaderboard id and the previous rank; its other fields keep their
 * defaults.
 */
public void submitScore()
{
	Float final_score = Float.parseFloat(this.gameMenu.elapsedTime.getText());
	
	finalLevelSummary summary = new finalLevelSummary();
	
	summary.finalPoints = String.valueOf(final_score); 
	summary.mLeaderboardID = mLeaderboardID;
	summary.elapsedTime = final_score;
	summary.oldRank = currentRank;
	//hand the summary to the popups to submit the score
	
	this.gamePopup.submitScore(summary,mode);

	}

	/**
	 * nextInt(3) returns 0, 1 or 2, picking one of three effects: one extra proton counter, one
	 * extra electron counter, or a blast. These extras are not capped, unlike the rotor refunds.
	 */
	public void doSurprise(Body non_surprise, Body surprise)
	{
		//determine randomly here
    	Random randomizer = new Random();
    	Integer my_rand = 0;
    	my_rand = randomizer.nextInt(3);
    	
    	switch (my_rand)
		{
			case 0:
						Integer current_positives = 0;
		    		  current_positives = Integer.parseInt(this.gameMenu.numPositives.getText());
		    		  
		    		  current_positives++;
		    		  this.gameMenu.numPositives.setText(current_positives.toString());	
		    				 
    				sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/surprise1.mp3", false);
			   	
					break;	
					
			case 1:
						Integer current_negatives = 0;
		    		  current_negatives = Integer.parseInt(this.gameMenu.numNegatives.getText());
		    		  
		    		  current_negatives++;
		    		  this.gameMenu.numNegatives.setText(current_negatives.toString());	
		    				 
    				sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/surprise2.mp3", false);
			   	
					break;	
			case 2:
					//BLAST THE BALL IN A RANDOM DIRECTION

			    	Random blastRandomizer = new Random();
			    	
						// Two independent random integers from 0 to 99 are used as angles in
						// radians, one for each component, so each component lies within ±100. For
						// example, 0 and 0 give the velocity (100, 0).
						newVel.x = (float)(Math.cos(blastRandomizer.nextInt(100))*100);
					   	newVel.y = (float)(Math.sin(blastRandomizer.nextInt(100))*100);
						non_surprise.setLinearVelocity(newVel);
						non_surprise.setAngularVelocity(newVel.y);
						non_surprise.setAngularVelocity(newVel.x);
						
    					sfxManager.setMusic(MagnetRacer.this.getBaseContext(), "sfx/surprise3.mp3", false);
					 		
						break;			    	
			default:
						break;
			}//end of the switch
	} //end of the doSurprise function

		/**
		 * Lower times are better. For example, with a best of 12.5 and a new time of 10.2, 10.2 is
		 * stored under the level name in the BestScores preferences and finish_type becomes
		 * NEW_RECORD. A best of 0 always counts as beaten.
		 */
		public void saveSubmitScore()
		{
			//save the score here
			current_score = Float.parseFloat(this.gameMenu.elapsedTime.getText());
			
			if (current_score < best_score || best_score == 0)
			{
				//save the new best score locally
				SharedPreferences mPrefs1 = getSharedPreferences("BestScores",0);
				SharedPreferences.Editor mEdit1 = mPrefs1.edit();
				mEdit1.putFloat(level_name, current_score);
				mEdit1.commit();
				best_score = current_score;
				//set the finish_type here
				finish_type = "NEW_RECORD";
			}
			else
			{
				finish_type = "GAME_OVER";
			}
		}

		/**
		 * Stores the render view in the shared field before LevelManager saves the level.
		 */
		public void saveLevel()
		{
			renderSurfaceView = mRenderSurfaceView;
			levelManager.saveLevel();
		}

   /**
    * Score details passed to the popups. submitScore fills in the points, time, leaderboard id and
    * old rank only.
    */
   public class finalLevelSummary
   {
	   public String finalPoints;
	   public Float elapsedTime;
	   public Integer protonCount;
	   public Integer electronCount;
	   public Integer ExtraBonusCount;
	   public String timePoints;
	   public String mLeaderboardID;
	   public String oldRank;
	   public String newRank;
	   public String errors;
	   public Boolean offline = false;
	   public Boolean scorePosted = true;
	   public Boolean newHighScore = false;
	   
   }
	   
/**
 * Object tags stored in MagnetUserData.objType and in object_on_touch; contact rules and touch
 * handling branch on them.
 */
public enum objType {NONE, FREEFALL_BALL, POSITIVE, NEGATIVE, RECYCLE, VORTEX, 
	DYNAMICBOX64, DYNAMICBOX32, FIXEDBOX64, FIXEDBOX32, BAR1, BAR2, 
	ROTATE_TOOL, SELECT_TOOL, STARTBALL, REV_JOINT, HYDROGEN, LEAD, 
	SURPRISE, ION_SWITCH, REV_BASE, REV_BALL}

	/**
	 * Accepts any request code. On RESULT_OK, the BACKGROUND and MUSIC extras are applied
	 * independently, each only when present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK)
	    {
	    	String bgImage = data.getStringExtra("BACKGROUND");
	    	
	    	if (bgImage != null)
	    	{	
	    		this.levelManager.setMainBackground(bgImage);
	    	}
	    	
	    	String musicMain = data.getStringExtra("MUSIC");
	    	
	    	if (musicMain != null)
	    	{
	    		this.levelManager.setMainMusic(musicMain);
	    	}
	    }
	} 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	}
	   
/**
 * Puts the render surface, centred at full size, into a RelativeLayout; in the free version a
 * banner ad is added on top of it.
 */
@Override
protected void onSetContentView() {
        final RelativeLayout relativeLayout = new RelativeLayout(this);

        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        this.mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine);

        final android.widget.RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        relativeLayoutLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        

        relativeLayout.addView(this.mRenderSurfaceView, relativeLayoutLayoutParams);
        if (Main_Menu.freeVersion) {
        	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        	relativeLayout.addView(adView);
        	adView.loadAd(new AdRequest());
        }

        this.setContentView(relativeLayout, frameLayoutLayoutParams);

}

/**
 * Public so that helper classes holding this activity can close it.
 */
public void finishMe()
{
	finish();
}

	   
	   /**
	    * Restarts the game music each time the activity returns to the foreground.
	    */
	   @Override
	    protected void onResume() {
	      
	       super.onResume();
	       //start the game music
			musicManager.startMusic();
	    }



	    @Override
	    protected void onPause() {
	       super.onPause();
	       // Sets a shared flag on the main menu before the game music is paused.
	       Main_Menu.pause_music = true;
	       //stop the game music here (pause it)
	       musicManager.pauseMusic();
	    }

	    /**
	     * Releases both audio players first, then resets and disposes the physics world and the
	     * scene, and finally the ad; exceptions are caught so onDestroy never throws.
	     */
	    @Override
	    protected void onDestroy() 
	    {
	        super.onDestroy();
	        try
	        {
	        	musicManager.release();
	        	sfxManager.release();
	        	mPhysicsWorld.reset();
	        	mPhysicsWorld.dispose();
		        scene.reset();
		        
		        if (Main_Menu.freeVersion)
		        {
		        	adView.destroy();
		        }
	        } catch (Exception e)
	        {
	        	//do nothing and just unload for now
	        }
	        
	    }
	    	
	
/**
 * Describes one rotating joint: the fixed anchor, the moving body that ion switches toggle, the
 * joint definition, and its speed, torque and distance settings.
 */
public class RevJoint {
	  		  
	public Body anchorBody;
	public Body movingBody;
	public RevoluteJointDef joint_def;
	public Float speed;
	public Float torque;
	public Float movingBodyDistance;
	    	  
}
   
}
