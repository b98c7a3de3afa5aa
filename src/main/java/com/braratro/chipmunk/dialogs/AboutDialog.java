/*
 * Builds a fixed-size, application-modal about box with the logo centered on top and the credits
 * text below it, one label per line. The logo is loaded once into a static field when the class is
 * initialized, so every instance reuses the same image. The dialog is packed and then centered on
 * the screen's center point. Closing it only hides it, so the same instance can be shown again.
 */
package com.braratro.chipmunk.dialogs;

import com.braratro.chipmunk.ChipMunkConstants;
import com.braratro.comps.image.ImagePanel;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Simples Dialog Sobre
 * 
 */
public class AboutDialog extends JDialog implements ChipMunkConstants {

	private static final long serialVersionUID = -7870661921686203755L;
	public static final String TITLE="Sobre o ChipMunk";
	public static final String TEXT="ChipMunk 1.0 - Novembro de 2009, Joao Exemplo\n \n"+
						"Distribuído sob licensa Creative Commons BY-ND:\n"+
						"http://creativecommons.org/licenses/by-nd/2.5/br/\n \n"+
						"Agradecimentos:\n"+
						"- Pedro \"Colaborador\" Modelo - Logotipo, Idealizador e Tester\n"+
						"- Comunidade Projeto RPG Maker - www.projetorpgmaker.com\n"+
						"- As finadas comunidades Maker Universe e Vila Makers\n"+
						"- ASCII/Enterbrain\n"+
						"- Professores do Colégio Técnico de Campinas";
	
	/**
	 * Read once at class initialization from logo.png next to this class; an IOException prints
	 * the trace and ends the whole process, so the constructor never runs without a loaded logo.
	 */
	private static final BufferedImage LOGO;
	static {
		BufferedImage logo = null;
		try {
			logo = ImageIO.read(AboutDialog.class.getResourceAsStream("logo.png"));
		} catch (IOException ex) {ex.printStackTrace();System.exit(1);}
		LOGO = logo;
	}
	public AboutDialog(Window owner) {
		super(owner);
		setTitle(TITLE);
		setLayout(new BorderLayout());
		Box b = new Box(BoxLayout.Y_AXIS);
		b.setBorder(new EmptyBorder(5,5,5,5));
		// StringTokenizer drops empty tokens between consecutive delimiters, which is why the
		// blank lines in TEXT are written as "\n \n": the single space becomes its own token and
		// so a spacer label.
		StringTokenizer tok = new StringTokenizer(TEXT,"\n");
		while(tok.hasMoreTokens()) {
			b.add(new JLabel(tok.nextToken()));
		}
		// Fill NONE with anchor CENTER keeps the logo at its preferred size and centered in the
		// dialog's center area, instead of stretched to fill it.
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		p.add(new ImagePanel(LOGO),c);
		add(p);
		add(b,BorderLayout.SOUTH);
		setResizable(false);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setModalityType(ModalityType.APPLICATION_MODAL);
		pack();
		
		// This runs after pack because only then do getWidth and getHeight hold the final size;
		// for example, a 400x300 dialog with center point (960,540) is placed at (760,390).
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		center.x -= getWidth()/2;
		center.y -= getHeight()/2;
		this.setLocation(center);
	}

}
