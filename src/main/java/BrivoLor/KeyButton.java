/*
 * Models one key of the on-screen keyboard as a button that stores the byte sequence the key is
 * defined to send, in a fixed 32-byte buffer ended by a zero byte. addKey appends an ordinary key
 * as a press and a release byte and a special key as one byte. setData and getData load and expose
 * the raw buffer, and describeSequence turns it into text through mainConfig.keyLabels. Icon and
 * fixed size come from imagePrefix, layoutMode and whether any byte is set. Releasing the mouse on
 * the key needs a KeyboardPanel given through setContainer, makes this key
 * mainConfig.selectedPfKey and opens a KeyboardFocusTarget editor for it.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public final class KeyButton extends JButton implements MouseListener,
		KeyProfile {

	private int capacity = 32;

	/**
	 * A zero byte marks the end: setData and describeSequence stop at the first zero, and
	 * applyIcon treats an all-zero buffer as undefined.
	 */
	private byte[] sequence = new byte[capacity];

	/**
	 * Next free index for addKey and the count returned by getLength.
	 */
	private int sequenceLength = 0;

	private int keyCode = 0;

	private String keyName = "";

	private String imagePrefix = null;

	/**
	 * Must be set through setContainer before a click: mouseReleased needs a KeyboardPanel, and
	 * paintComponent draws a drag outline when it is a DoubleKeyPanel.
	 */
	private JComponent container = null;

	/**
	 * When true, a click shows the plain -2.gif icon without the wide or high variant and without
	 * resizing; clearSequence resets it.
	 */
	private boolean modifying = false;

	private PrankConfigMain mainConfig = null;

	private int buttonWidth = 35;

	private int buttonHeight = 35;

	/**
	 * Set by the setEnabled override, which stores the flag without calling the JButton method, so
	 * the component's own enabled state stays as it was.
	 */
	private boolean enabled = true;
	
	// 0 = straight key, 1 = wide key, 16 = high key
	private int layoutMode = 0;

	public KeyButton(final String fileBase, final int keyCode,
			final String keyName, final PrankConfigMain config) {

		// Takes no target and a 35 by 35 default size.
		this(fileBase, keyCode, keyName, config, null, 35, 35);
	}

	private KeyButton(final String fileBase, final int keyCode,
			final String keyName, final PrankConfigMain config,
			final JTextComponent target, final int defaultWidth,
			final int defaultHeight) {

		super();

		this.imagePrefix = fileBase;
		this.keyCode = keyCode;
		this.keyName = keyName;
		this.mainConfig = config;
		this.container = null;
		this.sequenceLength = 0;

		if (mainConfig != null) {
			// Adds this key to the config's pendingEdits list when a config is given.
			mainConfig.pendingEdits.add(this);
		}

		// With an all-zero buffer and layoutMode 0 from the field initializers, this picks
		// /BrivoLor/KeyImage/common/undefined.gif at 35 by 35.
		this.applyIcon(1);
		
		layoutMode = 0;

		this.setMargin(new Insets(0, 0, 0, 0));

		this.buttonWidth = defaultWidth;
		this.buttonHeight = defaultHeight;

		// Size is applied again from the constructor arguments after applyIcon has set its own.
		this.applySize(new Dimension(buttonWidth, buttonHeight));

		this.addMouseListener(this);

		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = 0;
		}

	}

	/**
	 * Restores the phase 1 icon; mouseReleased calls it on the previously selected key.
	 */
	protected final void refreshIcon() {
		applyIcon(1);
	}

	/**
	 * Builds the icon path from imagePrefix, a suffix for the layout and the phase, e.g. prefix
	 * /k/F1 with layoutMode 1 and phase 1 gives /k/F1w-1.gif at 70 by 35. Every byte of the buffer
	 * is scanned, not only the first sequenceLength. A layoutMode other than 0, 1 or 16 returns
	 * with icon and size unchanged.
	 */
	private void applyIcon(final int phase) {
		boolean hasSequence = false;

		for (int idx = 0; idx < sequence.length; idx++) {
			if (sequence[idx] != 0) {
				hasSequence = true;
				break;
			}
		}

		String iconPath = null;

		if (hasSequence) {
			if (layoutMode == 0) {
				iconPath = imagePrefix + "-" + phase + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(35, 35);
				
			} else if (layoutMode == 1) {
				iconPath = imagePrefix + "w-" + phase + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(70, 35);
			} else if (layoutMode == 16) {
				iconPath = imagePrefix + "h-" + phase + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(35, 70);
			} else {
				return;
			}
		} else {
			iconPath = "/BrivoLor/KeyImage/common/";

			if (layoutMode == 0) {
				iconPath = iconPath + "undefined.gif";
				
				resizeButton(35, 35);
			} else if (layoutMode == 1){
				iconPath = iconPath + "undefined_w.gif";

				resizeButton(70, 35);
			} else if (layoutMode == 16){
				iconPath = iconPath + "undefined_h.gif";

				resizeButton(35, 70);
			} else {
				return;
			}
		}

		this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
	}
	
	/**
	 * Only stores the mode; icon and size follow on the next refreshIcon or click.
	 */
	public final void setLayoutMode(int mode) {
		layoutMode = mode;
	}
	
	public final int getLayoutMode() {
		return layoutMode;
	}

	@Override
	public final void setEnabled(final boolean state) {
		enabled = state;
	}

	public final boolean isKeyEnabled() {
		return enabled;
	}

	@Override
	public final String getName() {
		return keyName;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	public final void setContainer(final JComponent c) {
		this.container = c;
	}

	private void resizeButton(final int width, final int height) {

		this.applySize(new Dimension(width, height));
	}

	/**
	 * Routes to applySize, so the call fixes preferred, minimum and maximum size rather than the
	 * current bounds.
	 */
	@Override
	public final void setSize(final int width, final int height) {

		applySize(new Dimension(width, height));
	}

	private void applySize(final Dimension newSize) {

		this.setPreferredSize(newSize);
		this.setMaximumSize(newSize);
		this.setMinimumSize(newSize);
	}

	/**
	 * Selection happens on release. Without a KeyboardPanel container the process prints a message
	 * and exits.
	 */
	public final void mouseReleased(final MouseEvent e) {

		if (container == null || !(container instanceof KeyboardPanel)) {

			System.out
					.println("KbdPFKey.mouseClicked(): a keyboard container missing");

			System.exit(1);
		}

		final KeyboardPanel kbd = (KeyboardPanel) container;

		// Any toolbar shown in the keyboard panel is removed first.
		if (kbd.toolbar != null) {

			kbd.remove(kbd.toolbar);

			kbd.toolbar = null;
		}

		// When another key was selected, its icon is restored and the editor is replaced by a new
		// KeyboardFocusTarget for this key; a click on the key already selected keeps the current
		// editor.
		if (mainConfig.selectedPfKey != null) {

			if (mainConfig.selectedPfKey != this) {

				mainConfig.selectedPfKey.refreshIcon();

				if (kbd.mainView != null && kbd.isAncestorOf(kbd.mainView)) {

					kbd.remove(kbd.mainView);
				}

				kbd.mainView = new KeyboardFocusTarget(mainConfig, 1, null,
						this, kbd);

				kbd.add(kbd.mainView, BorderLayout.CENTER);
			}
		} else {

			kbd.mainView = new KeyboardFocusTarget(mainConfig, 1, null, this,
					kbd);

			kbd.add(kbd.mainView, BorderLayout.CENTER);
		}

		mainConfig.selectedPfKey = this;

		// Focus goes to the editor so the next key strokes reach it.
		kbd.mainView.requestFocus();

		kbd.validate();

		String defText = getDisplayText();

		if (defText.equals("")) {
			kbd.mainView.sequenceArea.setText("/* Empty */");
		} else {
			kbd.mainView.sequenceArea.setText(defText);
		}

		// Phase 2 marks the key being edited.
		if (modifying) {

			this.setIcon(new ImageIcon(getClass().getResource(
					imagePrefix + "-2.gif")));

			mainConfig.showStatus("start to modify " + keyName
					+ "'s defining sequence");
		} else {

			mainConfig
					.showStatus("Start to define " + keyName + "'s defining sequence");
			
			if (layoutMode == 0) {
				final String iconPath = imagePrefix + "-" + 2 + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(35, 35);

			} else if (layoutMode == 1) {
				final String iconPath = imagePrefix + "w-" + 2 + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(70, 35);	
			} else if (layoutMode == 16) {
				final String iconPath = imagePrefix + "h-" + 2 + ".gif";

				this.setIcon(new ImageIcon(getClass().getResource(iconPath)));
				resizeButton(35, 70);
			} else {
				// An unknown layoutMode returns before the config is revalidated.
				return;
			}
		}

		mainConfig.validate();
		mainConfig.repaint();
	}

	public final void mousePressed(final MouseEvent e) {

	}

	public final void mouseClicked(final MouseEvent e) {

	}

	public final void mouseEntered(final MouseEvent e) {

	}

	public final void mouseExited(final MouseEvent e) {

	}

	/**
	 * Zeroes the whole buffer so applyIcon and describeSequence see it as empty; the icon is not
	 * refreshed here.
	 */
	public final void clearSequence() {

		for (int idx = 0; idx < sequence.length; idx++) {
			
			sequence[idx] = 0;
		}
		sequenceLength = 0;
		
		modifying = false;
	}

	public final PrankConfigMain getConfig() {

		return mainConfig;
	}

	public final int getCapacity() {

		return capacity;
	}

	public final void addKey(final byte keyByte) {

		if ((keyByte & 0xff & 0x80) == 1) {
			if (!isSpecialKey(keyByte)) {

				return;
			}
		}

		// Counts press bytes as +1 and release bytes as -1 over the filled part, e.g. press and
		// release of one key give 0.
		int defLen = 0;

		for (int idx = 0; idx < sequenceLength; idx++) {

			if ((sequence[idx] & 0x80) == 0) {

				defLen++;
			} else {

				defLen--;
			}
		}

		// Release bytes without their press make defLen negative, so the bytes the key takes are
		// checked on their own too: one for a special key, two for an ordinary one.
		if ((sequenceLength + defLen + 1) > capacity
				|| (sequenceLength + (isSpecialKey(keyByte) ? 1 : 2)) > capacity) {

			// The 16 in the message matches 32 bytes at two bytes per ordinary key; e.g. with
			// sequenceLength 30 an ordinary key still fits (30 + 2 = 32), with 31 it does not.
			mainConfig.showStatus(Color.red, this.getName()
					+ " 16 key defining is full");

			return;
		}

		// an ordinary key is stored as its press byte followed by its release byte (high bit set)
		if (((keyByte & 0xff & 0x80) == 0) && (!isSpecialKey(keyByte))) {

			// E.g. 0x1E is stored as 0x1E followed by 0x9E.
			sequence[sequenceLength++] = keyByte;

			sequence[sequenceLength++] = (byte) (0x0080 | (keyByte & 0xff));
		} else {

			// A byte reaching here has the high bit set or is special; a special code is stored as
			// it is, and any other byte with the high bit set is dropped.
			if (isSpecialKey(keyByte)) {

				sequence[sequenceLength++] = (keyByte);
			} else {

				return;
			}
		}
	}

	public final String getDisplayText() {

		return describeSequence();
	}

	public final int getLength() {

		return sequenceLength;
	}

	/**
	 * Returns the internal buffer itself; writes through it change the key but not sequenceLength.
	 */
	public final byte[] getData() {

		return sequence;
	}

	/**
	 * Copies exactly capacity bytes, so data must hold at least 32; the length becomes the index
	 * of the first zero byte, e.g. 0x1E, 0x9E, 0 gives 2.
	 */
	public final void setData(final byte[] data) {

		System.arraycopy(data, 0, sequence, 0, sequence.length);
		int len = 0;

		for (len = 0; len < sequence.length
				&& sequence[len] != 0; len++) {

		}

		sequenceLength = len;
	}

	/**
	 * Each byte's low seven bits index mainConfig.keyLabels; a press byte adds three spaces and
	 * its label, and a release byte adds "   ^" and its label only while mainConfig.dirty is set.
	 */
	public final String describeSequence() {

		int idx = 0;
		final StringBuffer keyDescription = new StringBuffer();

		if (sequence[0] == 0) {

			keyDescription.append("/* empty */");

			return keyDescription.toString();
		}

		for (idx = 0; idx < capacity && (sequence[idx] != 0); idx++) {

			final byte keyByte = (byte) (sequence[idx] & 0x0000007F);

			final String desc = mainConfig.keyLabels[keyByte];

			if (((sequence[idx] & ~0x7f) != 0)
					&& mainConfig.dirty) {

				keyDescription.append("   ^" + desc);
			} else if ((sequence[idx] & ~0x7f) == 0) {

				keyDescription.append("   " + desc);
			}
		}

		return keyDescription.toString();
	}

	// special keys are stored as a single byte
	private static boolean isSpecialKey(final byte b) {

		// The high bit is masked off, so a code tests the same with or without 0x80; six codes
		// count as special.
		final int keyCode = b & 0xff & 0x7f;

		if (!((keyCode == 44) || (keyCode == 58)
				|| (keyCode == 60)
				|| (keyCode == 62)
				|| (keyCode == 64) || (keyCode == 57))) {

			return false;
		}

		return true;
	}

	/**
	 * In a KeyboardPanel only the normal button is painted; in a DoubleKeyPanel the drag outline
	 * is drawn over it in this button's coordinates.
	 */
	@Override
	public final void paintComponent(final Graphics g) {

		super.paintComponent(g);

		Box domainContainer = null;

		if (container instanceof KeyboardPanel) {

			return;
		} else if (container instanceof DoubleKeyPanel) {

			final DoubleKeyPanel keyPanel = (DoubleKeyPanel) container;
			// Starts from the drag point relative to this button and subtracts the location of
			// each enclosing Box; the cast in the loop needs every parent up to keyPanel.keyPanel
			// to be a Box.
			int boxOffsetX = keyPanel.dragX - this.getLocation().x;
			int boxOffsetY = keyPanel.dragY - this.getLocation().y;

			Container parent = null;

			for (parent = this.getParent(); (domainContainer = (Box) parent) != keyPanel.keyPanel; parent = domainContainer
					.getParent()) {

				boxOffsetX -= domainContainer.getLocation().x;
				boxOffsetY -= domainContainer.getLocation().y;
			}

			// The loop stops on keyPanel.keyPanel without subtracting its location, so it is
			// subtracted here.
			DoubleKeyPanel.drawOutline(g, boxOffsetX
					- domainContainer.getLocation().x, boxOffsetY
					- domainContainer.getLocation().y, keyPanel.dragWidth,
					keyPanel.dragHeight, keyPanel.outlineCount);
		}
	}
}
