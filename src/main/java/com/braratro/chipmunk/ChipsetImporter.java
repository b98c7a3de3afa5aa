/*
 * Turns one 480 by 256 px chipset PNG chosen by the user into library parts. importChip reads and
 * validates the image, converts it to ARGB, and when no pixel is transparent asks for a background
 * color and clears every pixel of it. The left 192 px are cut into one water block, three
 * animation strips and twelve autotile blocks that together cover that area exactly, and the right
 * 288 px become the soft sheet. saveParts writes each part with any visible pixel to its lib
 * subdirectory and hands it to the owner, then importChip reports success or lists what was
 * written before a failure.
 */
package com.braratro.chipmunk;

import com.braratro.chipmunk.dialogs.AskBackgroundDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ChipsetImporter implements ChipMunkConstants {

	private ChipMunk owner;

	private AskBackgroundDialog bgDialog;

	private JFileChooser jfcImportChip;

	public ChipsetImporter(ChipMunk owner) {
		this.owner = owner;
		bgDialog = new AskBackgroundDialog(owner, TITLE_DIALOG_BACKGROUND);
		jfcImportChip = new JFileChooser();
		// With the accept-all filter removed, the PNG filter below is the only one offered.
		jfcImportChip.setAcceptAllFileFilterUsed(false);
		jfcImportChip.setDialogTitle(TITLE_DIALOG_IMPORT_CHIPSET);
		jfcImportChip.setFileFilter(new FileFilter() {
			public String getDescription() {
				return PNG_FILE_DESCRIPTOR;
			}
			// Directories pass so the user can navigate; files pass only when the name ends with
			// .png exactly, so a name ending in .PNG is hidden.
			public boolean accept(File f) {
				if (!( (f.isDirectory())
						|| (f.isFile() && f.getName().endsWith(PNG_EXTENSION))
					)) {
					return false;
				}
				return true;
			}
		});
	}

	private static boolean isFullyOpaque(BufferedImage im) {
		// Needs an image with alpha, which checkImage ensures by converting to ARGB before
		// importChip calls this; each pixel gives one sample from 0 to 255.
		WritableRaster alpha = im.getAlphaRaster();
		int[] pix = alpha.getPixels(0,
									 0,
									 im.getWidth(),
									 im.getHeight(),
									 (int[]) null);
		for (int i = 0; i < pix.length; i++) {
			if (pix[i] != 255) {
				return false;
			}
		}
		return true;
	}

	private static boolean isFullyTransparent(BufferedImage im) {
		// Called only on parts the cutters create as ARGB; a single nonzero alpha sample is enough
		// for saveParts to keep a part.
		WritableRaster alpha = im.getAlphaRaster();
		int[] pix = alpha.getPixels(0,
									 0,
									 im.getWidth(),
									 im.getHeight(),
									 (int[]) null);
		for (int i = 0; i < pix.length; i++) {
			if (pix[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private BufferedImage cutWater(BufferedImage source) {
		BufferedImage water =
			new BufferedImage(WATER_WIDTH * TILE_WIDTH,
							   WATER_HEIGHT * TILE_WIDTH,
							   BufferedImage.TYPE_INT_ARGB);
		// w by h is one 48 by 64 px block; the first copy takes the top two blocks (x 0..96, y
		// 0..64) in place, the second the block at x 0..48, y 64..128, leaving the lower right 48
		// by 64 px transparent because that area holds the animation strips.
		int w = AUTO_WIDTH * TILE_WIDTH;
		int h = AUTO_HEIGHT * TILE_WIDTH;
		Graphics2D g = water.createGraphics();
		g.drawImage(source,
					 0, 0, w * 2, h,
					 0, 0, w * 2, h,
					 null);
		g.drawImage(source,
					 0, h, w, h * 2,
					 0, h, w, h * 2,
					 null);
		g.dispose();
		return water;
	}

	private BufferedImage cutSoft(BufferedImage source) {
		BufferedImage soft =
			new BufferedImage(SOFT_PART_WIDTH * TILE_WIDTH,
							   CHIP_HEIGHT * TILE_WIDTH,
							   BufferedImage.TYPE_INT_ARGB);
		// 192 px, where the soft area starts. 192 + 288 = 480 reaches the right edge.
		int x = HARD_PART_WIDTH * TILE_WIDTH;
		int w = SOFT_PART_WIDTH * TILE_WIDTH;
		int h = CHIP_HEIGHT * TILE_WIDTH;
		Graphics2D g = soft.createGraphics();
		g.drawImage(source,
					 0, 0, w, h,
					 x, 0, x + w, h,
					 null);
		g.dispose();
		return soft;
	}

	private BufferedImage[] cutAnims(BufferedImage im) {
		BufferedImage[] anims = new BufferedImage[3];
		for (int i = 0; i < anims.length; i++) {
			BufferedImage anim =
				new BufferedImage(ANIM_WIDTH * TILE_WIDTH,
								   ANIM_HEIGHT * TILE_WIDTH,
								   BufferedImage.TYPE_INT_ARGB);
			// Strips sit at x 48, 64 and 80, y 64, each 16 by 64 px, filling the corner cutWater
			// leaves out.
			int x = AUTO_WIDTH * TILE_WIDTH + i * TILE_WIDTH;
			int y = AUTO_HEIGHT * TILE_WIDTH;
			int w = ANIM_WIDTH * TILE_WIDTH;
			int h = ANIM_HEIGHT * TILE_WIDTH;
			Graphics2D g = anim.createGraphics();
			g.drawImage(im,
					0, 0, w, h,
					x, y, x + w, y + h,
					null);
			g.dispose();
			anims[i] = anim;
		}
		return anims;
	}

	private BufferedImage[] cutAutos(BufferedImage im) {
		BufferedImage[] autos = new BufferedImage[12];
		for (int i = 0; i < autos.length; i++) {
			BufferedImage auto =
				new BufferedImage(AUTO_WIDTH * TILE_WIDTH,
								   AUTO_HEIGHT * TILE_WIDTH,
								   BufferedImage.TYPE_INT_ARGB);
			int x = 0, y = 0;
			int w = AUTO_WIDTH * TILE_WIDTH;
			int h = AUTO_HEIGHT * TILE_WIDTH;
			// The first four blocks lie right of the water: i = 0..3 map to (96,0), (144,0),
			// (96,64), (144,64); the other eight fill rows y 128 and 192 at x 0, 48, 96, 144, e.g.
			// i = 9 gives sub 5, so (48,192).
			if (i < 4) {
				x = (6 + i % 2 * AUTO_WIDTH) * TILE_WIDTH;
				y = i / 2 * AUTO_HEIGHT * TILE_WIDTH;
			}
			else {
				int sub = i - 4;
				x = (sub % 4) * ( AUTO_WIDTH * TILE_WIDTH );
				y = (2 + sub / 4) * ( AUTO_HEIGHT * TILE_WIDTH );
			}
			Graphics2D g = auto.createGraphics();
			g.drawImage(im,
					0, 0, w, h,
					x, y, x + w, y + h,
					null);
			g.dispose();
			autos[i] = auto;
		}
		return autos;
	}

	private BufferedImage checkImage(BufferedImage image) throws Exception {
		// The size must match exactly; the thrown message is what importChip appends to its load
		// error.
		if (image.getWidth() != CHIP_WIDTH * TILE_WIDTH ||
				image.getHeight() != CHIP_HEIGHT * TILE_WIDTH) {
			throw new Exception(ERROR_MESSAGE_WRONG_SIZE);
		}
		// Other image types are redrawn onto an ARGB copy so an alpha raster exists; a source
		// without alpha gets alpha 255 everywhere, which sends it to the background question.
		if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
			BufferedImage converted = new BufferedImage(image.getWidth(),
														 image.getHeight(),
														 BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = converted.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = converted;
		}
		return image;
	}

	private File savePart(BufferedImage part, String name, String path)
			throws IOException {
		// Never overwrites: if w_forest.png exists it tries w_forest1.png, w_forest2.png and so
		// on, and returns the file actually written; write errors propagate as IOException.
		File nf = new File(path + File.separator + name + PNG_EXTENSION);
		int count = 0;
		while(nf.exists()) {
			nf = new File(path + File.separator
					+ name + (++count) + PNG_EXTENSION);
		}
		ImageIO.write(part, PNG_FORMAT_NAME, nf);
		return nf;
	}

	private BufferedImage askBackground(BufferedImage im) {
		Color bg = bgDialog.askBG(im);
		BufferedImage aux =
			new BufferedImage(im.getWidth(),
							   im.getHeight(),
							   BufferedImage.TYPE_INT_ARGB);
		// Pixels are compared as packed ARGB ints, so only an exact match, alpha included, is
		// cleared to fully transparent; every other pixel is copied unchanged into a new ARGB
		// image.
		int pbg = bg.getRGB();
		int transparent = new Color(0,0,0,0).getRGB();
		for(int x = 0; x < im.getWidth(); x++) {
			for(int y = 0; y < im.getHeight(); y++) {
				int p = im.getRGB(x,y);
				aux.setRGB(x, y,p != pbg ? p : transparent);
			}
		}
		return aux;
	}

	private void saveParts(String name,
				Vector<File> win,
				BufferedImage water,
				BufferedImage soft,
				BufferedImage[] anims,
				BufferedImage[] autos)
			throws IOException {
		File nf;
		ChipPart cp;

		// Each file joins win as soon as it is written, so if a later save throws, importChip can
		// still list everything already on disk; an all-transparent part is neither saved nor
		// registered.
		if (!isFullyTransparent(water)) {
			win.add(nf =
					savePart(water,
								 PART_FILE_PREFIX_WATER + name,
								 LIB_WATER));
			cp = new ChipPart(water, ChipPart.WATER);
			cp.name = nf.getName();
			owner.addPart(cp);
		}
		if (!isFullyTransparent(soft)) {
			win.add(nf =
					savePart(soft,
								 PART_FILE_PREFIX_SOFT + name,
								 LIB_SOFT));
			// The soft area reaches the owner as a TileSheet named after its file, unlike the
			// other parts, which become ChipParts.
			owner.addTileSheet(new TileSheet(nf.getName(),
											 soft));
		}
		for (int i = 0; i < anims.length; i++) {
			if (!isFullyTransparent(anims[i])) {
				win.add(nf =
						savePart(anims[i],
									 PART_FILE_PREFIX_ANIM
									 + name + PART_FILE_COUNT_SEPARATOR + i,
									 LIB_ANIM));
				cp = new ChipPart(anims[i], ChipPart.ANIMATION);
				cp.name = nf.getName();
				owner.addPart(cp);
			}
		}
		for (int i = 0; i < autos.length; i++) {
			if (!isFullyTransparent(autos[i])) {
				win.add(nf =
						savePart(autos[i],
									 PART_FILE_PREFIX_AUTO
									 + name + PART_FILE_COUNT_SEPARATOR + i,
									 LIB_AUTO));
				cp = new ChipPart(autos[i], ChipPart.AUTOTILE);
				cp.name = nf.getName();
				owner.addPart(cp);
			}
		}
	}

	public void importChip() {
		if (jfcImportChip.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = jfcImportChip.getSelectedFile();
		BufferedImage water = null;
		BufferedImage anims[] = null;
		BufferedImage autos[] = null;
		BufferedImage soft = null;
		try {
			// Any exception from reading, the size check or cutting lands in the catch below, and
			// then nothing is saved.
			BufferedImage im = ImageIO.read(f);
			im = checkImage(im);
			if (isFullyOpaque(im)) {
				im = askBackground(im);
			}
			water = cutWater(im);
			anims = cutAnims(im);
			autos = cutAutos(im);
			soft = cutSoft(im);
		}
		catch (Exception e) {
			owner.errorMessage(
					ERROR_MESSAGE_IMPORT_CHIP_LOAD + e.getMessage());
			return;
		}
		Vector<File> win = new Vector<File>();
		try {
			// The base name is everything before the first dot, so my.chip.png yields my.
			String name = f.getName().substring(0,
					f.getName().indexOf('.'));
			saveParts(name, win,water,soft,anims,autos);
		}
		catch (Exception e) {
			String errmsg = ERROR_MESSAGE_IMPORT_CHIP_SAVE;
			// The failure message lists already-written files only when at least one exists.
			if (win.size() != 0) {
				errmsg += ERROR_MESSAGE_IMPORT_CHIP_SAVE_WIN;
				for (File fi : win) {
					errmsg += "\n" + fi;
				}
			}
			owner.errorMessage(errmsg);
			return;
		}
		owner.infoMessage(WIN_MESSAGE_IMPORT_CHIPSET.replace(
				WIN_MESSAGE_IMPORT_CHIPSET_FNAME, f.getName()
		));
		System.gc();
	}
}
