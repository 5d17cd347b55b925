/*
 * Contact listener for the game's Box2D world. When two bodies that both carry MagnetUserData
 * begin touching, beginContact takes a pooled item from MagnetRacer's pool update handler, fills
 * it with the pair and posts it, instead of acting inside the callback. preSolve switches off the
 * collision response for certain object-type pairs so that those bodies pass through each other.
 * Contacts where either body has no user data are ignored by both callbacks. The body and
 * user-data holders are static, so all instances share them and each callback overwrites them.
 */
package com.bridenia.magnetracer;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

class ContactProcessor implements ContactListener {
    /**
     * The game object that owns the pool update handler; it is set once in the constructor.
     */
    private MagnetRacer magnetRacer = null;

    /**
     * Static scratch fields, overwritten on every beginContact and preSolve call.
     */
    private static MagnetUserData UserDataA = null;
    private static MagnetUserData UserDataB = null;
    private static Body BodyA               = null;
    private static Body BodyB               = null;

    public ContactProcessor(MagnetRacer magnetRacer) {
        super();
        this.magnetRacer = magnetRacer;
    }

    @Override
    public void beginContact(Contact contact) {
        final Fixture fixtureA = contact.getFixtureA();
        final Fixture fixtureB = contact.getFixtureB();
        BodyA = fixtureA.getBody();
        BodyB = fixtureB.getBody();

        // The cast assumes that any user data on a body is a MagnetUserData; any other type would
        // throw ClassCastException.
        UserDataA = (MagnetUserData) BodyA.getUserData();
        UserDataB = (MagnetUserData) BodyB.getUserData();

        // Are they all some so we can process the action?
        if (UserDataA != null && UserDataB != null) {
            // The item is filled before it is posted, so the handler receives a complete pair.
            MagnetRacer.ContactProcessorRunnablePoolItem contactProcessorRunnablePoolItem = magnetRacer.mContactProcessorRunnablePoolUpdateHandler.obtainPoolItem();
            // Box2D does not fix which fixture is A and which is B, so the pair is passed in the
            // order given.
            contactProcessorRunnablePoolItem.setContactProcessor(BodyA, BodyB, UserDataA, UserDataB);
            magnetRacer.mContactProcessorRunnablePoolUpdateHandler.postPoolItem(contactProcessorRunnablePoolItem);
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // Box2D calls preSolve for each touching pair before the solver step and re-enables the
        // contact every step, so the disabling below is repeated for as long as the bodies
        // overlap.
        final Fixture fixtureA = contact.getFixtureA();
        final Fixture fixtureB = contact.getFixtureB();
        BodyA = fixtureA.getBody();
        BodyB = fixtureB.getBody();
        UserDataA = (MagnetUserData) BodyA.getUserData();
        UserDataB = (MagnetUserData) BodyB.getUserData();

        // Are they all some so we can process the action?
        if (UserDataA != null && UserDataB != null) {
            // ----------------------------------------------------
            // Check for Positive and a Freefall Ball.
            // ----------------------------------------------------
            if (UserDataA.objType.equals(MagnetRacer.objType.POSITIVE) && UserDataB.objType.equals(MagnetRacer.objType.FREEFALL_BALL) ||
                    UserDataB.objType.equals(MagnetRacer.objType.POSITIVE) && UserDataA.objType.equals(MagnetRacer.objType.FREEFALL_BALL)) {
                // Each pair test checks both orders because the A/B assignment is arbitrary; a
                // freefall ball passes through positive magnets.
                contact.setEnabled(false);
            }

            // ----------------------------------------------------
            // Check for Surprise and a Freefall Ball.
            // ----------------------------------------------------
            if (UserDataA.objType.equals(MagnetRacer.objType.SURPRISE) && UserDataB.objType.equals(MagnetRacer.objType.FREEFALL_BALL) ||
                    UserDataB.objType.equals(MagnetRacer.objType.SURPRISE) && UserDataA.objType.equals(MagnetRacer.objType.FREEFALL_BALL)) {
                // A freefall ball also passes through surprise objects.
                contact.setEnabled(false);
            }

            // ----------------------------------------------------
            // Check for (Rotational) Vortex and a Freefall Ball.
            // ----------------------------------------------------
            if (UserDataA.objType.equals(MagnetRacer.objType.VORTEX) && UserDataB.objType.equals(MagnetRacer.objType.FREEFALL_BALL) ||
                    UserDataB.objType.equals(MagnetRacer.objType.VORTEX) && UserDataA.objType.equals(MagnetRacer.objType.FREEFALL_BALL)) {
                // A freefall ball also passes through vortex objects, but it still collides with
                // negative magnets, since no check here covers that pair.
                contact.setEnabled(false);
            }

            // ----------------------------------------------------
            // Check for positive and a rev ball.
            // ----------------------------------------------------
            // Check for positive magnets.
            if (UserDataA.objType.equals(MagnetRacer.objType.POSITIVE) && UserDataB.objType.equals(MagnetRacer.objType.REV_BALL) ||
                    UserDataB.objType.equals(MagnetRacer.objType.POSITIVE) && UserDataA.objType.equals(MagnetRacer.objType.REV_BALL)) {
                // A rev ball passes through positive magnets.
                contact.setEnabled(false);
            }
            // Check for negative magnets.
            if (UserDataA.objType.equals(MagnetRacer.objType.NEGATIVE) && UserDataB.objType.equals(MagnetRacer.objType.REV_BALL) ||
                    UserDataB.objType.equals(MagnetRacer.objType.NEGATIVE) && UserDataA.objType.equals(MagnetRacer.objType.REV_BALL)) {
                // A rev ball also passes through negative magnets, unlike a freefall ball.
                contact.setEnabled(false);
            }
        }
    }
}
