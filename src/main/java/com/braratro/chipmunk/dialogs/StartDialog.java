/*
 * Builds a borderless splash window shown while the program loads: the logo above a sunken
 * "Carregando..." label, framed by a black line and centered on the screen. The constructor only
 * builds and places it; showing and closing it are left to the caller.
 */
package com.braratro.chipmunk.dialogs;

import com.braratro.chipmunk.ChipMunk;
import com.braratro.chipmunk.ChipMunkConstants;
import com.braratro.comps.image.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Simples Dialog que exibe ao ligar o programa.
 *
 */
public class StartDialog extends JDialog implements ChipMunkConstants {

	private static final long serialVersionUID = 4051827612876445377L;
	
	
	/**
	 * Loaded once at class initialization, like AboutDialog's logo; a read failure prints the
	 * trace and exits the process.
	 */
	private static final BufferedImage LOGO;

	static {
		BufferedImage logo = null;
		try {
			logo = ImageIO.read(StartDialog.class.getResourceAsStream("logo.png"));
		} catch (IOException ex) {ex.printStackTrace();System.exit(1);}
		LOGO = logo;
	}
	
	public StartDialog(Window owner) {
		super(owner);
		
		
		setIconImage(ChipMunk.MAIN_ICON.getImage());
		// This must come before pack, because pack makes the dialog displayable and removing the
		// decorations after that throws IllegalComponentStateException.
		setUndecorated(true);
		
		setLayout(new BorderLayout());
		
		JPanel p = new JPanel(new BorderLayout());
		
		p.add(new ImagePanel(LOGO));
		
		JLabel l = new JLabel("Carregando...");
		// The nested borders give a 2-pixel outer gap, then a sunken bevel, then a 5-pixel left
		// indent for the text.
		l.setBorder(new CompoundBorder(new EmptyBorder(2,2,2,2),new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),new EmptyBorder(0,5,0,0))));
		p.add(l,BorderLayout.SOUTH);

		p.setBorder(new LineBorder(Color.BLACK));
		add(p);
		pack();
		
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		center.x -= getWidth()/2;
		center.y -= getHeight()/2;
		this.setLocation(center);
	}

}
