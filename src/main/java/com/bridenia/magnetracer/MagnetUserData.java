/*
 * Game data attached to a Box2D body as its user data: the object type, sprite references and
 * element state. setHydrogen and setLead make a body light and bouncy or heavy and dull by
 * changing the density and restitution of its fixtures and recomputing its mass. They enlarge the
 * selected body's sprite within its group and return every other sprite in both lists to normal
 * size. They then set the two flags so that at most one is true. resetElement restores the main
 * ball's fixture values and clears both flags.
 */
package com.bridenia.magnetracer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.List;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;

public class MagnetUserData {
    /**
     * ContactProcessor compares this type to decide which contacts to disable.
     */
    public MagnetRacer.objType objType = null;
    public Object otherObject;

    public Boolean is_hydrogen = false;
    public Boolean is_lead = false;

    public Vector2 last_position;
    public Float last_angle;

    public Boolean is_temporary = false;

    /**
     * Unlike the flags above, these start as null, so unboxing them before they are set throws
     * NullPointerException.
     */
    public Boolean system_added;
    public Boolean added_after_game_started;

    public AnimatedSprite animated_sprite;
    public Sprite sprite;

    // Constuctor.
    MagnetUserData(MagnetRacer.objType objType) {
        super();
        this.objType = objType;
    }

    public void setAnimatedSprite(AnimatedSprite sprite) {
        this.animated_sprite = sprite;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public AnimatedSprite getAnimatedSprite() {
        return animated_sprite;
    }

    public void setHydrogen(Body m_body, Body m_selected_body,
                                            List<Body> m_hydrogen_bodies,
                                            List<Body> m_lead_bodies) {
                    // resetMassData recomputes the mass from the new density; because it runs
                    // inside the loop, the final mass reflects every fixture only after the last
                    // pass.
                    for ( Fixture f : m_body.getFixtureList() ) {
                        // Set the density and update the mass for the body.
                        f.setDensity(0.1f);
                        f.setRestitution(0.9f);
                        m_body.resetMassData();
                    }

                    // Get the sprite and scale it.
                    for( Body body : m_hydrogen_bodies ) {
                        // Every body in these lists must carry MagnetUserData with a sprite set,
                        // or the cast or the setScale call fails.
                        final MagnetUserData elementData = (MagnetUserData) body.getUserData();

                        // Reference comparison: only the selected body itself is drawn at 1.5
                        // times its size.
                        if (body == m_selected_body) {
                            elementData.sprite.setScale(1.5f);
                        }
                        else {
                            elementData.sprite.setScale(1.0f);
                        }
                    }
                    // Lead sprites go back to normal size, so at most one sprite across both
                    // groups stays enlarged.
                    for( Body body : m_lead_bodies ) {
                        final MagnetUserData elementData = (MagnetUserData) body.getUserData();
                        elementData.sprite.setScale(1.0f);
                    }

                    is_hydrogen = true;
                    is_lead     = false;
        }

    public void setLead(Body m_body, Body m_selected_body,
                                        List<Body> m_lead_bodies,
                                        List<Body> m_hydrogen_bodies) {
                    for ( Fixture f : m_body.getFixtureList() ) {
                        // Set the density and update the mass for the body.
                        f.setDensity(100.0f);
                        f.setRestitution(0.1f);
                        m_body.resetMassData();
                    }

                    // Get the sprite and scale it.
                    for( Body body : m_lead_bodies ) {
                        final MagnetUserData elementData = (MagnetUserData) body.getUserData();

                        // As with hydrogen, only the selected body's sprite is enlarged.
                        if (body == m_selected_body) {
                            elementData.sprite.setScale(1.5f);
                        }
                        else {
                            elementData.sprite.setScale(1.0f);
                        }
                    }

                    for( Body body : m_hydrogen_bodies ) {
                        final MagnetUserData elementData = (MagnetUserData) body.getUserData();
                        elementData.sprite.setScale(1.0f);
                    }

                    is_lead     = true;
                    is_hydrogen = false;
    }

    public void resetElement(Body m_body) {
        for ( Fixture f : m_body.getFixtureList() ) {
            // Set the density and update the mass for the body.
            f.setDensity(MagnetRacer.MAINBALLFIXTURE_DEF.density);
            f.setRestitution(MagnetRacer.MAINBALLFIXTURE_DEF.restitution);
            f.setFriction(MagnetRacer.MAINBALLFIXTURE_DEF.friction);
            m_body.resetMassData();
        }

        is_lead     = false;
        is_hydrogen = false;
    }
}
