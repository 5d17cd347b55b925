/*
 * Tests posting a finishing time to a leaderboard server started on localhost for each test, with
 * Main_Menu.host pointed at it and restored afterwards. Setup walks the main menu to the level
 * gallery and plays FirstDrop, then each test sets current_score and calls preFinishedLevel
 * directly. waitForResultDialog polls, with real sleeps and main-looper idling, until a new alert
 * other than the progress dialog shows, and returns the texts in it for the assertions.
 */
package com.bridenia.magnetracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Level_Select_Gallery;
import com.bridenia.menu.Main_Menu;
import com.bridenia.server.LeaderboardServer;
import com.bridenia.webservices.WebServiceRequests;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 9: GamePopups.preFinishedLevel posts the time and shows the old and new rank, or offers Retry. */
@RunWith(RobolectricTestRunner.class)
public class PostScoreTest {
	/**
	 * The server is started with these levels only; any other name, such as MyOwnLevel below, has
	 * no leaderboard.
	 */
	private static final String[] LEVELS = { "FirstDrop", "SideStep", "BoxLane" };
	private LeaderboardServer server;
	/**
	 * Saved so tearDown can put back the static host the other tests rely on.
	 */
	private String defaultHost;
	private MagnetRacer game;

	@Before
	public void startFirstDrop() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();	// the licence check refuses
		// Runs the tasks queued while the menu was set up.
		shadowOf(Looper.getMainLooper()).idle();
		defaultHost = Main_Menu.host;
		// The client host is built from port(), so it follows whichever port the server actually
		// listens on.
		server = LeaderboardServer.start(0, LEVELS);
		Main_Menu.host = "http://localhost:" + server.port();

		menu.tv.performClick();	// Select Level, then Play on FirstDrop
		Level_Select_Gallery levels = Robolectric.buildActivity(Level_Select_Gallery.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Gallery g = levels.findViewById(R.id.gallery);
		// The first gallery item must be FirstDrop, as the assertion checks.
		View firstDrop = g.getAdapter().getView(0, null, g);
		assertEquals("FirstDrop", ((TextView) firstDrop.findViewById(R.id.textView1)).getText().toString());
		firstDrop.findViewById(R.id.button1).performClick();
		Intent play = shadowOf(levels).getNextStartedActivity();
		game = Robolectric.buildActivity(MagnetRacer.class, play).setup().get();
	}

	@After
	public void tearDown() {
		// Stops whichever server is current, including one restarted during the test.
		server.stop();
		Main_Menu.host = defaultHost;
	}

	@Test
	public void postsTheTimeAndShowsTheOldAndNewRank() throws Exception {
		// Three other racers post 2, 4 and 6 seconds.
		for (int i = 1; i <= 3; i++)
			otherRacer("racer" + i, i * 2f);	// 2, 4, 6
		// With 8 s the player ranks 4th; posting 3 s then places them between 2 and 4, so 2nd.
		WebServiceRequests.addScore(8f, "FirstDrop");	// the player's earlier time: 4th

		game.current_score = 3f;
		game.gamePopup.preFinishedLevel("NEW_RECORD", "3.0");
		List<String> shown = waitForResultDialog();
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.old_rank_) + " 4"));
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.new_rank_) + " 2"));
		// A successful post shows no retry option.
		assertFalse(shown.toString(), shown.contains(game.getString(R.string.retry_submitting_score)));
		// The server's own rank for the player agrees with the dialog.
		assertEquals("2", WebServiceRequests.getRank("FirstDrop"));

		// A level with no leaderboard (a custom one) posts nothing and says so.
		game.level_name = "MyOwnLevel";
		// Posting for a level the server lacks shows the custom-level message instead of ranks.
		game.gamePopup.preFinishedLevel("NEW_RECORD", "3.0");
		shown = waitForResultDialog();
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.there_is_no_leaderboard_for_this_custom_level)));
	}

	@Test
	public void withTheServerDownTheDialogOffersRetryWhichPostsOnceItIsBack() throws Exception {
		// Kept so the server can be restarted on the same port that Main_Menu.host already names.
		int port = server.port();
		server.stop();
		game.current_score = 3f;
		game.gamePopup.preFinishedLevel("NEW_RECORD", "3.0");
		List<String> shown = waitForResultDialog();
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.problem_connecting_to_server)));

		// Restarted before Retry is clicked, so the retried post succeeds.
		server = LeaderboardServer.start(port, LEVELS);
		button((AlertDialog) ShadowDialog.getLatestDialog(), R.string.retry_connecting_to_server).performClick();
		shown = waitForResultDialog();
		// The player had no earlier score, so the old rank is none and 3 s becomes 1st.
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.old_rank_none)));
		assertTrue(shown.toString(), shown.contains(game.getString(R.string.new_rank_) + " 1"));
	}

	/** Waits for a new dialog after the progress one, and gives the texts it shows. */
	private List<String> waitForResultDialog() throws InterruptedException {
		// The dialog showing now, so only a later one counts as the result.
		Dialog before = ShadowDialog.getLatestDialog();
		// Up to 100 rounds of 50 ms, about 5 s; the server answers over a real socket, so the loop
		// sleeps as well as idling the looper.
		for (int i = 0; i < 100 && !isNewResult(before); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no result dialog", isNewResult(before));
		List<String> texts = new ArrayList<String>();
		// Reads the alert's view and gathers every TextView's text, buttons included.
		collect(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView(), texts);
		return texts;
	}

	private static boolean isNewResult(Dialog before) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The result must be a different, showing AlertDialog that is not the progress dialog.
		return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
	}

	private static void collect(View v, List<String> out) {
		// Depth-first, so texts come out in layout order.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	private Button button(AlertDialog dialog, int text) {
		// Looks only at the view's direct children, where the result dialog's buttons sit.
		ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof Button && ((Button) view.getChildAt(i)).getText().equals(game.getString(text)))
				return (Button) view.getChildAt(i);
		// Fails the test when no such button is there.
		throw new AssertionError("no button " + game.getString(text));
	}

	/** Another racer's FirstDrop time, through the real client. */
	private static void otherRacer(String uuid, float time) throws Exception {
		// The player's uuid is kept so it can be restored.
		String me = Main_Menu.uuid;
		Main_Menu.uuid = uuid;
		// user_exists is cleared before and after the post; the finally restores the player's uuid
		// even when the post throws.
		Main_Menu.user_exists = false;
		try {
			WebServiceRequests.addScore(time, "FirstDrop");
		} finally {
			Main_Menu.uuid = me;
			Main_Menu.user_exists = false;
		}
	}
}
