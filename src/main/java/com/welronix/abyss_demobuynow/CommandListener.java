/*
 * Callback through which a screen passes a triggered Command to its handler.
 */
package com.welronix.abyss_demobuynow;

public interface CommandListener
{
	public void commandAction(Command c, ConcreteScreen s);
}
