/*
 * Checks that with freeVersion set, the leaderboard screen and the game screen each add an ad
 * banner: an AdView as the last child of leaderboard_layout, and as the second child of the game's
 * content root.
 */
package com.bridenia.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.bridenia.magnetracer.MagnetRacer;
import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Main_Menu;
import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The free build shows an ad banner on the leaderboard and game screens. */
@RunWith(RobolectricTestRunner.class)
public class FreeBuildBannerTest {

	@Before
	public void setUp() {
		// Gives every media source a 1000 ms length so the menu music set up in Main_Menu.onCreate
		// can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The menu is built before freeVersion is set, so its onCreate fills the static prefs and
		// sizes the later screens read while still running with the flag false.
		Robolectric.buildActivity(Main_Menu.class).setup();
		Main_Menu.freeVersion = true;
	}

	@After
	public void tearDown() {
		// freeVersion is static and outlives the test, so it goes back to false for the tests that
		// follow.
		Main_Menu.freeVersion = false;
	}

	@Test
	public void bannerShowsOnTheLeaderboardAndTheGame() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Leaderboards3.class).putExtra("level_name", "FirstDrop");
		ActivityController<Leaderboards3> c = Robolectric.buildActivity(Leaderboards3.class, i).setup();
		ViewGroup layout = c.get().findViewById(R.id.leaderboard_layout);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		c.pause().stop().destroy();

		Intent g = new Intent(RuntimeEnvironment.getApplication(), MagnetRacer.class)
				.putExtra("level_file_path", "level_files/FirstDrop.xml").putExtra("level_name", "FirstDrop")
				.putExtra("leaderboard_id", "1");
		MagnetRacer game = Robolectric.buildActivity(MagnetRacer.class, g).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(AdView.class, root.getChildAt(1).getClass());
	}
}
