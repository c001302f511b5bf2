package com.welronix.abyss_demobuynow;

/**
 * Base of the canvas: it queues events for the UI thread, and its animation loop ticks every
 * animationTimeoutMillis.
 */
public abstract class UpdateHandler
{
	public int animationTimeoutMillis = 50;

	public abstract void queueUpdate(byte event, int arg1, int arg2);
}
