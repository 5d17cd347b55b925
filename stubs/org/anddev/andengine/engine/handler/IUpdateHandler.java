// Stand-in for the AndEngine GLES1 engine: something the update loop calls with the seconds elapsed.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
