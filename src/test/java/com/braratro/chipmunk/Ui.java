package com.braratro.chipmunk;

import com.braratro.chipmunk.selector.ChipPartPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests do as a user: start the program, open its menus, answer its dialogs, drag with
 * the mouse. The tests run in target/test-run, so lib/ there is theirs.
 */
final class Ui {

	static Robot robot;

	/**
	 * Empties lib/ and builds and shows the main window, as main does without the splash.
	 */
	static ChipMunk start() throws Exception {
		delete(new File(ChipMunkConstants.LIB_ROOT));
		robot = new Robot();
		robot.setAutoDelay(20);
		ChipMunk cm = onEdt(() -> {
			ChipMunk frame = new ChipMunk();
			frame.setVisible(true);
			return frame;
		});
		// Without a window manager the frame's screen location may read stale once it shows;
		// moving it once more makes Java and the X server agree on it.
		robot.waitForIdle();
		Thread.sleep(300);
		onEdt(() -> { cm.setLocation(cm.getX() + 1, cm.getY()); return null; });
		robot.waitForIdle();
		return cm;
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) for (File c : files) delete(c);
		f.delete();
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { result[0] = c.call(); } catch (Exception e) { failure[0] = e; }
		});
		if (failure[0] != null) throw failure[0];
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Every component of that type under c, in tree order. */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) found.addAll(all(k, type));
		return found;
	}

	static <T> T one(Component c, Class<T> type) {
		return all(c, type).get(0);
	}

	/** Clicks a menu item later, since it may open a modal dialog. */
	static void menu(ChipMunk cm, String text) {
		for (int i = 0; i < cm.getJMenuBar().getMenuCount(); i++) {
			JMenu m = cm.getJMenuBar().getMenu(i);
			for (Component item : m.getMenuComponents()) {
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text)) {
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Waits up to 10 s for a showing dialog with the title, or any title when null. */
	static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			robot.waitForIdle();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle()))) {
					// Lets the X server map the window before the mouse reaches it.
					Thread.sleep(300);
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Answers the message or confirmation dialog with the title and returns its message. */
	static String answer(String title, int option) throws Exception {
		JOptionPane pane = one(dialog(title), JOptionPane.class);
		onEdt(() -> { pane.setValue(option); return null; });
		return String.valueOf(pane.getMessage());
	}

	/** Picks the file in the file chooser that is showing. */
	static void choose(File f) throws Exception {
		JFileChooser fc = one(dialog(null), JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		});
		robot.waitForIdle();
	}

	static BufferedImage save(ChipMunk cm, String menuItem, File f) throws Exception {
		menu(cm, menuItem);
		choose(f);
		return ImageIO.read(f);
	}

	static Point screen(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		return new Point(p.x + x, p.y + y);
	}

	/**
	 * Presses at a, moves to b in small steps and releases there. A drag and drop must have begun
	 * before the release, or it waits for another, so the pointer goes on moving one pixel to and
	 * fro at b until it has (a drag that begins none takes 100 steps).
	 */
	static void drag(Point a, Point b) {
		boolean[] dragging = new boolean[1];
		DragSourceMotionListener moved = e -> dragging[0] = true;
		DragSource.getDefaultDragSource().addDragSourceMotionListener(moved);
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20 || !dragging[0] && i <= 100; i++) {
			int step = Math.min(i, 20);
			robot.mouseMove(a.x + (b.x - a.x) * step / 20 + i % 2, a.y + (b.y - a.y) * step / 20);
		}
		robot.waitForIdle();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		DragSource.getDefaultDragSource().removeDragSourceMotionListener(moved);
	}

	static void click(Point p) {
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	static BufferedImage solid(int w, int h, int argb) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(argb, true));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return im;
	}

	/** The palette's internal frame, opened as a user does with its icon. */
	static JInternalFrame palette(ChipMunk cm, String title) throws Exception {
		for (JInternalFrame f : ((JDesktopPane) cm.getContentPane()).getAllFrames()) {
			if (f.getTitle().equals(title)) {
				onEdt(() -> { f.setIcon(false); return null; });
				robot.waitForIdle();
				return f;
			}
		}
		throw new AssertionError(title);
	}

	static ChipPartPanel shown(ChipMunk cm, String palette, String name) throws Exception {
		for (ChipPartPanel p : all(palette(cm, palette), ChipPartPanel.class)) {
			if (p.getPart().name.equals(name)) return p;
		}
		return null;
	}
}
