/*
 * Checks MedianCut on a large gradient, which must fill the palette and stay close, and on a few
 * colours, which must stay exact with transparent pixels sharing one entry.
 */
package com.braratro.chipmunk.quantizer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import org.junit.jupiter.api.Test;

class MedianCutTest {

	@Test
	void manyColoursComeDownTo255NearTheirOriginals() {
		int w = 256, h = 64;
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % w, y = i / w;
			// Red runs 0 to 255 along x and green 0 to 252 in steps of 4 along y, giving 16384
			// opaque colours. That fills all 255 boxes, and with the transparent entry the palette
			// holds 256.
			pixels[i] = 0xFF000080 | x << 16 | y * 4 << 8;
		}
		BufferedImage indexed = new MedianCut(pixels, w, h).convertToIndexed(255);
		assertEquals(256, ((IndexColorModel) indexed.getColorModel()).getMapSize());
		for (int i = 0; i < pixels.length; i++) {
			int rgb = indexed.getRGB(i % w, i / w);
			for (int shift = 0; shift < 32; shift += 8) {
				// Each of the four channels, alpha included, must stay within 16 of the original.
				assertTrue(Math.abs((rgb >>> shift & 0xFF) - (pixels[i] >>> shift & 0xFF)) <= 16, "pixel " + i);
			}
		}
	}

	@Test
	void fewColoursStayExactAndTransparentPixelsShareOneEntry() {
		// Alpha 0x80 (128) counts as opaque, while 0x7F and 0x00 count as transparent. That leaves
		// three opaque colours for maxColors 3, so they stay exact in a palette of 3 + 1 = 4.
		int[] pixels = {0xFFFF0000, 0xFF00FF00, 0x80123456, 0x7FFFFFFF, 0x00000000, 0xFFFF0000};
		BufferedImage indexed = new MedianCut(pixels, 3, 2).convertToIndexed(3);
		assertEquals(BufferedImage.TYPE_BYTE_INDEXED, indexed.getType());
		assertEquals(4, ((IndexColorModel) indexed.getColorModel()).getMapSize());
		int[] expected = {0xFFFF0000, 0xFF00FF00, 0xFF123456, 0, 0, 0xFFFF0000};
		for (int i = 0; i < pixels.length; i++) {
			assertEquals(expected[i], indexed.getRGB(i % 3, i / 3));
		}
		// Pixels (0, 1) and (1, 1) are the two transparent inputs, and both must map to the same
		// index.
		assertEquals(indexed.getRaster().getSample(0, 1, 0), indexed.getRaster().getSample(1, 1, 0));
	}
}
