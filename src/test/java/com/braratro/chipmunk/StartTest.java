/*
 * Runs main as a user would, on a library holding two good files and two bad ones. It expects a
 * "Carregando..." splash and one warning that names each bad file with its reason and neither good
 * file. Then the main window must show and the splash close, the menus must be Arquivo and Ajuda,
 * and every internal frame but Chipset must start iconified. The good files must appear in their
 * palettes.
 */
package com.braratro.chipmunk;

import static com.braratro.chipmunk.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startLoadsTheLibraryAndWarnsOfBadFiles() throws Exception {
		// The library is built by hand here, and the robot is made here, because Ui.start would
		// empty lib/ and skip main.
		delete(new File("lib"));
		new File("lib/water").mkdirs();
		new File("lib/soft").mkdirs();
		ImageIO.write(solid(96, 128, 0xFF0000FF), "png", new File("lib/water/good.png"));
		ImageIO.write(solid(288, 256, 0xFF00FF00), "png", new File("lib/soft/sheet.png"));
		// small.png has the wrong size, and text.png carries a PNG name over bytes that are no
		// image.
		ImageIO.write(solid(10, 10, 0xFF00FF00), "png", new File("lib/water/small.png"));
		Files.write(new File("lib/water/text.png").toPath(), "no image".getBytes());
		robot = new Robot();
		// main runs on its own thread so the test can answer its modal dialogs.
		new Thread(() -> ChipMunk.main(new String[0])).start();

		JDialog splash = dialog(null);
		assertEquals("Carregando...", one(splash, JLabel.class).getText());
		String warning = answer("Aviso", JOptionPane.OK_OPTION);
		assertTrue(warning.contains("small.png - java.lang.Exception: Tamanho errado"), warning);
		assertTrue(warning.contains("text.png - java.lang.Exception: Arquivo inválido ou corrompido"), warning);
		assertFalse(warning.contains("good.png") || warning.contains("sheet.png"), warning);

		ChipMunk cm = null;
		// Polls up to 10 s until a ChipMunk frame shows and the splash has closed.
		for (int i = 0; i < 100 && (cm == null || !cm.isShowing() || splash.isShowing()); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) if (f instanceof ChipMunk) cm = (ChipMunk) f;
		}
		assertTrue(cm.isShowing() && !splash.isShowing());
		// Only water and soft existed beforehand, so startup must create the anim and auto
		// folders.
		assertTrue(new File("lib/anim").isDirectory() && new File("lib/auto").isDirectory());
		assertEquals("Arquivo", cm.getJMenuBar().getMenu(0).getText());
		assertEquals("Ajuda", cm.getJMenuBar().getMenu(1).getText());
		for (JInternalFrame f : ((JDesktopPane) cm.getContentPane()).getAllFrames()) {
			assertEquals(!f.getTitle().equals("Chipset"), f.isIcon(), f.getTitle());
		}
		assertNotNull(shown(cm, "Água", "good.png"));
		assertEquals("Geral - sheet.png", one(palette(cm, "Geral"), JComboBox.class).getItemAt(0).toString());
	}
}
