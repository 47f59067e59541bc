/*
 * Both constructors differ only in the owner window, a dialog or config, and then call buildPanel.
 * buildPanel pairs each of config.posKeys with a JLabel of its label text and places the pairs in
 * a GridBagLayout inside a scroll pane. The dialog sizes and shows itself before the constructor
 * returns, and focusGained hands focus on to config.
 */
package BrivoLor;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * A non-modal dialog that lists config.posKeys beside their labels, two pairs per grid row.
 */
public final class PosKeyInputDialog
       extends JDialog
       implements FocusListener
{
	protected PrankConfigMain config = null;

	public PosKeyInputDialog(PrankConfigMain config, JDialog dialog, JTextComponent target, KeyProfile profile)
	{
		super(dialog, "POS Key Input Panel", false);
		buildPanel(config);
	}

	public PosKeyInputDialog(PrankConfigMain config, JTextComponent target, KeyProfile profile)
	{
		super(config, "POS Key Input Panel", false);
		buildPanel(config);
	}

	private void buildPanel(PrankConfigMain config)
	{
		this.config = config;
		Container c = getContentPane();
		JLabel[] labels = new JLabel[this.config.posKeys.length];
		for (int i = 0; i < this.config.posKeys.length; i++) {
			labels[i] = new JLabel(this.config.posKeys[i].label);
		}
		JPanel centerPanel = new JPanel();
		GridBagLayout gbag = new GridBagLayout();
		centerPanel.setLayout(gbag);
		layoutPairs(this.config.posKeys, labels, gbag, centerPanel);
		c.add(new JScrollPane(centerPanel));
		// setBounds fixes the position at 500, 100, and pack then replaces the 800 by 600 size
		// with the preferred size.
		setBounds(500, 100, 800, 600);
		pack();
		setVisible(true);
	}

	/**
	 * Each pass places two boxes: the first with RELATIVE width and the second with REMAINDER,
	 * which ends the grid row. The index also advances inside the body, so keys and labels need an
	 * even length; with five keys the last pass reads index 5, past the end.
	 */
	private static void layoutPairs(JComponent[] keys, JComponent[] labels, GridBagLayout gbag, Container c)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(1, 6, 0, 0);
		for (int i = 0; i < keys.length; i++)
		{
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0;
			Box column = new Box(BoxLayout.X_AXIS);
			column.add(keys[i]);
			column.add(labels[i]);
			gbag.setConstraints(column, gbc);
			c.add(column);
			i++;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0;
			column = new Box(BoxLayout.X_AXIS);
			column.add(keys[i]);
			column.add(labels[i]);
			gbag.setConstraints(column, gbc);
			c.add(column);
		}
	}

	public final void focusGained(FocusEvent e)
	{
		this.config.requestFocus();
	}

	public final void focusLost(FocusEvent e) {}
}
