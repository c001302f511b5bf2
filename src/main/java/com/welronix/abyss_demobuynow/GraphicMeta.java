package com.welronix.abyss_demobuynow;

/**
 * A source rectangle {x, y, w, h} in a sprite sheet.
 */
class GraphicMeta {
	public int x, y, w, h;

	GraphicMeta(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
