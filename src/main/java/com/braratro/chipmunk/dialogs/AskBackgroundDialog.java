/*
 * Lets the user pick an image's background color by clicking on the image. A nested panel switches
 * every 400 ms between the image and a copy in which pixels of the chosen color are fully
 * transparent, so the user sees which area would vanish. askBG loads the image with black as the
 * starting color and blocks on the modal dialog until Ok hides it, then returns the last color
 * picked. The image, the copy and the swap are shared between the Swing thread and the blink
 * thread through one lock object.
 */
package com.braratro.chipmunk.dialogs;

import com.braratro.comps.image.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class AskBackgroundDialog extends JDialog {

	private static final long serialVersionUID = -8528805495200302489L;
	//Painel que alterna entre a imagem original e a copia com o fundo transparente.
	static class BlinkingImagePanel extends JPanel{
		private static final long serialVersionUID = -6707001203212800630L;
		/**
		 * Guards main, aux and bg, so the blink thread never shows a half-rebuilt copy while
		 * setImage replaces them.
		 */
		Object lock = new Object();
		ImagePanel ip=new ImagePanel();
		BufferedImage main;
		BufferedImage aux;
		private Color bg;
		/**
		 * The loop ends as soon as the panel stops showing, which ends the thread; it is started
		 * from both the ancestor-added and component-shown events.
		 */
		final void startThread(){
			new Thread(){
				@Override
				public void run() {
					boolean b = true;
					while(isShowing()){
						synchronized (lock) {
							// Since b starts true, the original image is shown first, then the
							// transparent copy, alternating.
							ip.setImage(b ? main : aux);
							b=!b;
						}
						// An interrupt is swallowed here, so the only way the loop stops is
						// through isShowing.
						try{Thread.sleep(400);
						}catch(InterruptedException ex){}
					}
				}
			}.start();
		}
		public BlinkingImagePanel(BufferedImage image,Color bg){
			super(new BorderLayout());
			add(ip);
			setImage(image,bg);
			addAncestorListener(new AncestorListener() {
				@Override public void ancestorRemoved(AncestorEvent event) {}
				@Override public void ancestorMoved(AncestorEvent event) {}
				@Override
				public void ancestorAdded(AncestorEvent event) {
					startThread();
				}
			});
			addComponentListener(new ComponentAdapter(){@Override public void componentShown(ComponentEvent e){startThread();}});
		}
		public void setImage(BufferedImage im,Color bg){
			synchronized (lock) {
				if(im!=null){
					main = im;
					// The copy is always ARGB so it can hold transparency whatever the source
					// image's type.
					aux=new BufferedImage(im.getWidth(),im.getHeight(),BufferedImage.TYPE_INT_ARGB);
					int pbg=bg.getRGB();
					int pnbg=new Color(0,0,0,0).getRGB();
					//Copia a imagem trocando a cor de fundo por transparente.
					for(int x=0;x<main.getWidth();x++)for(int y=0;y<main.getHeight();y++){
						int p = im.getRGB(x, y);
						aux.setRGB(x,y,p!=pbg ? p : pnbg);
					}
				}else
					aux=main=null;
				ip.setImage(main);
				this.bg=bg;
			}
		}
		public Color getBg(){
				return bg;
		}
		public BufferedImage getImage(){
				return main;	
		}
	}
	private BlinkingImagePanel bip;

	public AskBackgroundDialog(Window owner,String title) {
		super(owner,title,ModalityType.APPLICATION_MODAL);
		// The window's close button does nothing, so Ok is the only way to leave and askBG always
		// returns a color.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		bip=new BlinkingImagePanel(null,Color.BLACK);
		JButton bOk = new JButton("Ok");
		setLayout(new BorderLayout());
		add(bip,BorderLayout.CENTER);
		add(bOk,BorderLayout.SOUTH);
		bOk.addActionListener(new ActionListener(){@Override public void actionPerformed(ActionEvent event){
			setVisible(false);
		}});
		//Clicar na imagem escolhe a cor do pixel como fundo.
		bip.ip.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e) {
				// Clicks outside the image's width and height are dropped, so getRGB never
				// receives an out-of-range coordinate.
				if(e.getX() >= bip.getImage().getWidth() || e.getY() >= bip.getImage().getHeight() || e.getX() < 0 || e.getY() < 0) return;
				// new Color(int) ignores the alpha bits and makes the color opaque; setImage then
				// rebuilds the transparent copy for that color.
				Color c = new Color(bip.getImage().getRGB(e.getX(), e.getY()));
				bip.setImage(bip.getImage(),c);
			}
		});
	}
	//Mostra o dialogo e retorna a cor de fundo escolhida.
	public Color askBG(BufferedImage im){
		// Calling this while the dialog is showing throws IllegalThreadStateException, so each
		// call starts from a hidden dialog.
		if(isVisible()) throw new IllegalThreadStateException("Can't call that in a visible dialog.");
		bip.setImage(im,Color.BLACK);
		 setModalityType(ModalityType.APPLICATION_MODAL);
		pack();
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		center.x -= getWidth()/2;
		center.y -= getHeight()/2;
		setLocation(center);
		// Blocks until Ok hides the modal dialog, so getBg below reads the final pick.
		setVisible(true);
		return bip.getBg();
	}
}
