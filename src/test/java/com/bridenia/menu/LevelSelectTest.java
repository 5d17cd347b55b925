package com.bridenia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridenia.magnetracer.MagnetRacer;
import com.bridenia.magnetracer.library.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 3: the level gallery in SELECT mode, opened from the main menu's Select Level entry. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Main menu (behind the refused licence check), Select Level, and the gallery it opens. */
	private static Level_Select_Gallery openGallery() {
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(R.id.select_level).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(Level_Select_Gallery.class, intent).setup().get();
	}

	private static View item(Level_Select_Gallery gallery, int position) {
		Gallery g = (Gallery) gallery.findViewById(R.id.gallery);
		return g.getAdapter().getView(position, null, g);
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryShowsTheStandardLevelsAndPlayStartsOne() {
		// A best time stored for SideStep by an earlier game.
		RuntimeEnvironment.getApplication().getSharedPreferences("BestScores", 0).edit().putFloat("SideStep", 4.5f).commit();
		Level_Select_Gallery gallery = openGallery();

		Adapter adapter = ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter();
		assertEquals(3, adapter.getCount());
		String[] names = {"FirstDrop", "SideStep", "BoxLane"};	// in order of difficulty 1, 2, 3
		String best = gallery.getString(R.string.best_score_);
		for (int i = 0; i < 3; i++) {
			View item = item(gallery, i);
			assertEquals(names[i], text(item, R.id.textView1));
			assertEquals(best + " " + (i == 1 ? "4.5" : "0.0"), text(item, R.id.textView2));
			ImageView preview = (ImageView) item.findViewById(R.id.image);
			assertNotNull("preview of " + names[i], ((BitmapDrawable) preview.getDrawable()).getBitmap());
			ProgressBar bar = (ProgressBar) item.findViewById(R.id.difficulty_bar);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(10, bar.getMax());
			assertEquals(i + 1, bar.getProgress());
			assertEquals(gallery.getString(R.string.play), text(item, R.id.button1));
			assertEquals(View.GONE, item.findViewById(R.id.button2).getVisibility());
		}

		item(gallery, 1).findViewById(R.id.button1).performClick();
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MagnetRacer.class.getName(), play.getComponent().getClassName());
		assertEquals("level_files/SideStep.xml", play.getStringExtra("level_file_path"));
		assertEquals("SideStep", play.getStringExtra("level_name"));
		assertEquals(4.5f, play.getFloatExtra("best_score", 0), 0);
		assertFalse(play.getBooleanExtra("SNDBOX", true));
		assertEquals("2", play.getStringExtra("leaderboard_id"));
		assertTrue(gallery.isFinishing());

		// The game loads the level it was given: SideStep's hydrogen and its own proton.
		MagnetRacer game = Robolectric.buildActivity(MagnetRacer.class, play).setup().get();
		assertEquals(1, game.added_hydrogen.size());
		assertEquals(1, game.added_positives.size());
		assertEquals("2", game.gameMenu.numPositives.getText());
	}

	@Test
	public void customLevelsJoinTheStandardOnesByTheirOwnRules() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// an SD card is in
		File dir = new File(Environment.getExternalStorageDirectory(), "MagnetRacer");
		dir.mkdirs();
		// A saved level of difficulty 11 (no bar) without a leaderboard ID, and one without a preview (not listed).
		String level = "<root><DIFFICULTY difficulty=\"%s\" />%s</root>";
		write(new File(dir, "Mine.xml"), String.format(level, "11", "<IMAGES><PREVIEW preview=\"level_previews/BoxLane.png\" /></IMAGES>"));
		write(new File(dir, "Bare.xml"), String.format(level, "1", ""));
		// One whose difficulty is not a whole number is left out, and the gallery still opens.
		write(new File(dir, "Odd.xml"), String.format(level, "hard", "<PREVIEW preview=\"level_previews/BoxLane.png\" />"));

		Level_Select_Gallery gallery = openGallery();
		assertEquals(4, ((Gallery) gallery.findViewById(R.id.gallery)).getAdapter().getCount());
		View mine = item(gallery, 3);
		assertEquals("Mine", text(mine, R.id.textView1));
		assertEquals(View.GONE, mine.findViewById(R.id.difficulty_bar).getVisibility());
		mine.findViewById(R.id.button1).performClick();
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new File(dir, "Mine.xml").getPath(), play.getStringExtra("level_file_path"));
		assertEquals("-1", play.getStringExtra("leaderboard_id"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void previewsTakeTheScreenLeftBelowTheControls() {
		Level_Select_Gallery gallery = openGallery();
		// A 940 px screen (470 dp at density 2) is nearest the 960 px layout, whose controls take 350 dp.
		assertEquals(940 - 700, ((ImageView) item(gallery, 0).findViewById(R.id.image)).getLayoutParams().height);
	}

	private static void write(File file, String text) throws Exception {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
	}
}
