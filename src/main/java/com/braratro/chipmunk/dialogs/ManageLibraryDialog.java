/*
 * Modal browser for the application's parts and tile sheets. manage fills a single list from four
 * maps and shows the dialog. Selecting an entry previews its image on the right. Pressing Delete
 * asks for confirmation, then removes each selected entry from the list and, through delPart or
 * delTileSheet, from the owning ChipMunk. The owner is kept for those deletions.
 */
package com.braratro.chipmunk.dialogs;

import com.braratro.chipmunk.ChipMunk;
import com.braratro.chipmunk.ChipPart;
import com.braratro.chipmunk.TileSheet;
import com.braratro.comps.image.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialogo que administra a biblioteca de partes e tilesheets
 * 
 *
 */
public class ManageLibraryDialog extends JDialog {

	private static final long serialVersionUID = -565532668053349408L;
	private ChipMunk cm;
	private ImagePanel ip;
	private DefaultListModel list = new DefaultListModel();
	private JList jl;
	@SuppressWarnings("unchecked")
	public ManageLibraryDialog(ChipMunk app) {
		super(app);
		// A null app is rejected here, since it is needed later for every deletion.
		if(app==null)
			throw new NullPointerException();
		cm=app;
		
		jl = new JList(list);
		ip = new ImagePanel();

		//(set)Layout
		jl.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		jl.setBorder(new BevelBorder(BevelBorder.LOWERED));
		//Coloca em um scroll
		JScrollPane jsp = new JScrollPane(jl);
		jsp.setPreferredSize(new Dimension(200,300));
		add(jsp, BorderLayout.WEST);
		
		//Coloca o painel em outro direito
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout()); GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
		p.add(ip,c);
		p.setPreferredSize(new Dimension(300,300));
		add(p,BorderLayout.CENTER);
		
		//Listener da lista
		jl.addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				Object[]a=jl.getSelectedValues();
				if(a==null || a.length==0) return; //Se nao tem nada selecionado.
				// With a range selected, only its last item is previewed.
				Object o = a[a.length-1]; //Puxa o ultimo.
				if(o==null)return;
				if(o instanceof TileSheet){
					ip.setImage(((TileSheet)o).image);
				}else if(o instanceof ChipPart){
					ip.setImage(((ChipPart)o).image);
				}else
					ip.setImage(null);
				// Lays the preview panel out again so the new image is re-centered at its own
				// size.
				p.doLayout();
			}
		});
		//Listener do teclado
		jl.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				//So trata a tecla Delete
				if(e.getKeyCode()!=KeyEvent.VK_DELETE) return;
				Object[]a=jl.getSelectedValues();
				if(a==null || a.length==0) return; //Se nao tem nada selecionado.
				//Vamos perguntar.
				String s="Tem certeza que deseja apagar os itens abaixo?";
				// The message lists every selected item by its toString, one per line.
				for(Object o:a)s+="\n"+o;
		    	// Any answer but YES_OPTION, including closing the confirm box, cancels.
		    	if(JOptionPane.YES_OPTION!=JOptionPane.showConfirmDialog(ManageLibraryDialog.this, s, "Apagar", JOptionPane.YES_NO_OPTION))
		    		return;
				// The list and the application are updated together; an item that is neither a
				// ChipPart nor a TileSheet is only removed from the list.
				for(Object o:a){
					list.removeElement(o);
					if(o instanceof ChipPart) cm.delPart((ChipPart)o);
					else if(o instanceof TileSheet) cm.delTileSheet((TileSheet)o);
				}
				// The preview is cleared because the item it showed may just have been deleted.
				ip.setImage(null);
			}
		});
		
		setResizable(false);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setModalityType(ModalityType.APPLICATION_MODAL); 
		pack();
		Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		center.x -= getWidth()/2;
		center.y -= getHeight()/2;
		this.setLocation(center);
	}
	/**
	 * Appends in the collection's iteration order, after whatever the list already holds.
	 */
	private void addToList(Collection<?> c){
		Iterator<?> it = c.iterator();
		while(it.hasNext()){
			list.addElement(it.next());
		}
	}
	public void manage(Map<String,ChipPart>waterParts
				, Map<String,ChipPart>animParts
				, Map<String,ChipPart>autoParts
				, Map<String,TileSheet>tileSheets
			){
		// Clearing first keeps repeated calls from piling up duplicates; items then appear as
		// water, animated and auto parts, followed by tile sheets.
		list.clear();
		addToList(waterParts.values());
		addToList(animParts.values());
		addToList(autoParts.values());
		addToList(tileSheets.values());
		// Selecting index 0 fires the selection listener, so the first item is previewed on
		// opening; setVisible then blocks until the modal dialog is closed.
		if(!list.isEmpty()) jl.setSelectedIndex(0);
		setVisible(true);
	}
}
