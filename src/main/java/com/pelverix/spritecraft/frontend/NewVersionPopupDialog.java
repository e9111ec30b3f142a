/*
 * A modal notice that a newer version exists, created only through showDialog, which blocks its
 * caller until the dialog is hidden. It shows an information icon, a message and two buttons. One
 * button just hides the dialog; the other opens the download page in the default browser and exits
 * the program. If the page can't be opened, the error is shown and the dialog is hidden, so the
 * caller carries on.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class NewVersionPopupDialog extends JDialog {
	private static final long serialVersionUID = -7809164037733915701L;
	
	/**
	 * The constructor is private, so showDialog is the only way to create and show the dialog.
	 */
	private NewVersionPopupDialog() {
		setModal(true);
		setResizable(false);
		setTitle("There is a newer version of spritecraft available");

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getInfoIconLabel(), BorderLayout.WEST);
		getContentPane().add(getMessageLabel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		
		// pack sizes the dialog to its contents before centring. With a null reference component,
		// setLocationRelativeTo centres it on the screen.
		pack();
		setLocationRelativeTo(null);  // center	
	}
	
	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(getAwesomeEnoughButton());
		buttonPanel.add(getIWantItNowButton());
		return buttonPanel;
	}
	
	private JLabel getInfoIconLabel() {
		JLabel infoIconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		addEmptyBorder(infoIconLabel, 10);
		return infoIconLabel;
	}
	
	private JLabel getMessageLabel() {
		JLabel messageLabel = new JLabel("<html>A newer version of <b>Spritecraft</b> is available. It might even have " +
			"new features! You should totally go get it!</html>");
		addEmptyBorder(messageLabel, 10);
		return messageLabel;
	}
	
	private JButton getIWantItNowButton() {
		JButton iWantItButton = new JButton("I Must Have It Now!");
		iWantItButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				iWantItNowButtonPressed();
			}
		});
		return iWantItButton;
	}

	private JButton getAwesomeEnoughButton() {
		JButton awesomeEnoughButton = new JButton("This Version is Already Awesome Enough");
		awesomeEnoughButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				awesomeEnoughButtonPressed();
			}
		});
		return awesomeEnoughButton;
	}
	
	private void iWantItNowButtonPressed() {
		try {
			String url = "http://www.spriteapp.example/spritecraft";
			Desktop.getDesktop().browse(URI.create(url));
			// Exiting ends the whole application, including the caller still waiting inside
			// showDialog.
			System.exit(0);
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Encountered an error trying to open the web page: " + ex.getMessage());
			// Hiding the modal dialog returns control to showDialog's caller, so start-up
			// continues.
			setVisible(false);
		}
	}
	
	private void awesomeEnoughButtonPressed() {
		setVisible(false);
	}
	
	/**
	 * Applies the same padding on all four sides, e.g. 10 pixels each for the icon and the
	 * message.
	 */
	private void addEmptyBorder(JComponent component, int amount) {
		component.setBorder(BorderFactory.createEmptyBorder(amount, amount, amount, amount));		
	}
	
	public static void showDialog() {
		NewVersionPopupDialog dialog = new NewVersionPopupDialog();
		// The dialog is modal, so setVisible does not return until one of the buttons hides it.
		dialog.setVisible(true);
	}
}
