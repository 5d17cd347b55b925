/*
 * Places game objects into the MagnetRacer physics world and pools them for reuse. A public add
 * call stores the position, angle and origin in fields. A switch on the object type then calls a
 * private method. That method first reuses a parked body from the matching removed_ list on
 * magnetRacer; if none is parked, it builds a sprite, a Box2D body carrying MagnetUserData, a
 * touch area and a PhysicsConnector. Touch handlers on the sprites let the current tool on
 * magnetRacer recycle, rotate or drag a body, with canRecycle and canSelect as the gates. Outside
 * sandbox mode, player charges are also rationed through the menu counters and numObjectsAdded.
 */
package com.bridenia.magnetracer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.util.Hashtable;
import java.util.Iterator;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Reads and writes all game state through the magnetRacer reference passed to the constructor: the
 * object pools, the physics world, the game menu and the current tool.
 */
public class AddObject extends MagnetRacer {
    
    /**
     * Scene read from the engine once, at construction. Each newly built sprite is attached to it
     * and registered with it as a touch area.
     */
    public Scene scene                            = null;

    /**
     * Holds the body made by the most recent new-object path. Reuse paths do not assign it, so
     * after a reuse it still points at an earlier body.
     */
    private Body body                             = null;

    String userDataType                           = null;

    private MagnetRacer magnetRacer                 = null;

    /**
     * pX, pY and angle describe the current placement in pixels and radians. The five-argument add
     * writes them, and the private add methods read them, so those methods depend on running
     * through it.
     */
    private float pX;

    private float pY;
    
    private float  angle;
    
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in gameObjectTouched. It is a single flag shared
     * by every sprite passed to that method, not a flag per sprite.
     */
    private Boolean mGrabbed                      = false;
    
    /**
     * True when the game rather than the player places the object. For charges it decides which
     * parked bodies match, whether the charge is counted and which texture is used. Each new body
     * copies it into its user data.
     */
    private Boolean system_added                  = false;

    /**
     * Replaced only by the six-argument add and kept afterwards. A rev joint added later through
     * another overload therefore reads the last map given. The keys read are movingBodyDistance,
     * speed and torque, and each is cast to Float.
     */
    public Hashtable<String, Object> addObjectParams  = new Hashtable<String, Object>();
    
    /**
     * Per-type count of non-temporary player charges placed outside sandbox mode. Placing or
     * reusing such a charge raises it, and recycling one lowers it. When it reaches the menu's
     * maximum, further charges are made temporary.
     */
    public Hashtable<MagnetRacer.objType, Integer>    numObjectsAdded = new Hashtable<MagnetRacer.objType, Integer>();

    /**
     * Raised by add for every player-placed charge, in sandbox mode too and whether or not the
     * charge is temporary. Nothing in this class lowers these totals, unlike numObjectsAdded.
     */
    public int total_proton_count                 = 0;

    public int total_electron_count               = 0;

    /**
     * The engine must already hold its scene when this runs. Seeding both charge counts with 0
     * means the later get calls that unbox them never return null for these two keys.
     */
    public AddObject(MagnetRacer thisMagnetRacer) {
        this.scene = thisMagnetRacer.getEngine().getScene();
        this.magnetRacer = thisMagnetRacer;
        this.numObjectsAdded.put(MagnetRacer.objType.NEGATIVE, 0);
        this.numObjectsAdded.put(MagnetRacer.objType.POSITIVE, 0);
    }


    /**
     * Entry point for player placements, and it always passes system_added as false. Outside
     * sandbox mode, with pY at least roofHeight, a charge takes one from its menu counter, and a
     * counter at 0 ends the call with nothing placed. Example: numPositives shows "3", a positive
     * is placed and the text becomes "2".
     */
    public void add(float pX, float pY, float angle, MagnetRacer.objType type) {
    	if (this.magnetRacer.SNDBOX.equals(false) && pY >= this.magnetRacer.roofHeight) {
	    	if (type.equals(MagnetRacer.objType.POSITIVE)) {
	    		Integer num_startPositives = 0;
	    		// The counter text must parse as an int; parseInt throws on anything else and
	    		// nothing here catches it.
	    		Integer numPositives  = Integer.parseInt(this.magnetRacer.gameMenu.numPositives.getText());
	    		// Returning here skips both the counter change and the placement, so an empty
	    		// counter never produces a charge.
	    		if (numPositives.equals(0)) {
	    			return;
	    		} else {
	    			numPositives--;
	    			this.magnetRacer.gameMenu.numPositives.setText(numPositives.toString());
	    		}
	    	}
	    	// Negative charges follow the same rule against the numNegatives counter. Other object
	    	// types pass both checks untouched and are never rationed.
	    	if (type.equals(MagnetRacer.objType.NEGATIVE)) {
	    		Integer num_startNegatives = 0;
	    		Integer numNegatives  = Integer.parseInt(this.magnetRacer.gameMenu.numNegatives.getText());
	    		if (numNegatives.equals(0)) {
	    			return;
	    		} else {
	    			numNegatives--;
	    			this.magnetRacer.gameMenu.numNegatives.setText(numNegatives.toString());
	    		}
	    	}
    	}
        // Sandbox placements and non-charge types reach this call with the menu counters
        // unchanged.
        this.add(pX, pY, angle, type, false);
    }

	/**
	 * Stores the parameter map before delegating, so the map is in place when addRevJoint reads
	 * it. The map stays stored after this call returns.
	 */
	public void add(float pX, float pY, float angle, MagnetRacer.objType type, Boolean system_added, Hashtable<String, Object> addObjectParams) {
		this.addObjectParams = addObjectParams;
		this.add(pX, pY, angle, type, system_added);
	}

    /**
     * Stores the placement in fields first, because none of the private add methods takes
     * arguments. A call with pY below roofHeight still overwrites these fields before it returns.
     */
    public void add(float pX, float pY, float angle, MagnetRacer.objType type, Boolean system_added) {
    	this.pX = pX;
    	this.pY = pY;
    	this.angle  = angle;
    	this.system_added = system_added;
    	// Positions above roofHeight are dropped here, after the fields are set but before
    	// anything is created. add(pX, pY, angle, type) leaves the charge counter alone for them.
    	if (pY < this.magnetRacer.roofHeight) return;
        // An objType without a case here, such as REV_BALL, REV_BASE or the tool values RECYCLE,
        // SELECT_TOOL and ROTATE_TOOL, places nothing.
        switch (type) {
            case FREEFALL_BALL:
                this.addFreefallBall();
                break;
            case STARTBALL:
                this.addStartBall();
                break;
            case NEGATIVE:
                this.addNegative();
                // The private method always places a charge, either reused or new, so this total
                // rises once per player negative. Charges the game places are not counted.
                if (!system_added)
                    this.total_electron_count += 1;
                break;
            case POSITIVE:
                this.addPositive();
                // Same rule for positives: only player-placed charges raise total_proton_count.
                if (!system_added)
                    this.total_proton_count += 1;
                break;
            case VORTEX:
                this.addVortex();
                break;
            case DYNAMICBOX64:
                this.addDynamicBox64();
                break;
            case DYNAMICBOX32:
                this.addDynamicBox32();
                break;
            case FIXEDBOX64:
                this.addfixedBox64();
                break;
            case FIXEDBOX32:
                this.addfixedBox32();
                break;
            case BAR1:
                this.addbar1();
                break;
            case BAR2:
                this.addbar2();
                break;
            case HYDROGEN:
                this.addHydrogen();
                break;
            case LEAD:
                this.addLead();
                break;
            case REV_JOINT:
                this.addRevJoint();
                break;
            case SURPRISE:
                this.addSurprise();
                break;
            case ION_SWITCH:
                this.addIonSwitch();
                break;
        }
    }


    /**
     * Takes the first parked freefall ball if there is one and restores its physics state.
     * Otherwise it builds a new dynamic ball with its own touch handler.
     */
    private void addFreefallBall() {
        Iterator<Body> iterator = this.magnetRacer.removed_freefall_balls.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            // Density and restitution are copied back from MAINBALLFIXTURE_DEF, and the mass is
            // recomputed after each fixture change. A reused ball therefore gets the same mass and
            // bounce as a new one.
            for (Fixture fixture: _body.getFixtureList()) {
                fixture.setDensity(this.magnetRacer.MAINBALLFIXTURE_DEF.density);
                fixture.setRestitution(this.magnetRacer.MAINBALLFIXTURE_DEF.restitution);
                _body.resetMassData();
            }
            // The reused ball restarts with velocity (0, 1) and no spin instead of the motion it
            // had when it was parked.
            Vector2 vector = new Vector2();
            vector.x = 0f;
            vector.y = 1f;
            _body.setLinearVelocity(vector);
            _body.setAngularVelocity(0f);
            // Reactivated before being moved, so the body is live again in the world from this
            // step on.
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                // The +0.75 offset equals half of a dip32 sprite (24 px / 32) and moves the body
                // from the sprite's top-left corner to its centre. dip64 objects use 1.5, dip128
                // bars use 3, and dip16-high bars use 0.375 on y. In this method both branches
                // apply the offset, unlike most other add methods.
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            }
            // Removing by object keeps each ball in exactly one of the removed_ and added_ lists.
            // The ball taken is whichever the iterator returns first.
            this.magnetRacer.removed_freefall_balls.remove(_body);
            this.magnetRacer.added_freefall_balls.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[11];
            // A dip32-square sprite placed with its top-left at (pX, pY). createCircleBody below
            // takes the body's centre and radius from it.
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    // findBodyByShape finds the body through the PhysicsConnector registered at
                    // the end of this method, so the lookup depends on that registration.
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    // canRecycle lets a freefall ball through only in sandbox mode, because it is
                    // not a charge. Outside sandbox, recycling does nothing to it.
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                if (canRecycle(body)) {
                                    // Parking: the body moves to (-10, -10) in physics units and
                                    // is deactivated so it stops colliding and moving. It then
                                    // goes from added_ to removed_, where the next addFreefallBall
                                    // picks it up.
                                    body.setTransform(new Vector2(-10, -10), 0);
                                    body.setActive(false);
                                    AddObject.this.magnetRacer.removed_freefall_balls.add(body);
                                    AddObject.this.magnetRacer.added_freefall_balls.remove(body);
                                }
                            }
                        }
                    }
                    // The select tool acts on every touch event it receives, down, move and up, so
                    // a drag keeps moving the ball under the finger.
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    // Returning true marks the touch as handled for every tool, including tools
                    // that do nothing to this object.
                    return true;
                }

            };
            // Apart from the rev joint's moving ball, this is the only body created as DynamicBody
            // here. Every other placed object starts static.
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.DynamicBody, this.magnetRacer.MAINBALLFIXTURE_DEF);
		    // The user data carries the type and origin that canRecycle and canSelect read, plus
		    // the sprite for code that looks it up from the body.
		    MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.FREEFALL_BALL);
		    userData.system_added = this.system_added;
		    userData.setSprite(sprite);
		    this.body.setUserData(userData);
            // The ball joins added_freefall_balls before its sprite is shown. The connector then
            // makes the sprite follow the body's position and rotation on each physics step.
            this.magnetRacer.added_freefall_balls.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }

    /**
     * Start balls are pooled like the other objects, but a reused one also has its stored
     * animation restarted.
     */
    private void addStartBall() {
        Iterator<Body> iterator = this.magnetRacer.removed_start_balls.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            // The half-size offset is added only during a reset. A normal reuse places the body
            // centre at exactly pX/32, pY/32.
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 1.5f, (pY / 32) + 1.5f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_start_balls.remove(_body);
            this.magnetRacer.added_start_balls.add(_body);
            // The animated sprite is read back from the user data. Updates are switched on again,
            // and the looping animation restarts at 500 ms per frame.
            MagnetUserData userData = (MagnetUserData) _body.getUserData();
            userData.animated_sprite.setIgnoreUpdate(false);
            userData.animated_sprite.animate(500, true);
        } else {
            // Create a Sprite. 
        	TiledTextureRegion textureRegion = (TiledTextureRegion)this.magnetRacer.mSVGTestTextureRegions[21];
            // Drawn dip64 square at (pX, pY) from a tiled region, so the frames can cycle.
            AnimatedSprite animatedSprite = new AnimatedSprite(pX, pY, this.magnetRacer.dip64, this.magnetRacer.dip64, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            // Like freefall balls, start balls pass canRecycle only in sandbox
                            // mode.
                            if (canRecycle(body)) {
                            	body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_start_balls.add(body);
                                AddObject.this.magnetRacer.added_start_balls.remove(body);                          
                            }
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    return true;
                } 
            };
            // Start balls are static circles, so they hold their place while the fixture still
            // comes from MAINBALLFIXTURE_DEF.
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, animatedSprite, BodyType.StaticBody, this.magnetRacer.MAINBALLFIXTURE_DEF);
            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.STARTBALL);
            userData.system_added = this.system_added;
            userData.setAnimatedSprite(animatedSprite);
            this.body.setUserData(userData);
            // Keeps the centre position the factory took from the sprite and applies only the
            // requested angle.
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_start_balls.add(this.body);
            this.scene.registerTouchArea(animatedSprite);
            this.scene.attachChild(animatedSprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(animatedSprite, this.body, true, true));
            // The animation starts once the sprite is in the scene: 500 ms per frame, looping.
            animatedSprite.animate(500, true);
        }
    }


    /**
     * Settles whether the charge is temporary, then looks for a parked negative with the same
     * temporary flag and origin, and builds a new one only if none matches. Outside sandbox mode a
     * player charge becomes temporary once the count reaches maxStartNumNegatives. Example: with a
     * maximum of 2 and a count of 2, the third charge is temporary and the count stays at 2.
     */
    private void addNegative() {
    	Boolean is_temporary = false;
    	
    	// GET NUM OBJECTS CREATED

    	if (this.magnetRacer.SNDBOX.equals(false) && system_added.equals(false)) {
	    	try {
                // If the lookup or the comparison throws, the empty catch leaves is_temporary
                // false.
                if (this.numObjectsAdded.get(MagnetRacer.objType.NEGATIVE) >= this.magnetRacer.gameMenu.maxStartNumNegatives)
                    is_temporary = true;
            } catch (Exception e) {
            }
    	}

    	Boolean added = false;
        Iterator<Body> iterator = this.magnetRacer.removed_negatives.iterator();
        // At most one parked body is taken. After a match sets added, the next pass through the
        // loop returns at once, and a single match on the last element ends the loop normally.
        while (iterator.hasNext()) {
            Body body = iterator.next();
            MagnetUserData userData = (MagnetUserData) body.getUserData();
            if (!added) {
            	// Temporary and counted charges are kept apart in the pool, so a reuse never
            	// changes a body's is_temporary flag.
            	if (userData.is_temporary == is_temporary) {
					// A system placement reuses only a system-added body. A player placement takes
					// the other branch and reuses only a player body.
					if (this.system_added) {
						if (userData.system_added) {
							body.setActive(true);
			                if (this.magnetRacer.gameMenu.is_resetting) {
			                	body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
			                } else {
			                	body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
			                    
			                }
			                // iterator.remove takes the body out of removed_negatives while the
			                // loop is running, without a ConcurrentModificationException.
			                iterator.remove();
			                this.magnetRacer.added_negatives.add(body);
			                added = true;
						}
					} else {
						if (userData.system_added == false) {
							body.setActive(true);
							// A reused body stops being the banned body, so canSelect allows
							// dragging it again.
							if (body == this.magnetRacer.bannedBody) {
				                        this.magnetRacer.bannedBody = null;
				                    }
			                if (this.magnetRacer.gameMenu.is_resetting) {
			                	body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
			                } else {
			                	body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
			                	// Only a normal, non-reset reuse of a non-temporary player charge
			                	// outside sandbox raises numObjectsAdded. A reuse during a reset
			                	// leaves the count unchanged.
			                	if (this.magnetRacer.SNDBOX.equals(false)) {
			                		try {
				                        if (!is_temporary)
				                            this.numObjectsAdded.put(MagnetRacer.objType.NEGATIVE, this.numObjectsAdded.get(MagnetRacer.objType.NEGATIVE) + 1);  
								       } catch (Exception e) {
				    	                }
			                	}
			                    
			                }
			                // Records whether the game had already started when the player placed
			                // this charge. This happens on reuse as well as on creation.
			                userData.added_after_game_started = this.magnetRacer.game_started;
			                iterator.remove();
			                this.magnetRacer.added_negatives.add(body);
			                added = true;
						}
					}
            	}
            } else {
                return;
            }
        }
        // A reused body already carries its sprite, user data and connector, so nothing below runs
        // for it.
        if (added) { 
            return;
        }

        BaseTextureRegion textureRegion;

        // System-placed and sandbox charges use a different texture region from player charges in
        // normal play.
        if (this.system_added || this.magnetRacer.SNDBOX) {
            textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[8];
        } else {
            textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[1];
        }
        final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, (TextureRegion)textureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent event,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                    if (event.isActionDown()) {
                        // canRecycle passes a player charge in any mode, and any charge in sandbox
                        // mode. A system charge outside sandbox is never recycled.
                        if (canRecycle(body)) {
                            body.setTransform(new Vector2(-10, -10), 0);
                            body.setActive(false);
                            AddObject.this.magnetRacer.removed_negatives.add(body);
                            AddObject.this.magnetRacer.added_negatives.remove(body);
					    	// Recycling a user charge returns it to the menu counter and lowers
					    	// numObjectsAdded, unless the charge was temporary and never counted.
					    	if (AddObject.this.magnetRacer.SNDBOX.equals(false)) {
					    		// The counter text must parse as an int. The increment here
					    		// mirrors the decrement made by the four-argument add.
					    		Integer num_startNegatives = 0;
					    		Integer numNegatives  = Integer.parseInt(AddObject.this.magnetRacer.gameMenu.numNegatives.getText());
					    		numNegatives++;
					    		AddObject.this.magnetRacer.gameMenu.numNegatives.setText(numNegatives.toString());
					            try {
					            	// The cast reads the flag stored when the charge was placed,
					            	// so a temporary charge never lowers a count it did not raise.
					            	if (!((MagnetUserData) body.getUserData()).is_temporary)
									AddObject.this.numObjectsAdded.put(MagnetRacer.objType.NEGATIVE, AddObject.this.numObjectsAdded.get(MagnetRacer.objType.NEGATIVE) - 1);  
							       } catch (Exception e) {
	            	                }
					    	}
					    }
                    }
                }
                // Rotation is applied on every touch event with the rotate tool, and it is not
                // gated by canSelect.
                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                	rotate(body);
                }
                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                    if (canSelect(body)) {
                        rePosition(body, event.getX(), event.getY());
                    }
                }
                return true;
            } 
        };
        // Negatives are static circles built with FIXTURE_DEF, so they stay where they are placed.
        this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

        MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.NEGATIVE);
        userData.system_added = this.system_added;
        // is_temporary and system_added are stored so that recycling and later reuse can match
        // this body against the same rules.
        userData.is_temporary = is_temporary;
        userData.added_after_game_started = this.magnetRacer.game_started;
        
        this.body.setUserData(userData);
        this.body.setTransform(this.body.getPosition(), this.angle); 
        this.magnetRacer.added_negatives.add(this.body);
        this.scene.registerTouchArea(sprite);
        this.scene.attachChild(sprite);
        this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        
    	// Counts a new non-temporary player charge outside sandbox mode. Unlike the reuse path,
    	// this runs whether or not a reset is in progress.
    	if (this.magnetRacer.SNDBOX.equals(false) && system_added.equals(false) && !is_temporary) {

        	try {
                this.numObjectsAdded.put(MagnetRacer.objType.NEGATIVE, this.numObjectsAdded.get(MagnetRacer.objType.NEGATIVE) + 1);  
	       } catch (Exception e) {
            }
    	}

    }


    /**
     * Mirrors addNegative for positives against maxStartNumPositives, with one more reuse
     * condition. A parked player positive is taken only if its last_position is null, which the
     * recycle handler below sets.
     */
    private void addPositive() {
    	Boolean is_temporary = false;
    	
    	// GET NUM OBJECTS CREATED

    	if (this.magnetRacer.SNDBOX.equals(false) && system_added.equals(false)) {
	    	try {
                // The empty catch leaves is_temporary false if this lookup or comparison throws.
                if (this.numObjectsAdded.get(MagnetRacer.objType.POSITIVE) >= this.magnetRacer.gameMenu.maxStartNumPositives)
                    is_temporary = true;
            } catch (Exception e) {
            }
    	}

        Boolean added = false;
        Iterator<Body> iterator = this.magnetRacer.removed_positives.iterator();
        while (iterator.hasNext()) {
            Body body = iterator.next();
            MagnetUserData userData = (MagnetUserData) body.getUserData();
            if (!added) {
            	if (userData.is_temporary == is_temporary) {
					if (this.system_added) {
						if (userData.system_added) {
			                body.setActive(true);
			                if (this.magnetRacer.gameMenu.is_resetting) {
			                	body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
			                } else {
			                    body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
			                }
			                iterator.remove();
	        				this.magnetRacer.added_positives.add(body);
			                added = true;
						}
					} else {
						// A player positive with a stored last_position is passed over. If none
						// qualifies, a new body is built even though parked positives exist.
						if (userData.system_added == false && userData.last_position == null) {
							body.setActive(true);
					        // Clearing the ban on reuse lets canSelect accept this body again.
					        if (body == this.magnetRacer.bannedBody) {
					            this.magnetRacer.bannedBody = null;
					        }
							if (this.magnetRacer.gameMenu.is_resetting) {
			                	body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
			                } else {
			                    body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
			                	// As for negatives, only a normal reuse outside sandbox counts a
			                	// non-temporary player positive.
			                	if (this.magnetRacer.SNDBOX.equals(false)) {
			                		try {
				                        if (!is_temporary)
				                            this.numObjectsAdded.put(MagnetRacer.objType.POSITIVE, this.numObjectsAdded.get(MagnetRacer.objType.POSITIVE) + 1);  
								       } catch (Exception e) {
				    	                }
			                	}
			                    
			                }
					        userData.added_after_game_started = this.magnetRacer.game_started;
			                iterator.remove();
        					this.magnetRacer.added_positives.add(body);
			                added = true;
						}
					}
            	}
            } else {
                return;
            }
        }
        // A reused positive keeps its existing sprite and connector, so creation is skipped.
        if (added) return;

        BaseTextureRegion textureRegion;
        // System-placed and sandbox positives get a different texture region from player positives
        // in normal play.
        if (this.system_added || this.magnetRacer.SNDBOX) {
            textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[9];
        } else {
            textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[0];
        }
        final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, (TextureRegion)textureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent event,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);

                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                    if (event.isActionDown()) {
                        if (canRecycle(body)) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_positives.add(body);
                                AddObject.this.magnetRacer.added_positives.remove(body);
			                    // Clearing last_position makes this body eligible for the player
			                    // reuse path in addPositive the next time a positive is placed.
			                    MagnetUserData userData = (MagnetUserData) body.getUserData();
			                    userData.last_position = null;
                                if (AddObject.this.magnetRacer.SNDBOX.equals(false)) {
						    		Integer num_startPositives = 0;
						    		// Returns the charge to the menu counter, and the counter text
						    		// must parse as an int.
						    		Integer numPositives  = Integer.parseInt(AddObject.this.magnetRacer.gameMenu.numPositives.getText());
						    		numPositives++;
						    		AddObject.this.magnetRacer.gameMenu.numPositives.setText(numPositives.toString());
						            try {
						            	// Only non-temporary positives lower numObjectsAdded,
						            	// matching the rule that temporary ones were never
						            	// counted.
						            	if (!userData.is_temporary)
										AddObject.this.numObjectsAdded.put(MagnetRacer.objType.POSITIVE, AddObject.this.numObjectsAdded.get(MagnetRacer.objType.POSITIVE) - 1);  
								       } catch (Exception e) {
		            	                }

                                }
                            }    
                        }
                    }
                }
                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                	rotate(body);
                }
                if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                    if (canSelect(body)) {
                        rePosition(body, event.getX(), event.getY());
                    }
                }
                return true;
            } 
        };
        // Static circle with FIXTURE_DEF, the same shape and fixture used for negatives.
        this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

        MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.POSITIVE);
        userData.system_added = this.system_added;
        userData.added_after_game_started  = this.magnetRacer.game_started;
        userData.is_temporary = is_temporary;
        this.body.setUserData(userData);
        this.body.setTransform(this.body.getPosition(), this.angle);
        this.magnetRacer.added_positives.add(this.body);
        this.scene.registerTouchArea(sprite);
        this.scene.attachChild(sprite);
        this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        
    	// Counted only when the new positive is a non-temporary player charge outside sandbox
    	// mode, whether or not a reset is running.
    	if (this.magnetRacer.SNDBOX.equals(false) && system_added.equals(false) && !is_temporary) {

        	try {
                this.numObjectsAdded.put(MagnetRacer.objType.POSITIVE, this.numObjectsAdded.get(MagnetRacer.objType.POSITIVE) + 1);  
	       } catch (Exception e) {
            }
    	}

    }


    /**
     * Vortices are pooled like the other plain objects. A reused one keeps its animated sprite and
     * connector from when it was created.
     */
    private void addVortex() {
        Iterator<Body> iterator = this.magnetRacer.removed_vortexes.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                // During a reset the offset is 1.5 on both axes, matching the other dip64-square
                // objects.
                _body.setTransform(new Vector2((pX / 32) + 1.5f, (pY / 32) + 1.5f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_vortexes.remove(_body);
            this.magnetRacer.added_vortexes.add(_body);
        } else {
        	TiledTextureRegion textureRegion = (TiledTextureRegion)this.magnetRacer.mSVGTestTextureRegions[24];
            AnimatedSprite animatedSprite = new AnimatedSprite(pX, pY, this.magnetRacer.dip64, this.magnetRacer.dip64, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                // Vortices pass canRecycle only in sandbox mode, because only
                                // charges are recyclable outside it.
                                if (canRecycle(body)) {
                                    body.setTransform(new Vector2(-10, -10), 0);
                                    body.setActive(false);
                                    AddObject.this.magnetRacer.removed_vortexes.add(body);
                        			AddObject.this.magnetRacer.added_vortexes.remove(body);
                                }
                            }
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    return true;
                } 
            };
            // Static circle taken from the dip64 animated sprite, so it stays in place while its
            // sprite animates.
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, animatedSprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);
            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.VORTEX);
            userData.system_added = this.system_added;
            userData.setAnimatedSprite(animatedSprite);
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle);
            this.magnetRacer.added_vortexes.add(this.body);
            this.scene.registerTouchArea(animatedSprite);
            // The animation starts before the sprite is attached, at 200 ms per frame.
            animatedSprite.animate(200);
            this.scene.attachChild(animatedSprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(animatedSprite, this.body, true, true));
        }
    }


    /**
     * Despite the type name, the box is kept static while it is placed or parked. The reuse path
     * and the recycle handler both reset its type to StaticBody, so a type set during play does
     * not carry over.
     */
    private void addDynamicBox64() {
        Iterator<Body> iterator = this.magnetRacer.removed_dynamicbox64.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 1.5f, (pY / 32) + 1.5f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            // The type is reset after the move, so the reused box is static at its new position.
            _body.setType(BodyType.StaticBody);
            this.magnetRacer.removed_dynamicbox64.remove(_body);
            this.magnetRacer.added_dynamicbox64.add(_body);
        } else {
            // Uses the same texture region as the 32 box and is drawn at dip64 square.
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[12];
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip64, this.magnetRacer.dip64, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                // Making the body static as well as inactive keeps a parked box
                                // from taking part in simulation when it is next reactivated.
                                body.setType(BodyType.StaticBody);
                                AddObject.this.magnetRacer.removed_dynamicbox64.add(body);
    	                        AddObject.this.magnetRacer.added_dynamicbox64.remove(body);
                            }
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    return true;
                } 
            };
            // createBoxBody sizes the box from the dip64 sprite, and the box starts static like
            // the other placed objects.
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.DYNAMICBOX64);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_dynamicbox64.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * Same pooling and type reset as the 64 box, with the 0.75 reset offset for a dip32 sprite.
     */
    private void addDynamicBox32() {
        Iterator<Body> iterator = this.magnetRacer.removed_dynamicbox32.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            // Reset to static after every reuse, as in addDynamicBox64.
            _body.setType(BodyType.StaticBody);
            this.magnetRacer.removed_dynamicbox32.remove(_body);
            this.magnetRacer.added_dynamicbox32.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[12];
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                body.setType(BodyType.StaticBody);
                                AddObject.this.magnetRacer.removed_dynamicbox32.add(body);
    	                        AddObject.this.magnetRacer.added_dynamicbox32.remove(body);
                            }
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    return true;
                } 
            };
            // Box sized from the dip32 sprite, static at creation.
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.DYNAMICBOX32);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_dynamicbox32.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * Fixed boxes are static and are never switched to another type here, so the reuse path does
     * not reset their type.
     */
    private void addfixedBox32() {
        Iterator<Body> iterator = this.magnetRacer.removed_fixedbox32.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_fixedbox32.remove(_body);
            this.magnetRacer.added_fixedbox32.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[13];
            
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    // object_on_touch holds a single tool, so at most one of these three branches
                    // acts on a given event and their order does not change the result.
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    // Recycling passes canRecycle only in sandbox mode for a fixed box.
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_fixedbox32.add(body);
    	                        AddObject.this.magnetRacer.added_fixedbox32.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            // Box body built from the dip32 sprite with FIXTURE_DEF.
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.FIXEDBOX32);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle);
            this.magnetRacer.added_fixedbox32.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);

            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * Same as addfixedBox32 with a dip64 sprite and the 1.5 reset offset.
     */
    private void addfixedBox64() {
        Iterator<Body> iterator = this.magnetRacer.removed_fixedbox64.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 1.5f, (pY / 32) + 1.5f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_fixedbox64.remove(_body);
            this.magnetRacer.added_fixedbox64.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[13];
            
            // Shares its texture region with the 32 fixed box and is drawn at dip64 square.
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip64, this.magnetRacer.dip64, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_fixedbox64.add(body);
    	                        AddObject.this.magnetRacer.added_fixedbox64.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.FIXEDBOX64);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle);
            this.magnetRacer.added_fixedbox64.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);

            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * Bars use different reset offsets on each axis, because the sprite is dip64 wide and dip16
     * high.
     */
    private void addbar1() {
        Iterator<Body> iterator = this.magnetRacer.removed_bar1.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 1.5f, (pY / 32) + 0.375f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_bar1.remove(_body);
            this.magnetRacer.added_bar1.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[22];
            // Width dip64, height dip16. createBoxBody below builds a box with those proportions.
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip64, this.magnetRacer.dip16, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            // A bar is recycled only in sandbox mode, because it is not a charge.
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_bar1.add(body);
    	                        AddObject.this.magnetRacer.added_bar1.remove(body);
   }
                        }
                    }
                    return true;
                } 
            };
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);
	        
            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.BAR1);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle);
            this.magnetRacer.added_bar1.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
        
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }
    
    
    /**
     * The long bar: its reset offset is 3 on x for the dip128 width and 0.375 on y for the dip16
     * height.
     */
    private void addbar2() {
        Iterator<Body> iterator = this.magnetRacer.removed_bar2.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 3f, (pY / 32) + 0.375f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_bar2.remove(_body);
            this.magnetRacer.added_bar2.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[22];
            // Uses the same texture region as bar1, stretched to dip128 by dip16.
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip128, this.magnetRacer.dip16, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_bar2.add(body);
    	                        AddObject.this.magnetRacer.added_bar2.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            // Static box sized from the dip128 by dip16 sprite.
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);
	        
            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.BAR2);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle);
            this.magnetRacer.added_bar2.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
        
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }    


    /**
     * A reused joint keeps its anchor body but gets a new moving body and a new joint every time.
     * Both branches read movingBodyDistance, speed and torque from addObjectParams, with the
     * same defaults for missing parameters.
     */
    private void addRevJoint() {
        // Rev joints are pooled as RevJoint objects rather than bodies, so the anchor, moving body
        // and settings move together between added_rev_joints and removed_rev_joints.
        Iterator<MagnetRacer.RevJoint> iterator = this.magnetRacer.removed_rev_joints.iterator();
        if (iterator.hasNext()) {
            MagnetRacer.RevJoint revJointObject = iterator.next();
        	// Each value must be a Float when present, or the cast throws. Example: an empty map
        	// gives a distance of 90, a speed of 10 and a torque of 200.
        	Float movingBodyDistance = (Float)this.addObjectParams.get("movingBodyDistance");
        	if (movingBodyDistance == null) movingBodyDistance = 90f;
        	Float speed = (Float)this.addObjectParams.get("speed");
        	if (speed == null) speed = 10f;
        	Float torque = (Float)this.addObjectParams.get("torque");
        	if (torque == null) torque = 200f;
        	// Only the anchor comes back from the pool. Its user data still links it to this same
        	// RevJoint object, so its touch handler keeps working.
        	revJointObject.anchorBody.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                revJointObject.anchorBody.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                revJointObject.anchorBody.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            }
            
            TextureRegion movingBodySpriteTextureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[16];
            // The moving ball's sprite starts movingBodyDistance pixels from the anchor's sprite
            // along y. Example: pY of 200 with the default 90 puts it at y 290.
            Sprite movingBodySprite = new Sprite(pX, pY + movingBodyDistance, this.magnetRacer.dip16, this.magnetRacer.dip16, movingBodySpriteTextureRegion) {
            };
            // Dynamic, so the joint motor can swing it around the anchor.
            Body movingBody = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, movingBodySprite, BodyType.DynamicBody, this.magnetRacer.FIXTURE_DEF);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(movingBodySprite, movingBody, true, true));
            MagnetUserData movingBodyUserData = new MagnetUserData(MagnetRacer.objType.REV_BALL);
            movingBodyUserData.system_added = this.system_added;
            movingBody.setUserData(movingBodyUserData);
            this.scene.registerTouchArea(movingBodySprite);
            this.scene.attachChild(movingBodySprite);
            
            RevoluteJointDef def = new RevoluteJointDef();
            // initialize runs after the anchor's setTransform, so the pivot is the anchor's new
            // world centre. The moving body then circles it at the distance given by its sprite.
            def.initialize(revJointObject.anchorBody, movingBody, revJointObject.anchorBody.getWorldCenter());

            // With the motor enabled, the joint drives the rotation at motorSpeed, applying at
            // most maxMotorTorque.
            def.enableMotor = true;
            def.motorSpeed = speed;
            def.maxMotorTorque = torque;
            
            // The joint exists in the world from this point. Only its definition is kept, on the
            // RevJoint.
            this.magnetRacer.mPhysicsWorld.createJoint(def);
            
            revJointObject.movingBody = movingBody;
            revJointObject.joint_def = def;
            
            // Storing the settings on the RevJoint keeps them with the object while it sits in the
            // pool.
            revJointObject.speed = speed;
            revJointObject.torque = torque;
            revJointObject.movingBodyDistance = movingBodyDistance;
            
            // iterator.remove takes this RevJoint out of removed_rev_joints before it joins the
            // added list.
            iterator.remove();
            this.magnetRacer.added_rev_joints.add(revJointObject);
        } else {



			// The RevJoint collects the anchor, moving body, joint definition and settings. The
			// anchor's user data points to it further down.
			MagnetRacer.RevJoint revJointObject = new MagnetRacer.RevJoint();

        	TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[17];
            final Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    // The body is the anchor, and its user data's otherObject gives the RevJoint.
                    // That link is set later in this method, when the anchor's user data is
                    // assigned.
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    MagnetRacer.RevJoint revJointObject = (MagnetRacer.RevJoint)((MagnetUserData)body.getUserData()).otherObject;
                    Body movingBody = revJointObject.movingBody;
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            // Both bodies jump to the touch point. The moving body is inactive
                            // during the drag and comes back on at ACTION_UP, when the joint takes
                            // over again.
                            rePosition(body, event.getX(), event.getY());
                            rePosition(movingBody, event.getX(), event.getY());
                            movingBody.setActive(false);
                            if (event.isActionUp()) {
                            	movingBody.setActive(true);
                            }
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            // The anchor is a REV_BASE, not a charge, so it is recycled only in
                            // sandbox mode. Both bodies are parked, and the RevJoint object, not a
                            // body, moves to removed_rev_joints.
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                movingBody.setTransform(new Vector2(-10, -10), 0);
                                movingBody.setActive(false);
                                AddObject.this.magnetRacer.removed_rev_joints.add(revJointObject);
   		                        AddObject.this.magnetRacer.added_rev_joints.remove(revJointObject);
                            }
                        }
                    }
				    return true;
                } 
            };
            // A static circle anchor built with FIXTURE_DEF, with its connector registered at
            // once.
            Body revAnchorBody = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, revAnchorBody, true, true));
            MagnetUserData anchorUserData = new MagnetUserData(MagnetRacer.objType.REV_BASE);
            anchorUserData.system_added = this.system_added;
            
            // Joint settings, with defaults for missing parameters
            Float movingBodyDistance = 0f;
            // Example: with no entries the moving sprite sits 90 px from the anchor sprite on y,
            // and a map value of 60f places it 60 px away instead.
            movingBodyDistance = (Float)this.addObjectParams.get("movingBodyDistance");
            if (movingBodyDistance == null) {
            	movingBodyDistance = 90f;
            }
            Float torque = 0f;
            torque = (Float)this.addObjectParams.get("torque");
            if (torque == null) {
            	torque = 200f;
            }
            Float speed = 0f;
            speed = (Float)this.addObjectParams.get("speed");
            if (speed == null) {
            	speed = 10f;
            }


            TextureRegion movingBodySpriteTextureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[16];
            // This sprite claims every touch by returning true and does nothing else, so tools
            // never act on the moving ball directly.
            Sprite movingBodySprite = new Sprite(pX, pY + movingBodyDistance, this.magnetRacer.dip16, this.magnetRacer.dip16, movingBodySpriteTextureRegion) {                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	                return true;
                }
            };
            // Dynamic circle for the moving ball, with FIXTURE_DEF like the anchor.
            Body movingBody = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, movingBodySprite, BodyType.DynamicBody, this.magnetRacer.FIXTURE_DEF);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(movingBodySprite, movingBody, true, true));
            MagnetUserData movingBodyUserData = new MagnetUserData(MagnetRacer.objType.REV_BALL);
            movingBodyUserData.system_added = this.system_added;
            movingBody.setUserData(movingBodyUserData);
            // The moving ball is attached before the anchor, so the anchor sprite is drawn over it
            // where they overlap.
            this.scene.attachChild(movingBodySprite);
            this.scene.attachChild(sprite);

            this.scene.registerTouchArea(sprite);
            this.scene.registerTouchArea(movingBodySprite);
            
            RevoluteJointDef def = new RevoluteJointDef();
            // Pivot at the anchor's world centre, just as on the reuse path.
            def.initialize(revAnchorBody, movingBody, revAnchorBody.getWorldCenter());

            def.enableMotor = true;
            def.motorSpeed = speed;
            def.maxMotorTorque = torque;
            
            this.magnetRacer.mPhysicsWorld.createJoint(def);
            
            revJointObject.anchorBody = revAnchorBody;
            revJointObject.movingBody = movingBody;
            revJointObject.joint_def = def;
            
            revJointObject.movingBodyDistance = movingBodyDistance;
            revJointObject.torque = torque;
            revJointObject.speed = speed;
            
            // The user data is set only after the link to the RevJoint is filled in, so the
            // anchor's touch handler can read it.
            anchorUserData.otherObject = revJointObject;
            revAnchorBody.setUserData(anchorUserData);
            
            this.magnetRacer.added_rev_joints.add(revJointObject);

        }
    }    


    /**
     * Hydrogen is pooled as a static circle. Its user data also keeps its sprite.
     */
    private void addHydrogen() {
        Iterator<Body> iterator = this.magnetRacer.removed_hydrogen.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            // A reset adds the 0.75 offset for a dip32 sprite, and a normal reuse does not.
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_hydrogen.remove(_body);
            this.magnetRacer.added_hydrogen.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[14];
            Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            // Recycled only in sandbox mode, because only charges pass canRecycle
                            // outside it.
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_hydrogen.add(body);
    	                        AddObject.this.magnetRacer.added_hydrogen.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.HYDROGEN);
            userData.system_added = this.system_added;
            // The sprite is stored in the user data, as for freefall balls and lead.
            userData.setSprite(sprite);
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_hydrogen.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * Lead uses the same pooling as hydrogen, with its own texture region and lists.
     */
    private void addLead() {
        Iterator<Body> iterator = this.magnetRacer.removed_lead.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_lead.remove(_body);
            this.magnetRacer.added_lead.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[15];
            Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_lead.add(body);
    	                        AddObject.this.magnetRacer.added_lead.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            // Static circle built from the dip32 sprite, with the sprite also kept in its user
            // data.
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.LEAD);
            userData.system_added = this.system_added;
            userData.setSprite(sprite);
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_lead.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * The surprise object is pooled like the others but gets a box body rather than a circle.
     */
    private void addSurprise() {
        Iterator<Body> iterator = this.magnetRacer.removed_surprises.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_surprises.remove(_body);
            this.magnetRacer.added_surprises.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[20];
            Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_surprises.add(body);
                           	    AddObject.this.magnetRacer.added_surprises.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            // createBoxBody gives this object square edges, even though its sprite is the same
            // dip32 size as the circular objects.
            this.body = PhysicsFactory.createBoxBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.FIXTURE_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.SURPRISE);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_surprises.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }


    /**
     * The ion switch is pooled like the others, but its body uses ION_SWITCH_DEF instead of
     * FIXTURE_DEF.
     */
    private void addIonSwitch() {
        Iterator<Body> iterator = this.magnetRacer.removed_ion_switch.iterator();
        if (iterator.hasNext()) {
            Body _body = iterator.next();
            _body.setActive(true);
            if (this.magnetRacer.gameMenu.is_resetting) {
                _body.setTransform(new Vector2((pX / 32) + 0.75f, (pY / 32) + 0.75f), this.angle);
            } else {
                _body.setTransform(new Vector2((pX / 32), (pY / 32)), this.angle);
            }
            this.magnetRacer.removed_ion_switch.remove(_body);
            this.magnetRacer.added_ion_switch.add(_body);
        } else {
            TextureRegion textureRegion = (TextureRegion)this.magnetRacer.mSVGTestTextureRegions[18];
            Sprite sprite = new Sprite(pX, pY, this.magnetRacer.dip32, this.magnetRacer.dip32, textureRegion) {
                @Override
                public boolean onAreaTouched(final TouchEvent event,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    final Body body = AddObject.this.magnetRacer.mPhysicsWorld.getPhysicsConnectorManager().findBodyByShape(this);
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.ROTATE_TOOL)) {
                    	rotate(body);
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
                        if (canSelect(body)) {
                            rePosition(body, event.getX(), event.getY());
                        }
                    }
                    if (AddObject.this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.RECYCLE)) {
                        if (event.isActionDown()) {
                            if (canRecycle(body)) {
                                body.setTransform(new Vector2(-10, -10), 0);
                                body.setActive(false);
                                AddObject.this.magnetRacer.removed_ion_switch.add(body);
    	                        AddObject.this.magnetRacer.added_ion_switch.remove(body);
                            }
                        }
                    }
                    return true;
                } 
            };
            // A static circle whose fixture comes from ION_SWITCH_DEF, the only place that
            // definition is used here.
            this.body = PhysicsFactory.createCircleBody(this.magnetRacer.mPhysicsWorld, sprite, BodyType.StaticBody, this.magnetRacer.ION_SWITCH_DEF);

            MagnetUserData userData = new MagnetUserData(MagnetRacer.objType.ION_SWITCH);
            userData.system_added = this.system_added;
            this.body.setUserData(userData);
            this.body.setTransform(this.body.getPosition(), this.angle); 
            this.magnetRacer.added_ion_switch.add(this.body);
            this.scene.registerTouchArea(sprite);
            this.scene.attachChild(sprite);
            this.magnetRacer.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, this.body, true, true));
        }
    }

    /**
     * Adds 0.05 rad, about 2.9 degrees, per call and keeps the position. A full turn takes about
     * 126 calls, since 2π / 0.05 ≈ 125.7.
     */
    public void rotate(Body body) {
    	body.setTransform(body.getPosition(), body.getAngle() + 0.05f);
    }
    
    /**
     * Converts screen pixels to physics units by scaling with 0.03125, that is 1/32, the same
     * factor the add methods divide by. Example: a touch at (320, 160) puts the body centre at
     * (10, 5). The angle is kept, and the body is inactive during the move and active afterwards.
     */
    public void rePosition(Body body, float x, float y) {
        body.setActive(false);
        Vector2 vector = new Vector2(x, y);
        vector.scl(0.03125f);
        body.setTransform(vector, body.getAngle());
        body.setActive(true);
    }

    /**
     * Select-tool feedback: the sprite grows to 2.25 times its size on ACTION_DOWN and returns to
     * 1 on ACTION_UP. Other tools and ACTION_MOVE leave it unchanged, and the touch is reported as
     * handled in every case.
     */
    public boolean gameObjectTouched(final TouchEvent pSceneTouchEvent,
            						 final Sprite sprite) {
    	if (!this.magnetRacer.object_on_touch.equals(MagnetRacer.objType.SELECT_TOOL)) {
    		return true;
    	}
        switch (pSceneTouchEvent.getAction()) {
	        case TouchEvent.ACTION_DOWN:
	        {
				sprite.setScale(2.25f);
	            this.mGrabbed = true;
				break;
	        }
	        case TouchEvent.ACTION_MOVE:
	        {
	            break;
	        }
	        case TouchEvent.ACTION_UP:
	        {
	            // Because mGrabbed is shared, an ACTION_UP after any grab resets the sprite passed
	            // with that event.
	            if (this.mGrabbed) {
	                this.mGrabbed = false;
					sprite.setScale(1f);
	            }
	            break;
	        }
        }
        return true;
    }

    /**
     * Every body is recyclable in sandbox mode; otherwise only player-placed positive and negative
     * charges are. Example: a system negative outside sandbox gives false, and the same negative
     * in sandbox gives true. The body's user data must be a MagnetUserData with system_added set.
     */
    public Boolean canRecycle(Body body) {
    	Boolean _canRecycle = false;
    	
    	if (this.magnetRacer.SNDBOX.equals(true)) 
    		_canRecycle = true;
        MagnetUserData userData = (MagnetUserData) body.getUserData();	
        // A player charge returns true in either mode. Any other body returns the sandbox result
        // from above.
        if ((userData.system_added.equals(false)) && ((userData.objType == MagnetRacer.objType.POSITIVE || userData.objType == MagnetRacer.objType.NEGATIVE))) {
        	 _canRecycle = true;
        	 return _canRecycle;
        } else {
        	return _canRecycle;
        }
    }

    /**
     * Follows the same rule as canRecycle, except that the banned body is refused first, even in
     * sandbox mode.
     */
    public Boolean canSelect(Body body) {
    	Boolean _canSelect = false;
    	
    	if (this.magnetRacer.SNDBOX.equals(true)) 
        	_canSelect = true;
    	
        MagnetUserData userData = (MagnetUserData) body.getUserData();	
        // The banned-body check comes before the charge test, so it overrides both the sandbox
        // rule and the player-charge rule.
        if (body == this.magnetRacer.bannedBody) {
        	return false;
        }
        
        if ((userData.system_added.equals(false)) && ((userData.objType == MagnetRacer.objType.POSITIVE || userData.objType == MagnetRacer.objType.NEGATIVE))) {
        	 _canSelect = true;
        	 return _canSelect;
        } else {
        	return _canSelect;
        }
    }
}
