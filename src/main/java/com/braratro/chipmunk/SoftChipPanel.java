package com.braratro.chipmunk;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A panel that shows control template of the RPG Maker standard format for soft or upper layer chips.
 */
public class SoftChipPanel extends JPanel implements ChipMunkConstants {

	private static final long serialVersionUID = 5817276201851389591L;

	private static final BufferedImage BG;

	static {
		BufferedImage bg = null;
		try {
			bg = ImageIO.read(SoftChipPanel.class.getResourceAsStream("softTemplate.png"));
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		BG = bg;
	}

	private int zoomFactor = 1;

	/**
	 * Gets the zoom factor.
	 * @return the zoom factor.
	 */
	public int getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Sets the zoom factor. A value of 1 means no zoom. 2 means 200%. 3 means 300%. So on.
	 * @param zoomFactor The zoom factor.
	 * @exception IllegalArgumentException if the zoom factor specified is < or = 0.
	 */
	public void setZoomFactor(int zoomFactor) {
		if (zoomFactor <= 0) {
			throw new IllegalArgumentException("zoomFactor must be > 0");
		}
		this.zoomFactor = zoomFactor;
		setPreferredSize(new Dimension(BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor));
		repaint();
	}

	private boolean drawTemplate = true;

	/**
	 * Decides if the template is visible or not.
	 * @return if the template is visible or not.
	 */
	public boolean isDrawTemplate() {
		return drawTemplate;
	}

	/**
	 * Establishes if the template must be visible or not.
	 * @param drawTemplate if the template must be visible or not.
	 */
	public void setDrawTemplate(boolean drawTemplate) {
		this.drawTemplate = drawTemplate;
		repaint();
	}

	private BufferedImage chip;
	private BufferedImage drawSource = null;
	private Rectangle drawSelection = new Rectangle(-1, -1, 0, 0);

	/**
	 * Creates a SoftChipPanel object with no picture. The chip has the size of the template.
	 */
	public SoftChipPanel() {
		setPreferredSize(new Dimension(BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor));
		// ARGB so that drawIt can clear the alpha channel of a destination area. Its size matches
		// the template, so chip pixels and template pixels line up.
		chip = new BufferedImage(BG.getWidth(), BG.getHeight(), BufferedImage.TYPE_INT_ARGB);
		MouseAdapter ma = new MouseAdapter() {
			// Tile last painted in the current stroke. It is only compared for equality, so a drag
			// paints once per tile entered.
			private Point lastTile = null;

			@Override
			public void mousePressed(MouseEvent e) {
				// Drags keep reporting points outside the panel, and a panel laid out larger than
				// its preferred size has points past the chip; those are ignored so tile
				// coordinates stay on the chip.
				if (e.getX() < 0 || e.getX() >= chip.getWidth() * zoomFactor || e.getY() < 0 || e.getY() >= chip.getHeight() * zoomFactor) {
					return;
				}
				int btw = TILE_WIDTH * zoomFactor;
				int tx = e.getX() / btw, ty = e.getY() / btw;
				lastTile = new Point(tx, ty);
				drawIt(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (e.getX() < 0 || e.getX() >= chip.getWidth() * zoomFactor || e.getY() < 0 || e.getY() >= chip.getHeight() * zoomFactor) {
					return;
				}
				int btw = TILE_WIDTH * zoomFactor;
				int tx = e.getX() / btw, ty = e.getY() / btw;
				if (!new Point(tx, ty).equals(lastTile)) {
					lastTile = new Point(tx, ty);
					drawIt(e);
				}
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	private synchronized void drawIt(MouseEvent e) {
		// The initial selection has width 0, so nothing is drawn until a source and a non-empty
		// selection are set.
		if (drawSource == null || drawSelection.width == 0 || drawSelection.height == 0) {
			return;
		}
		int btw = TILE_WIDTH * zoomFactor;
		// The destination snaps to the 16-pixel grid in chip pixels. For example, at zoom 2, x=70
		// gives 70/32=2, so dx=32. The selection is in tiles and is converted to pixels.
		int dx = e.getX() / btw * TILE_WIDTH, dy = e.getY() / btw * TILE_WIDTH, // destination
		sx = drawSelection.x * TILE_WIDTH, sy = drawSelection.y * TILE_WIDTH, // source
		w = drawSelection.width * TILE_WIDTH, h = drawSelection.height * TILE_WIDTH, // size
		auxw = dx + w > chip.getWidth() ? chip.getWidth() - dx : w, auxh = dy + h > chip.getHeight() ? chip.getHeight() - dy : h;

		// A new int array is all zeros, so this sets alpha to 0.
		int[] alpha = new int[auxw * auxh];
		WritableRaster wr = chip.getAlphaRaster(); // make the destination area fully transparent before drawing
		// After clearing, transparent source pixels leave the area empty instead of showing the
		// old content through.
		wr.setPixels(dx, dy, auxw, auxh, alpha);
		Graphics2D g = chip.createGraphics();
		g.drawImage(drawSource, dx, dy, dx + w, dy + h, sx, sy, sx + w, sy + h, null);
		g.dispose();
		repaint();
	}

	/**
	 * Gets the buffered image that will be the source for the draw operation. Returns <code>null</code> if there is no buffered image set.
	 * @return the buffered image that will be the source for the draw operation. Returns <code>null</code> if there is no buffered image set.
	 */
	public BufferedImage getDrawSource() {
		return drawSource;
	}

	/**
	 * Sets the buffered image that will be the source for the draw operation. May be <code>null</code>.
	 * @param drawSource The buffered image that will be the source for the draw operation. May be <code>null</code>.
	 */
	public void setDrawSource(BufferedImage drawSource) {
		// There is no repaint; the new source only affects the next stroke.
		this.drawSource = drawSource;
	}

	/**
	 * Gets the selection of the source image for the draw operation, in tiles. If its width or height is 0 there will be no drawing operation. Any change made on the
	 * Rectangle will also be visible in this panel.
	 * @return the selection of the source image for the draw operation.
	 */
	public Rectangle getDrawSelection() {
		return drawSelection;
	}

	/**
	 * Draws this chip on another graphics at the given location. The chip is drawn in its 1:1 scale.
	 * @param g The graphics where the chip will be drawn.
	 * @param x The x position of the top left corner of the image on the graphics.
	 * @param y The y position of the top left corner of the image on the graphics.
	 */
	public void drawChip(Graphics g, int x, int y) {
		g.drawImage(chip, x, y, null);
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (isDrawTemplate()) {
			g.drawImage(BG, 0, 0, BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor, null);
		}
		// The chip is drawn over the template and scaled the same way, so both share one tile
		// grid.
		g.drawImage(chip, 0, 0, chip.getWidth() * zoomFactor, chip.getHeight() * zoomFactor, null);
	}
}
