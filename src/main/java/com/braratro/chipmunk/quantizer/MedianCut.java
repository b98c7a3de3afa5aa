package com.braratro.chipmunk.quantizer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Reduces an image to an indexed one by median cut. Pixels with alpha below 128 all take one
 * fully transparent palette entry; the opaque colours share the others.
 */
public class MedianCut {

	private int[] pixels;

	private int width;

	private int height;

	/**
	 * @param pixels width*height pixels packed as 0xAARRGGBB, row by row.
	 */
	public MedianCut(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	/**
	 * Starts with every opaque colour in one box and splits the box with the most pixels that
	 * still holds more than one colour, along its longest red, green or blue side, at the median
	 * pixel, until there are maxColors boxes or none can be split. Each box becomes the average of
	 * its pixels, so an image with no more than maxColors opaque colours keeps them exactly.
	 * @param maxColors at most 255, since the transparent entry takes one of the 256.
	 * @return a TYPE_BYTE_INDEXED image of the same size, with an 8-bit IndexColorModel.
	 */
	public BufferedImage convertToIndexed(int maxColors) {
		// The opaque pixels as 0xRRGGBB. Boxes are ranges of this array (see box).
		int[] colors = new int[pixels.length];
		int n = 0;
		for (int p : pixels) {
			if (p >>> 24 >= 128) {
				colors[n++] = p & 0xFFFFFF;
			}
		}
		List<int[]> boxes = new ArrayList<int[]>();
		if (n > 0) {
			boxes.add(box(colors, 0, n));
		}
		while (boxes.size() < maxColors) {
			int[] box = null;
			for (int[] b : boxes) {
				if (b[2] >= 0 && (box == null || b[1] - b[0] > box[1] - box[0])) {
					box = b;
				}
			}
			if (box == null) {
				break;
			}
			int shift = box[2];
			sortByChannel(colors, box[0], box[1], shift);
			// The cut falls where the channel value changes, so one colour never lands in two
			// boxes: before the median's value, or after it when that value is the box's lowest.
			int median = channel(colors[(box[0] + box[1]) / 2], shift);
			int cut = box[0];
			while (channel(colors[cut], shift) < median) {
				cut++;
			}
			if (cut == box[0]) {
				while (channel(colors[cut], shift) == median) {
					cut++;
				}
			}
			boxes.add(box(colors, cut, box[1]));
			box[1] = cut;
			box[2] = longestSide(colors, box[0], cut);
		}

		// Entry 0 is transparent; box i takes entry i + 1.
		int size = boxes.size() + 1;
		byte[] r = new byte[size], g = new byte[size], b = new byte[size], a = new byte[size];
		HashMap<Integer, Integer> index = new HashMap<Integer, Integer>();
		for (int i = 1; i < size; i++) {
			int[] box = boxes.get(i - 1);
			long sr = 0, sg = 0, sb = 0, count = box[1] - box[0];
			for (int j = box[0]; j < box[1]; j++) {
				sr += channel(colors[j], 16);
				sg += channel(colors[j], 8);
				sb += channel(colors[j], 0);
				index.put(colors[j], i);
			}
			r[i] = (byte) Math.round((double) sr / count);
			g[i] = (byte) Math.round((double) sg / count);
			b[i] = (byte) Math.round((double) sb / count);
			a[i] = (byte) 255;
		}

		IndexColorModel icm = new IndexColorModel(8, size, r, g, b, a);
		BufferedImage indexed = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, icm);
		byte[] data = ((DataBufferByte) indexed.getRaster().getDataBuffer()).getData();
		for (int i = 0; i < pixels.length; i++) {
			data[i] = pixels[i] >>> 24 >= 128 ? index.get(pixels[i] & 0xFFFFFF).byteValue() : 0;
		}
		return indexed;
	}

	private static int channel(int rgb, int shift) {
		return rgb >> shift & 0xFF;
	}

	/**
	 * A box: {from, to, the shift of its longest side}, the side worked out once as it is made.
	 */
	private static int[] box(int[] colors, int from, int to) {
		return new int[] {from, to, longestSide(colors, from, to)};
	}

	/**
	 * The shift (16 red, 8 green, 0 blue) of the channel with the widest range in the box, or -1
	 * when the box holds a single colour.
	 */
	private static int longestSide(int[] colors, int from, int to) {
		int best = -1, bestRange = 0;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int min = 255, max = 0;
			for (int i = from; i < to; i++) {
				int c = channel(colors[i], shift);
				min = Math.min(min, c);
				max = Math.max(max, c);
			}
			if (max - min > bestRange) {
				best = shift;
				bestRange = max - min;
			}
		}
		return best;
	}

	/**
	 * Sorts the range by one channel: each colour is rotated so that channel is its top byte,
	 * sorted, then rotated back.
	 */
	private static void sortByChannel(int[] colors, int from, int to, int shift) {
		int rot = 16 - shift;
		for (int i = from; i < to; i++) {
			colors[i] = (colors[i] << rot | colors[i] >>> 24 - rot) & 0xFFFFFF;
		}
		Arrays.sort(colors, from, to);
		for (int i = from; i < to; i++) {
			colors[i] = (colors[i] << 24 - rot | colors[i] >>> rot) & 0xFFFFFF;
		}
	}
}
