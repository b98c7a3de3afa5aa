/*
 * Builds the background preview for two opaque images, one TYPE_INT_RGB and one with 16-bit sRGB
 * channels and no alpha, picking black. In each, black pixel (0, 0) must come out transparent in
 * aux and red pixel (1, 1) unchanged.
 */
package com.braratro.chipmunk.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

import org.junit.jupiter.api.Test;

class AskBackgroundDialogTest {

	/** An opaque image, of a standard type or of a custom one, shows its picked colour as transparent. */
	@Test
	void previewClearsThePickedColourOfAnOpaqueImage() {
		// Unsigned short components with no alpha, so the BufferedImage built on this model is
		// TYPE_CUSTOM.
		ComponentColorModel rgb16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		BufferedImage[] images = {new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), new BufferedImage(rgb16, rgb16.createCompatibleWritableRaster(4, 4), false, null)};
		for (BufferedImage im : images) {
			im.setRGB(1, 1, 0xFFFF0000);
			AskBackgroundDialog.BlinkingImagePanel preview = new AskBackgroundDialog.BlinkingImagePanel(im, Color.BLACK);
			assertEquals(0, preview.aux.getRGB(0, 0) >>> 24);
			assertEquals(0xFFFF0000, preview.aux.getRGB(1, 1));
		}
	}
}
