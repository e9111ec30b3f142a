/*
 * Ties one Material to a checkbox and its icon so the checkbox, the material's use flag and the
 * stored preference stay in step. User clicks and setSelected write to all three. refresh reads
 * the flag and icon back from the material, for example after a view change, without persisting.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.spritecraft.Material;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MaterialCheckBox extends JPanel {
	private static final long serialVersionUID = 2417160019087607234L;
	
	private JCheckBox checkBox;
	private Material material;
	private IconPanel iconPanel;
	
	public MaterialCheckBox(Material material, boolean sideView) {
		this.material = material;
		
		checkBox = new JCheckBox(material.getName());
		checkBox.setSelected(material.getUse());
		checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The material is updated before persistUse, because persistUse reads the flag
				// from the material.
				MaterialCheckBox.this.material.setUse(checkBox.isSelected());
				persistUse();
			}
		});

		iconPanel = new IconPanel(material.getImage(sideView, false));
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(iconPanel);
		add(checkBox);
	}
	
	public boolean isSelected() {
		return checkBox.isSelected();
	}
	
	/**
	 * Changes the checkbox, the material and the stored preference, as a click does, but fires no
	 * action listener.
	 */
	public void setSelected(boolean selected) {
		checkBox.setSelected(selected);
		material.setUse(selected);
		persistUse();
	}
	
	/**
	 * Outside listeners go on the inner checkbox, so they fire for user clicks but not for
	 * setSelected.
	 */
	public void addActionListener(ActionListener al) {
		checkBox.addActionListener(al);
	}
	
	public void refresh(boolean sideView) {
		iconPanel.setImage(material.getImage(sideView, false));
		checkBox.setSelected(material.getUse());
	}
	
	public void persistUse() {
		StateKeeper.setUseMaterial(material.getUse(), material.getName());
	}
}
