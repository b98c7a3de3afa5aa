package com.braratro.chipmunk;

import java.awt.image.BufferedImage;

/**
 * An upper layer sheet of 18x16 tiles (288x256 px), kept in the soft library folder under its
 * file name.
 */
public class TileSheet implements ChipMunkConstants {

	public String name;

	public BufferedImage image;

	public TileSheet(String name, BufferedImage image) {
		this.name = name;
		this.image = image;
	}

	/**
	 * Shown in Geral's list and in the library manager, with the same prefix as a soft ChipPart.
	 */
	public String toString() {
		return PREFIX_PART_SOFT + name;
	}
}
