package com.bridenia.magnetracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.physics.box2d.Body;
import com.bridenia.menu.Main_Menu;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.ScreenCapture;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays a level through the engine stand-in: touches on the surface, the update loop and Box2D. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
	private MagnetRacer game;
	private RenderSurfaceView surface;

	@Before
	public void startLevel() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Main_Menu.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GameSettings", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagnetRacer.class);
		intent.putExtra("level_file_path", "level_files/FirstDrop.xml");
		intent.putExtra("level_name", "FirstDrop");
		intent.putExtra("best_score", 0f);
		intent.putExtra("SNDBOX", false);
		intent.putExtra("leaderboard_id", "-1");
		game = Robolectric.buildActivity(MagnetRacer.class, intent).setup().get();
		surface = find(game.getWindow().getDecorView());
	}

	@Test
	public void placeDragStartAndReachTheVortex() {
		assertSame(game.scene, game.getEngine().getScene());
		assertEquals("3", game.gameMenu.numPositives.getText());
		// The start ball sprite is 96 px square at (192, 130): its body sits at the centre, 32 px to the metre.
		assertPosition(240 / 32f, 178 / 32f, game.added_start_balls.get(0));

		tap(game.gameMenu.topGameMenu1.get("add_pos"));	// proton item of the top menu
		touch(100, 250, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);	// the field: a proton is placed
		assertEquals("2", game.gameMenu.numPositives.getText());
		Body proton = game.added_positives.get(0);
		assertPosition(124 / 32f, 274 / 32f, proton);

		tap(game.gameMenu.bottomGameMenu1.get("add_select"));
		touch(124, 274, MotionEvent.ACTION_DOWN);	// on the proton, then dragged away
		touch(420, 300, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		assertPosition(420 / 32f, 300 / 32f, proton);

		AnimatedSprite vortex = ((MagnetUserData) game.added_vortexes.get(0).getUserData()).animated_sprite;
		Set<Integer> tiles = new HashSet<Integer>();
		for (int i = 0; i < 10; i++, idle(50)) tiles.add(vortex.getCurrentTileIndex());
		assertEquals("the vortex turns through both tiles", new HashSet<Integer>(Arrays.asList(0, 1)), tiles);

		tap(game.gameMenu.bottomGameMenu1.get("start_button"));
		Body ball = game.added_freefall_balls.get(0);
		float startY = ball.getPosition().y;
		idle(500);
		assertTrue("the ball falls", ball.getPosition().y > startY);
		for (int i = 0; i < 20 && !game.game_over; i++) idle(100);
		assertTrue("the ball reaches the vortex", game.game_over);
		float time = Float.parseFloat(game.gameMenu.elapsedTime.getText());
		assertTrue("time " + time, time > 1 && time < 3);
		assertEquals("NEW_RECORD", game.finish_type);
		assertEquals(time, game.getSharedPreferences("BestScores", 0).getFloat("FirstDrop", 0), 0);
	}

	@Test
	public void screenCaptureWritesAnImageOfTheAskedSize() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preview.png");
		final String[] result = new String[1];
		ScreenCapture.IScreenCaptureCallback callback = new ScreenCapture.IScreenCaptureCallback() {
			public void onScreenCaptured(String path) { result[0] = "captured " + path; }
			public void onScreenCaptureFailed(String path, Exception e) { result[0] = "failed " + path; }
		};
		new ScreenCapture().capture(240, 300, file.getPath(), callback);
		assertEquals("captured " + file.getPath(), result[0]);
		assertEquals(240, BitmapFactory.decodeFile(file.getPath()).getWidth());
		assertEquals(300, BitmapFactory.decodeFile(file.getPath()).getHeight());
		new ScreenCapture().capture(240, 300, file.getPath() + "/none/x.png", callback);
		assertEquals("failed " + file.getPath() + "/none/x.png", result[0]);
	}

	/** Taps the middle of a menu item. */
	private void tap(Object item) {
		Sprite sprite = (Sprite) item;
		touch(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	/** Touches the surface at a scene point (the camera is 480x800, the surface the device's size), then lets a frame run. */
	private void touch(float sceneX, float sceneY, int... actions) {
		float x = sceneX * surface.getWidth() / 480f, y = sceneY * surface.getHeight() / 800f;
		for (int action : actions) {
			long now = SystemClock.uptimeMillis();
			surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		idle(20);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertPosition(float x, float y, Body body) {
		assertEquals(x, body.getPosition().x, 0.01);
		assertEquals(y, body.getPosition().y, 0.01);
	}

	private static RenderSurfaceView find(View view) {
		if (view instanceof RenderSurfaceView) return (RenderSurfaceView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RenderSurfaceView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
