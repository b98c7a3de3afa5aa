/*
 * A piece of an imported chipset: an image, a display name and an integer tile class that selects
 * both the DataFlavor tagging it and the prefix toString shows. The four nested subclasses hold no
 * data; they serve only as representation classes for the DataFlavor constants, giving each kind
 * of part its own flavor.
 */
package com.braratro.chipmunk;

import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

public class ChipPart implements ChipMunkConstants {

	/**
	 * Água
	 * 
	 * @see <code>DataFlavor</code>
	 */
	public static final class WaterChipPart extends ChipPart {
		/**
		 * Private and passing a null image, so only ChipPart's own code could create one of these
		 * subclasses; the shown code never does.
		 */
		private WaterChipPart() {
			super(null, ChipPart.WATER);
		}
	}

	/**
	 * Animação
	 * 
	 * @see <code>DataFlavor</code>
	 */
	public static final class AnimationChipPart extends ChipPart {
		private AnimationChipPart() {
			super(null, ChipPart.ANIMATION);
		}
	}

	/**
	 * Autotile
	 * 
	 * @see <code>DataFlavor</code>
	 */
	public static final class AutotileChipPart extends ChipPart {
		private AutotileChipPart() {
			super(null, ChipPart.AUTOTILE);
		}
	}

	/**
	 * Chipset "geral"
	 * 
	 * @see <code>DataFlavor</code>
	 */
	public static final class SoftChipPart extends ChipPart {
		private SoftChipPart() {
			super(null, ChipPart.SOFT);
		}
	}

	/**
	 * DataFlavor(Class, String) builds a flavor for a serialized Java object of the given class,
	 * here with the class name as its human-readable name.
	 */
	public static final DataFlavor DF_WATER = new DataFlavor(
		WaterChipPart.class,
		WaterChipPart.class.getName()
	);

	public static final DataFlavor DF_ANIMATION = new DataFlavor(
		AnimationChipPart.class,
		AnimationChipPart.class.getName()
	);

	public static final DataFlavor DF_AUTOTILE = new DataFlavor(
		AutotileChipPart.class,
		AutotileChipPart.class.getName()
	);

	public static final DataFlavor DF_SOFT = new DataFlavor(
		SoftChipPart.class,
		SoftChipPart.class.getName()
	);

	public static final DataFlavor DF_GENERAL = new DataFlavor(
		ChipPart.class,
		ChipPart.class.getName()
	);

	/**
	 * Tile class codes 0 to 3 stored in tileClass; any other value falls to DF_GENERAL and
	 * PREFIX_PART_OTHER.
	 */
	public static final int WATER = 0;

	public static final int ANIMATION = 1;

	public static final int AUTOTILE = 2;

	public static final int SOFT = 3;
	
	public BufferedImage image;

	public String name;

	public int tileClass;

	public ChipPart(BufferedImage image, int tileClass, String name) {
		this.image = image;
		this.tileClass = tileClass;
		this.name = name;
	}

	/**
	 * Leaves name null; the importer sets it to the saved file's name right after construction.
	 */
	public ChipPart(BufferedImage image, int tileClass) {
		this(image, tileClass, null);
	}

	public DataFlavor getDataFlavor() {
		switch(tileClass) {
		case WATER:
			return DF_WATER;
		case ANIMATION:
			return DF_ANIMATION;
		case AUTOTILE:
			return DF_AUTOTILE;
		case SOFT:
			return DF_SOFT;
		default:
			return DF_GENERAL;
		}
	}

	/**
	 * E.g. tileClass AUTOTILE and name au_forest_5.png give PREFIX_PART_AUTOTILE followed by that
	 * name; a null name is appended as the text null.
	 */
	public String toString() {
		return
			(
				tileClass == WATER ? PREFIX_PART_WATER :
				tileClass == ANIMATION ? PREFIX_PART_ANIMATION :
				tileClass == AUTOTILE ? PREFIX_PART_AUTOTILE :
				tileClass == SOFT ? PREFIX_PART_SOFT :
				PREFIX_PART_OTHER
			)
			+ name;
	}
}
