package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image as large as itself, drawn centred across its screen's client area (layout 0x03).
 */
public class ImageItem extends Item {
	private Bitmap image;

	public ImageItem(String label, Bitmap image, int layout, String altText) {
		super(label, IMAGE_ITEM);
		this.image = image;
		imageAlignment = layout;
		width = image.getWidth();
		height = image.getHeight();
	}

	@Override
	public void paint(Canvas g, boolean selected) {
		getCanvas().drawImagePart(g, (owner.clientArea[2] - width) / 2 - getXPosition(), 0, 0, 0, width, height, image);
	}
}
