// Stand-in for the AndEngine GLES1 Box2D extension: the registered shape-body connectors.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.RectangularShape;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
	public void onUpdate(final float pSecondsElapsed) {
		for(int i = 0; i < this.size(); i++) {
			this.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public Body findBodyByShape(final RectangularShape pShape) {
		for(int i = 0; i < this.size(); i++) {
			if(this.get(i).getShape() == pShape) {
				return this.get(i).getBody();
			}
		}
		return null;
	}
}
