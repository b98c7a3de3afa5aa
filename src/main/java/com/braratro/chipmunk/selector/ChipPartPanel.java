/*
 * Shows a ChipPart's image and lets it be dragged out of, or dropped into, the panel. The drag
 * side builds a Transferable that reads the current part when the transfer happens. The drop side
 * checks the incoming data against the flavor and tile class set by setAcceptableTileClass. A
 * successful drop stores the part and redraws the image through setPart.
 */
package com.braratro.chipmunk.selector;

import com.braratro.chipmunk.ChipPart;
import com.braratro.comps.image.ImagePanel;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * <p>
 * Panel con un ImagePanel que admite drag and drop de ChipPart.
 * </p>
 * @see ImagePanel
 * @see ChipPart
 * @see ChipPartSelector
 */
public class ChipPartPanel extends JPanel {
    private static final long serialVersionUID = 5244486229098057693L;
    /**
     * Sentinel for acceptableTileClass meaning a drop of any tile class is allowed.
     */
    public static final int ALL_CLASSES = -1;
    
    private ChipPart part;
    private ImagePanel img;
    
    private DragGestureRecognizer dgr;
    private DropTarget dropTarget;
    
    private int acceptableTileClass = ALL_CLASSES;
    /**
     * Flavor the drop handler asks for; setAcceptableTileClass keeps it paired with
     * acceptableTileClass, and the defaults match ALL_CLASSES.
     */
    private DataFlavor dataFlavor = ChipPart.DF_GENERAL;
    
    public ChipPartPanel() {
        super(new BorderLayout());
        img = new ImagePanel(null);
        add(img,BorderLayout.CENTER);
        
        createDND();
    }
    
    public ChipPartPanel(ChipPart cp) {
        // Chains to the no-argument constructor first so img exists before setPart calls
        // img.setImage.
        this();
        setPart(cp);
    }
    
    private void createDND() {
        dgr = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
            this,DnDConstants.ACTION_COPY_OR_MOVE,
            new DragGestureListener() {
                @Override
                public void dragGestureRecognized(DragGestureEvent dge) {
                    // Each transferable method calls getPart() at call time, so the data reflects
                    // the part held when the target reads it, not when the drag began.
                    dge.startDrag(null, new Transferable() {
                        @Override
                        public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException,IOException {
                            if (!isDataFlavorSupported(df)) throw new UnsupportedFlavorException(df);
                            return getPart();
                        }
                        
                        @Override
                        public DataFlavor[] getTransferDataFlavors() {
                            // With no part, the panel offers no flavors, so drop targets see
                            // nothing they can accept.
                            if (getPart()==null) return new DataFlavor[0];
                            // Offers the part's own flavor plus the general one, so targets
                            // filtering by class or accepting everything both match.
                            return new DataFlavor[] {getPart().getDataFlavor(),ChipPart.DF_GENERAL};
                        }
                        
                        @Override
                        public boolean isDataFlavorSupported(DataFlavor flavor) {
                            if (getPart()==null) return false;
                            if (!flavor.match(getPart().getDataFlavor()) && !flavor.match(ChipPart.DF_GENERAL)) return false;
                            return true;
                        }
                    });
                }
            });
        
        dropTarget = new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                System.out.println(dtde.getDropAction());
                DataFlavor df = dataFlavor;
                if (dtde.isDataFlavorSupported(df)) {
                    // The drop must be accepted before getTransferData is read; if reading fails,
                    // the exception is swallowed and cp stays null.
                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    ChipPart cp = null;
                    try { cp = (ChipPart)dtde.getTransferable().getTransferData(df); } catch (Exception e) {}
                    // A part is taken only if it was read and its tileClass matches the accepted
                    // class, unless the accepted class is ALL_CLASSES; otherwise the drop
                    // completes as failed.
                    if (cp != null && (
                            getAcceptableTileClass() == ALL_CLASSES ||
                            cp.tileClass == getAcceptableTileClass())) {
                        setPart(cp);
                        dtde.dropComplete(true);
                    } else dtde.dropComplete(false);
                } else dtde.rejectDrop();
            }
        },true);
    }
    
    public boolean isDragEnabled() {
        // Dragging counts as enabled only while the recognizer is attached to this panel;
        // setDragEnabled(false) detaches it by setting its component to null.
        if (dgr.getComponent() == this) return true;
        return false;
    }
    
    public void setDragEnabled(boolean b) {
        dgr.setComponent(b?this:null);
    }
    
    public int getAcceptableTileClass() { return acceptableTileClass; }
    
    public void setAcceptableTileClass(int acceptableTileClass) {
        this.acceptableTileClass = acceptableTileClass;
        
        // Chooses the flavor the drop handler will request. Any value other than the four listed
        // classes falls to the default branch, which resets the class to ALL_CLASSES and the
        // flavor to DF_GENERAL.
        switch (acceptableTileClass) {
            case ChipPart.WATER:
                dataFlavor = ChipPart.DF_WATER; break;
            case ChipPart.ANIMATION:
                dataFlavor = ChipPart.DF_ANIMATION; break;
            case ChipPart.AUTOTILE:
                dataFlavor = ChipPart.DF_AUTOTILE; break;
            case ChipPart.SOFT:
                dataFlavor = ChipPart.DF_SOFT; break;
            default:
                this.acceptableTileClass = ALL_CLASSES;
                dataFlavor = ChipPart.DF_GENERAL;
                break;
        }
    }
    
    public boolean isDropEnabled() { return dropTarget.isActive(); }
    
    public void setDropEnabled(boolean b) { dropTarget.setActive(b); }
    
    public ChipPart getPart() { return part; }
    
    public void setPart(ChipPart part) {
        this.part = part;
        // A null part clears the displayed image.
        img.setImage(part!=null?part.image:null);
    }
}
