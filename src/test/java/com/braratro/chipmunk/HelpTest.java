/*
 * Checks the help menu item end to end. With no text viewer registered, the program shows an
 * error. Once a desktop entry and a default text/plain mapping exist under the XDG folders, the
 * same item runs that viewer on Ajuda.txt. The viewer is a shell script that records its argument
 * in a file, so the test reads that file to learn what was opened.
 */
package com.braratro.chipmunk;

import static com.braratro.chipmunk.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * The desktop's text viewer is looked up under XDG_DATA_HOME and XDG_CONFIG_HOME, which the build
 * points at folders under target/ for the test run only.
 */
class HelpTest {

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void helpOpensAjudaTxtWithTheTextViewer() throws Exception {
		File data = new File(System.getenv("XDG_DATA_HOME")), config = new File(System.getenv("XDG_CONFIG_HOME"));
		// Both folders are emptied first, so no entry left from an earlier run can make the first
		// attempt open anything.
		delete(data);
		delete(config);
		Files.copy(new File("../../Ajuda.txt").toPath(), new File("Ajuda.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		ChipMunk cm = start();

		menu(cm, "Instruções");
		assertEquals("O ChipMunk não pôde abrir o arquivo de ajuda.", answer("Erro", JOptionPane.OK_OPTION));

		File viewer = new File(data, "viewer.sh"), opened = new File(data, "opened");
		// The script writes its first argument, the %f file path from the Exec line, into opened.
		write(viewer, "#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n");
		viewer.setExecutable(true);
		write(new File(data, "applications/viewer.desktop"),
				"[Desktop Entry]\nType=Application\nName=Viewer\nMimeType=text/plain;\nExec=" + viewer.getAbsolutePath() + " %f\n");
		write(new File(config, "mimeapps.list"), "[Default Applications]\ntext/plain=viewer.desktop\n");
		// GIO learns of the new entry through its file monitors.
		Thread.sleep(1000);
		menu(cm, "Instruções");
		// Polls up to 100 times at 100 ms, about 10 s, since the viewer runs as a separate
		// process.
		for (int i = 0; i < 100 && !opened.exists(); i++) Thread.sleep(100);
		assertEquals(new File("Ajuda.txt").getAbsolutePath(), new String(Files.readAllBytes(opened.toPath())).trim());
	}
}
