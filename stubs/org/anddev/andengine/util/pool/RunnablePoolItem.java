// Stand-in for the AndEngine GLES1 engine: a reusable runnable of a RunnablePoolUpdateHandler.
package org.anddev.andengine.util.pool;

public abstract class RunnablePoolItem implements Runnable {
}
