/*
 * Drives one main window, started once before all tests, through the user's jobs. JUnit runs the
 * tests in method-name order, j02 to j11, and they share that window's state: parts and stamps
 * made in j03 and j04 are in the images saved by j06 and j07, j08 deletes a file imported by j02,
 * and j11 closes the window last. Colours are solid ARGB so saved pixels can be compared exactly.
 */
package com.braratro.chipmunk;

import static com.braratro.chipmunk.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.braratro.chipmunk.selector.ChipPartPanel;
import com.braratro.chipmunk.selector.ChipPartSelector;
import com.braratro.chipmunk.selector.TileSelectionPanel;
import com.braratro.comps.image.ImagePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs on one running main window, in the order a user would take them: what J3 and J4
 * compose, J7 saves.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class JobsTest {

	static ChipMunk cm;

	/**
	 * Each has alpha FF, so it equals what getRGB returns for an opaque pixel of that colour.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00, MAGENTA = 0xFFFF00FF;

	@BeforeAll
	static void startProgram() throws Exception {
		cm = start();
	}

	/**
	 * A chipset on the background with a red water tile, the first animation green, the first
	 * autotile blue and one yellow upper tile.
	 */
	static File chipset(String name, int background) throws Exception {
		BufferedImage im = solid(480, 256, background);
		Graphics g = im.getGraphics();
		// Each row is {colour, x, y, width, height} of a rectangle filled on the 480x256 chipset.
		for (int[] r : new int[][] {{RED, 0, 0, 16, 16}, {GREEN, 48, 64, 16, 64}, {BLUE, 96, 0, 48, 64}, {YELLOW, 192, 0, 16, 16}}) {
			g.setColor(new Color(r[0]));
			g.fillRect(r[1], r[2], r[3], r[4]);
		}
		File f = new File(name);
		ImageIO.write(im, "png", f);
		return f;
	}

	static void importChip(File f) throws Exception {
		menu(cm, "Importar Chipset");
		choose(f);
	}

	@Test
	void j02ImportChipset() throws Exception {
		importChip(chipset("t.png", 0));
		assertEquals("O Chipset t.png foi importado com sucesso.", answer("ChipMunk", JOptionPane.OK_OPTION));
		// The import writes one file per kind under lib/, each named with a prefix and the
		// chipset's name; on a transparent background the empty second animation gets no file.
		for (String f : new String[] {"water/w_t.png", "anim/an_t_0.png", "auto/au_t_0.png", "soft/s_t.png"}) {
			assertTrue(new File("lib/" + f).isFile(), f);
		}
		assertFalse(new File("lib/anim/an_t_1.png").exists());
		assertNotNull(shown(cm, "Água", "w_t.png"));
		assertNotNull(shown(cm, "Animações", "an_t_0.png"));

		// Fully opaque: the user clicks the magenta background, then Ok.
		importChip(chipset("o.png", MAGENTA));
		// With the magenta background the chipset has no transparent pixel, so the program asks
		// which colour is the background.
		JDialog ask = dialog(ChipMunkConstants.TITLE_DIALOG_BACKGROUND);
		// Under a bare X server the dialog's screen location reads stale, so the click goes to the
		// preview itself.
		ImagePanel preview = one(ask, ImagePanel.class);
		onEdt(() -> {
			// The preview draws the image 1:1, and (300, 200) lies outside every rectangle of
			// chipset, so the release picks magenta.
			preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 200, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		onEdt(() -> { one(ask, JButton.class).doClick(); return null; });
		answer("ChipMunk", JOptionPane.OK_OPTION);
		BufferedImage water = ImageIO.read(new File("lib/water/w_o.png"));
		assertEquals(RED, water.getRGB(0, 0));
		// (40, 100) was magenta, so the test expects it cleared to alpha 0, while the red water
		// tile at (0, 0) stays.
		assertEquals(0, water.getRGB(40, 100) >>> 24);

		// 100x100 is not the chipset's 480x256, so the import is refused with a "Tamanho errado"
		// error.
		ImageIO.write(solid(100, 100, RED), "png", new File("small.png"));
		importChip(new File("small.png"));
		assertTrue(answer("Erro", JOptionPane.OK_OPTION).contains("Tamanho errado"));
	}

	@Test
	void j03LowerLayer() throws Exception {
		ChipPart water = new ChipPart(solid(96, 128, BLUE), ChipPart.WATER, "w.png");
		ChipPart anim = new ChipPart(solid(16, 64, GREEN), ChipPart.ANIMATION, "a.png");
		onEdt(() -> { cm.addPart(water); cm.addPart(anim); return null; });
		HardChipPanel hard = one(cm, HardChipPanel.class);
		// The panel shows chip tiles at 32 px, twice their 16 px, so cell (3, 4) at screen (106,
		// 138) is chip pixel (48, 64), checked below.
		Point waterArea = screen(hard, 10, 10), anim1Area = screen(hard, 3 * 32 + 10, 4 * 32 + 10);
		drag(screen(shown(cm, "Animações", "a.png"), 5, 5), waterArea);
		drag(screen(shown(cm, "Animações", "a.png"), 5, 5), anim1Area);
		BufferedImage saved = save(cm, "Salvar (True Color)", new File("lower.png"));
		// The animation dropped on the water area leaves (0, 0) transparent, while the one dropped
		// on cell (3, 4) turns (48, 64) green.
		assertEquals(0, saved.getRGB(0, 0) >>> 24, "an animation is refused on the water");
		assertEquals(GREEN, saved.getRGB(48, 64));

		drag(screen(shown(cm, "Água", "w.png"), 5, 5), waterArea);
		assertEquals(BLUE, save(cm, "Salvar (True Color)", new File("lower.png")).getRGB(0, 0));

		// Clicking selects the water area and Delete clears it, so (0, 0) turns transparent again
		// while the animation stays.
		click(waterArea);
		robot.keyPress(KeyEvent.VK_DELETE);
		robot.keyRelease(KeyEvent.VK_DELETE);
		robot.waitForIdle();
		saved = save(cm, "Salvar (True Color)", new File("lower.png"));
		assertEquals(0, saved.getRGB(0, 0) >>> 24);
		assertEquals(GREEN, saved.getRGB(48, 64));
	}

	@Test
	void j03PaletteColumns() throws Exception {
		ChipPartSelector anims = one(palette(cm, "Animações"), ChipPartSelector.class);
		List<ChipPartPanel> parts = all(anims, ChipPartPanel.class);
		// With one column the second part's holder must sit below the first at the same x; eight
		// columns are set again afterwards.
		onEdt(() -> { anims.setCols(1); return null; });
		robot.waitForIdle();
		assertEquals(parts.get(0).getParent().getX(), parts.get(1).getParent().getX());
		assertTrue(parts.get(1).getParent().getY() > parts.get(0).getParent().getY());
		onEdt(() -> { anims.setCols(8); return null; });
	}

	static final BufferedImage SHEET = new BufferedImage(288, 256, BufferedImage.TYPE_INT_ARGB);

	@Test
	void j04UpperLayer() throws Exception {
		for (int x = 0; x < 288; x++) {
			// Each 16 px tile gets its own colour: red is the tile column, green the tile row,
			// blue 0x80. For example pixel (37, 20) lies in tile (2, 1) and is 0xFF020180.
			for (int y = 0; y < 256; y++) SHEET.setRGB(x, y, 0xFF000080 | x / 16 << 16 | y / 16 << 8);
		}
		onEdt(() -> { cm.addTileSheet(new TileSheet("sheet.png", SHEET)); return null; });
		TileSelectionPanel tiles = one(palette(cm, "Geral"), TileSelectionPanel.class);
		// Drags from tile (2, 1) to tile (3, 2) of the 16 px tile palette, selecting a block of
		// 2x2 tiles.
		drag(screen(tiles, 2 * 16 + 4, 16 + 4), screen(tiles, 3 * 16 + 4, 2 * 16 + 4));
		// Clicks cell (5, 3) of the upper layer panel at 32 px per cell, stamping the selection
		// there.
		click(screen(one(cm, SoftChipPanel.class), 5 * 32 + 20, 3 * 32 + 20));
		BufferedImage saved = save(cm, "Salvar (True Color)", new File("upper.png"));
		// The upper layer starts at x 192 of the saved chipset. The stamp's top left pixel must
		// equal sheet tile (2, 1) and its bottom right pixel the last pixel of tile (3, 2); cell
		// (7, 3) stays transparent, so the stamp is only two tiles wide.
		assertEquals(SHEET.getRGB(2 * 16, 16), saved.getRGB(192 + 5 * 16, 3 * 16));
		assertEquals(SHEET.getRGB(3 * 16 + 15, 2 * 16 + 15), saved.getRGB(192 + 6 * 16 + 15, 4 * 16 + 15));
		assertEquals(0, saved.getRGB(192 + 7 * 16, 3 * 16) >>> 24);
	}

	/** A panel laid out larger than the chip: a press past it is ignored, and a drag from there onto the chip stamps. */
	@Test
	void j04UpperLayerPastTheChip() throws Exception {
		SoftChipPanel soft = new SoftChipPanel();
		soft.setZoomFactor(2);
		// At zoom 2 the chip covers 576x512, so the panel reaches 100 px past it on both sides.
		soft.setSize(288 * 2 + 100, 256 * 2 + 100);
		soft.setDrawSource(solid(288, 256, YELLOW));
		soft.getDrawSelection().setBounds(0, 0, 2, 2);
		// The press at x 626 falls past the chip and is ignored. The drag to (10, 10) lands in
		// cell (0, 0) and stamps the 2x2 yellow selection, so chip pixel (31, 31), the last of its
		// 32x32 px, is yellow.
		soft.dispatchEvent(new MouseEvent(soft, MouseEvent.MOUSE_PRESSED, 0, 0, 288 * 2 + 50, 10, 1, false, MouseEvent.BUTTON1));
		soft.dispatchEvent(new MouseEvent(soft, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false));
		BufferedImage chip = new BufferedImage(288, 256, BufferedImage.TYPE_INT_ARGB);
		Graphics g = chip.getGraphics();
		soft.drawChip(g, 0, 0);
		g.dispose();
		assertEquals(YELLOW, chip.getRGB(31, 31));
	}

	/**
	 * Paints the component into an image of its size on the Swing thread and returns its bottom
	 * right pixel.
	 */
	static int paintedCorner(Component c) throws Exception {
		return onEdt(() -> {
			BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = im.getGraphics();
			c.paint(g);
			g.dispose();
			return im.getRGB(c.getWidth() - 1, c.getHeight() - 1);
		});
	}

	@Test
	void j05ShowTemplates() throws Exception {
		JCheckBox box = one(cm, JCheckBox.class);
		for (Component panel : new Component[] {one(cm, HardChipPanel.class), one(cm, SoftChipPanel.class)}) {
			// The corner reads white at first and the panel's background after one click of the
			// box; a second click leaves the box as the next panel and test find it.
			assertEquals(0xFFFFFFFF, paintedCorner(panel));
			onEdt(() -> { box.doClick(); return null; });
			assertEquals(panel.getBackground().getRGB(), paintedCorner(panel));
			onEdt(() -> { box.doClick(); return null; });
		}
	}

	@Test
	void j06SaveTrueColor() throws Exception {
		menu(cm, "Salvar (True Color)");
		// "plain" has no extension, yet the test reads plain.png. The second save, into a folder
		// that does not exist, must end in an error dialog.
		choose(new File("plain"));
		menu(cm, "Salvar (True Color)");
		choose(new File("no/such/folder/chip.png"));
		assertEquals("Não foi possível salvar a imagem.", answer("Erro", JOptionPane.OK_OPTION));
		BufferedImage saved = ImageIO.read(new File("plain.png"));
		assertEquals(480, saved.getWidth());
		assertEquals(256, saved.getHeight());
	}

	@Test
	void j07Save256Colors() throws Exception {
		BufferedImage saved = save(cm, "Salvar (256 cores)", new File("indexed.png"));
		assertEquals(BufferedImage.TYPE_BYTE_INDEXED, saved.getType());
		assertTrue(saved.getColorModel() instanceof IndexColorModel);
		assertEquals(480, saved.getWidth());
		// The asserted pixels are those left by j03 and j04: the cleared water, the green
		// animation and one stamped sheet tile.
		assertEquals(0, saved.getRGB(0, 0) >>> 24);
		assertEquals(GREEN, saved.getRGB(48, 64));
		assertEquals(SHEET.getRGB(2 * 16, 16), saved.getRGB(192 + 5 * 16, 3 * 16));
	}

	static List<String> listed(JList<?> list) {
		List<String> listed = new ArrayList<String>();
		// Each entry is compared as its toString text, which is how the manager shows it.
		for (int i = 0; i < list.getModel().getSize(); i++) listed.add(list.getModel().getElementAt(i).toString());
		return listed;
	}

	@Test
	void j08ManageLibrary() throws Exception {
		menu(cm, "Gerenciador de Recursos");
		JDialog manager = dialog("Gerenciador de Recursos");
		@SuppressWarnings("unchecked") JList<Object> list = one(manager, JList.class);
		List<String> listed = listed(list);
		// Pairs each lib/ folder with its display prefix. Every file in a folder must be listed as
		// that prefix plus the file name.
		String[][] folders = {{"water", "Água - "}, {"anim", "Animação - "}, {"auto", "Autotile - "}, {"soft", "Geral - "}};
		for (String[] folder : folders) {
			for (String f : new File("lib", folder[0]).list()) assertTrue(listed.contains(folder[1] + f), f);
		}

		// The index is found once, before any deletion. The loop first answers No, which keeps the
		// file and its entry, then Yes, which removes both.
		int index = listed.indexOf("Água - w_t.png");
		for (int option : new int[] {JOptionPane.NO_OPTION, JOptionPane.YES_OPTION}) {
			onEdt(() -> {
				list.setSelectedIndex(index);
				list.requestFocus();
				return null;
			});
			robot.keyPress(KeyEvent.VK_DELETE);
			robot.keyRelease(KeyEvent.VK_DELETE);
			assertTrue(answer("Apagar", option).contains("Água - w_t.png"));
			robot.waitForIdle();
			boolean kept = option == JOptionPane.NO_OPTION;
			assertEquals(kept, new File("lib/water/w_t.png").exists());
			assertEquals(kept, listed(list).contains("Água - w_t.png"));
		}
		onEdt(() -> { manager.setVisible(false); return null; });
		// After the manager closes, the water palette no longer shows the deleted part.
		assertNull(shown(cm, "Água", "w_t.png"));
	}

	@Test
	void j10About() throws Exception {
		menu(cm, "Sobre o ChipMunk");
		JDialog about = dialog("Sobre o ChipMunk");
		assertEquals(300, one(about, ImagePanel.class).getImage().getWidth());
		assertTrue(one(about, JLabel.class).getText().startsWith("ChipMunk 1.0"));
		onEdt(() -> { about.setVisible(false); return null; });
	}

	@Test
	void j11Exit() throws Exception {
		// A one-element array lets the anonymous listener set the flag that the assertion reads.
		boolean[] closing = new boolean[1];
		cm.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closing[0] = true;
			}
		});
		menu(cm, "Sair");
		robot.waitForIdle();
		assertTrue(closing[0]);
	}
}
