package com.bridenia.magnetracer;

import static com.bridenia.magnetracer.PlayLevelTest.DOWN;
import static com.bridenia.magnetracer.PlayLevelTest.MOVE;
import static com.bridenia.magnetracer.PlayLevelTest.UP;
import static com.bridenia.magnetracer.PlayLevelTest.assertPosition;
import static com.bridenia.magnetracer.PlayLevelTest.find;
import static com.bridenia.magnetracer.PlayLevelTest.idle;
import static com.bridenia.magnetracer.PlayLevelTest.play;
import static com.bridenia.magnetracer.PlayLevelTest.tap;
import static com.bridenia.magnetracer.PlayLevelTest.title;
import static com.bridenia.magnetracer.PlayLevelTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.Button;

import com.badlogic.gdx.physics.box2d.Body;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;
import com.bridenia.menu.MusicManager;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 5: the game menu on the back key, its options, and the tools of the game's own menu bar. */
@RunWith(RobolectricTestRunner.class)
public class GameMenusTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void backKeyOpensTheMenuWhoseOptionsToggleAndPersist() throws Exception {
		MagnetRacer game = play("FirstDrop");
		tap(game, game.gameMenu.topGameMenu1.get("add_pos"));
		touch(game, 100, 250, DOWN, UP);	// a proton of the player's
		// The music must be playing here for the sound-off check below to mean anything.
		assertTrue(playing(game));

		openMenu(game);
		click(game, R.string.game_options);
		assertEquals(game.getString(R.string.game_options), title());
		// Each button is labelled with the current state. Clicking it switches that state, so
		// "sound on" turns sound off.
		click(game, R.string.sound_on);
		click(game, R.string.vibrate_on);
		assertFalse(Main_Menu.prefs.getBoolean("sound", true));
		assertFalse(Main_Menu.prefs.getBoolean("vibrate", true));
		assertFalse("sound off pauses the music", playing(game));
		click(game, R.string.clear_all_on_reset_off);
		assertTrue(Main_Menu.prefs.getBoolean(Main_Menu.clear_all_user_objects_on_reset, false));
		// FirstDrop gives 3 protons, and the player's one comes back to the count.
		assertEquals("the level is reset at once, without the player's proton", 0, game.added_positives.size());
		assertEquals("3", game.gameMenu.numPositives.getText());
		click(game, R.string.return_to_game);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Opened again, the options show what was stored.
		openMenu(game);
		click(game, R.string.game_options);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// The labels now show the stored states: off, off, on.
		for (int label : new int[] {R.string.sound_off, R.string.vibrate_off, R.string.clear_all_on_reset_on})
			assertTrue(game.getString(label), find(options.getWindow().getDecorView(), Button.class, game.getString(label)) != null);
	}

	@Test
	public void recycleSelectResetAndClearAll() {
		// BoxLane: two protons and three electrons to place, an electron of the level's own at (64, 724),
		// the atom falls from (360, 178).
		MagnetRacer game = play("BoxLane");
		Body levelElectron = game.added_negatives.get(0);
		tap(game, game.gameMenu.topGameMenu1.get("add_pos"));
		// Each centre is 24 px past the touch point, so A lies on the atom's path down x = 360.
		touch(game, 336, 260, DOWN, UP);	// proton A in the atom's way, centred at (360, 284)
		touch(game, 180, 500, DOWN, UP);	// proton B at (204, 524)
		Body a = game.added_positives.get(0), b = game.added_positives.get(1);
		tap(game, game.gameMenu.topGameMenu1.get("add_neg"));
		touch(game, 200, 400, DOWN, UP);	// an electron at (224, 424)
		assertEquals("0", game.gameMenu.numPositives.getText());
		assertEquals("2", game.gameMenu.numNegatives.getText());

		// Recycle takes back the player's charges only, and refunds them.
		tap(game, game.gameMenu.bottomGameMenu1.get("add_recycle"));
		// B is removed at its centre. The touch on the level's electron at (64, 724) changes
		// nothing.
		touch(game, 204, 524, DOWN, UP);
		touch(game, 64, 724, DOWN, UP);
		assertFalse(game.added_positives.contains(b));
		assertEquals("1", game.gameMenu.numPositives.getText());
		assertTrue(game.added_negatives.contains(levelElectron));
		assertEquals("2", game.gameMenu.numNegatives.getText());

		// Select moves the player's charges only.
		tap(game, game.gameMenu.bottomGameMenu1.get("add_select"));
		touch(game, 64, 724, DOWN);
		touch(game, 300, 700, MOVE, UP);
		// A drag of the level's electron leaves it at 64/32 = 2, 724/32 = 22.625.
		assertPosition(64 / 32f, 724 / 32f, levelElectron);

		// Start hides the tools; the atom takes proton A on its way.
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		assertFalse(((Sprite) game.gameMenu.bottomGameMenu1.get("add_recycle")).isVisible());
		// This allows at most 60 frames, about one second.
		for (int i = 0; i < 60 && game.added_positives.contains(a); i++) idle(16);
		assertFalse(game.added_positives.contains(a));

		// Reset: the atom is back at the start, the proton it took is back in its place, the player's electron stays.
		tap(game, game.gameMenu.bottomGameMenu.get(2));	// the reset button (timer, start, reset, ...)
		assertFalse(game.game_started);
		assertEquals("0.000", game.gameMenu.elapsedTime.getText());
		assertTrue(game.added_freefall_balls.isEmpty());
		// The start is (360/32, 178/32) = (11.25, 5.5625).
		assertPosition(360 / 32f, 178 / 32f, game.added_start_balls.get(0));
		assertTrue(((Sprite) game.gameMenu.bottomGameMenu1.get("add_recycle")).isVisible());
		assertTrue(((Sprite) game.gameMenu.bottomGameMenu1.get("start_button")).isVisible());
		assertTrue(game.added_positives.contains(a) && a.isActive());
		assertPosition(360 / 32f, 284 / 32f, a);
		// These are the level's electron and the player's.
		assertEquals(2, game.added_negatives.size());
		// A is back in place and B stays recycled, so one proton is still left to place.
		assertEquals("1", game.gameMenu.numPositives.getText());
		assertEquals("2", game.gameMenu.numNegatives.getText());

		// Clear All: only the level's own charges are left, and the counts are full again.
		tap(game, game.gameMenu.bottomGameMenu1.get("clear_all"));
		assertTrue(game.added_positives.isEmpty());
		// The level's electron stays, and the counts return to BoxLane's 2 and 3.
		assertEquals(1, game.added_negatives.size());
		assertPosition(64 / 32f, 724 / 32f, game.added_negatives.get(0));
		assertEquals("2", game.gameMenu.numPositives.getText());
		assertEquals("3", game.gameMenu.numNegatives.getText());
	}

	@Test
	public void quitAsksFirstThenGoesToTheMainMenuOrTheGallery() {
		MagnetRacer game = play("FirstDrop");
		Intent level = game.getIntent();
		openMenu(game);
		click(game, R.string.main_menu);
		assertEquals(game.getString(R.string.sure_you_wish_to_quit_this_level_), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative answer keeps the level running.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		openMenu(game);
		click(game, R.string.main_menu);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		// Quitting to the main menu finishes with RESULT_OK and "FINISH" true, and starts no
		// activity.
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("FINISH", false));
		assertNull(shadowOf(game).getNextStartedActivity());

		// The first game has finished, so a new one is built from the same level intent.
		game = Robolectric.buildActivity(MagnetRacer.class, level).setup().get();
		openMenu(game);
		click(game, R.string.level_gallery);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Intent gallery = shadowOf(game).getNextStartedActivity();
		assertEquals(Level_Select_Gallery.class.getName(), gallery.getComponent().getClassName());
		// These are the same extras Main_Menu gives its level-select entry.
		assertEquals("SELECT", gallery.getStringExtra("MODE"));
		assertEquals("ALL", gallery.getStringExtra("get_level_type"));
	}

	/** A press of the back key: the game menu opens and the game goes on. */
	private static void openMenu(MagnetRacer game) {
		// A full press is sent, key down then key up.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// idle(0) lets the dialog posted by the key be shown.
		idle(0);
		assertEquals(game.getString(R.string.game_menu), title());
		assertFalse(game.isFinishing());
	}

	/** Clicks the button of the latest dialog that shows the text. */
	private static void click(MagnetRacer game, int text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Button) find(dialog.getWindow().getDecorView(), Button.class, game.getString(text))).performClick();
		idle(0);
	}

	/** Answers the "Sure you wish to quit?" question. */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	private static boolean playing(MagnetRacer game) throws Exception {
		// The private field "mp" is read through reflection, so renaming it breaks this helper.
		Field mp = MusicManager.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return ((MediaPlayer) mp.get(game.musicManager)).isPlaying();
	}
}
