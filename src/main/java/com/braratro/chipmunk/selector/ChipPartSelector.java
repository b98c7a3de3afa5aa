package com.braratro.chipmunk.selector;

import com.braratro.chipmunk.ChipPart;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * Un selector de ChipPart de <i>n x m</i>.
 * </p>
 * <p>
 * Para configurar:
 *  <ul>
 *  <li>setCols: cantidad de columnas.</li>
 *  </ul>
 * </p>
 * <p>
 * Para obtener:
 *  <ul>
 *  <li>getCols: cantidad de columnas.</li>
 *  </ul>
 * </p>
 * <p>
 * No olvidar que:
 *  <ul>
 *  <li>Los cambios de debieran hacer en el <i>Thread</i> de <i>Swing</i>.</li>
 *  </ul>
 * </p>
 * @see ChipPart
 * @see ChipPartPanel
 */
public class ChipPartSelector extends JPanel {

    private static final long serialVersionUID = 8860622658643122775L;
    private JPanel content;
    private JScrollPane jsp;
    private GridLayout layout;
    private Vector<ChipPart> cps = new Vector<>();
    private Vector<JPanel> jps = new Vector<>();
    
    /**
     * Defaults to three columns.
     */
    public ChipPartSelector() { this(3); }
    
    public ChipPartSelector(int cols) {
        super(new GridLayout(1,1));
        // With 0 rows the grid adds as many rows as the parts need. A column count that is not
        // positive falls back to 3.
        content = new JPanel(layout = new GridLayout(0,cols > 0 ? cols : 3,5,5));
        content.setBorder(new EmptyBorder(5,5,5,5));
        jsp = new JScrollPane(content);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        
        add(jsp);
    }
    
    public void setCols(int cols) { layout.setColumns(cols); content.revalidate();}
    
    public int getCols() { return layout.getColumns(); }
    
    public void addPart(ChipPart cp) {
        JPanel p = new JPanel(new BorderLayout());
        ChipPartPanel cpp = new ChipPartPanel(cp);
        // Entries here are drag sources only. Drops onto them are disabled so a listed part cannot
        // be replaced.
        cpp.setDropEnabled(false);
        p.add(cpp,BorderLayout.CENTER);
        content.add(p);
        jsp.setViewportView(content);
        repaint();
        
        // cps and jps are parallel. The part at index i is shown by the wrapper at index i, so
        // every add and remove must touch both at the same index.
        cps.add(cp);
        jps.add(p);
    }
    
    
    /**
     * Removes the first entry equal to cp. A part that is not listed leaves the selector
     * unchanged.
     */
    public void delPart(ChipPart cp) {
        int i = cps.indexOf(cp);
        if (i==-1) return;
        cps.remove(i);
        content.remove(jps.remove(i));
        jsp.setViewportView(content);
        repaint();
    }
    
    
    /**
     * Removes only the first part with that name. i advances with the iterator so the same index
     * is dropped from jps.
     */
    public void delPart(String name) {
        int i = 0;
        for (Iterator<ChipPart> it = cps.iterator(); it.hasNext(); i++) {
            if (it.next().name.equals(name)) {
                it.remove();
                content.remove(jps.remove(i));
                jsp.setViewportView(content);
                repaint();
                break;
            }
        }
    }
}
