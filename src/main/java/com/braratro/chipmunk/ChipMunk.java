/*
 * Builds the main Swing window of a chipset editor and keeps its libraries of tile sheets and
 * water, animation and autotile parts, which are loaded from PNG folders on disk. main shows a
 * start dialog and constructs the frame. The constructor creates the selectors, menu and layout,
 * then loads the library, whose files reach the selectors and the name-keyed maps through addPart
 * and addTileSheet. Selecting in the general selector feeds softChip. Saving draws hardChip and
 * softChip side by side into one ARGB image, which is optionally quantized with MedianCut before
 * it is written as PNG.
 */
package com.braratro.chipmunk;

import com.braratro.chipmunk.dialogs.AboutDialog;
import com.braratro.chipmunk.dialogs.ManageLibraryDialog;
import com.braratro.chipmunk.dialogs.StartDialog;
import com.braratro.chipmunk.quantizer.MedianCut;
import com.braratro.chipmunk.selector.ChipPartSelector;
import com.braratro.chipmunk.selector.ChipSelector;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Implements ChipMunkConstants, so the unqualified sizes, delays and LIB_ folder paths used below
 * come from that interface.
 */
public class ChipMunk extends JFrame implements ChipMunkConstants
{
	private static final long serialVersionUID = -4868675627153205469L;

	/**
	 * The start dialog stays up while the frame is built and the library loads; the main frame
	 * appears only once INTRO_DELAY milliseconds have passed since construction began.
	 */
	public static void main(String[] args)
	{
		//Elementos essenciais da interface
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
		catch(Exception e) {}
		
		StartDialog sd = new StartDialog(null);
		sd.setVisible(true);

		// The clock starts before construction, so building the frame counts toward INTRO_DELAY;
		// if construction alone takes longer, the wait loop never runs.
		long time = System.currentTimeMillis();
		ChipMunk cm = new ChipMunk();
		// Closing the window ends the JVM; the Sair menu item reuses this path by dispatching
		// WINDOW_CLOSING.
		cm.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });
		try
		{
			// Polls once per millisecond; an interrupt just ends the wait early and the frame is
			// shown at once.
			while(System.currentTimeMillis()-time < INTRO_DELAY)
			{
				Thread.sleep(1);
			}
		}
		catch(InterruptedException e)
		{
		}

		cm.setVisible(true);
		sd.dispose();
	}
	/**
	 * Loaded at class initialization from cmicon.png, resolved next to ChipMunk's class on the
	 * classpath.
	 */
	public static final ImageIcon MAIN_ICON = new ImageIcon(ChipMunk.class.getResource("cmicon.png"));

	//Elementos do programa
	private HardChipPanel hardChip;
	private SoftChipPanel softChip;
	private JCheckBox showBG;
	private ChipSelector softSel;
	private ChipPartSelector waterSel;
	private ChipPartSelector animSel;
	private ChipPartSelector autoSel;
	private JInternalFrame contChip;
	private JInternalFrame contSoft;
	private JInternalFrame contWater, contAnim, contAuto;
	private JFileChooser jfcSave;
	private ManageLibraryDialog libManager;
	private AboutDialog aboutDialog = new AboutDialog(this);
	private ChipsetImporter importer;

	//Dados
	private TreeMap<String, ChipPart> waterParts = new TreeMap<String, ChipPart>();
	private TreeMap<String, ChipPart> animParts = new TreeMap<String, ChipPart>();
	private TreeMap<String, ChipPart> autoParts = new TreeMap<String, ChipPart>();
	private TreeMap<String, TileSheet> tileSheets = new TreeMap<String, TileSheet>();	

	/**
	 * Routes the part by tileClass to both its selector and its map; any other tileClass value is
	 * ignored.
	 */
	public void addPart(ChipPart cp)
	{
		switch(cp.tileClass)
		{
		case ChipPart.WATER:
			waterSel.addPart(cp);
			waterParts.put(cp.name, cp);
			break;
		case ChipPart.ANIMATION:
			animSel.addPart(cp);
			animParts.put(cp.name, cp);
			break;
		case ChipPart.AUTOTILE:
			autoSel.addPart(cp);
			autoParts.put(cp.name, cp);
			break;
		}
	}

	/**
	 * Besides removing the part from its selector and map, deletes LIB_ folder/name from disk;
	 * this finds the file because loadParts sets each part's name to its file name. An unknown
	 * tileClass returns before anything is deleted, and the result of delete is not checked.
	 */
	public void delPart(ChipPart cp)
	{
		String p;
		switch(cp.tileClass)
		{
		case ChipPart.WATER:
			waterSel.delPart(cp);
			waterParts.remove(cp.name);
			p = LIB_WATER;
			break;
		case ChipPart.ANIMATION:
			animSel.delPart(cp);
			animParts.remove(cp.name);
			p = LIB_ANIM;
			break;
		case ChipPart.AUTOTILE:
			autoSel.delPart(cp);
			autoParts.remove(cp.name);
			p = LIB_AUTO;
			break;
		default:
			return;
		}
		File f = new File(p+File.separator+cp.name);
		if(f.isFile()) f.delete();
	}

	public void addTileSheet(TileSheet ts)
	{
		softSel.addTileSheet(ts);
		tileSheets.put(ts.name, ts);
	}

	/**
	 * Same pattern as delPart for tile sheets: the file under LIB_SOFT named after the sheet is
	 * deleted when it exists as a regular file.
	 */
	public void delTileSheet(TileSheet ts)
	{
		tileSheets.remove(ts.name);
		softSel.delTileSheet(ts);
		File f = new File(LIB_SOFT+File.separator+ts.name);
		if(f.isFile())	f.delete();
	}

	/**
	 * All three message helpers show a dialog centred on this frame and differ only in title and
	 * icon.
	 */
	public void infoMessage(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "ChipMunk", JOptionPane.INFORMATION_MESSAGE);
	}

	public void errorMessage(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "Erro", JOptionPane.ERROR_MESSAGE);
	}

	public void warningMessage(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "Aviso", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Order matters: the selectors, importer and library manager must exist before makeMenu and
	 * makeLayout use them, and loadLibrary runs last because addPart and addTileSheet push into
	 * the selectors.
	 */
	public ChipMunk()
	{
		super("ChipMunk");
		setIconImage(MAIN_ICON.getImage());
		hardChip = new HardChipPanel();
		softChip = new SoftChipPanel();
		showBG = new JCheckBox("Mostrar Template");
		softSel = new ChipSelector()
		{
			private static final long serialVersionUID = -7640628577685957774L;

			// Each selection change copies the chosen sheet image and the selection rectangle's
			// bounds into softChip.
			protected void selectionChanged()
			{
				softChip.setDrawSource(getSelectedImage());
				softChip.getDrawSelection().setBounds(getSelection());
			}
		};
		waterSel = new ChipPartSelector();
		animSel = new ChipPartSelector();
		autoSel = new ChipPartSelector();
		importer = new ChipsetImporter(this);
		libManager = new ManageLibraryDialog(this);
		makeMenu();
		makeLayout();

		// setSelected fires no ActionEvent, so the panels receive a template setting only once the
		// user toggles the box.
		showBG.setSelected(true);
		showBG.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				hardChip.setDrawTemplate(showBG.isSelected());
				softChip.setDrawTemplate(showBG.isSelected());
			}
		});

		loadLibrary();
	}

	private void makeMenu()
	{
		jfcSave = new JFileChooser();
		jfcSave.setAcceptAllFileFilterUsed(false);
		jfcSave.setFileFilter(new javax.swing.filechooser.FileFilter()
		{
			public String getDescription() { return "PNG (*.png)"; }
			// Directories are accepted so the user can navigate; files pass only with a
			// case-sensitive ".png" suffix, so "a.PNG" is hidden.
			public boolean accept(File f)
			{
				if(!f.isDirectory() && (!f.isFile() || !f.getName().endsWith(".png")))
					return false;
				return true;
			}
		});

		//manager
		libManager.setTitle("Gerenciador de Recursos");

		JMenuBar bar = new JMenuBar();
		JMenu mFile = new JMenu("Arquivo");
		JMenuItem miSave = new JMenuItem("Salvar (True Color)");
		// Accelerators are parsed from KeyStroke strings; a malformed string would give null and
		// no shortcut.
		miSave.setAccelerator(KeyStroke.getKeyStroke("ctrl S"));
		
		JMenuItem miSave8b = new JMenuItem("Salvar (256 cores)");
		miSave8b.setAccelerator(KeyStroke.getKeyStroke("ctrl shift S"));

		JMenuItem miLibrary = new JMenuItem("Gerenciador de Recursos");
		miLibrary.setAccelerator(KeyStroke.getKeyStroke("ctrl L"));
		
		JMenuItem miIChip = new JMenuItem("Importar Chipset");
		miIChip.setAccelerator(KeyStroke.getKeyStroke("ctrl I"));

		JMenuItem miExit = new JMenuItem("Sair");
		miExit.setAccelerator(KeyStroke.getKeyStroke("alt F4"));

		JMenu mHelp = new JMenu("Ajuda");
		JMenuItem miHelpContents = new JMenuItem("Instruções");
		miHelpContents.setAccelerator(KeyStroke.getKeyStroke("F1"));
		JMenuItem miAbout = new JMenuItem("Sobre o ChipMunk");
		miAbout.setAccelerator(KeyStroke.getKeyStroke("alt F1"));
		
		miSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save(false);
			}
		});
		miSave8b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save(true);
			}
		});

		miLibrary.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				libManager.manage(waterParts, animParts, autoParts, tileSheets);
			}
		});
		
		miIChip.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				importer.importChip();
			}
		});

		miExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispatchEvent(new WindowEvent(ChipMunk.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		miHelpContents.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Ajuda.txt is resolved against the working directory and opened with the
					// system's default application; only IOException is reported to the user.
					Desktop.getDesktop().open(new File("Ajuda.txt"));
				}
				catch(IOException ex)
				{
					errorMessage("O ChipMunk não pôde abrir o arquivo de ajuda.");
				}
			}
		});

		miAbout.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				aboutDialog.setVisible(true);
			}
		});

		setJMenuBar(bar);
		bar.add(mFile);
		bar.add(mHelp);

		mFile.add(miSave);
		mFile.add(miSave8b);
		mFile.addSeparator();
		mFile.add(miLibrary);
		mFile.add(miIChip);
		mFile.addSeparator();
		mFile.add(miExit);
		
		mHelp.add(miHelpContents);
		mHelp.add(miAbout);
	}

	/**
	 * Uses the desktop pane as content pane and places each internal frame relative to contChip,
	 * so pack must run before any getWidth or getHeight is read.
	 */
	private void makeLayout()
	{
		waterSel.setCols(3);
		animSel.setCols(8);
		autoSel.setCols(4);
		softChip.setZoomFactor(2);
		hardChip.setZoomFactor(2);
		JDesktopPane desktop = new JDesktopPane();
		desktop.setOpaque(false);
		setContentPane(desktop);

		//The internal frame listener
		InternalFrameAdapter ifl = new InternalFrameAdapter()
		{
			// Whenever any internal frame gains focus, contChip is pushed back so the borderless
			// chipset frame never covers the selector frames.
			public void internalFrameActivated(InternalFrameEvent event)
			{
				desktop.moveToBack(contChip);
			}
		};

		//Internal frames
		contChip = new JInternalFrame("Chipset", false, false, false, false);
		contChip.setBorder(null);
		contChip.setFrameIcon(null);
		contChip.setLayout(new BorderLayout());
		JPanel in = new JPanel(new BorderLayout());
		in.add(showBG, BorderLayout.SOUTH);
		in.add(hardChip, BorderLayout.WEST);
		in.add(softChip, BorderLayout.CENTER);
		contChip.add(in, BorderLayout.NORTH);
		desktop.add(contChip);
		contChip.pack();
		contChip.setLocation(5, 5);

		contSoft = new JInternalFrame("Geral", false, false, false, true);
		contSoft.setFrameIcon(null);
		contSoft.add(softSel, BorderLayout.CENTER);
		contSoft.setMinimumSize(contSoft.getPreferredSize());
		contSoft.pack();
		// Aligns contSoft's right edge with contChip's: with contChip at x=5 and width 600 and
		// contSoft width 200, contSoft goes to x=405.
		contSoft.setLocation(contChip.getX() + contChip.getWidth() - contSoft.getWidth(), contChip.getY());
		desktop.add(contSoft);

		contWater = new JInternalFrame("Água", true, false, false, true);
		contWater.setFrameIcon(null);
		contWater.add(waterSel, BorderLayout.CENTER);
		contWater.setPreferredSize(new Dimension(350, 300));
		contWater.setMinimumSize(contWater.getPreferredSize());
		contWater.pack();
		// Starts halfway down contChip's height.
		contWater.setLocation(contChip.getX(), contChip.getY() + contChip.getHeight() / 2);
		desktop.add(contWater);

		contAuto = new JInternalFrame("Autotiles", true, false, false, true);
		contAuto.setFrameIcon(null);
		contAuto.add(autoSel, BorderLayout.CENTER);
		contAuto.setPreferredSize(new Dimension(260, 190));
		contAuto.setMinimumSize(contAuto.getPreferredSize());
		contAuto.pack();
		// Placed 10 px to the right of contWater with both bottom edges aligned.
		contAuto.setLocation(contWater.getX() + contWater.getWidth() + 10, contWater.getY() + contWater.getHeight() - contAuto.getHeight());
		desktop.add(contAuto);

		contAnim = new JInternalFrame("Animações", true, false, false, true);
		contAnim.setFrameIcon(null);
		contAnim.add(animSel, BorderLayout.CENTER);
		contAnim.setPreferredSize(new Dimension(250, 190));
		contAnim.setMinimumSize(contAnim.getPreferredSize());
		contAnim.pack();
		// Stacked above contAuto with a 5 px gap and the same x.
		contAnim.setLocation(contAuto.getX(), contAuto.getY() - contAnim.getHeight() - 5);
		desktop.add(contAnim);

		// The window is sized from contChip alone (5 px right margin, 30 px bottom); the other
		// frames are iconified below and need no extra room.
		getContentPane().setPreferredSize(new Dimension(contChip.getX() + contChip.getWidth() + 5 , contChip.getY() + contChip.getHeight() + 30));
		pack();

		//Set Listeners
		contChip.addInternalFrameListener(ifl);
		contSoft.addInternalFrameListener(ifl);
		contWater.addInternalFrameListener(ifl);
		contAnim.addInternalFrameListener(ifl);
		contAuto.addInternalFrameListener(ifl);

		//Show components
		contChip.setVisible(true);
		contSoft.setVisible(true);
		contWater.setVisible(true);
		contAnim.setVisible(true);
		contAuto.setVisible(true);

		//Reorganize Windows
		try
		{
			// Starts with only the chipset frame open; a veto stops the remaining steps, including
			// moveToBack, and is ignored.
			contSoft.setIcon(true);
			contWater.setIcon(true);
			contAnim.setIcon(true);
			contAuto.setIcon(true);
			desktop.moveToBack(contChip);
		}
		catch(PropertyVetoException e)
		{
		}

		//Center Window
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		// Runs after pack so getWidth and getHeight hold the final frame size used for centring.
		center.x -= getWidth() / 2;
		center.y -= getHeight() / 2;
		setLocation(center);
	}

	/**
	 * Accepts only regular files whose names end in ".png", case-sensitively; subfolders are never
	 * scanned.
	 */
	private static final FileFilter PNG_FILE_FILTER = new FileFilter()
	{
		public boolean accept(File f)
		{
			if(f.isFile() && f.getName().endsWith(".png"))
				return true;
			return false;
		}
	};

	/**
	 * Compares absolute paths as plain strings, so "b10.png" sorts before "b2.png" and uppercase
	 * names before lowercase; this gives a fixed load order.
	 */
	private static final Comparator<File> FILE_NAME_COMPARATOR = new Comparator<File>()
	{
		public int compare(File a, File b)
		{
			return a.getAbsolutePath().compareTo(b.getAbsolutePath());
		}
	};

	/**
	 * The base folder lib is created first, then each library folder that is missing; mkdir makes
	 * one level and its result is not checked.
	 */
	private void checkLibrary()
	{
		File baseDir = new File("lib");
		if(!baseDir.isDirectory()) {
			baseDir.mkdir();
		}
		
		for(File f : new File[] {new File(LIB_SOFT), new File(LIB_WATER), new File(LIB_ANIM), new File(LIB_AUTO)})
		{
			if(!f.isDirectory()) f.mkdir();
		}
	}

	/**
	 * Each PNG must be exactly SOFT_PART_WIDTH by CHIP_HEIGHT tiles in pixels. Every failure is
	 * appended to fail and failEx at the same index, so the report in loadLibrary can pair them.
	 */
	private void loadSoft(File dir, List<File> fail, List<Exception> failEx)
	{
		File[] pngFiles = dir.listFiles(PNG_FILE_FILTER);
		Arrays.sort(pngFiles, FILE_NAME_COMPARATOR);
		for(File f : pngFiles)
		{
			
			try
			{
				BufferedImage image = ImageIO.read(f);
				if(image.getWidth() != SOFT_PART_WIDTH * TILE_WIDTH || image.getHeight() != CHIP_HEIGHT * TILE_WIDTH)
					throw new Exception("Tamanho errado");
				// Redrawing onto a TYPE_INT_ARGB canvas keeps the pixels and gives every stored
				// image the same type.
				if(image.getType() != BufferedImage.TYPE_INT_ARGB)
				{
					BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = converted.createGraphics();
					g.drawImage(image, 0, 0, null);
					g.dispose();
					image = converted;
				}
				addTileSheet(new TileSheet(f.getName(), image));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail.add(f);
				failEx.add(e);
			}
		}
	}

	/**
	 * Same loading steps as loadSoft, with the expected pixel size and part class passed in. The
	 * file name becomes the part's name, which delPart later uses to find the file.
	 */
	private void loadParts(int type, int width, int height, File dir, List<File> fail, List<Exception> failEx)
	{
		File[] pngFiles = dir.listFiles(PNG_FILE_FILTER);
		Arrays.sort(pngFiles, FILE_NAME_COMPARATOR);
		for(File f : pngFiles)
		{
			try
			{
				BufferedImage image = ImageIO.read(f);
				// ImageIO.read returns null when no reader can decode the file; this turns that
				// into a recorded failure.
				if(image == null) throw new Exception("Arquivo inválido ou corrompido");
				if(image.getWidth() != width || image.getHeight() != height)
					throw new Exception("Tamanho errado");
				if(image.getType() != BufferedImage.TYPE_INT_ARGB)
				{
					BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = converted.createGraphics();
					g.drawImage(image, 0, 0, null);
					g.dispose();
					image = converted;
				}
				ChipPart cp = new ChipPart(image, type);
				cp.name = f.getName();
				addPart(cp);
			}
			catch(IOException e)
			{
				fail.add(f);
				// Read errors are wrapped with a user-facing message, keeping the original
				// exception as the cause.
				failEx.add(new IOException("Erro ao abrir arquivo", e));
			}
			catch(Exception e)
			{
				fail.add(f);
				failEx.add(e);
			}
		}
	}

	/**
	 * Loads the folders in a fixed order (tile sheets, water, animation, autotiles), with part
	 * sizes given in tiles times TILE_WIDTH. Failures from all four folders are collected and
	 * shown in a single warning dialog.
	 */
	private void loadLibrary()
	{
		checkLibrary();
		File
			softDir = new File(LIB_SOFT),
			waterDir = new File(LIB_WATER),
			animDir = new File(LIB_ANIM),
			autoDir = new File(LIB_AUTO);
		Vector<File> fail = new Vector<File>();
		Vector<Exception> failEx = new Vector<Exception>();
		loadSoft(softDir, fail, failEx);
		loadParts(ChipPart.WATER, WATER_WIDTH * TILE_WIDTH, WATER_HEIGHT * TILE_WIDTH, waterDir, fail, failEx);
		loadParts(ChipPart.ANIMATION, ANIM_WIDTH * TILE_WIDTH, ANIM_HEIGHT * TILE_WIDTH, animDir, fail, failEx);
		loadParts(ChipPart.AUTOTILE, AUTO_WIDTH * TILE_WIDTH, AUTO_HEIGHT * TILE_WIDTH, autoDir, fail, failEx);

		if(fail.size() != 0)
		{
			StringBuilder message = new StringBuilder("Os seguintes arquivos não puderam ser carregados:");
			for(int i = 0; i < fail.size(); i++)
			{
				// Each line reads "path - exception.toString()", and the stack trace also goes to
				// stderr.
				message.append("\n").append(fail.get(i)).append(" - ").append(failEx.get(i));
				failEx.get(i).printStackTrace();
			}
			warningMessage(message.toString());
		}
	}

	/**
	 * Does nothing unless the user approves the save dialog; indexed selects the 256-colour path.
	 */
	private void save(boolean indexed)
	{
		jfcSave.setDialogTitle(indexed ? "Salvar (256 cores)" : "Salvar (True Color)");
		if(jfcSave.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// hardChip is drawn at x=0 and softChip starts HARD_PART_WIDTH tiles to the right,
			// both into one CHIP_WIDTH by CHIP_HEIGHT tile canvas.
			BufferedImage chip = new BufferedImage(CHIP_WIDTH * TILE_WIDTH, CHIP_HEIGHT * TILE_WIDTH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = chip.createGraphics();
			hardChip.drawChip(g, 0, 0);
			softChip.drawChip(g, HARD_PART_WIDTH * TILE_WIDTH, 0);
			g.dispose();
			
			if(indexed)
			{
				// The INT_ARGB raster returns four samples per pixel in R,G,B,A order, so pixels
				// holds 4×width×height ints. The loop repacks each group into one 0xAARRGGBB int
				// at index i/4; samples (255,128,0,255) become 0xFFFF8000.
				int[] pixels = chip.getRaster().getPixels(0, 0, chip.getWidth(), chip.getHeight(), (int[])null);
				int[] newPixels = new int[chip.getWidth()*chip.getHeight()];
				for(int i = 0; i < pixels.length; i += 4)
				{
					newPixels[i/4] = (pixels[i+3] << 24) | (pixels[i] << 16) | (pixels[i+1] << 8) | (pixels[i+2]);
				}
				MedianCut mc = new MedianCut(newPixels, chip.getWidth(), chip.getHeight());
				// The packed pixels and dimensions go to MedianCut, whose convertToIndexed result
				// replaces the ARGB image that is written.
				chip = mc.convertToIndexed(255);
			}

			try
			{
				String path = jfcSave.getSelectedFile().getAbsolutePath();
				// The ".png" check is case-sensitive, so a chosen "x.PNG" is saved as "x.PNG.png".
				if(!path.endsWith(".png")) path += ".png";
				ImageIO.write(chip, "png", new File(path));
			}
			catch(IOException e)
			{
				errorMessage("Não foi possível salvar a imagem.");
			}
		}
	}
}
