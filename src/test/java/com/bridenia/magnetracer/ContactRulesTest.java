package com.bridenia.magnetracer;

import static com.bridenia.magnetracer.PlayLevelTest.DOWN;
import static com.bridenia.magnetracer.PlayLevelTest.UP;
import static com.bridenia.magnetracer.PlayLevelTest.assertPosition;
import static com.bridenia.magnetracer.PlayLevelTest.idle;
import static com.bridenia.magnetracer.PlayLevelTest.play;
import static com.bridenia.magnetracer.PlayLevelTest.tap;
import static com.bridenia.magnetracer.PlayLevelTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.bridenia.magnetracer.MagnetRacer.objType;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 4, what the atom and the ions do to what they touch (ContactProcessor and
 * MagnetRacer.ContactProcessorRunnablePoolItem). Objects are put in their way through AddObject, as the level file does.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void protonVanishesAndASurpriseGivesAChargeOrAPush() {
		// FirstDrop: the atom falls straight down from (240, 178) to the vortex.
		MagnetRacer game = play("FirstDrop");
		tap(game, game.gameMenu.topGameMenu1.get("add_pos"));
		// A touch at (x, y) places the object centred 24 px further on each axis.
		touch(game, 216, 260, DOWN, UP);	// a proton centred at (240, 284)
		Body proton = game.added_positives.get(0);
		game.addObject.add(216, 360, 0, objType.SURPRISE, true);	// a surprise centred at (240, 384)
		Body surprise = game.added_surprises.get(0);
		int charges = charges(game);

		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		Body ball = game.added_freefall_balls.get(0);
		// A taken object moves from added_ to removed_, is deactivated and parked at (-10, -10).
		// last_position keeps where it was.
		until("the proton goes", () -> !game.added_positives.contains(proton));
		assertTrue(game.removed_positives.contains(proton));
		assertFalse(proton.isActive());
		assertPosition(-10, -10, proton);
		Vector2 last = ((MagnetUserData) proton.getUserData()).last_position;
		// At 32 px per world unit, 240 px is 7.5 and 284 px is 8.875.
		assertEquals(240 / 32f, last.x, 0.01);
		assertEquals(284 / 32f, last.y, 0.01);
		assertTrue("the atom goes on", ball.isActive());

		until("the surprise goes", () -> !game.added_surprises.contains(surprise));
		assertTrue(game.removed_surprises.contains(surprise));
		assertFalse(surprise.isActive());
		// One of three, at random: a proton or an electron more to place, or a push that also spins the atom.
		int gained = charges(game) - charges;
		boolean pushed = ball.getAngularVelocity() != 0;
		// Exactly one outcome is allowed. A gained charge comes without spin, and a push comes
		// with spin but no charge.
		assertTrue("gained " + gained + ", pushed " + pushed, gained == 1 && !pushed || gained == 0 && pushed);
	}

	@Test
	public void aHitBoxTurnsDynamicAndHydrogenOrLeadChangeTheAtom() {
		MagnetRacer game = play("FirstDrop");
		Body levelBox = game.added_dynamicbox32.get(0);	// beside the atom's way
		game.addObject.add(216, 300, 0, objType.DYNAMICBOX32, true);	// in its way, centred at (240, 324)
		Body box = game.added_dynamicbox32.get(1);
		game.addObject.add(216, 400, 0, objType.HYDROGEN, true);	// where the box falls: only the atom takes hydrogen
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		until("the box is knocked loose", () -> box.getType() == BodyType.DynamicBody);
		// Only the box that was hit turns dynamic. The level's own box stays static.
		assertEquals(BodyType.StaticBody, levelBox.getType());
		idle(1000);
		// After a second the falling box has passed the hydrogen, which only the atom takes.
		assertFalse(((MagnetUserData) box.getUserData()).is_hydrogen);

		// Reset, then hydrogen in the same place: the atom turns light and bouncy.
		tap(game, game.gameMenu.bottomGameMenu.get(2));
		game.addObject.add(216, 300, 0, objType.HYDROGEN, true);
		Body hydrogen = game.added_hydrogen.get(0);
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		Body ball = game.added_freefall_balls.get(0);
		MagnetUserData atom = (MagnetUserData) ball.getUserData();
		until("the atom turns to hydrogen", () -> atom.is_hydrogen);
		// Hydrogen makes the atom light (density 0.1) and bouncy (restitution 0.9). The hydrogen
		// sprite is scaled to 1.5.
		assertEquals(0.1f, ball.getFixtureList().get(0).getDensity(), 0);
		assertEquals(0.9f, ball.getFixtureList().get(0).getRestitution(), 0);
		assertEquals(1.5f, ((MagnetUserData) hydrogen.getUserData()).sprite.getScaleX(), 0);

		// Reset, then lead: the atom turns heavy.
		tap(game, game.gameMenu.bottomGameMenu.get(2));
		assertEquals(2f, ball.getFixtureList().get(0).getDensity(), 0);	// a reset gives the atom back its own weight
		game.addObject.add(216, 300, 0, objType.LEAD, true);
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		until("the atom turns to lead", () -> atom.is_lead);
		assertFalse(atom.is_hydrogen);
		assertEquals(100f, ball.getFixtureList().get(0).getDensity(), 0);
	}

	@Test
	public void anIonTakesBackAPlacedChargeAndTheSwitchStopsIt() {
		// BoxLane: an ion turns 49.5 px around (104, 444); the atom falls from (360, 178).
		MagnetRacer game = play("BoxLane");
		MagnetRacer.RevJoint ion = game.added_rev_joints.get(0);
		// BoxLane gives 2 protons to place. Placing one shows 1, and taking it back shows 2 again.
		assertEquals("2", game.gameMenu.numPositives.getText());
		tap(game, game.gameMenu.topGameMenu1.get("add_pos"));
		touch(game, 80, 370, DOWN, UP);	// a proton centred at (104, 394), on the ion's round
		Body proton = game.added_positives.get(0);
		assertEquals("1", game.gameMenu.numPositives.getText());
		game.addObject.add(80, 470, 0, objType.NEGATIVE, true);	// an electron of the level's own on it too
		// Index 1 is used because the level's own electron at (64, 724) is at index 0.
		Body electron = game.added_negatives.get(1);

		until("the ion takes the proton", () -> !game.added_positives.contains(proton));
		assertTrue(game.removed_positives.contains(proton));
		assertPosition(-10, -10, proton);
		assertEquals("refunded", "2", game.gameMenu.numPositives.getText());
		// The taken proton no longer counts as added.
		assertEquals(0, (int) game.addObject.numObjectsAdded.get(objType.POSITIVE));
		idle(3500);	// a full turn of the ion
		assertTrue("the level's own charges stay", game.added_negatives.contains(electron) && electron.isActive());

		// This is centred at (360, 324), straight below the atom's start at (360, 178).
		game.addObject.add(336, 300, 0, objType.ION_SWITCH, true);	// the switch in the atom's way
		tap(game, game.gameMenu.bottomGameMenu1.get("start_button"));
		until("the atom hits the switch and the ion stops", () -> !ion.movingBody.isActive());
	}

	/** Lets frames run until the condition holds (at most about five seconds of game time). */
	private static void until(String what, BooleanSupplier condition) {
		// 300 frames of 16 ms each come to 4.8 seconds.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) idle(16);
		assertTrue(what, condition.getAsBoolean());
	}

	private static int charges(MagnetRacer game) {
		return Integer.parseInt(game.gameMenu.numPositives.getText()) + Integer.parseInt(game.gameMenu.numNegatives.getText());
	}
}
