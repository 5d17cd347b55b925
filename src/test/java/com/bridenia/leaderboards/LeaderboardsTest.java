/*
 * Drives the main menu's Leaderboards and Racer Name entries end to end against a
 * LeaderboardServer on a free local port, with Main_Menu.host pointed at it for each test and
 * restored after. One test ranks twelve other racers and the player, then checks the level
 * gallery, the first page of ten scores with the player's row in red, and the page loaded on
 * scrolling; one stops the server and expects connection-error toasts; one checks name length,
 * refusals and success. otherRacer posts as other players by swapping Main_Menu.uuid, and waitFor
 * polls a condition while draining the main looper.
 */
package com.bridenia.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenia.magnetracer.library.R;
import com.bridenia.menu.Main_Menu;
import com.bridenia.server.LeaderboardServer;
import com.bridenia.webservices.WebServiceRequests;

import java.net.ConnectException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Leaderboards (job 8) and Racer Name (job 11) from the main menu, against the leaderboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {
	private Main_Menu menu;
	private LeaderboardServer server;
	private String defaultHost;

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Building the menu fills Main_Menu's static fields such as prefs and uuid before any
		// request; idling the looper lets queued menu work run first.
		menu = Robolectric.buildActivity(Main_Menu.class).setup().get();	// the licence check refuses
		shadowOf(Looper.getMainLooper()).idle();
		// host is static, so its default is kept here and restored in tearDown.
		defaultHost = Main_Menu.host;
		// Port 0 lets the server take a free port, read back through port().
		server = LeaderboardServer.start(0, "FirstDrop", "SideStep", "BoxLane");
		Main_Menu.host = "http://localhost:" + server.port();
	}

	@After
	public void tearDown() {
		server.stop();
		Main_Menu.host = defaultHost;
	}

	@Test
	public void ranksPerLevelThenPagedTopScoresWithThePlayerMarked() throws Exception {
		// With times 2, 4, 6 ahead of the player's 7, the player ranks 4th and Racer 4 (time 8)
		// ranks 5th.
		for (int i = 1; i <= 12; i++)
			otherRacer("racer" + i, "Racer " + i, i * 2f);	// FirstDrop times 2, 4, .. 24
		WebServiceRequests.updateUserName("Ace Racer");
		WebServiceRequests.addScore(7f, "FirstDrop");	// the player: 4th of 13

		Leaderboard_Select_Gallery gallery = openLeaderboards();
		Gallery g = gallery.findViewById(R.id.gallery);
		waitFor(() -> g.getAdapter() != null);
		assertEquals(3, g.getAdapter().getCount());
		String[] expected = { "FirstDrop", "SideStep", "BoxLane" };	// by difficulty
		for (int i = 0; i < 3; i++) {
			View row = g.getAdapter().getView(i, null, g);
			assertEquals(expected[i], text(row, R.id.textView1));
			// Only FirstDrop has scores, so the other two rows show the no-ranking string.
			String rank = i == 0 ? "4" : gallery.getString(R.string.no_ranking_yet);
			assertEquals(gallery.getString(R.string.rank_) + " " + rank, text(row, R.id.textView2));
			assertEquals(gallery.getString(R.string.view_ranks), text(row, R.id.button1));
		}

		g.getAdapter().getView(0, null, g).findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Leaderboards3.class.getName(), intent.getComponent().getClassName());
		Leaderboards3 ranks = Robolectric.buildActivity(Leaderboards3.class, intent).setup().get();
		assertEquals(ranks.getString(R.string.leaderboard_for_) + " FirstDrop", ranks.getTitle().toString());
		ListView list = ranks.getListView();
		// Twelve list items: a header row, the first page of ten scores, and a footer.
		waitFor(() -> list.getCount() == 2 + 10);	// header, the first page, footer
		shadowOf(Looper.getMainLooper()).idle();
		// The page must run past the screen so that the later scroll to the end asks for more.
		assertTrue("the first page does not fill the screen", list.getLastVisiblePosition() < list.getCount() - 1);
		for (int i = 1; i < list.getChildCount(); i++) {	// the rows on screen, after the header
			View row = list.getChildAt(i);
			boolean mine = i == 4;
			// On-screen row i is rank i; before row 4 it holds Racer i, after it Racer i-1, so row
			// 6 reads "6 Racer 5 10.0".
			int other = i < 4 ? i : i - 1;
			assertEquals(mine ? "4 Ace Racer 7.0" : i + " Racer " + other + " " + other * 2f, line(row));
			CharSequence shown = ((TextView) row.findViewById(R.id.NAME)).getText();
			ForegroundColorSpan[] colour = shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
			// Only the player's row may carry a red 0xffff0000 ForegroundColorSpan on its NAME
			// text.
			assertEquals("row " + i + " in red", mine, colour.length > 0 && colour[0].getForegroundColor() == 0xffff0000);
		}

		list.setSelection(list.getCount() - 1);	// scroll to the end: the next page is asked for
		// Thirteen scores in all: the second page adds the last three, after which the footer
		// shows the end string.
		waitFor(() -> list.getCount() == 2 + 13);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13 Racer 12 24.0", line(list.getChildAt(list.getChildCount() - 2)));	// above the footer
		assertEquals(ranks.getString(R.string.end), text(list, R.id.leaderboard_footer));
	}

	@Test
	public void leaderboardsReportAConnectionErrorWhenTheServerIsDown() throws Exception {
		// Stopping the server before opening makes the gallery's request fail to connect.
		server.stop();
		Leaderboard_Select_Gallery gallery = openLeaderboards();
		waitFor(gallery::isFinishing);
		assertEquals(gallery.getString(R.string.error_connecting_to_server_check_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// the "please wait" dialog is gone

		// A level's ranks, lost the same way, tell of it rather than showing an empty list.
		Intent intent = new Intent(menu, Leaderboards3.class).putExtra("level_name", "FirstDrop").putExtra("rank", "4");
		Leaderboards3 ranks = Robolectric.buildActivity(Leaderboards3.class, intent).setup().get();
		// The ranks screen's toast begins with the ConnectException class name, so the exception
		// text itself is what is shown.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(ConnectException.class.getName()));
		assertFalse(ranks.getString(R.string.end).equals(text(ranks.getListView(), R.id.leaderboard_footer)));
	}

	@Test
	public void racerNameChangesTheNameRefusesATakenOneAndLongOnesBeforeAnyCall() throws Exception {
		otherRacer("racer1", "Bolt", 5f);
		menu.tv6.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		EditText name = (EditText) form.getChildAt(0);
		View update = form.getChildAt(1);

		name.setText("ABCDEFGHIJKLMNOPQRSTU");	// 21 characters
		update.performClick();
		assertEquals(menu.getString(R.string.your_name_cannot_be_more_than_20_characters), ShadowToast.getTextOfLatestToast());
		// The form is still the latest dialog, so the 21-character name was refused locally before
		// any request.
		assertSame("no progress dialog: nothing was sent", dialog, ShadowDialog.getLatestDialog());

		name.setText("");	// the service refuses an empty name
		update.performClick();
		waitFor(() -> ShadowToast.showedToast(menu.getString(R.string.error_updating_username)));
		assertTrue(dialog.isShowing());

		name.setText("Bolt");
		update.performClick();
		waitFor(() -> ShadowToast.showedToast(menu.getString(R.string.that_name_is_currently_being_used_by_someone_else)));
		assertTrue(dialog.isShowing());
		// The refusals leave the stored username unset; only a successful update writes it.
		assertNull(Main_Menu.prefs.getString("username", null));

		name.setText("Ace Racer");
		update.performClick();
		waitFor(() -> ShadowToast.showedToast(menu.getString(R.string.name_was_updated)));
		assertFalse(dialog.isShowing());
		assertEquals("Ace Racer", Main_Menu.prefs.getString("username", null));
		assertEquals("the server holds it for the player", "3", otherRacer("racer2", "Ace Racer", 6f));
	}

	/** Main menu's Leaderboards entry, and the screen it opens. */
	private Leaderboard_Select_Gallery openLeaderboards() {
		// Taps the Leaderboards entry, checks the Intent it starts and builds that screen from it.
		menu.tv2.performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Leaderboard_Select_Gallery.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Leaderboard_Select_Gallery.class, intent).setup().get();
	}

	/** Another racer, through the real client: registers, asks for a name and posts a FirstDrop time; returns the name answer. */
	static String otherRacer(String uuid, String name, float time) throws Exception {
		// Swaps in the other racer's uuid and clears user_exists for its requests; finally
		// restores the player's uuid but leaves user_exists false rather than its earlier value.
		String me = Main_Menu.uuid;
		Main_Menu.uuid = uuid;
		Main_Menu.user_exists = false;
		try {
			String answer = WebServiceRequests.updateUserName(name);
			WebServiceRequests.addScore(time, "FirstDrop");
			return answer;
		} finally {
			Main_Menu.uuid = me;
			Main_Menu.user_exists = false;
		}
	}

	/** A score row as "rank name time". */
	private static String line(View row) {
		// Each part is trimmed, so padded text such as " 4 " still reads "4".
		return text(row, R.id.RANK).trim() + " " + text(row, R.id.NAME).trim() + " " + text(row, R.id.SCORE).trim();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 polls 50 ms apart, about five seconds, idling the main looper after each sleep
		// so posted results are delivered; the final assert fails with "timed out".
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
