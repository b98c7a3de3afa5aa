package com.braratro.comps.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that shows one image at 1:1 from its top left corner. The image is neither scaled nor
 * centred, so panel coordinates are image coordinates.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 3310457012846209375L;

	private BufferedImage image;

	/**
	 * Creates an ImagePanel with no image.
	 */
	public ImagePanel() {
		this(null);
	}

	public ImagePanel(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Sets the image, which may be <code>null</code>, and repaints. Safe to call off the Swing
	 * thread, since repaint only queues the painting.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}

	/**
	 * The image's size, or 0x0 with no image.
	 */
	@Override
	public Dimension getPreferredSize() {
		return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
	}
}
