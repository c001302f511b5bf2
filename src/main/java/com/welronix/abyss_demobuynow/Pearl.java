/*
 * Mutable state for one pearl: position, dropping flag and three animation frame counters.
 */
package com.welronix.abyss_demobuynow;

class Pearl {
	boolean dropping = false;
	int x;
	int y;
	int drop_frame = 0;
	int splash_frame = 0;
	int ripple_frame = 0;

	Pearl(int initial_x, int initial_y) {
		x = initial_x;
		y = initial_y;
	}
}
