package com.braratro.chipmunk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A panel that shows control templates of the RPG Maker standard format for hard or lower layer chips.
 */
public class HardChipPanel extends JPanel implements ChipMunkConstants {

	private static final long serialVersionUID = 6798440934500139702L;
	private static final BufferedImage BG;
	private static final Color DROP_AREA_SHADOW;
	private static final Color SELECTED_AREA_SHADOW;

	public static final int NONE = -1;
	public static final int WATER = 0;
	public static final int ANIM_1 = 1;
	public static final int ANIM_2 = 2;
	public static final int ANIM_3 = 3;
	public static final int MIN_AUTOTILE = 4;
	public static final int MAX_AUTOTILE = 15;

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

	private int zoomFactor = 1;
	private DropTarget dropTarget;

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
		// The preferred size follows the template image, so the panel always covers the full 12x16
		// tile grid at the current zoom.
		setPreferredSize(new Dimension(BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor));
		repaint();
	}

	/**
	 * Area under the drag pointer, highlighted by paintOver; it is reset to NONE on exit and after
	 * every drop.
	 */
	private int dropArea = NONE;
	private BufferedImage water;
	private BufferedImage[] anims = new BufferedImage[3];
	/**
	 * One slot per autotile area, so index = area - MIN_AUTOTILE (0 to 11).
	 */
	private BufferedImage[] autotiles = new BufferedImage[MAX_AUTOTILE - MIN_AUTOTILE + 1];

	static {
		BufferedImage bg = null;
		try {
			bg = ImageIO.read(HardChipPanel.class.getResourceAsStream("hardTemplate.png"));
		} catch (IOException e) {
			e.printStackTrace();
			// The panel cannot be sized or drawn without the template, so a failed read ends the
			// program.
			System.exit(1);
		}
		BG = bg;
		DROP_AREA_SHADOW = new Color(255, 255, 255, 130);
		SELECTED_AREA_SHADOW = new Color(0, 255, 255, 130);
	}

	/**
	 * Creates a HardChipPanel object with no picture.
	 */
	public HardChipPanel() {
		setPreferredSize(new Dimension(BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor));
		createDND();
		createSelector();
	}

	private void createDND() {
		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetDragEvent dtde) {
				// The highlight only shows while the dragged data has the flavor this area
				// accepts.
				int area = whatArea(dtde.getLocation());
				if (dtde.isDataFlavorSupported(areaDataFlavor(area))) {
					selectDropArea(area);
				} else {
					selectDropArea(NONE);
				}
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				selectDropArea(NONE);
			}

			@Override
			public void drop(DropTargetDropEvent dtde) {
				int area = whatArea(dtde.getLocation());
				DataFlavor df = areaDataFlavor(area);
				if (dtde.isDataFlavorSupported(df)) {
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					ChipPart cp = null;
					try {
						cp = (ChipPart) dtde.getTransferable().getTransferData(df);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cp != null) {
						dtde.dropComplete(true);
						switch (area) {
							case WATER:
								water = cp.image;
								break;
							case ANIM_1:
								anims[0] = cp.image;
								break;
							case ANIM_2:
								anims[1] = cp.image;
								break;
							case ANIM_3:
								anims[2] = cp.image;
								break;
							default:
								// Only reached for areas mapped to DF_AUTOTILE, so the index is
								// within 0 to 11.
								autotiles[area - MIN_AUTOTILE] = cp.image;
						}
					} else {
						dtde.dropComplete(false);
					}
				} else {
					dtde.rejectDrop();
				}
				// Clears the highlight whether or not the drop was accepted.
				selectDropArea(NONE);
			}
		}, true);
	}

	/*
	 * We are sure the chip for the current mouse position is 16x16. Consider the image like a 12x16 chip matrix.
	 */
	private synchronized int whatArea(Point p) {
		// Tile grid with 16-pixel tiles scaled by zoom; at zoom 2 a tile is 32 pixels, so x=100
		// gives tx=3.
		int btw = TILE_WIDTH * zoomFactor;
		int tx = p.x / btw, ty = p.y / btw;
		if (tx >= HARD_PART_WIDTH || ty >= CHIP_HEIGHT || tx < 0 || ty < 0) {
			return NONE;
		}
		// The left 6x8 block holds water (the top 6x4 plus the left 3x4) and one 1x4 column per
		// animation at tx 3, 4 and 5. Every tile there returns inside this block.
		if (tx < WATER_WIDTH && ty < WATER_HEIGHT) {
			if (tx < 3 || ty < 4) {
				return WATER;
			}
			switch (tx) {
				case 3:
					return ANIM_1; // anim 1
				case 4:
					return ANIM_2; // anim 2
				case 5:
					return ANIM_3; // anim 3
			}
		}
		if (ty < 8) {
			// The right 6x8 block holds autotiles 4 to 7 as 3x4 blocks, two per row. For example,
			// tx=9 and ty=5 give 4 + 1*2 + 1 = 7.
			return MIN_AUTOTILE + ty / 4 * 2 + (tx - 6) / 3;
		}
		// The bottom half holds autotiles 8 to 15 as 3x4 blocks, four per row. For example, tx=11
		// and ty=15 give 4 + 4 + 4 + 3 = 15.
		return MIN_AUTOTILE + 4 + (ty - 8) / 4 * 4 + tx / 3;
	}

	private synchronized DataFlavor areaDataFlavor(int area) {
		switch (area) {
			case WATER:
				return ChipPart.DF_WATER;
			case ANIM_1:
			case ANIM_2:
			case ANIM_3:
				return ChipPart.DF_ANIMATION;
		}
		if (area >= MIN_AUTOTILE && area <= MAX_AUTOTILE) {
			return ChipPart.DF_AUTOTILE;
		}
		return null;
	}

	private synchronized void selectDropArea(int area) {
		dropArea = area;
		repaint();
	}

	/**
	 * Decides if this panel is active or not (enabled to receive drops).
	 * @return <code>true</code> if this panel is active, <code>false</code> otherwise.
	 */
	public synchronized boolean isDropEnabled() {
		return dropTarget.isActive();
	}

	/**
	 * Sets the drop enabled state to the specified value. To detect or ignore again drag and drops send <code>true</code> or <code>false</code> to this method.
	 * @param b <code>true</code> to detect drops, <code>false</code> to ignore them.
	 */
	public synchronized void setDropEnabled(boolean b) {
		dropTarget.setActive(b);
	}

	private int selectedArea = NONE;

	private void createSelector() {
		setFocusable(true);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int area = whatArea(e.getPoint());
				// Clicking the selected area again deselects it.
				if (area == selectedArea) {
					area = NONE;
				}
				selectArea(area);
				// Focus is needed so Delete reaches the key listener and so paintOver draws the
				// selection.
				requestFocus();
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					clearSelectedArea();
				}
			}
		});
	}

	/**
	 * Selects an area.
	 * @param area the area to be selected or <code>HardChipPanel.NONE</code> to select nothing.
	 */
	public synchronized void selectArea(int area) {
		switch (area) {
			case NONE:
			case WATER:
			case ANIM_1:
			case ANIM_2:
			case ANIM_3:
				break;
			default:
				// Any value outside NONE..MAX_AUTOTILE becomes NONE, which keeps the autotile
				// index in clearSelectedArea within 0 to 11.
				if (area >= MIN_AUTOTILE && area <= MAX_AUTOTILE) {
					break;
				}
				area = NONE;
		}
		selectedArea = area;
		repaint();
	}

	/**
	 * Empties the currently selected area. If there is no area selected nothing happens.
	 */
	public synchronized void clearSelectedArea() {
		switch (selectedArea) {
			case NONE:
				break;
			case WATER:
				water = null;
				break;
			case ANIM_1:
				anims[0] = null;
				break;
			case ANIM_2:
				anims[1] = null;
				break;
			case ANIM_3:
				anims[2] = null;
				break;
			default:
				autotiles[selectedArea - MIN_AUTOTILE] = null;
		}
		// The selection is dropped after clearing, so a second Delete does nothing.
		selectedArea = NONE;
		repaint();
	}

	protected synchronized void paintBackground(Graphics g) {
		// Clear the background
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		// Drawing the template
		if (isDrawTemplate()) {
			g.drawImage(BG, 0, 0, BG.getWidth() * zoomFactor, BG.getHeight() * zoomFactor, null);
		}
		// Drawing the chip
		drawBigChip(g, 0, 0);
	}

	/**
	 * Fills the same tiles that whatArea maps to the area, in panel pixels at the current zoom.
	 */
	private void paintArea(Graphics g, int area) {
		int btw = TILE_WIDTH * zoomFactor;
		switch (area) {
			case NONE:
				break;
			case WATER:
				g.fillRect(0, 0, 6 * btw, 4 * btw);
				g.fillRect(0, 4 * btw, 3 * btw, 4 * btw);
				break;
			case ANIM_1:
				g.fillRect(3 * btw, 4 * btw, btw, 4 * btw);
				break;
			case ANIM_2:
				g.fillRect(4 * btw, 4 * btw, btw, 4 * btw);
				break;
			case ANIM_3:
				g.fillRect(5 * btw, 4 * btw, btw, 4 * btw);
				break;
			default:
				int atid = area - MIN_AUTOTILE;
				if (atid < 4) {
					// Autotiles 4 to 7 go to the right half of the top: column 6 or 9, row 0 or 4.
					g.fillRect((6 + atid % 2 * 3) * btw, atid / 2 * 4 * btw, 3 * btw, 4 * btw);
					break;
				}
				atid -= 4; // 0 - 7 range
				// Autotiles 8 to 15 fill the bottom half: columns 0, 3, 6 or 9, rows 8 or 12.
				g.fillRect(atid % 4 * 3 * btw, (2 + atid / 4) * 4 * btw, 3 * btw, 4 * btw);
		}
	}

	protected synchronized void paintOver(Graphics g) {
		// Drawing as selected the area under the mouse pointer
		g.setColor(DROP_AREA_SHADOW);
		// The drop highlight is painted first, so the selection color lies over it when both cover
		// an area.
		paintArea(g, dropArea);
		// Drawing as selected area
		if (isFocusOwner()) {
			g.setColor(SELECTED_AREA_SHADOW);
			paintArea(g, selectedArea);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintBackground(g);
		paintOver(g);
	}

	/**
	 * Draws this chip on another graphics, scaled by the panel zoom factor. The chip is always drawn at the top left corner.
	 * @param g The graphics where the chip will be drawn.
	 * @param x Not used.
	 * @param y Not used.
	 */
	public void drawBigChip(Graphics g, int x, int y) {
		int btw = TILE_WIDTH * zoomFactor;
		if (water != null) {
			// Each part is drawn at its own size times the zoom from its area's top left corner;
			// it is not cropped to the area.
			g.drawImage(water, 0, 0, water.getWidth() * zoomFactor, water.getHeight() * zoomFactor, null);
		}
		for (int i = 0; i < anims.length; i++) {
			if (anims[i] != null) {
				g.drawImage(anims[i], (3 + i) * btw, 4 * btw, anims[i].getWidth() * zoomFactor, anims[i].getHeight() * zoomFactor, null);
			}
		}
		for (int i = 0; i < autotiles.length; i++) {
			if (autotiles[i] != null) {
				if (i < 4) {
					g.drawImage(autotiles[i], (6 + i % 2 * 3) * btw, i / 2 * 4 * btw, autotiles[i].getWidth() * zoomFactor, autotiles[i].getHeight() * zoomFactor, null);
				} else {
					int sub = i - 4;
					g.drawImage(autotiles[i], sub % 4 * 3 * btw, (2 + sub / 4) * 4 * btw, autotiles[i].getWidth() * zoomFactor, autotiles[i].getHeight() * zoomFactor, null);
				}
			}
		}
	}

	/**
	 * Draws this chip on another graphics. The chip is drawn in its 1:1 scale always, regardless of the panel zoom factor, at the top left corner.
	 * @param g The graphics where the chip will be drawn.
	 * @param x Not used.
	 * @param y Not used.
	 */
	public void drawChip(Graphics g, int x, int y) {
		if (water != null) {
			g.drawImage(water, 0, 0, null);
		}
		for (int i = 0; i < anims.length; i++) {
			if (anims[i] != null) {
				// Row 4, matching the scaled layout in drawBigChip.
				g.drawImage(anims[i], (3 + i) * TILE_WIDTH, 4 * TILE_WIDTH, null);
			}
		}
		for (int i = 0; i < autotiles.length; i++) {
			if (i < 4) {
				g.drawImage(autotiles[i], (6 + i % 2 * 3) * TILE_WIDTH, (i / 2) * 4 * TILE_WIDTH, null);
			} else {
				int sub = i - 4;
				g.drawImage(autotiles[i], sub % 4 * 3 * TILE_WIDTH, (2 + sub / 4) * 4 * TILE_WIDTH, null);
			}
		}
	}
}
