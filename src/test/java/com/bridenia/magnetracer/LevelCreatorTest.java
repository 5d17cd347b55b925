/*
 * Drives the level creator end to end under Robolectric, the way a player reaches it. Each test
 * builds activities one after another from the intents the previous one started: the main menu
 * starts the prompt, the prompt starts either the game in creator mode or the edit gallery for
 * result, and the gallery starts the game on a saved level. The fields hold the current game, its
 * render surface and the last gallery request, and the helpers read them, so startGame must run
 * before any touch, click or title check. Touches are given in scene coordinates and scaled to the
 * surface, and the main looper is advanced after each step so dialogs and frames run.
 */
package com.bridenia.magnetracer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;
import com.bridenia.menu.Sandbox_Gallery;
import com.bridenia.menu.Sandbox_Prompt;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The level creator as a player reaches it: Main_Menu -> Sandbox_Prompt -> MagnetRacer in SNDBOX, saved levels in the EDIT gallery. */
@RunWith(RobolectricTestRunner.class)
public class LevelCreatorTest {
	/**
	 * Built once per test; openPrompt clicks through it each time a prompt is needed, so one menu
	 * can start several prompts.
	 */
	private Main_Menu menu;
	/**
	 * Replaced by every startGame; click, assertTitle, save and menuButton read strings and
	 * dialogs through whichever game was started last.
	 */
	private MagnetRacer game;
	/**
	 * Looked up in startGame from the game's view tree; touch dispatches here, so touches always
	 * reach the latest game.
	 */
	private RenderSurfaceView surface;
	/**
	 * The folder where the save assertions expect each level's .xml file and its preview_ .png.
	 */
	private File dir;
	/**
	 * Set by nextEditRequest and reused when a gallery's result is handed back to the prompt, so
	 * it must match the gallery currently open.
	 */
	private IntentForResult editRequest;

	/**
	 * Runs before each test and leaves only the menu built; the prompt, game and gallery are
	 * started by the test itself.
	 */
	@Before
	public void startMenu() {
		// Gives every media source a 1000 ms duration and no preparation delay, so the game's
		// music can be prepared under the shadow media player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Storage starts mounted; the second test unmounts it on purpose and mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "MagnetRacer");
		menu = Robolectric.buildActivity(Main_Menu.class).setup().get();	// the licence check refuses
		// Runs the tasks queued while the menu was set up, so it is settled before the first
		// click.
		idle(0);
	}

	/**
	 * Covers one level's whole life: placing, play-testing, resetting, changing settings, saving,
	 * reopening in the editor and resetting from the file.
	 */
	@Test
	public void newLevelPlacedPlayTestedSavedAndReopenedWithTheSameObjects() throws Exception {
		Sandbox_Prompt prompt = openPrompt();
		// New Level starts the game; startGame asserts the intent targets MagnetRacer.
		prompt.findViewById(R.id.new_lvl).performClick();
		startGame(shadowOf(prompt).getNextStartedActivity());
		// The prompt closes once it has started the creator.
		assertTrue(prompt.isFinishing());
		assertTitle(R.string.level_creator_intro);	// shown on the first visit
		click(R.string.ok);
		// A new level starts with ten charges of each sign.
		assertEquals("10", game.gameMenu.numPositives.getText());
		assertEquals("10", game.gameMenu.numNegatives.getText());

		List<Object> top = game.gameMenu.topGameMenu;	// counts, proton, counts, electron, then the creator's kinds
		place(top.get(4), 192, 130);	// start ball above the vortex
		place(top.get(5), 300, 130);	// an atom: it falls to the ground
		place(top.get(1), 40, 200);
		place(top.get(3), 40, 300);
		// Drags the top menu left so items from index 6 onwards come on screen; tap asserts the
		// item's centre lies between 0 and 480.
		swipe(top.get(5));
		place(top.get(6), 192, 560);	// vortex
		tap(top.get(7));	// the bar's options
		// The long bar goes into the second bar list, which is why the summary below reads bars
		// 0+1.
		click(R.string.long_bar);
		tap(10, 700);
		swipe(top.get(6));
		tap(top.get(8));	// the box's options
		// The small dynamic box and the large fixed box fill the first and last of the four box
		// lists, giving boxes 1+0+0+1.
		click(R.string.small_dynamic_box);
		tap(380, 600);
		tap(top.get(8));
		click(R.string.large_fixed_box);
		tap(380, 470);
		tap(top.get(9));	// the ion's options, then its settings for the touched point
		click(R.string.ion);
		tap(60, 450);
		// The touch at (60, 450) opened the ion's settings, which is now the latest dialog.
		Dialog ion = ShadowDialog.getLatestDialog();
		((EditText) ion.findViewById(R.id.neutronDistance)).setText("50");
		((EditText) ion.findViewById(R.id.speed)).setText("80");
		((EditText) ion.findViewById(R.id.torque)).setText("400");
		((CompoundButton) ion.findViewById(R.id.counterclockwise)).setChecked(true);
		ion.findViewById(R.id.ok).performClick();
		// Lets the dialog's OK build the joint before it is read.
		idle(20);
		MagnetRacer.RevJoint joint = game.added_rev_joints.get(0);
		// Counterclockwise turns the typed speed of 80 into -80.0; distance and torque keep their
		// typed values.
		assertEquals("50.0 -80.0 400.0", joint.movingBodyDistance + " " + joint.speed + " " + joint.torque);
		swipe(top.get(9));
		place(top.get(10), 380, 200);	// hydrogen
		place(top.get(11), 380, 300);	// lead
		place(top.get(12), 380, 400);	// surprise
		// Kept whole, positions included, to compare against after each reset and after reopening
		// the saved file.
		String placed = objects();
		// The pattern strips every " [x y]" group, so only counts are checked here; for example
		// "protons 1 [124 274]" becomes "protons 1".
		assertEquals("start 1, atom 1, protons 1, electrons 1, vortex 1, bars 0+1, boxes 1+0+0+1, ions 1, hydrogen 1, lead 1, surprise 1",
				placed.replaceAll(" \\[[^]]*]", ""));

		// Play-test: the ball drops into the vortex and the creator goes back to editing; a box recycled meanwhile comes back with the snapshot.
		tap(game.gameMenu.bottomGameMenu1.get("start_button"));
		// Recycle mode, then a touch inside the small dynamic box placed at (380, 600) removes it
		// while the play-test runs.
		tap(game.gameMenu.bottomGameMenu1.get("add_recycle"));
		tap(404, 624);
		assertTrue(game.added_dynamicbox32.isEmpty());
		// Waits up to 3 s of looper time for the ball to reach the vortex.
		for (int i = 0; i < 30 && !game.game_over; i++) idle(100);
		// A finish in the creator is reported as SNDBOX_FINISH rather than a record or game over.
		assertEquals("SNDBOX_FINISH", game.finish_type);
		// Up to 6 s more for the creator to return to editing.
		for (int i = 0; i < 60 && game.game_over; i++) idle(100);
		assertFalse(game.game_over || game.game_started);
		// After the play-test the start ball list is empty until a reset rebuilds it.
		assertTrue(game.added_start_balls.isEmpty());
		// Counted before the reset so the rebuild can be shown not to add an extra scene child.
		int sprites = game.scene.getChildCount();
		tap(game.gameMenu.bottomGameMenu.get(2));	// reset: from the snapshot
		assertTitle(R.string.how_do_you_want_to_reset_);
		// The snapshot brings back the recycled box and the start ball, so the full summary with
		// positions matches again.
		click(R.string.last_snapshot);
		assertEquals(placed, objects());
		assertEquals("the rebuilt ion ball's sprite takes the old one's place", sprites, game.scene.getChildCount());
		MagnetUserData ball = (MagnetUserData) game.added_rev_joints.get(0).movingBody.getUserData();
		// The rebuilt ball carries REV_BALL in its user data.
		assertEquals("the rebuilt ion ball passes charges", MagnetRacer.objType.REV_BALL, ball.objType);
		tap(game.gameMenu.bottomGameMenu1.get("add_recycle"));
		tap(84, 474);	// the ion goes, then is placed again with its fields left empty: it takes the defaults
		// Adds an ion straight through addObject with an empty settings table, so every setting
		// falls back to its default; torque is 200.
		game.addObject.add(60, 450, 0, MagnetRacer.objType.REV_JOINT, false, new Hashtable<String, Object>());
		assertEquals(200f, game.added_rev_joints.get(0).torque, 0);
		idle(20);
		tap(84, 474);	// recycled once more, it comes back with the snapshot, its ball 90 px below the anchor
		tap(game.gameMenu.bottomGameMenu.get(2));
		// Clicked directly, with no looper idle afterwards, so the distance below is read before
		// another frame runs.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), game.getString(R.string.last_snapshot)).performClick();
		// 90 px at 32 px per metre is 2.8125 m between ball and anchor, within 0.01.
		assertEquals(90 / 32f, joint.movingBody.getPosition().dst(joint.anchorBody.getPosition()), 0.01);

		// The difficulty dialog sets the charge counts shown in the top menu.
		menuButton(R.string.difficulty_strategy);
		Dialog counts = ShadowDialog.getLatestDialog();
		((EditText) counts.findViewById(R.id.positiveNum)).setText("3");
		((EditText) counts.findViewById(R.id.negativeNum)).setText("4");
		counts.findViewById(R.id.ok).performClick();
		assertEquals("3", game.gameMenu.numPositives.getText());
		assertEquals("4", game.gameMenu.numNegatives.getText());
		// pick goes through Sandbox_Gallery; the chosen name comes back as a path under level_bg
		// with a .jpg extension.
		pick(R.string.set_background, "blue_field");
		assertEquals("level_bg/blue_field.jpg", game.mainBackground);
		pick(R.string.set_music, "Olde Timey");
		assertEquals("level_music/Olde Timey.mp3", game.gameMusic);
		menuButton(R.string.help);
		assertTitle(R.string.level_creator_intro);
		click(R.string.ok);

		save("");	// an empty name is refused
		assertEquals(game.getString(R.string.enter_a_name_for_your_level), ShadowToast.getTextOfLatestToast());
		// After the refused name the engine runs again, although save paused it while the dialog
		// was open.
		assertTrue(game.getEngine().isRunning());
		// Nothing was written under an empty name.
		assertFalse(new File(dir, ".xml").exists());
		save("MyLevel");
		File xml = new File(dir, "MyLevel.xml");
		// The toast carries the full path of the written file.
		assertEquals(game.getString(R.string.level_was_created_in) + " " + xml + " " + game.getString(R.string._on_sd_card), ShadowToast.getTextOfLatestToast());
		Bitmap preview = BitmapFactory.decodeFile(new File(dir, "preview_MyLevel.png").getPath());
		// The preview is saved at 480x680 pixels.
		assertEquals("480x680", preview.getWidth() + "x" + preview.getHeight());
		assertTrue(game.getEngine().isRunning());

		menuButton(R.string.main_menu);
		// Confirming the leave dialog finishes the game.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());

		// Edit existing: the EDIT gallery lists it, and Edit opens it in the creator as saved.
		Level_Select_Gallery gallery = openEditGallery(openPrompt());
		// Only MyLevel is saved in the folder so far, so the gallery lists one item.
		assertEquals(1, count(gallery));
		View item = item(gallery, "MyLevel");
		// button1 is Edit; it starts the game on the saved file.
		item.findViewById(R.id.button1).performClick();
		startGame(shadowOf(gallery).getNextStartedActivity());
		// Opened from Edit, the game runs in creator mode with its file path set.
		assertTrue(game.SNDBOX);
		assertEquals(xml.getPath(), game.level_file_path);
		// Every object comes back at the position it was saved at.
		assertEquals(placed, objects());
		assertEquals("3 4 level_bg/blue_field.jpg level_music/Olde Timey.mp3",
				game.gameMenu.numPositives.getText() + " " + game.gameMenu.numNegatives.getText() + " " + game.mainBackground + " " + game.gameMusic);

		// Reset from the saved file drops what was added since.
		place(game.gameMenu.topGameMenu.get(1), 300, 650);
		assertEquals(2, game.added_positives.size());
		tap(game.gameMenu.bottomGameMenu.get(2));
		// Reset from the saved file reloads the XML, dropping the extra proton.
		click(R.string.saved_level_file);
		assertEquals(placed, objects());
	}

	/**
	 * Covers the save paths that write nothing and the gallery's delete flow, including the prompt
	 * reopening the gallery.
	 */
	@Test
	public void saveNeedsStorageAndDeleteAsksThenRemovesTheLevelAndShowsTheListAgain() throws Exception {
		Sandbox_Prompt prompt = openPrompt();
		prompt.findViewById(R.id.new_lvl).performClick();
		startGame(shadowOf(prompt).getNextStartedActivity());
		click(R.string.ok);
		place(game.gameMenu.topGameMenu.get(4), 192, 130);

		// With storage unmounted, Save gives a toast only, and the creator's menu stays the latest
		// dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		menuButton(R.string.save_level);
		assertEquals(game.getString(R.string.no_sd_card_mounted), ShadowToast.getTextOfLatestToast());
		assertTitle(R.string.level_creator_menu);	// no name is asked
		assertTrue(game.getEngine().isRunning());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menuButton(R.string.save_level);
		// Cancel, and below the back key, close the name dialog and resume the engine.
		press(AlertDialog.BUTTON_NEGATIVE);	// cancelled, or left with the back key: the game goes on
		assertTrue(game.getEngine().isRunning());
		menuButton(R.string.save_level);
		ShadowDialog.getLatestDialog().onBackPressed();
		idle(20);
		assertTrue(game.getEngine().isRunning());
		save("Kept");
		// The slash makes the name a path into a folder that does not exist.
		save("Half/Way");	// a name the storage cannot take: no level is reported created, and the game goes on
		assertFalse(ShadowToast.getTextOfLatestToast().startsWith(game.getString(R.string.level_was_created_in)));
		assertTrue(game.getEngine().isRunning());
		save("Doomed");
		// Only Kept and Doomed are written; the failed name leaves no level.
		assertTrue(new File(dir, "Doomed.xml").exists() && new File(dir, "preview_Doomed.png").exists());

		prompt = openPrompt();
		Level_Select_Gallery gallery = openEditGallery(prompt);
		// The gallery lists Kept and Doomed.
		assertEquals(2, count(gallery));
		View doomed = item(gallery, "Doomed");
		// button2 is Delete; it first asks with the level's name.
		doomed.findViewById(R.id.button2).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.sure_you_wish_to_delete_) + " Doomed?", shadowOf(ask).getMessage().toString());
		// Declining keeps the files and the gallery open.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(dir, "Doomed.xml").exists());
		assertFalse(gallery.isFinishing());
		doomed.findViewById(R.id.button2).performClick();
		// Confirming removes both the XML and the preview, then the gallery finishes with a
		// result.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(game.getString(R.string.level_was_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir, "Doomed.xml").exists() || new File(dir, "preview_Doomed.png").exists());
		assertTrue(new File(dir, "Kept.xml").exists() && new File(dir, "preview_Kept.png").exists());
		assertTrue(gallery.isFinishing());

		// The prompt takes the result and opens the gallery again, now without the deleted level.
		shadowOf(prompt).receiveResult(editRequest.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// The prompt answers the result by starting the gallery again, read through a fresh edit
		// request.
		gallery = Robolectric.buildActivity(Level_Select_Gallery.class, nextEditRequest(prompt).intent).setup().get();
		assertEquals(1, count(gallery));
		assertNotNull(item(gallery, "Kept"));
		// Backing out of the gallery closes the prompt too.
		shadowOf(prompt).receiveResult(editRequest.intent, Activity.RESULT_CANCELED, null);
		// A cancelled result finishes the prompt.
		assertTrue(prompt.isFinishing());
	}

	/**
	 * Clicks Level Creator on the menu and builds the prompt from the intent it started.
	 */
	private Sandbox_Prompt openPrompt() {
		menu.tv1.performClick();	// "Level Creator"
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Sandbox_Prompt.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Sandbox_Prompt.class, next).setup().get();
	}

	/**
	 * Clicks Edit Level and builds the gallery from the request the prompt made.
	 */
	private Level_Select_Gallery openEditGallery(Sandbox_Prompt prompt) {
		prompt.findViewById(R.id.edit_lvl).performClick();
		return Robolectric.buildActivity(Level_Select_Gallery.class, nextEditRequest(prompt).intent).setup().get();
	}

	/** The gallery in EDIT mode, started for result. */
	private IntentForResult nextEditRequest(Sandbox_Prompt prompt) {
		// Stored in the field so later results go back against the same request.
		editRequest = shadowOf(prompt).getNextStartedActivityForResult();
		assertEquals(Level_Select_Gallery.class.getName(), editRequest.intent.getComponent().getClassName());
		// The prompt starts the gallery with request code 1 and MODE set to EDIT.
		assertEquals(1, editRequest.requestCode);
		assertEquals("EDIT", editRequest.intent.getStringExtra("MODE"));
		return editRequest;
	}

	private void startGame(Intent intent) {
		assertEquals(MagnetRacer.class.getName(), intent.getComponent().getClassName());
		// setup runs the whole create-start-resume cycle; then the surface is found and 50 ms are
		// idled so the first frames run before any touch.
		game = Robolectric.buildActivity(MagnetRacer.class, intent).setup().get();
		surface = (RenderSurfaceView) find(game.getWindow().getDecorView(), RenderSurfaceView.class);
		idle(50);
	}

	/** Every placed object, by kind, with its centre in pixels (not for a falling atom). */
	private String objects() {
		MagnetRacer g = game;
		List<Body> ions = new ArrayList<Body>();
		// A joint is not a body, so each ion is listed by its anchor body.
		for (MagnetRacer.RevJoint j : g.added_rev_joints) ions.add(j.anchorBody);
		// substring(2) drops the leading ", " that the first kind adds.
		return (kind("start", g.added_start_balls) + kind("atom", g.added_freefall_balls) + kind("protons", g.added_positives)
				+ kind("electrons", g.added_negatives) + kind("vortex", g.added_vortexes) + kind("bars", g.added_bar1, g.added_bar2)
				+ kind("boxes", g.added_dynamicbox32, g.added_dynamicbox64, g.added_fixedbox32, g.added_fixedbox64) + kind("ions", ions)
				+ kind("hydrogen", g.added_hydrogen) + kind("lead", g.added_lead) + kind("surprise", g.added_surprises)).substring(2);
	}

	/**
	 * Joins the list sizes with "+", for example sizes 1, 0, 0, 1 give "1+0+0+1", then appends
	 * each listed body's position.
	 */
	@SafeVarargs
	private static String kind(String name, List<Body>... lists) {
		StringBuilder counts = new StringBuilder(), places = new StringBuilder();
		for (List<Body> bodies : lists) {
			counts.append(counts.length() > 0 ? "+" : "").append(bodies.size());
			// Only non-dynamic bodies get a position, so falling ones count without coordinates; a
			// body at (7.5, 5.5) m prints " [240 176]".
			for (Body b : bodies) if (b.getType() != BodyDef.BodyType.DynamicBody) places.append(String.format(" [%.0f %.0f]", b.getPosition().x * 32, b.getPosition().y * 32));
		}
		return ", " + name + " " + counts + places;
	}

	private void save(String name) {
		menuButton(R.string.save_level);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The name dialog pauses the engine until it is answered.
		assertFalse("the engine waits for the name", game.getEngine().isRunning());
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
		// OK submits the name; the outcome shows as a toast and in the files.
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Opens Set Background or Set Music, selects the named item in Sandbox_Gallery and hands the result back. */
	private void pick(int button, String name) {
		menuButton(button);
		// The game starts the picker for result; the test builds it from that intent.
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Sandbox_Gallery.class.getName(), asked.intent.getComponent().getClassName());
		Sandbox_Gallery picker = Robolectric.buildActivity(Sandbox_Gallery.class, asked.intent).setup().get();
		// button1 on the item selects it, and the picker finishes with the choice.
		item(picker, name).findViewById(R.id.button1).performClick();
		assertTrue(picker.isFinishing());
		// Hands the picker's code and intent back to the game, as the framework would.
		shadowOf(game).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Runs whatever the result queued before the caller checks it.
		idle(0);
	}

	private static int count(Activity gallery) {
		// Counts the adapter's items, including ones off screen.
		return ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter().getCount();
	}

	/** Scrolls the gallery to the item with this title and returns its view. */
	private static View item(Activity gallery, String title) {
		Gallery g = (Gallery) gallery.findViewById(R.id.gallery);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			// Selecting and idling makes getSelectedView show item i; the search checks every item
			// in order and returns null if no title matches.
			g.setSelection(i);
			idle(0);
			View v = g.getSelectedView();
			if (((TextView) v.findViewById(R.id.textView1)).getText().toString().equals(title)) return v;
		}
		return null;
	}

	/** The back key opens the creator's menu; then its button. */
	private void menuButton(int text) {
		// The back key in the creator opens its menu instead of leaving.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		click(text);
	}

	/** Clicks the button or option with this text in the latest dialog. */
	private void click(int text) {
		// Finds the view with exactly this text anywhere in the latest dialog.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), game.getString(text));
		// Fails with the missing text as its message.
		assertNotNull(game.getString(text), v);
		v.performClick();
		// Lets the click's work and any new dialog run.
		idle(20);
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(20);
	}

	private void assertTitle(int title) {
		// Compares against the latest AlertDialog's title.
		assertEquals(game.getString(title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	private void place(Object item, float x, float y) {
		// A menu item is tapped first, then the scene point where the object goes.
		tap(item);
		tap(x, y);
	}

	/** Taps the middle of a menu item, which has to be on screen. */
	private void tap(Object item) {
		Sprite s = (Sprite) item;
		float x = s.getX() + s.getWidth() / 2;
		// Fails when a swipe has left the item off the 480 px wide camera.
		assertTrue("on screen: " + x, x > 0 && x < 480);
		tap(x, s.getY() + s.getHeight() / 2);
	}

	/**
	 * Down then up at one point, each followed by a 20 ms frame.
	 */
	private void tap(float x, float y) {
		touch(x, y, MotionEvent.ACTION_DOWN);
		touch(x, y, MotionEvent.ACTION_UP);
	}

	/** Drags the top menu from this item to the left edge. */
	private void swipe(Object from) {
		Sprite s = (Sprite) from;
		float x = s.getX() + s.getWidth() / 2, y = s.getY() + s.getHeight() / 2;
		touch(x, y, MotionEvent.ACTION_DOWN);
		// Moves in 20 px steps while x is above 20; from 250 it moves at 250, 230, ... 30 and
		// lifts at 10.
		for (; x > 20; x -= 20) touch(x, y, MotionEvent.ACTION_MOVE);
		touch(x, y, MotionEvent.ACTION_UP);
	}

	/** Touches the surface at a scene point (the camera is 480x800), then lets a frame run. */
	private void touch(float sceneX, float sceneY, int action) {
		long now = SystemClock.uptimeMillis();
		// Scales scene to surface pixels; on a surface twice the camera's size, (240, 400) lands
		// at (480, 800).
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sceneX * surface.getWidth() / 480f, sceneY * surface.getHeight() / 800f, 0));
		idle(20);
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by this many milliseconds, running every task due by
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static View find(View v, Object what) {
		// A Class matches any instance of it; anything else matches a TextView whose text equals
		// it exactly. The search is depth-first and returns the first match.
		if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && ((TextView) v).getText().toString().equals(what)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), what);
			if (found != null) return found;
		}
		return null;
	}

}
