// Stand-in for the AndEngine GLES1 engine: hands out pooled runnables and runs the posted ones on the next update, then recycles them.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public abstract class RunnablePoolUpdateHandler<T extends RunnablePoolItem> implements IUpdateHandler {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();
	private final ArrayList<T> mScheduledItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	public T obtainPoolItem() {
		return this.mAvailableItems.isEmpty() ? this.onAllocatePoolItem() : this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
	}

	/**
	 * No lock here. AndEngine's handler synchronizes posting and updating.
	 */
	public void postPoolItem(final T pPoolItem) {
		this.mScheduledItems.add(pPoolItem);
	}

	/** Runs the items posted before this update; items posted while they run wait for the next one. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<T> items = new ArrayList<T>(this.mScheduledItems);
		this.mScheduledItems.clear();
		for(final T item : items) {
			item.run();
			this.mAvailableItems.add(item);
		}
	}

	@Override
	public void reset() {
		this.mAvailableItems.addAll(this.mScheduledItems);
		this.mScheduledItems.clear();
	}
}
