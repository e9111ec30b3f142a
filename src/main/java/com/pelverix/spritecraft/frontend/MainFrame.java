/*
 * Builds the main window and the start-up path around it. The Generator in gen is the state
 * everything shares: preference loading fills it, the size controls and the options window change
 * it, and the create button runs it on the shown image and opens the result in a preview dialog.
 * reducedFeatureMode picks one of two setups for both preference loading and the size panel, and
 * the two must agree because both read and write the same StateKeeper entries. main either hands
 * arguments to the command-line path or, before opening a window, may relaunch itself with a
 * larger heap.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.Utils;
import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.Generator;
import com.pelverix.spritecraft.Material;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame extends SizeRememberingFrame {
	private static final long serialVersionUID = -7570948954820807188L;

	private ImagePanel imagePanel;
	private JLabel imageNameLabel;
	
	
	// options
	private JSpinner maxWidthSpinner;
	private JCheckBox noMaxWidthCheckBox;
	private JSpinner maxHeightSpinner;
	private JCheckBox noMaxHeightCheckBox;
	/**
	 * Only the reduced-feature panel builds this combo box, and only the normal panel builds the
	 * two spinners and two checkboxes above, so whichever set the chosen mode skips stays null.
	 */
	private JComboBox maxHeightComboBox;
	
	/**
	 * Shared generator: preference loading, the size listeners, the options window and the create
	 * button all read or change this one instance.
	 */
	private Generator gen;
	/**
	 * Built on the first Options click and then reused, so the options window keeps its state
	 * between openings.
	 */
	private OptionsFrame optionsFrame;
	
	// set this to true for the free version
	private boolean reducedFeatureMode = false;

	// set this to true to enable a button that generates a test image
	private boolean testImageMode = false;
	
	// Order of numbers are important here! Major, Minor, Rev
	// it's a typical int system where major releases are large increments, minor can be skipped
	// to mean a big feature addition, and a rev number just means some thingie is fixed.
	private int majorVerNum = 1;
	/**
	 * The three numbers go to the update check and into the window title, e.g. 1, 1 and 1 give
	 * "v1.1.1".
	 */
	private int minorVerNum = 1;
	private int revNum = 1;

	public MainFrame() throws IOException {
		super("MainFrame", new Dimension(640, 480));

		// check if there's an updated version available
		if (UpdateChecker.checkHasUpdate(majorVerNum, minorVerNum, revNum)) {
			// The dialog is modal, so construction waits here until it is closed, and one of its
			// buttons exits the program instead of returning.
			NewVersionPopupDialog.showDialog();
		}

		setTitle("Spritecraft v" + majorVerNum + "." + minorVerNum + "." + revNum + " " + (reducedFeatureMode ? "Free Version" : "Full Version"));
		setIconImage(ImageManager.getIcon().getImage());	

		gen = new Generator();
		// Must run before setupMaxHeightAndWidthPanel below, because that panel starts its
		// controls from the generator's max width and height.
		setValuesFromPreferences();

		JLabel headerLabel = new JLabel("Select an image to create a Minecraft blueprint!");
		headerLabel.setFont(new Font(
			headerLabel.getFont().getName(), headerLabel.getFont().getStyle(), headerLabel.getFont().getSize() + 6));

		
		JButton optionsButton = new JButton("Options");
		optionsButton.setEnabled(!reducedFeatureMode);  // not supported in the free version
		optionsButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Lazy creation means the frame gets gen as it is at the first click, and
					// later clicks show the same frame again.
					if (optionsFrame == null)
						optionsFrame = new OptionsFrame(MainFrame.this, gen);
					optionsFrame.setVisible(true);
				}
			}
		);
		
		JLabel saysImageLabel = new JLabel("Image:");
		saysImageLabel.setFont(new Font(
			saysImageLabel.getFont().getName(), Font.BOLD, saysImageLabel.getFont().getSize()));

		imageNameLabel = new JLabel();

		JButton imageBrowseButton = new JButton("Browse");
		imageBrowseButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					JFileChooser chooser = new JFileChooser();
					ImageFilter filter = new ImageFilter();
					chooser.addChoosableFileFilter(filter);
					chooser.setFileFilter(filter);
					chooser.setMultiSelectionEnabled(false);

					// Starts the chooser in the folder of the last picked image, when one is
					// stored.
					if (StateKeeper.getLastImageDir() != null) {
						chooser.setCurrentDirectory(new File(StateKeeper.getLastImageDir()));
					}

					int status = chooser.showOpenDialog(MainFrame.this);
					if (status == JFileChooser.APPROVE_OPTION) {
						File file = chooser.getSelectedFile();
						// The folder is stored before the file is read, so it is remembered even
						// if reading then fails.
						StateKeeper.setLastImageDir(file.getParentFile().getAbsolutePath());
						try {
							// Any exception from reading or showing the file lands in the catch
							// below and is reported in a dialog rather than ending the handler.
							BufferedImage image = ImageIO.read(file);
							setImage(file.getName(), image);
						}
						catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(
								MainFrame.this,
								"Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(),
								"Whoops!",
								JOptionPane.ERROR_MESSAGE
							);
						}
					}
				}
			}
		);

		imagePanel = new ImagePanel(false);

		JPanel maximumsPanel = setupMaxHeightAndWidthPanel();

		JButton createButton = new JButton("Create Minecraft Blueprint!");
		createButton.setFont(new Font(
			createButton.getFont().getName(), createButton.getFont().getStyle(), createButton.getFont().getSize() + 7));
		createButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						// Uses whatever image the panel shows, which is the bundled logo until the
						// user picks a file.
						Blueprint blueprint = gen.run(imagePanel.getImage());						
						PreviewDialog dialog = new PreviewDialog(blueprint, MainFrame.this, reducedFeatureMode);
						dialog.setModal(true);
						dialog.setVisible(true);
						// The preview dialog is modal, so this runs only after it closes, asking
						// the JVM to reclaim the blueprint's memory.
						Runtime.getRuntime().gc();
					}
					catch (OutOfMemoryError ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(MainFrame.this, "Uh-oh, out of memory error!", "Out of Memory", JOptionPane.ERROR_MESSAGE);
					}
					catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(
							MainFrame.this,
							"Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(),
							"Whoops!",
							JOptionPane.ERROR_MESSAGE
						);
					}
				}
			}
		);

		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headerPanel.add(headerLabel);
		
		JPanel optionsButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (testImageMode)
			optionsButtonPanel.add(createImageTestButton());
		optionsButtonPanel.add(optionsButton);
		
		JPanel headerAndOptionsPanel = new JPanel(new BorderLayout());
		headerAndOptionsPanel.add(headerPanel, BorderLayout.WEST);
		headerAndOptionsPanel.add(optionsButtonPanel, BorderLayout.EAST);

		JPanel imageSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		imageSelectionPanel.add(saysImageLabel);
		imageSelectionPanel.add(imageNameLabel);
		imageSelectionPanel.add(imageBrowseButton);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(headerAndOptionsPanel, BorderLayout.NORTH);
		topPanel.add(imageSelectionPanel, BorderLayout.SOUTH);

		JPanel maxWrapperPanel = new JPanel(new BorderLayout());
		maxWrapperPanel.add(maximumsPanel, BorderLayout.WEST);
		// The empty centre panel takes the spare width, which keeps the size controls at their
		// preferred width on the left.
		maxWrapperPanel.add(new JPanel(), BorderLayout.CENTER);

		JPanel createButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		createButtonPanel.add(createButton);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(maxWrapperPanel, BorderLayout.NORTH);
		bottomPanel.add(createButtonPanel, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(imagePanel, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// The filler panels add a 5-pixel margin on the right, left and bottom edges.
		getContentPane().add(Utils.createFillerPanel(5, 0), BorderLayout.EAST);
		getContentPane().add(Utils.createFillerPanel(5, 0), BorderLayout.WEST);
		getContentPane().add(Utils.createFillerPanel(0, 5), BorderLayout.SOUTH);

		// unnecessary, minor visual improvement
		try {
			// The logo is loaded from the classpath, and any failure, such as a missing resource,
			// is only printed, leaving the panel empty.
			setImage("spritecraftlogo.png", ImageIO.read(MainFrame.class.getResource("/com/pelverix/spritecraft/frontend/images/spritecraftlogo.png")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private JButton createImageTestButton() {
		JButton imageTestButton = new JButton("Gen Test Image");
		imageTestButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				loadTestImage();
			}
		});
		return imageTestButton;
	}

	private void loadTestImage() {
		try {
			setImage("testimage.png", createTestImage());
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Whoops... uh, sorry, but something bad just happened: " + ex.getMessage(),
					"Whoops!", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Each active material becomes one pixel in a grid 5 pixels wide, filled row by row with its
	 * average colour for the current view. For example, 12 materials give a height of ceil(12 /
	 * 5.0) = 3, and material 7 lands at x = 2, y = 1. With no active materials the height is 0,
	 * and the BufferedImage constructor throws; loadTestImage catches and reports that.
	 */
	private BufferedImage createTestImage() {
		Vector<Material> materials = getActiveMaterials();

		BufferedImage image = new BufferedImage(5, (int) Math.ceil(materials.size() / 5.0), BufferedImage.TYPE_4BYTE_ABGR);
		for (int i = 0; i < materials.size(); i++) {
			image.setRGB(i % 5, i / 5, materials.get(i).getAvgColor(gen.getSideView()).getRGB());
		}
		return image;
	}

	/**
	 * Keeps only materials whose use flag is set, in their set order.
	 */
	private Vector<Material> getActiveMaterials() {
		Vector<Material> materials = gen.getMaterialSet().getMaterials();
		Vector<Material> activeMaterials = new Vector<Material>();
		for (Material material : materials) {
			if (material.getUse())
				activeMaterials.add(material);
		}
		return activeMaterials;
	}
	
	private JPanel setupMaxHeightAndWidthPanel() {
		if (reducedFeatureMode)
			return setupReducedFeatureMaxHeightAndWidthPanel();
		else
			return setupNormalMaxHeightAndWidthPanel();
	}

	private JPanel setupReducedFeatureMaxHeightAndWidthPanel() {
		// Index 0 stands for 30 and index 1 for 60; the listener below maps back the same way.
		maxHeightComboBox = new JComboBox(new Object[] { "30", "60" });
		
		// Any current height other than 60 selects 30.
		if (gen.getMaxHeight() == 60)
			maxHeightComboBox.setSelectedIndex(1);
		else 
			maxHeightComboBox.setSelectedIndex(0);
			
		maxHeightComboBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					gen.setMaxHeight((maxHeightComboBox.getSelectedIndex() == 0) ? 30 : 60);
					// Persists the generator's value so setValuesFromPreferencesReducedFeatureMode
					// restores it on the next start.
					StateKeeper.setMaxHeight(gen.getMaxHeight());
				}
			}
		);
		
		JLabel saysMaxHeightLabel = new JLabel("Max Height:");
		saysMaxHeightLabel.setFont(new Font(
			saysMaxHeightLabel.getFont().getName(), Font.BOLD, saysMaxHeightLabel.getFont().getSize()));

		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(saysMaxHeightLabel);
		panel.add(maxHeightComboBox);
		return panel;
	}
	
	private JPanel setupNormalMaxHeightAndWidthPanel() {
		int maxWidth = gen.getMaxWidth();
		int maxHeight = gen.getMaxHeight();
		// A value of zero or less means no limit. This matches setMaxWidthFromUI and
		// setMaxHeightFromUI, which write 0 when the checkbox is ticked.
		boolean anyWidth = maxWidth <= 0;
		boolean anyHeight = maxHeight <= 0;

		JLabel saysMaxWidthLabel = new JLabel("Max Width:");
		saysMaxWidthLabel.setFont(new Font(saysMaxWidthLabel.getFont().getName(), Font.BOLD, saysMaxWidthLabel.getFont().getSize()));

		// Range 1 to 10000 in steps of 1. With no limit the spinner shows 30, disabled, so
		// unticking the checkbox gives a usable value at once.
		maxWidthSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 10000, 1));
		maxWidthSpinner.setValue(new Integer(anyWidth ? 30 : maxWidth));
		maxWidthSpinner.setEnabled(!anyWidth);
		// The value is set before the listener is attached, so the setup does not write back to
		// the generator or the stored preferences.
		maxWidthSpinner.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) { setMaxWidthFromUI(); } });

		noMaxWidthCheckBox = new JCheckBox("No max width");
		noMaxWidthCheckBox.setSelected(anyWidth);
		noMaxWidthCheckBox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { setMaxWidthFromUI(); } });
		
		HelpLabel maxWidthHelpLabel = new HelpLabel(
			"<html>Set the maximum number of blocks to use. I mean... you aren't<br/><i>really</i> going to build that 500 by 500 block creation, right?</html>");

		JLabel saysMaxHeightLabel = new JLabel("Max Height:");
		saysMaxHeightLabel.setFont(new Font(saysMaxHeightLabel.getFont().getName(), Font.BOLD, saysMaxHeightLabel.getFont().getSize()));

		maxHeightSpinner = new JSpinner(new SpinnerNumberModel(30, 1, 10000, 1));
		maxHeightSpinner.setValue(new Integer(anyHeight ? 30 : maxHeight));
		maxHeightSpinner.setEnabled(!anyHeight);
		maxHeightSpinner.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) { setMaxHeightFromUI(); } });

		noMaxHeightCheckBox = new JCheckBox("No max height");
		noMaxHeightCheckBox.setSelected(anyHeight);
		noMaxHeightCheckBox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { setMaxHeightFromUI(); } });
		
		HelpLabel maxHeightHelpLabel = new HelpLabel(
			"<html>Set the maximum number of blocks to use. I mean... you aren't<br/><i>really</i> going to build that 500 by 500 block creation, right?</html>");

		// The add order has to fill the 2-by-4 grid row by row: label, spinner, checkbox and help
		// for width, then the same for height.
		JPanel maximumsPanel = new JPanel(new SpringLayout());
		maximumsPanel.add(saysMaxWidthLabel);
		maximumsPanel.add(maxWidthSpinner);
		maximumsPanel.add(noMaxWidthCheckBox);
		maximumsPanel.add(maxWidthHelpLabel);
		maximumsPanel.add(saysMaxHeightLabel);
		maximumsPanel.add(maxHeightSpinner);
		maximumsPanel.add(noMaxHeightCheckBox);
		maximumsPanel.add(maxHeightHelpLabel);
		Utils.makeCompactGrid(maximumsPanel, 2, 4, 5, 5, 5, 5);
		
		return maximumsPanel;
	}

	/**
	 * Called by both the spinner and the checkbox. A ticked box stores 0 (no limit); otherwise the
	 * spinner's value is stored, e.g. 45. The spinner is enabled only while the box is unticked,
	 * and the generator's resulting value is persisted.
	 */
	private void setMaxHeightFromUI() {
		gen.setMaxHeight(noMaxHeightCheckBox.isSelected() ? 0 : ((Integer) maxHeightSpinner.getValue()).intValue());
		maxHeightSpinner.setEnabled(!noMaxHeightCheckBox.isSelected());
		StateKeeper.setMaxHeight(gen.getMaxHeight());
	}
	private void setMaxWidthFromUI() {
		gen.setMaxWidth(noMaxWidthCheckBox.isSelected() ? 0 : ((Integer) maxWidthSpinner.getValue()).intValue());
		maxWidthSpinner.setEnabled(!noMaxWidthCheckBox.isSelected());
		StateKeeper.setMaxWidth(gen.getMaxWidth());
	}

	private void setValuesFromPreferences() {
		if (reducedFeatureMode)
			setValuesFromPreferencesReducedFeatureMode();
		else
			setValuesFromPreferencesNormalMode();
	}
	
	/**
	 * A stored height of exactly 30 stays 30 and any other value becomes 60. Width is always 0,
	 * meaning no limit.
	 */
	private void setValuesFromPreferencesReducedFeatureMode() {
		if (StateKeeper.getMaxHeight() == 30)
			gen.setMaxHeight(30);
		else
			gen.setMaxHeight(60);

		gen.setMaxWidth(0);
	}
	
	private void setValuesFromPreferencesNormalMode() {
		gen.setSideView(StateKeeper.getSideView());

		// The dither is stored as an enum constant name and turned back with valueOf, which throws
		// on a name the enum doesn't have.
		if (StateKeeper.getDither() != null)
			gen.setDither(Generator.DitherOption.valueOf(StateKeeper.getDither()));

		// set the use materials preferences
		for (Material material : gen.getMaterialSet().getMaterials()) {
			String materialString = StateKeeper.getUseMaterial(material.getName());
			// A material with no stored entry keeps the use flag the material set gave it.
			if (materialString != null)
				material.setUse(Boolean.parseBoolean(materialString));
		}

		gen.setMaxWidth(StateKeeper.getMaxWidth());
		gen.setMaxHeight(StateKeeper.getMaxHeight());
	}

	/**
	 * Shared by the browse button, the test image and the start-up logo; the name label shows the
	 * given name.
	 */
	private void setImage(String name, BufferedImage image) {
		imagePanel.setImage(image);
		imageNameLabel.setText(name);
		repaint();
	}
	
	/**
	 * Compared in megabytes against the JVM's maximum heap in main.
	 */
	private static int minMaxHeap = 425;  // minimum max heap allocation in MB

	public static void main(String[] args) {
		// with arguments, run from the command line and open no window
		if (args.length > 0) {
			CommandLineGuy.runSpritecraftCommandLine(args);
			return;
		}

		// maxMemory is in bytes, so dividing by 1024 twice gives megabytes.
		long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		System.out.println("max = " + max);

		if (max < minMaxHeap) { // we have less than the desired max heap mem, try to relaunch with more
			try {
				// Finds where this class was loaded from; a relaunch is tried only when that path
				// ends in .jar.
				String path = new File(MainFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getAbsolutePath();
				if (path.toLowerCase().endsWith(".jar")) {
					// we're running off a jar, let's relaunch!
					ProcessBuilder pb = new ProcessBuilder("java", "-Xmx512m", "-jar", path);
					
					// waitFor blocks this process until the child JVM exits. An exit code of 0
					// returns without opening a window here. Any other code, or an exception,
					// falls through and opens the window in the current, smaller heap.
					int result = pb.start().waitFor();
					System.out.println("Result = " + result);
					if (result == 0) {
						// we successfully started another jvm, let's move on with life!
						// (and not actually continue running things - that'd be wack))
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		try {
			// If the system look and feel can't be set, only a warning is printed and the default
			// look is used.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			System.err.println("WARNING: Look and feel code failed");
		}

		try {
			MainFrame frame = new MainFrame();
			// Closing the main window ends the whole program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
