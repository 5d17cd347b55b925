// Stand-in for the AndEngine GLES1 Box2D extension: keeps a shape centred on its body (32 pixels to the metre) and turned with it.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.RectangularShape;

public class PhysicsConnector implements IUpdateHandler {
	private final RectangularShape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition, mUpdateRotation;

	public PhysicsConnector(final RectangularShape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	public RectangularShape getShape() { return this.mShape; }
	public Body getBody() { return this.mBody; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			this.mShape.setPosition(position.x * PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT - this.mShape.getWidth() * 0.5f,
					position.y * PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT - this.mShape.getHeight() * 0.5f);
		}
		if(this.mUpdateRotation) {
			this.mShape.setRotation(this.mBody.getAngle() * MathUtils.radiansToDegrees);
		}
	}

	@Override
	public void reset() {
	}
}
