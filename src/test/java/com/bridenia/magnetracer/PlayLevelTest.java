package com.bridenia.magnetracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;

import java.time.Duration;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 4: plays a level through the engine stand-in (touches on the surface, the update loop and Box2D).
 * Its static helpers open a level the way a player does and are shared with ContactRulesTest and GameMenusTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
	static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;

	@Before
	public void setUp() {
		// Every media source gets a 1000 ms clip that prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void placeWithinTheCountsStartAndReachTheVortex() {
		// FirstDrop gives 3 protons.
		MagnetRacer game = play("FirstDrop");
		assertEquals("3", game.gameMenu.numPositives.getText());
		// The start ball sprite is 96 px square at (192, 130): its body sits at the centre, 32 px to the metre.
		assertPosition(240 / 32f, 178 / 32f, game.added_start_balls.get(0));

		tap(game, game.gameMenu.topGameMenu1.get("add_pos"));	// proton item of the top menu
		touch(game, 400, 30, DOWN, UP);	// above the roof: nothing is placed and no charge is used
		assertEquals("3", game.gameMenu.numPositives.getText());
		assertEquals(0, game.added_positives.size());
		touch(game, 100, 250, DOWN, UP);	// the field: a proton is placed
		assertEquals("2", game.gameMenu.numPositives.getText());
		Body proton = game.added_positives.get(0);
		// The body lands 24 px right of and below the touch: 100 becomes 124 and 250 becomes 274.
		assertPosition(124 / 32f, 274 / 32f, proton);
		// Two more use up the count (far from the atom's way); past it a touch places nothing.
		touch(game, 20, 700, DOWN, UP);
		// The third proton uses up the count.
		touch(game, 400, 700, DOWN, UP);
		assertEquals("0", game.gameMenu.numPositives.getText());
		// A fourth touch with no protons left places nothing.
		touch(game, 20, 600, DOWN, UP);
		assertEquals(3, game.added_positives.size());

		tap(game, game.gameMenu.bottomGameMenu1.get("add_select"));
		// The drag starts on the proton's centre.
		touch(game, 124, 274, DOWN);	// on the proton, then dragged away
		touch(game, 420, 300, MOVE, UP);
		// After a drag the body is centred on the release point, without the offset a new
		// placement gets.
		assertPosition(420 / 32f, 300 / 32f, proton);

		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		Body ball = game.added_freefall_balls.get(0);
		float startY = ball.getPosition().y;
		// Half a second is enough for the start ball to drop.
		idle(500);
		assertTrue("the ball falls", ball.getPosition().y > startY);
		// Up to 2 s more, in 100 ms steps.
		for (int i = 0; i < 20 && !game.game_over; i++) idle(100);
		assertTrue("the ball reaches the vortex", game.game_over);
		float time = Float.parseFloat(game.gameMenu.elapsedTime.getText());
		assertTrue("time " + time, time > 1 && time < 3);
		assertEquals("NEW_RECORD", game.finish_type);
		// The best time is kept under the level name in "BestScores".
		assertEquals(time, game.getSharedPreferences("BestScores", 0).getFloat("FirstDrop", 0), 0);

		// Reset is refused while the new record is being handed on.
		tap(game, game.gameMenu.bottomGameMenu.get(2));	// the reset button (timer, start, reset, ...)
		assertEquals(game.getString(R.string.new_record_), title());
		assertTrue(game.game_over);

		// The level complete dialog only follows once the new record has been handed on.
		assertEquals(game.getString(R.string.finished_in_) + " " + time, levelComplete(game));
	}

	@Test
	public void aSlowerFinishKeepsTheBestTime() {
		// A 0.5 s best makes any real finish slower, so it ends as GAME_OVER.
		RuntimeEnvironment.getApplication().getSharedPreferences("BestScores", 0).edit().putFloat("FirstDrop", 0.5f).commit();
		MagnetRacer game = play("FirstDrop");
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		for (int i = 0; i < 30 && !game.game_over; i++) idle(100);
		assertEquals("GAME_OVER", game.finish_type);
		assertEquals(0.5f, game.getSharedPreferences("BestScores", 0).getFloat("FirstDrop", 0), 0);
		float time = Float.parseFloat(game.gameMenu.elapsedTime.getText());
		assertEquals(game.getString(R.string.finished_in_) + " " + time, levelComplete(game));
	}

	/** Waits for the "Level complete" dialog and returns its time line. */
	private static String levelComplete(MagnetRacer game) {
		// Waits up to 8 s of looper time.
		for (int i = 0; i < 80 && !game.getString(R.string.level_complete).equals(title()); i++) idle(100);
		assertEquals(game.getString(R.string.level_complete), title());
		View content = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		return ((TextView) find(content, TextView.class, game.getString(R.string.finished_in_))).getText().toString();
	}

	/** Main menu (behind the refused licence check), Select Level, then Play on the named level of the gallery. */
	static MagnetRacer play(String level) {
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
		idle(0);
		menu.tv.performClick();
		Level_Select_Gallery gallery = Robolectric.buildActivity(Level_Select_Gallery.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Gallery g = (Gallery) gallery.findViewById(R.id.gallery);
		Adapter adapter = g.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh view is built for each item, and Play is clicked on every item with a
			// matching title.
			View item = adapter.getView(i, null, g);
			if (((TextView) item.findViewById(R.id.textView1)).getText().toString().equals(level)) item.findViewById(R.id.button1).performClick();
		}
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		return Robolectric.buildActivity(MagnetRacer.class, intent).setup().get();
	}

	static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert dialog has been shown.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** Taps the middle of a menu item. */
	static void tap(MagnetRacer game, Object item) {
		Sprite sprite = (Sprite) item;
		touch(game, sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, DOWN, UP);
	}

	/** Touches the surface at a scene point (the camera is 480x800, the surface the device's size), then lets a frame run. */
	static void touch(MagnetRacer game, float sceneX, float sceneY, int... actions) {
		// A null prefix matches by class alone.
		RenderSurfaceView surface = (RenderSurfaceView) find(game.getWindow().getDecorView(), RenderSurfaceView.class, null);
		float x = sceneX * surface.getWidth() / 480f, y = sceneY * surface.getHeight() / 800f;
		// All the actions go to one point with no frame between them, so DOWN then UP is a tap.
		for (int action : actions) {
			long now = SystemClock.uptimeMillis();
			surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		idle(20);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void assertPosition(float x, float y, Body body) {
		assertEquals(x, body.getPosition().x, 0.01);
		assertEquals(y, body.getPosition().y, 0.01);
	}

	/** The first view of the class (whose text starts with the prefix, if one is given). */
	static View find(View view, Class<?> cls, String prefix) {
		// A prefix is only given with cls set to a TextView class, because the view is cast to
		// TextView to read it.
		if (cls.isInstance(view) && (prefix == null || ((TextView) view).getText().toString().startsWith(prefix))) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), cls, prefix);
			if (found != null) return found;
		}
		return null;
	}
}
