/*
 * Shows a generated blueprint. The constructor renders it to an image and a resource list once,
 * and every later action works from those results. The dialog can save that image as PNG, save the
 * blueprint as a schematic, and open web pages in the system browser. When reducedFeatureMode is
 * true, the schematic button and the materials panel are left out. On each resize,
 * updateMaterialsListLayout reflows the materials grid and pads it with filler panels to a full
 * rows by columns grid.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.Utils;
import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.ResourceItem;
import com.pelverix.spritecraft.ticators.Imageticator;
import com.pelverix.spritecraft.ticators.ResourceListicator;
import com.pelverix.spritecraft.ticators.Schematicator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class PreviewDialog extends SizeRememberingDialog
{
	private static final long serialVersionUID = 71960388814091224L;
	private Blueprint blueprint;
	/**
	 * Rendered once from the blueprint; the same image is both shown and saved.
	 */
	private BufferedImage image;
	/**
	 * Resources counted once from the blueprint; each item becomes one entry in the materials
	 * grid.
	 */
	private LinkedList<ResourceItem> resourceList;
	/**
	 * Empty panels now padding the materials grid, kept so the next relayout removes exactly these
	 * before adding new ones.
	 */
	private LinkedList<JPanel> fillerPanels = new LinkedList<JPanel>();
	private JPanel materialsPanel;
	private JPanel materialsWrapperPanel;

	public PreviewDialog(Blueprint blueprint, JFrame parentFrame, boolean reducedFeatureMode)
	{
		super(parentFrame, "PreviewDialog", new Dimension(800, 600));
		
		// Disposed on close rather than hidden, so closing releases this preview.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.blueprint = blueprint;
		image = Imageticator.imageticate(blueprint);
		resourceList = ResourceListicator.resourceListicate(blueprint);
		
		setTitle("Your Minecraft Creation");

		// Create the preview panel
		ImagePanel previewPanel = new ImagePanel(true);
		previewPanel.setImage(image);

		// Create the materials panel
		materialsPanel = new JPanel(new SpringLayout());

		for(ResourceItem item : resourceList)
		{
			JPanel materialPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			materialPanel.add(new IconPanel(item.getImage()));
			// Entry text is the item's name, " x " and its count.
			materialPanel.add(new JLabel(item.getName() + " x " + item.getNumItems()));
			materialsPanel.add(materialPanel);
		}

		// Create the save image button
		JButton saveItButton = new JButton("Save Image");
		saveItButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fileChooser = new JFileChooser();
				PNGFilter filter = new PNGFilter();
				fileChooser.addChoosableFileFilter(filter);
				fileChooser.setFileFilter(filter);
				fileChooser.setMultiSelectionEnabled(false);
				
	            if(StateKeeper.getLastPreviewDir() != null)
	            	fileChooser.setCurrentDirectory(new File(StateKeeper.getLastPreviewDir()));

				// Show it.
				if(fileChooser.showSaveDialog(PreviewDialog.this) == JFileChooser.APPROVE_OPTION)
				{
					// Appends .png only when the chosen name has no extension; see
					// getFileWithProperExtension.
					File file = getFileWithProperExtension(fileChooser, ".png");
					StateKeeper.setLastPreviewDir(file.getParentFile().getAbsolutePath());
					
					try
					{
						// Writes the image rendered in the constructor; saving does not render
						// again.
						ImageIO.write(image, "png", file);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						JOptionPane.showMessageDialog(PreviewDialog.this,
								"Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(), "Whoops!", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		// Create the save schematic button
		JButton saveSchematicButton = new JButton("Save Schematic");
		saveSchematicButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveSchematic();
			}
		});

		// Create the home page button
		JButton goToHomePageButton = new JButton("Spritecraft Home Page");
		goToHomePageButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the page in the system browser; an IOException is only printed and not
				// shown to the user.
				try
				{
					String url = "http://www.pixelblocks.example/spritecraft";
					Desktop.getDesktop().browse(URI.create(url));
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		});
		
		JLabel donateLabel = new JLabel(ImageManager.getDonateButton());
		// The hand cursor and the mouse listener make this image label act as a button.
		donateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		donateLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					String url = "http://www.pixelblocks.example/spritecraft/DonatePlease.aspx";
					Desktop.getDesktop().browse(URI.create(url));
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		});

		// Create the wrapper panel
		JPanel previewWrapperPanel = new JPanel(new BorderLayout());
		previewWrapperPanel.add(previewPanel, BorderLayout.CENTER);
		
		JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		savePanel.add(saveItButton);
		// Reduced mode keeps only image saving.
		if(!reducedFeatureMode)
			savePanel.add(saveSchematicButton);
		previewWrapperPanel.add(savePanel, BorderLayout.SOUTH);
		previewWrapperPanel.setBorder(BorderFactory.createTitledBorder("Preview"));

		// Holder for materials panel
		materialsWrapperPanel = new JPanel(new BorderLayout());
		materialsWrapperPanel.add(materialsPanel, BorderLayout.CENTER);
		materialsWrapperPanel.setBorder(BorderFactory.createTitledBorder("Materials"));
		
		// Main middle panel
		JPanel middlePanel = new JPanel(new BorderLayout());
		middlePanel.add(previewWrapperPanel, BorderLayout.CENTER);
		if(!reducedFeatureMode)
			middlePanel.add(materialsWrapperPanel, BorderLayout.SOUTH);
		
		// Bottom button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(goToHomePageButton);
		buttonPanel.add(donateLabel);

		// Content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(middlePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Reflows the materials grid whenever the dialog changes size, because its column count
		// depends on the width.
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				updateMaterialsListLayout();
			}
		});
		
		// The first layout uses the width the dialog has at the end of construction. Below 200
		// pixels the grid gets no layout until a resize.
		updateMaterialsListLayout();
	}

	/**
	 * Asks for a target file starting in the last schematic folder, remembers the chosen folder
	 * and writes the blueprint through Schematicator. An IOException is shown in a dialog.
	 */
	private void saveSchematic()
	{
		JFileChooser fileChooser = new JFileChooser();
		SchematicFilter filter = new SchematicFilter();
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		fileChooser.setMultiSelectionEnabled(false);
		
        if(StateKeeper.getLastSchematicDir() != null)
        	fileChooser.setCurrentDirectory(new File(StateKeeper.getLastSchematicDir()));

		// Show it.
		if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// Appends .schematic only when the chosen name has no extension.
				File file = getFileWithProperExtension(fileChooser, ".schematic");
				StateKeeper.setLastSchematicDir(file.getParentFile().getAbsolutePath());
				
				Schematicator.schematicate(blueprint, file);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(), "Whoops!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Returns the chooser's file unchanged when Utils.getExtension gives a non-null result,
	 * whatever that extension is. Otherwise it appends the given extension to the absolute path,
	 * so a selection named castle with ".png" becomes castle.png.
	 */
	private File getFileWithProperExtension(JFileChooser fileChooser, String extension)
	{
		File file = fileChooser.getSelectedFile();

		String ext = Utils.getExtension(file.getName()); 
		if(ext != null)
		{
			return file;
		}
		else
		{
			return new File(file.getAbsolutePath() + extension);
		}
	}

	private void updateMaterialsListLayout()
	{
		// Remove old filler panels
		for(JPanel panel : fillerPanels)
		{
			// Fillers from the last layout are removed first so they do not pile up across
			// resizes.
			materialsPanel.remove(panel);
		}
		
		fillerPanels.clear();
		
		// Now re-add them
		int cols = getWidth() / 200;

		// A width under 200 gives 0 columns. Skipping avoids dividing by zero and leaves the grid
		// without fillers or a new layout.
		if(cols > 0)
		{
			// Ceiling division: 10 items over 4 columns give (10 + 3) / 4 = 3 rows, so the loop
			// adds 12 - 10 = 2 fillers.
			int rows = (resourceList.size() + (cols - 1)) / cols;
			for(int i=resourceList.size(); i<(rows*cols); i++)
			{
				JPanel fillerPanel = new JPanel();
				
				materialsPanel.add(fillerPanel);
				fillerPanels.add(fillerPanel);
			}
			
			Utils.makeCompactGrid(materialsPanel, rows, cols,
					5, 5, 5, 5);
			
			// Revalidates so the new grid takes effect at once.
			validate();
		}
	}
}
