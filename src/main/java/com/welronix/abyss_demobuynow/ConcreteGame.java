package com.welronix.abyss_demobuynow;

/**
 * The saved-game state. This game keeps none here, so load and save read and write nothing and
 * return the index after their (empty) data.
 */
public class ConcreteGame {

	public static void initStatics() {
	}

	public int load(byte[] data, int index) {
		return index;
	}

	public int save(byte[][] data, int index) {
		return index;
	}
}
