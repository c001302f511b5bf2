/*
 * Callback for being told an item changed, with a change-type code.
 */
package com.welronix.abyss_demobuynow;

public interface FieldChangeListener {
	public static final int PROGRAMMATIC = 1;
	
	public abstract void fieldChanged(Item item, int change_type);
}
