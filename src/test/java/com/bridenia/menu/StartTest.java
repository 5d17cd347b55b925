package com.bridenia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app from its launcher activity and prints what the screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void splashHandsOverToTheMainMenu() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash screen starts the main menu", next);
		assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder screen = new StringBuilder("Main menu:\n");
		print(menu.getWindow().getDecorView(), screen, "  ");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				screen.append("Dialog: ").append(shadowOf((android.app.AlertDialog) d).getTitle()).append('\n');
				print(d.getWindow().getDecorView(), screen, "  ");
			}
		}
		System.out.println(screen);
		assertTrue(screen.toString().contains(menu.getString(com.bridenia.magnetracer.library.R.string.select_level)));
	}

	@Test
	public void aSplashLeftWithBackStartsNothing() throws Exception {
		org.robolectric.android.controller.ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).create();
		splash.get().onBackPressed();
		splash.destroy();
		Thread.sleep(1500);	// past the one-second splash
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	private static void print(View v, StringBuilder out, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(indent).append(((TextView) v).getText()).append(v.isEnabled() ? "" : " (disabled)").append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out, indent);
		}
	}
}
