// Stand-in for the host application: picks a colour (and optionally an alpha) for the options panels.
package org.navigator.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPanel extends JPanel {
	/** The chosen colour; null when none is set (e.g. a selection of mixed colours). */
	public Color color;
	/** Alpha, 0..1. */
	public float alpha = 1f;

	private final JButton colorButton = new JButton("Color...");
	private final JSpinner alphaSpinner;
	/** Set while setColor/setAlpha update the controls, so no listener is fired. */
	private boolean updating;

	public ColorPanel(boolean withAlpha) {
		super(new FlowLayout(FlowLayout.LEADING, 4, 2));
		colorButton.setIcon(new ColorIcon(null));
		colorButton.addActionListener(e -> chooseColor());
		add(colorButton);

		if (withAlpha) {
			alphaSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 1.0, 0.05));
			alphaSpinner.setEditor(new JSpinner.NumberEditor(alphaSpinner, "0.00"));
			alphaSpinner.addChangeListener(e -> alphaChanged());
			add(new JLabel("Alpha:"));
			add(alphaSpinner);
		} else {
			alphaSpinner = null;
		}
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/** Shows the colour without firing any listener. */
	public void setColor(Color color) {
		this.color = color;
		colorButton.setIcon(new ColorIcon(color));
	}

	/** Shows the alpha without firing any listener. */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		if (alphaSpinner != null) {
			updating = true;
			try {
				alphaSpinner.setValue((double) Math.max(0f, Math.min(1f, alpha)));
			} finally {
				updating = false;
			}
		}
	}

	private void chooseColor() {
		Color chosen = JColorChooser.showDialog(this, "Choose Color", color);
		if (chosen == null) {
			return;
		}
		setColor(chosen);
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color");
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}

	private void alphaChanged() {
		if (updating) {
			return;
		}
		alpha = ((Number) alphaSpinner.getValue()).floatValue();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
