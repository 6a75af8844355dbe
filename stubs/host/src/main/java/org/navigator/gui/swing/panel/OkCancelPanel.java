// Stand-in for the host application: the OK / Cancel button row of a dialog, remembering which was pressed.
package org.navigator.gui.swing.panel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class OkCancelPanel extends JPanel {
	public enum Status {
		OK, CANCEL
	}

	public JButton okButton;
	public JButton cancelButton;
	/** CANCEL until OK is pressed, so closing the window never reads as OK. */
	private Status status = Status.CANCEL;

	public OkCancelPanel(String okLabel) {
		super(new FlowLayout(FlowLayout.TRAILING));
		// The status is recorded before any listener runs, since listeners often dispose the dialog.
		okButton = new JButton(okLabel) {
			@Override
			protected void fireActionPerformed(ActionEvent event) {
				status = Status.OK;
				super.fireActionPerformed(event);
			}
		};
		cancelButton = new JButton("Cancel") {
			@Override
			protected void fireActionPerformed(ActionEvent event) {
				status = Status.CANCEL;
				super.fireActionPerformed(event);
			}
		};
		add(okButton);
		add(cancelButton);
	}

	/** Listens to both buttons; the event source is the button pressed. */
	public void addActionListener(ActionListener listener) {
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
	}

	public Status getStatus() {
		return status;
	}
}
