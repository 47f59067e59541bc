/*
 * Builds the delay setup view: a 0 to 255 slider, a read-only field showing the chosen value, and
 * an Apply button, nested in panels and centered with glue. The constructor seeds both delay
 * fields from mainConfig.outputDelay, which must therefore be non-null at construction. The slider
 * listener updates pendingDelay and the field and enables Apply. A click on Apply checks the
 * field's text, writes pendingDelay into mainConfig.outputDelay, reports through
 * mainConfig.showStatus and disables the button again.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for choosing the key-to-key output delay. The slider only sets a pending value, and Apply
 * copies it into mainConfig.outputDelay.
 */
public final class DelaySetupPanel extends JPanel {

	protected JButton applyButton = null;

	protected Dimension buttonSize = null;

	protected JPanel sliderPanel = null;

	protected JPanel buttonPanel = null;

	/**
	 * Refers to this panel and is the parent of the error dialog; inside the constructor a local
	 * variable of the same name hides it, so the Apply handler reaches it as
	 * DelaySetupPanel.this.delayPanel.
	 */
	protected DelaySetupPanel delayPanel = null;

	protected PrankConfigMain mainConfig = null;

	protected String delayLabelText = null;

	protected String unitText = null;

	/**
	 * Value last written to mainConfig.outputDelay by this panel.
	 */
	protected int appliedDelay = 0;

	/**
	 * Value chosen on the slider and not yet applied; Apply copies it into appliedDelay and the
	 * config.
	 */
	protected int pendingDelay = 0;

	/**
	 * Read-only display of pendingDelay, padded with a space on each side.
	 */
	protected JTextField delayField = null;

	public DelaySetupPanel(final PrankConfigMain config) {

		mainConfig = config;

		delayLabelText = "Key to key delay is set to: ";
		unitText = " ms (millisecond)";

		appliedDelay = mainConfig.outputDelay;

		pendingDelay = appliedDelay;

		this.delayPanel = this;

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// The 0..255 range matches the bounds the Apply handler checks, and the slider keeps its
		// value inside it.
		final JSlider delaySlider = new JSlider(JSlider.HORIZONTAL, 0, 255,
				appliedDelay);

		delaySlider.addChangeListener(new ChangeListener() {
			public final void stateChanged(final ChangeEvent e) {
				final JSlider source = (JSlider) e.getSource();

				// Only settled values are taken: the end of a drag and keyboard steps. Changes
				// while the thumb is still dragged leave pendingDelay, the field and the button
				// unchanged.
				if (!source.getValueIsAdjusting()) {
					pendingDelay = source.getValue();

					delayField.setText(" " + pendingDelay + " ");

					applyButton.setEnabled(true);
				}
			}
		});
		// Major ticks and labels fall at 0, 64, 128 and 192, since 256 lies past the maximum of
		// 255; minor ticks come every 16.
		delaySlider.setMajorTickSpacing(64);
		delaySlider.setMinorTickSpacing(16);
		delaySlider.setPaintTicks(true);
		delaySlider.setPaintLabels(true);

		final Dimension sliderSize = new Dimension(360, 80);

		delaySlider.setPreferredSize(sliderSize);
		delaySlider.setMaximumSize(sliderSize);
		delaySlider.setMinimumSize(sliderSize);

		// A zero-thickness line border draws no line, so only the title of the titled border
		// shows.
		final Border sliderBorder = BorderFactory.createLineBorder(
				Color.blue, 0);

		delaySlider.setBorder(BorderFactory.createTitledBorder(sliderBorder,
				"Output Rate for PF Keys data  (and MSR if available)"));

		final JPanel sliderTextPanel = new JPanel();

		sliderTextPanel.setLayout(new BoxLayout(sliderTextPanel,
				BoxLayout.X_AXIS));
		sliderTextPanel.add(new JLabel("Fast"));
		sliderTextPanel.add(delaySlider);
		sliderTextPanel.add(new JLabel("Slow"));

		this.sliderPanel = new JPanel();

		sliderPanel.setLayout(new BoxLayout(sliderPanel,
				BoxLayout.Y_AXIS));
		sliderPanel.add(Box.createRigidArea(new Dimension(10, 50)));
		sliderPanel.add(sliderTextPanel);

		// This local panel is the row with the label, the field and the unit text; it hides the
		// delayPanel field for the rest of the constructor.
		final JPanel delayPanel = new JPanel();

		delayPanel.setLayout(new FlowLayout());

		delayPanel.add(new JLabel(delayLabelText));

		this.delayField = new JTextField(4);

		delayField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		delayField.setEditable(false);
		delayField.setHorizontalAlignment(JTextField.RIGHT);

		delayPanel.add(delayField);
		delayPanel.add(new JLabel(unitText));

		// Shows the starting value with the same padding the slider listener uses.
		delayField.setText(" " + pendingDelay + " ");

		this.buttonSize = new Dimension(80, 30);

		final Border buttonBorder = BorderFactory.createRaisedBevelBorder();

		this.applyButton = new JButton("Apply");

		// Apply stays disabled until the slider settles on a pending value, and it is disabled
		// again after each apply.
		applyButton.setEnabled(false);
		applyButton.setPreferredSize(buttonSize);
		applyButton.setMaximumSize(buttonSize);
		applyButton.setMinimumSize(buttonSize);
		applyButton.setBorder(buttonBorder);

		applyButton.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(final MouseEvent e) {
				// Trimming removes the padding, e.g. " 120 " becomes "120", so parseInt can read
				// it.
				final String delayText = delayField.getText().trim();

				int delayValue = 0;

				try {
					// Out-of-range text is corrected in the field and reported in the status line:
					// a value above 255 is reset to 255, a negative one to 0.
					if ((delayValue = Integer.parseInt(delayText)) > 255) {
						delayValue = 255;

						delayField.setText(String.valueOf(255));

						mainConfig.showStatus("Acceptable delay time range is between 0 and 255");
					}

					if (delayValue < 0) {
						delayField.setText(String.valueOf(0));

						mainConfig.showStatus("Acceptable delay time range is between 0 and 255");
					}
				} catch (final NumberFormatException ex) {
					// After the dialog closes, execution continues to the apply steps below.
					JOptionPane.showMessageDialog(DelaySetupPanel.this.delayPanel,
							"Input delay time is not legal number");
				}

				// The stored delay is pendingDelay, taken from the slider, not the parsed text.
				appliedDelay = pendingDelay;

				mainConfig.outputDelay = appliedDelay;

				mainConfig.showStatus("Delay time Apply");

				applyButton.setEnabled(false);
			}
		});

		this.buttonPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(applyButton);

		final JPanel everything = new JPanel();

		everything.setLayout(new BoxLayout(everything, BoxLayout.Y_AXIS));

		final Border rawBorder = BorderFactory.createTitledBorder("Upload Delay Setup Panel ");

		everything.setBorder(rawBorder);

		everything.add(sliderPanel);
		everything.add(Box.createRigidArea(new Dimension(10, 10)));
		everything.add(delayPanel);
		everything.add(buttonPanel);
		everything.add(Box.createVerticalGlue());

		// Horizontal glue on both sides centers the bordered panel, and the vertical glue added
		// below centers it from top to bottom.
		final Box horizontalBox = new Box(BoxLayout.X_AXIS);

		horizontalBox.add(Box.createHorizontalGlue());
		horizontalBox.add(everything);
		horizontalBox.add(Box.createHorizontalGlue());

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(Box.createVerticalGlue());
		this.add(horizontalBox);
		this.add(Box.createVerticalGlue());
	}

}
