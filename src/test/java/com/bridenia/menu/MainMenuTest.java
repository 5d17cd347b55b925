package com.bridenia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridenia.leaderboards.Leaderboard_Select_Gallery;
import com.bridenia.magnetracer.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private Main_Menu startMenu() {
		Main_Menu m = Robolectric.buildActivity(Main_Menu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static String titles() {
		StringBuilder titles = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) titles.append(title((AlertDialog) d)).append('|');
		return titles.toString();
	}

	private static boolean playing() throws Exception {
		Field f = MusicManager.class.getDeclaredField("mp");
		f.setAccessible(true);
		return ((MediaPlayer) f.get(Main_Menu.musicManager)).isPlaying();
	}

	@Test
	public void licenceRefusalLocksTheMenuAndRetryChecksAgain() {
		Main_Menu m = startMenu();
		AlertDialog refusal = latest();
		assertEquals(m.getString(R.string.error_retrieving_license), title(refusal));
		for (TextView t : new TextView[] {m.tv, m.tv1, m.tv2, m.tv3, m.tv6}) assertFalse(t.isEnabled());
		assertTrue(m.tv4.isEnabled());

		button(refusal.getWindow().getDecorView(), m.getString(R.string.retry_license_check)).performClick();
		assertFalse(refusal.isShowing());
		// A second check while the first is still with the server is an application error.
		m.doCheck();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles().endsWith(m.getString(R.string.error_retrieving_license) + "|CHECK_IN_PROGRESS|"
				+ m.getString(R.string.error_retrieving_license) + "|"));
		assertTrue(latest().isShowing());
	}

	@Test
	public void eachEntryOpensItsScreenOrDialog() {
		Main_Menu m = startMenu();
		m.tv.performClick();
		Intent select = shadowOf(m).getNextStartedActivity();
		assertEquals(Level_Select_Gallery.class.getName(), select.getComponent().getClassName());
		assertEquals("ALL", select.getStringExtra("get_level_type"));
		assertEquals("SELECT", select.getStringExtra("MODE"));
		m.tv1.performClick();
		assertEquals(Sandbox_Prompt.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.tv2.performClick();
		Intent boards = shadowOf(m).getNextStartedActivity();
		assertEquals(Leaderboard_Select_Gallery.class.getName(), boards.getComponent().getClassName());
		assertEquals("STANDARD", boards.getStringExtra("MODE"));
		m.findViewById(R.id.settings).performClick();
		assertEquals(Menu_Settings.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		m.tv4.performClick();
		assertEquals(m.getString(R.string.about_magnet_racer), title(latest()));
		m.tv3.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(m.getString(R.string.my_statistics), title(latest()));
		m.tv6.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(m.getString(R.string.change_and_update_your_username_seen_on_the_leaderboards), title(latest()));
		m.tv5.performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void clearingStatisticsEmptiesThem() {
		Main_Menu m = startMenu();
		Main_Menu.my_stats.edit().putInt("PLAY_COUNT", 4).commit();
		m.tv3.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		button(latest().getWindow().getDecorView(), m.getString(R.string.clear_statistics)).performClick();
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Main_Menu.my_stats.getInt("PLAY_COUNT", 0));
	}

	@Test
	public void startPopupsShowOnlyWhileDue() {
		Main_Menu m = startMenu();
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(c.getSharedPreferences("WHATS_NEW", Context.MODE_PRIVATE).getBoolean("28", false));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			AlertDialog a = (AlertDialog) d;
			if (title(a).equals(m.getString(R.string.please_review0))) {
				button(a.getWindow().getDecorView(), m.getString(R.string.not_now)).performClick();
			}
		}
		assertEquals(1, Main_Menu.prefs.getInt("review_attempt", 0));
		Main_Menu.prefs.edit().putBoolean("seen_arcade", true).commit();

		ShadowDialog.reset();
		startMenu();
		assertEquals(m.getString(R.string.please_review0) + "|" + m.getString(R.string.error_retrieving_license) + "|", titles());
	}

	@Test
	public void settingsTogglePersistAndSoundSilencesTheMusic() throws Exception {
		startMenu();
		assertTrue(playing());
		ActivityController<Menu_Settings> c = Robolectric.buildActivity(Menu_Settings.class).setup();
		TextView sound = c.get().findViewById(R.id.sound);
		TextView vibrate = c.get().findViewById(R.id.vibrate);
		assertEquals(c.get().getString(R.string.sound_on), sound.getText().toString());
		sound.performClick();
		vibrate.performClick();
		assertEquals(c.get().getString(R.string.sound_off), sound.getText().toString());
		assertFalse(playing());
		c.pause().stop().destroy();

		Menu_Settings again = Robolectric.buildActivity(Menu_Settings.class).setup().get();
		assertEquals(again.getString(R.string.sound_off), ((TextView) again.findViewById(R.id.sound)).getText().toString());
		assertEquals(again.getString(R.string.vibrate_off), ((TextView) again.findViewById(R.id.vibrate)).getText().toString());
		assertFalse(Main_Menu.prefs.getBoolean("vibrate", true));

		// With sound off, a new menu stays silent.
		startMenu();
		assertFalse(playing());
	}
}
