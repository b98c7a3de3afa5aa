package com.braratro.chipmunk.selector;

import com.braratro.chipmunk.ChipMunkConstants;
import com.braratro.comps.image.ImagePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * <p>
 * Panel especializado en seleccionar un área de tiles.
 * </p>
 * <p>
 * Se basa en un <i>ImagePanel</i> para dibujar y coloca un rectángulo
 * sobre el área seleccionada.
 * </p>
 * <p>
 * Para configurar se pueden usar:
 *  <ul>
 *  <li>setSelectionX, setSelectionY: plantea el offset donde se dibujará.</li>
 *  <li>setSelectionWidth, setSelectionHeight: plantea el tamaño donde se
 *      dibujará.</li>
 *  <li>setSelectionColor: color con el que se dibuja el rectángulo.</li>
 *  </ul>
 * </p>
 * <p>
 * Para obtener:
 *  <ul>
 *  <li>getSelectionX, getSelectionY: Retorna el offset donde se dibujará.</li>
 *  <li>getSelectionWidth, getSelectionHeight: retorna el tamaño donde se
 *      dibujará.</li>
 *  <li>getSelectionColor: color con el que se dibuja el rectángulo.</li>
 *  </ul>
 * </p>
 * <p>
 * No olvidar que:
 *  <ul>
 *  <li>Solo dibuja si el ancho y el alto de la selección son distintos de cero.</li>
 *  </ul>
 * </p>
 * @see ImagePanel
 * @see ChipMunkConstants
 */
public class TileSelectionPanel extends ImagePanel implements ChipMunkConstants {
    private static final long serialVersionUID = 8616127164447959680L;
    
    public static final Color DEFAULT_SELECTION_COLOR = Color.WHITE;
    
    private int selectionX;
    private int selectionY;
    private int selectionWidth;
    private int selectionHeight;

    private Color selectionColor = DEFAULT_SELECTION_COLOR;

    public TileSelectionPanel() { }

    public TileSelectionPanel(BufferedImage img) { super(img); }

    /**
     * Each tile is 16 pixels. Integer division maps (35,17) to (2,1). Java division truncates
     * toward zero, so -15..-1 also map to tile 0.
     */
    // cada tile mide 16 x 16 pixeles
    public Point tileCoordinates(int x, int y) { return new Point(x/TILE_WIDTH,y/TILE_WIDTH); }
    
    public Point tileCoordinates(Point p) { return tileCoordinates(p.x,p.y); }
    
    public int getSelectionX() { return selectionX; }

    public int getSelectionY() { return selectionY; }

    public int getSelectionWidth() { return selectionWidth; }

    public int getSelectionHeight() { return selectionHeight; }

    /**
     * The selection setters store raw tile values unchecked and repaint.
     */
    public void setSelectionX(int selectionX) {
        this.selectionX = selectionX;
        repaint();
    }

    public void setSelectionY(int selectionY) {
        this.selectionY = selectionY;
        repaint();
    }

    public void setSelectionWidth(int selectionWidth) {
        this.selectionWidth = selectionWidth;
        repaint();
    }

    public void setSelectionHeight(int selectionHeight) {
        this.selectionHeight = selectionHeight;
        repaint();
    }

    public Color getSelectionColor() { return selectionColor; }

    public void setSelectionColor(Color selectionColor) {
        // Null restores the default white.
        if (selectionColor==null) selectionColor = DEFAULT_SELECTION_COLOR;
        this.selectionColor = selectionColor;
        repaint();
    }

    @Override
    public synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (getSelectionWidth()==0 || getSelectionHeight()==0) return;

        g.setColor(getSelectionColor());

        int x,y,w,h;

        // Converts tiles to pixels. A selection of 2x3 tiles at (1,1) becomes 32x48 px at (16,16).
        x = getSelectionX()*TILE_WIDTH;
        y = getSelectionY()*TILE_WIDTH;
        w = getSelectionWidth()*TILE_WIDTH;
        h = getSelectionHeight()*TILE_WIDTH;

        if (w==0 || h==0) return;
        
        // A negative size is flipped so the rectangle extends left or up. X=3 tiles with w=-2
        // gives 48 px and -32 px, then x=16 px and w=32 px.
        if (w<0) x -= w = -w;
        if (h<0) y -= h = -h;
            
        // draw3DRect covers width+1 pixels, hence w-1. The second, lowered rectangle sits one
        // pixel inside the raised one.
        g.draw3DRect(x,y,w-1,h-1,true);
        g.draw3DRect(x+1,y+1,w-3,h-3,false);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Without an image the panel asks for 288x256, which is 18x16 tiles of 16 px. That matches
        // the sheet bounds ChipSelector checks.
        return getImage()==null?
                new Dimension(SOFT_PART_WIDTH*TILE_WIDTH,CHIP_HEIGHT*TILE_WIDTH):
                super.getPreferredSize();
    }
}
