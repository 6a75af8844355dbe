// Stand-in for the host application: an angle entered in degrees and read in radians, with an
// optional "Centre" choice that reads as NaN.
package org.navigator.gui.swing.panel;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AngleSpinner extends JPanel {
	private final JSpinner degrees = new JSpinner(new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1)));
	private final JCheckBox centre;
	/** Set while setAngle updates the controls, so no listener is fired. */
	private boolean updating;

	public AngleSpinner(boolean allowCentre) {
		super(new FlowLayout(FlowLayout.LEADING, 2, 0));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(degrees, "0.##");
		editor.getTextField().setColumns(4);
		degrees.setEditor(editor);
		degrees.addChangeListener(e -> changed());
		add(degrees);
		add(new JLabel("\u00b0"));

		if (allowCentre) {
			centre = new JCheckBox("Centre");
			centre.addActionListener(e -> {
				degrees.setEnabled(!centre.isSelected());
				changed();
			});
			add(centre);
		} else {
			centre = null;
		}
	}

	/** The angle in radians, or NaN when "Centre" is chosen. */
	public double getAngle() {
		if (centre != null && centre.isSelected()) {
			return Double.NaN;
		}
		return Math.toRadians(((Number) degrees.getValue()).doubleValue());
	}

	/** Shows the angle (radians; NaN chooses "Centre") without firing any listener. */
	public void setAngle(double radians) {
		updating = true;
		try {
			boolean isCentre = Double.isNaN(radians);
			if (centre != null) {
				centre.setSelected(isCentre);
				degrees.setEnabled(!isCentre);
			}
			if (!isCentre) {
				degrees.setValue(Math.toDegrees(radians));
			} else if (centre == null) {
				degrees.setValue(0.0);
			}
		} finally {
			updating = false;
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	private void changed() {
		if (updating) {
			return;
		}
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
