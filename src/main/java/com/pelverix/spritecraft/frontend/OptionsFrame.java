/*
 * Builds a window for the generator's settings: a texture pack chooser, a side or top view choice
 * with Wood previews, a dither mode and one checkbox per material sorted into category columns.
 * Each control writes straight into the shared Generator, and view and dither changes also go to
 * StateKeeper, so there is no separate apply step. Every change that alters images (new texture
 * pack, view switch, reset) ends in refreshCheckBoxes, which redraws the two preview icons and
 * every material checkbox from the current material set. The checkbox list is filled once during
 * construction and reused by refresh and reset.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.Utils;
import com.pelverix.spritecraft.Generator;
import com.pelverix.spritecraft.Generator.DitherOption;
import com.pelverix.spritecraft.Material;
import com.pelverix.spritecraft.Material.MaterialType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class OptionsFrame extends SizeRememberingFrame
{
	private static final long serialVersionUID = -6101574131801321819L;
	/**
	 * Shared generator; the frame reads its settings to set up the controls and writes every
	 * change back into it.
	 */
	private Generator gen;
	private JLabel texturePackLabel;
	private JComboBox ditherComboBox;
	private JRadioButton sideViewRadioButton;
	private JRadioButton topViewRadioButton;
	IconPanel sideIconPanel;
	IconPanel topIconPanel;

	/**
	 * Every material's checkbox, in material set order, built once by setupBlockCheckBoxes.
	 * Refresh and reset walk this list rather than the panels, so it also holds checkboxes whose
	 * type lands them in no panel.
	 */
	private LinkedList<MaterialCheckBox> materialCheckBoxes = new LinkedList<MaterialCheckBox>();

	public OptionsFrame(JFrame parent, Generator generator)
	{
		super("OptionsFrame", new Dimension(800, 600));

		setTitle("Spritecraft Options");
		setIconImage(ImageManager.getIcon().getImage());

		gen = generator;

		JLabel saysTexturePackLabel = new JLabel("Texture Pack:");
		// Bold copy of the label's own font, keeping its family and size; the other two row
		// headings use the same pattern.
		saysTexturePackLabel.setFont(new Font(saysTexturePackLabel.getFont().getName(), Font.BOLD, saysTexturePackLabel.getFont().getSize()));
		
		// Texture pack options
		texturePackLabel = new JLabel("terrain.png (default)");

		JButton browseButton = new JButton("Browse");
		browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				PNGFilter filter = new PNGFilter();
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				chooser.setMultiSelectionEnabled(false);
				
	            // Starts the chooser in the folder of the last chosen texture pack, if one was
	            // remembered.
	            if(StateKeeper.getLastTerrainDir() != null)
	            	chooser.setCurrentDirectory(new File(StateKeeper.getLastTerrainDir()));

				// Show it.
				if(chooser.showOpenDialog(OptionsFrame.this) == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					// The folder is remembered before the pack is loaded, so it is kept even when
					// loading fails below.
					StateKeeper.setLastTerrainDir(file.getParentFile().getAbsolutePath());
					
					try
					{
						// If the pack can't be read, the label and icons are left unchanged and
						// still show the previous texture pack.
						gen.getMaterialSet().setTerrainURL(file.toURI().toURL());
						
						// Refresh follows setTerrainURL so the previews and checkboxes are redrawn
						// from the new terrain; an exception during the refresh also skips the
						// label update.
						refreshCheckBoxes();
						texturePackLabel.setText(file.getName());
					}
					catch(Exception ex)
					{
						// Any exception from loading or refreshing is printed and shown in a
						// dialog instead of escaping the event handler.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(OptionsFrame.this,
								"Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(), "Whoops!", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		
		// Texture pack help
		HelpLabel texturePackHelpLabel = new HelpLabel(
		"<html>Use this to select an alternate texture pack. Spritecraft<br/>" +
		"can handle normal and high def texture packs!</html>");
		
		JLabel saysSideOrTopViewLabel = new JLabel("Side or Top View:");
		saysSideOrTopViewLabel.setFont(new Font(saysSideOrTopViewLabel.getFont().getName(), Font.BOLD, saysSideOrTopViewLabel.getFont().getSize()));
		
		// Side vs. top view options
		sideViewRadioButton = new JRadioButton("Side View");
		// Both buttons start from the generator's current view, and the ButtonGroup below keeps
		// only one of them selected at a time.
		sideViewRadioButton.setSelected(gen.getSideView());
		sideViewRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Both buttons share one handler that reads only the side button; clicking Top
				// View deselects Side View through the group, so the generator gets false.
				sideViewChanged();
			}
		});

		topViewRadioButton = new JRadioButton("Top View");
		topViewRadioButton.setSelected(!gen.getSideView());
		topViewRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sideViewChanged();
			}
		});

		ButtonGroup group = new ButtonGroup();
		group.add(sideViewRadioButton);
		group.add(topViewRadioButton);
		
		// Previews of the side vs. top views
		Material woodMaterial = gen.getMaterialSet().getMaterialByName("Wood");
		// The first getImage argument is true for the preview beside Side View and false for the
		// one beside Top View; refreshCheckBoxes rebuilds both the same way.
		sideIconPanel = new IconPanel(woodMaterial.getImage(true, false));
		topIconPanel = new IconPanel(woodMaterial.getImage(false, false));
		
		// Side vs. top help
		HelpLabel topSideHelpLabel = new HelpLabel(
		"<html>'Side View' will generate the blueprint as if you are looking from the<br/>" +
		"side, and 'Top View' will create it as if you are looking at the top.</html>");
		
		// Dither options
		JLabel saysDitherLabel = new JLabel("Dither:");
		saysDitherLabel.setFont(new Font(saysDitherLabel.getFont().getName(), Font.BOLD, saysDitherLabel.getFont().getSize()));

		// Item order fixes the index mapping used below and in the listener: 0 Auto, 1 On, 2 Off.
		ditherComboBox = new JComboBox(new String[] { "Auto", "On", "Off" });
		// The index is set before the listener is attached, so setting up the combo writes nothing
		// back to the generator or StateKeeper. A DitherOption other than these three leaves the
		// combo on its first item.
		if(gen.getDither() == DitherOption.Auto)
			ditherComboBox.setSelectedIndex(0);
		else if(gen.getDither() == DitherOption.On)
			ditherComboBox.setSelectedIndex(1);
		else if(gen.getDither() == DitherOption.Off)
			ditherComboBox.setSelectedIndex(2);
		
		ditherComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(ditherComboBox.getSelectedIndex() == 0)
					gen.setDither(DitherOption.Auto);
				else if(ditherComboBox.getSelectedIndex() == 1)
					gen.setDither(DitherOption.On);
				else if(ditherComboBox.getSelectedIndex() == 2)
					gen.setDither(DitherOption.Off);
				
				// Saves the option's toString form; if the index matched no branch, the previous
				// option is saved again.
				StateKeeper.setDither(gen.getDither().toString());
			}
		});
		
		// Dither help
		HelpLabel ditherHelpLabel = new HelpLabel(
		"<html>Set to 'On' to use dithering, 'Off' to not use dithering. Or, you can set it<br/>" +
		"to 'Auto' and Spritecraft will use dithering only if its appropriate- it's<br/>" +
		"like magic! If you don't know what dithering is... well google is your friend.</html>");
		
		
		// Texture pack panel
		JPanel texturePackPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
		texturePackPanel.add(texturePackLabel);
		texturePackPanel.add(browseButton);
		
		// Side or top view panel
		JPanel sideOrTopViewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
		JPanel sideViewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		sideViewPanel.add(sideViewRadioButton);
		sideViewPanel.add(sideIconPanel);
		sideOrTopViewPanel.add(sideViewPanel);
		JPanel topViewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		topViewPanel.add(topViewRadioButton);
		topViewPanel.add(topIconPanel);
		sideOrTopViewPanel.add(topViewPanel);
		
		// Dither panel
		JPanel ditherPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
		ditherPanel.add(ditherComboBox);

		// Main options panel; organized into three columns: the label, the options and the help
		JPanel optionsPanel = new JPanel(new SpringLayout());
		optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
		
		// Texture pack
		optionsPanel.add(saysTexturePackLabel);
		optionsPanel.add(texturePackPanel);
		optionsPanel.add(texturePackHelpLabel);
		
		// Side vs. top view
		optionsPanel.add(saysSideOrTopViewLabel);
		optionsPanel.add(sideOrTopViewPanel);
		optionsPanel.add(topSideHelpLabel);
		
		// Dither options
		optionsPanel.add(saysDitherLabel);
		optionsPanel.add(ditherPanel);
		optionsPanel.add(ditherHelpLabel);

		// Three rows of three cells match the nine components added above; a new option row needs
		// three more components and a higher row count.
		Utils.makeCompactGrid(optionsPanel, 3, 3, 5, 5, 5, 5);

		// Block panel - organized into columns: common, rare, common wool, rare wool and unusual

		JPanel blocksPanel = new JPanel(new GridLayout(1, 4));
		blocksPanel.setBorder(BorderFactory.createTitledBorder("Blocks"));

		setupBlockCheckBoxes(blocksPanel);

		// Reset defaults button
		JButton resetDefaultsButton = new JButton("Reset Defaults");
		resetDefaultsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Reset writes each default into the generator, its control and StateKeeper by
				// hand. Calling setSelected on the radio buttons does not fire their action
				// listeners, so sideViewChanged does not run here.
				gen.setDither(DitherOption.Auto);
				ditherComboBox.setSelectedIndex(0);
				StateKeeper.setDither(gen.getDither().toString());

				// The default terrain is restored before the refresh at the end, so the icons are
				// redrawn from it.
				gen.getMaterialSet().setUseDefaultTerrain();
				texturePackLabel.setText("terrain.png (default)");
				
				gen.setSideView(true);
	            sideViewRadioButton.setSelected(true);
	            topViewRadioButton.setSelected(false);
				StateKeeper.setSideView(gen.getSideView());
				
				// Material defaults are applied before persistUse, so each checkbox's persistUse
				// runs against the reset materials.
				gen.getMaterialSet().setDefaults();
				
				for(MaterialCheckBox checkBox : materialCheckBoxes)
					checkBox.persistUse();
				
				// Runs last so the icons and checkboxes show both the default terrain and the side
				// view.
				refreshCheckBoxes();
			}
		});

		// Close button
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides rather than disposes, so the frame and its controls can be shown again
				// with their state.
				setVisible(false);
			}
		});

		// Button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(resetDefaultsButton);
		buttonPanel.add(closeButton);

		// Create material panel
		JPanel blocksOuterPanel = new JPanel(new BorderLayout());
		// At NORTH the grid keeps its preferred height at the top instead of stretching to fill
		// the scroll pane.
		blocksOuterPanel.add(blocksPanel, BorderLayout.NORTH);

		JScrollPane blocksScrollPane = new JScrollPane(blocksOuterPanel);
		blocksScrollPane.setBorder(null);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(optionsPanel, BorderLayout.NORTH);
		getContentPane().add(blocksScrollPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Copies the radio selection into the generator and StateKeeper, then refreshes so the
	 * material images match the new view.
	 */
	private void sideViewChanged()
	{
		gen.setSideView(sideViewRadioButton.isSelected());
		StateKeeper.setSideView(gen.getSideView());

		refreshCheckBoxes();
	}

	/**
	 * Redraws the two Wood previews and every checkbox from the current material set and view.
	 * Wood is looked up again on each call instead of being cached, so a changed terrain is picked
	 * up.
	 */
	private void refreshCheckBoxes()
	{
		Material woodMaterial = gen.getMaterialSet().getMaterialByName("Wood");
		sideIconPanel.setImage(woodMaterial.getImage(true, false));
		topIconPanel.setImage(woodMaterial.getImage(false, false));
		
		for(MaterialCheckBox checkBox : materialCheckBoxes)
			checkBox.refresh(gen.getSideView());
		
		repaint();
	}
	
	/**
	 * Creates one checkbox per material for the current view, records it in materialCheckBoxes and
	 * sorts it into one of five titled panels by type, counting each panel's entries. A material
	 * whose type matches none of the five branches gets a checkbox in the list but in no panel.
	 */
	private void setupBlockCheckBoxes(JPanel blocksPanel)
	{
		JPanel commonPanel = new JPanel();
		commonPanel.setBorder(BorderFactory.createTitledBorder("Common"));

		JPanel rarePanel = new JPanel();
		rarePanel.setBorder(BorderFactory.createTitledBorder("Rare"));

		JPanel commonWoolPanel = new JPanel();
		commonWoolPanel.setBorder(BorderFactory.createTitledBorder("Common Wool"));

		JPanel rareWoolPanel = new JPanel();
		rareWoolPanel.setBorder(BorderFactory.createTitledBorder("Rare Wool"));

		JPanel unusualPanel = new JPanel();
		unusualPanel.setBorder(BorderFactory.createTitledBorder("Unusual"));

		// Entry counts per panel, in panel order: Common, Rare, Common Wool, Rare Wool, Unusual.
		int[] counts = new int[5];

		for(Material material : gen.getMaterialSet().getMaterials())
		{
			MaterialCheckBox checkBox = new MaterialCheckBox(material, gen.getSideView());
			materialCheckBoxes.add(checkBox);
			
			if(material.getType() == MaterialType.Common)
			{
				commonPanel.add(checkBox);
				counts[0]++;
			}
			else if(material.getType() == MaterialType.Rare)
			{
				rarePanel.add(checkBox);
				counts[1]++;
			}
			else if(material.getType() == MaterialType.CommonWool)
			{
				commonWoolPanel.add(checkBox);
				counts[2]++;
			}
			else if(material.getType() == MaterialType.RareWool)
			{
				rareWoolPanel.add(checkBox);
				counts[3]++;
			}
			else if(material.getType() == MaterialType.Unusual)
			{
				unusualPanel.add(checkBox);
				counts[4]++;
			}
		}

		// Layouts are set after filling because only then are the counts known. Each panel is one
		// column with exactly that many rows, so 7 common materials give a 7 by 1 grid. A count of
		// 0 still works, because with one column GridLayout treats 0 rows as any number.
		commonPanel.setLayout(new GridLayout(counts[0], 1));
		rarePanel.setLayout(new GridLayout(counts[1], 1));
		commonWoolPanel.setLayout(new GridLayout(counts[2], 1));
		rareWoolPanel.setLayout(new GridLayout(counts[3], 1));
		unusualPanel.setLayout(new GridLayout(counts[4], 1));

		// Wrap the columns for layout reasons
		JPanel commonOuterPanel = new JPanel(new BorderLayout());
		commonOuterPanel.add(commonPanel, BorderLayout.NORTH);
		JPanel rareOuterPanel = new JPanel(new BorderLayout());
		rareOuterPanel.add(rarePanel, BorderLayout.NORTH);
		JPanel commonWoolOuterPanel = new JPanel(new BorderLayout());
		commonWoolOuterPanel.add(commonWoolPanel, BorderLayout.NORTH);
		JPanel rareWoolOuterPanel = new JPanel(new BorderLayout());
		rareWoolOuterPanel.add(rareWoolPanel, BorderLayout.NORTH);
		JPanel unusualOuterPanel = new JPanel(new BorderLayout());
		unusualOuterPanel.add(unusualPanel, BorderLayout.NORTH);

		blocksPanel.add(commonOuterPanel);
		blocksPanel.add(rareOuterPanel);
		blocksPanel.add(commonWoolOuterPanel);
		blocksPanel.add(rareWoolOuterPanel);
		blocksPanel.add(unusualOuterPanel);
	}
}
