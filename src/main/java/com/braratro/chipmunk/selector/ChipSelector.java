package com.braratro.chipmunk.selector;

import com.braratro.chipmunk.ChipMunkConstants;
import com.braratro.chipmunk.TileSheet;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <p>
 * Selector de un area de tiles. Se basa en un <code>TileSelectionPanel</code>.
 * </p>
 * <p>
 * Para configurar se pueden usar los siguientes métodos:
 *  <ul>
 *  <li>addTileSheet: agrega una TileSheet</li>
 *  <li>delTileSheet: elimina una TileSheet</li>
 *  </ul>
 * </p>
 * <p>
 * Para obtener
 *  <ul>
 *  <li>getSelectedImage: Obtiene la imagen de la TileSheet a la que está accediendo.</li>
 *  <li>getSelection: obtención de un rect que representa el área seleccionada.</li>
 *  </ul>
 * </p>
 * <p>
 * No olvidar que:
 *  <ul>
 *  <li>Los cambios deben hacerse en el <i>Thread</i> de <i>Swing</i>.</li>
 *  <li>Debe añadirse al menos una TileSheet antes de utilizarse.</li>
 *  </ul>
 * </p>
 * <ul>
 * <li>selectionChanged: invocado cuando <i>ChipSelector</i> cambia
 * alguna propiedad.</li>
 * </ul>
 * @see TileSelectionPanel
 */
public abstract class ChipSelector extends JPanel implements ChipMunkConstants {
    private static final long serialVersionUID = -1662341064697513496L;

    /**
     * Holds the TileSheets. The selected one supplies the image shown in the selection panel.
     */
    private DefaultComboBoxModel list = new DefaultComboBoxModel();
    private TileSelectionPanel tsp = new TileSelectionPanel();
    private JComboBox cb = new JComboBox(list);
    
    /**
     * Called after each change of sheet or of the selected rectangle. Subclasses read getSelection
     * and getSelectedImage here.
     */
    protected abstract void selectionChanged();
    
    public ChipSelector() {
        super(new BorderLayout());

        add(cb,BorderLayout.NORTH);
        add(tsp,BorderLayout.CENTER);

        cb.addActionListener(new ActionListener() {
           @Override
            public void actionPerformed(ActionEvent e) {
               if (list.getSelectedItem()==null) {
                   tsp.setImage(null);
               }
               else {
                   tsp.setImage(((TileSheet)list.getSelectedItem()).image);
                   // Width 0 hides the rectangle on the new sheet, because the panel draws nothing
                   // at zero width. getSelection reports width 0 until the next press.
                   tsp.setSelectionWidth(0);
               }
               selectionChanged();
           }
        });
        
        createSelector();
    }
    
    private void createSelector() {
        MouseAdapter ma = new MouseAdapter() {
            // The tile where the last in-range press landed. A drag spans from it to the pointer.
            private Point origin = new Point(0,0);
            
            @Override
            public void mousePressed(MouseEvent e) {
                Point tc = tsp.tileCoordinates(e.getX(),e.getY());
                // la hoja de tiles mide 18 x 16 tiles
                if (tc.x >= SOFT_PART_WIDTH || tc.y>=CHIP_HEIGHT || tc.x<0 || tc.y<0) return;
                tsp.setSelectionX(tc.x);
                tsp.setSelectionY(tc.y);
                tsp.setSelectionWidth(1);
                tsp.setSelectionHeight(1);
                origin = tc;
                selectionChanged();
            }
            
            @Override
            public void mouseDragged(MouseEvent e) {
                Point tc = tsp.tileCoordinates(e.getX(),e.getY());
                int nx = tc.x;
                int ny = tc.y;
                // Out-of-range drag positions are ignored, so the rectangle keeps its last
                // in-range extent.
                if (nx >= SOFT_PART_WIDTH || ny>=CHIP_HEIGHT || nx<0 || ny<0) return;
                int x,y,w,h;
                
                // Normalises so x,y is the top-left tile and w,h count tiles inclusively. Origin
                // (2,3) dragged to (0,5) gives x=0, w=3, y=3, h=3.
                if (nx>origin.x) {
                    x = origin.x;
                    w = (nx-origin.x)+1;
                }
                else if (nx<origin.x) {
                    x = nx;
                    w = (origin.x - nx)+1;
                } else {
                    x = nx;
                    w = 1;
                }
                
                if (ny>origin.y) {
                    y = origin.y;
                    h = (ny-origin.y)+1;
                }
                else if (ny<origin.y) {
                    y = ny;
                    h = (origin.y - ny)+1;
                } else {
                    y = ny;
                    h = 1;
                }
                
                tsp.setSelectionX(x);
                tsp.setSelectionY(y);
                tsp.setSelectionWidth(w);
                tsp.setSelectionHeight(h);
                selectionChanged();
            }
        };
        
        // Registered twice because presses come through the mouse listener and drags through the
        // motion listener.
        tsp.addMouseListener(ma);
        tsp.addMouseMotionListener(ma);
    }
    
    /**
     * Makes the newly added sheet the selected one.
     */
    public void addTileSheet(TileSheet ts) {
        list.addElement(ts);
        list.setSelectedItem(ts);
    }
    
    public void delTileSheet(TileSheet ts) { list.removeElement(ts); }
    
    public BufferedImage getSelectedImage() { return tsp.getImage(); }
    
    /**
     * In tile units, not pixels. A new Rectangle is built on each call.
     */
    public Rectangle getSelection() {
        return new Rectangle(
                tsp.getSelectionX(),tsp.getSelectionY(),
                tsp.getSelectionWidth(),tsp.getSelectionHeight());
    }
}
