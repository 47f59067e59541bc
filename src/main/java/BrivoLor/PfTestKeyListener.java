/*
 * Turns key strokes in the PF test dialog into text appended to the dialog's input area. The
 * constructor captures mainConfig.testDialog.inputArea, so that dialog must exist first, and
 * starts the keyboard hook through keyboardLink. keyPressed maps Java key codes for F1 to F12,
 * while keyReleased walks the scan code bytes from the hook. Two flags persist between events:
 * posPrefixSeen after 0xE2, and expectingSecond after a POS name has been written, so that the
 * next POS code closes the pair instead of writing again.
 */
package BrivoLor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.JTextComponent;

/**
 * Key listener for the PF test dialog: the names of the function keys F1 - F12
 * and of the POS keys reported by the keyboard hook are appended to the input
 * area of the dialog. A POS key is only taken after the 0xE2 scan code.
 */
public final class PfTestKeyListener implements KeyListener {

	protected PrankConfigMain mainConfig = null;

	protected JTextComponent targetField = null;

	/**
	 * Set once a POS name is appended; the next POS code clears it and posPrefixSeen without
	 * appending, so each POS key writes its name once.
	 */
	private boolean expectingSecond = false;

	/**
	 * Set by 0xE2 and cleared only when a second POS code closes the pair.
	 */
	private boolean posPrefixSeen = false;

	public PfTestKeyListener(final PrankConfigMain config) {

		this.mainConfig = config;

		this.targetField = mainConfig.testDialog.inputArea;

		System.out.println("PFTestKeyListener");

		mainConfig.keyboardLink.HookKeyboard();
	}

	public final void keyPressed(final KeyEvent e) {

		// The returned scan codes are not used here.
		mainConfig.keyboardLink.getScanCode();

		final int keyCode = e.getKeyCode();

		// Keys other than F1 to F12 fall to default and add nothing; each name is appended with a
		// space on each side.
		switch (keyCode) {

		case KeyEvent.VK_F1:

			targetField.setText(targetField.getText() + " F1 ");

			break;

		case KeyEvent.VK_F2:

			targetField.setText(targetField.getText() + " F2 ");

			break;

		case KeyEvent.VK_F3:

			targetField.setText(targetField.getText() + " F3 ");

			break;

		case KeyEvent.VK_F4:

			targetField.setText(targetField.getText() + " F4 ");

			break;

		case KeyEvent.VK_F5:

			targetField.setText(targetField.getText() + " F5 ");

			break;

		case KeyEvent.VK_F6:

			targetField.setText(targetField.getText() + " F6 ");

			break;

		case KeyEvent.VK_F7:

			targetField.setText(targetField.getText() + " F7 ");

			break;

		case KeyEvent.VK_F8:

			targetField.setText(targetField.getText() + " F8 ");

			break;

		case KeyEvent.VK_F9:

			targetField.setText(targetField.getText() + " F9 ");

			break;

		case KeyEvent.VK_F10:

			targetField.setText(targetField.getText() + " F10 ");

			break;

		case KeyEvent.VK_F11:

			targetField.setText(targetField.getText() + " F11 ");

			break;

		case KeyEvent.VK_F12:

			targetField.setText(targetField.getText() + " F12 ");

			break;

		default:

			break;
		}
	}

	public final void keyReleased(final KeyEvent e) {

		byte scanCode[];

		scanCode = mainConfig.keyboardLink.getScanCode();

		// Bytes are taken in order, and the flags carry over to the next release event.
		for (int i = 0; i < scanCode.length; i++) {
			// 0xE2 and 0xF2 are skipped, and only 0xE2 arms the prefix.
			if ((scanCode[i] == (byte) 0xE2) || (scanCode[i] == (byte) 0xF2)) {
				if (scanCode[i] == (byte) 0xE2 && posPrefixSeen == false) {
					posPrefixSeen = true;
				}
				continue;
			} else if ((scanCode[i] == (byte) 0xD9)
					|| (scanCode[i] == (byte) 0xDA)
					|| (scanCode[i] == (byte) 0xDB)
					|| (scanCode[i] == (byte) 0xDC)
					|| (scanCode[i] == (byte) 0xDD)
					|| (scanCode[i] == (byte) 0xDE)
					|| (scanCode[i] == (byte) 0xEA)
					|| (scanCode[i] == (byte) 0xEB)
					|| (scanCode[i] == (byte) 0xEC)
					|| (scanCode[i] == (byte) 0xED)
					|| (scanCode[i] == (byte) 0xDF)
					|| (scanCode[i] == (byte) 0xE3)
					|| (scanCode[i] == (byte) 0xE5)
					|| (scanCode[i] == (byte) 0xE6)
					|| (scanCode[i] == (byte) 0xE7)
					|| (scanCode[i] == (byte) 0xE8)
					|| (scanCode[i] == (byte) 0xEE)
					|| (scanCode[i] == (byte) 0xE4)) {

				// Without the prefix, POS codes are ignored; codes outside the eighteen listed
				// change nothing.
				if (posPrefixSeen == true) {
					if (expectingSecond == false) {
						// Every listed code has a case, e.g. 0xD9 to 0xDE give keys 1 to 6 and
						// 0xEA to 0xED give 7 to 10. Trace: E2, D9, D9 sets the prefix, appends "'
						// POS Key 1 '", then the second D9 clears both flags, so a later D9
						// without a new E2 is ignored.
						switch (scanCode[i]) {

						case (byte) 0xD9:
							targetField
									.setText(targetField.getText()
											+ "' POS Key 1 '");
							break;

						case (byte) 0xDA:

							targetField.setText(targetField.getText()
									+ "' POS Key 2 '");

							break;

						case (byte) 0xDB:

							targetField.setText(targetField.getText()
									+ "' POS Key 3 '");

							break;

						case (byte) 0xDC:

							targetField.setText(targetField.getText()
									+ "' POS Key 4 '");

							break;

						case (byte) 0xDD:

							targetField.setText(targetField.getText()
									+ "' POS Key 5 '");

							break;

						case (byte) 0xDE:
							targetField.setText(targetField.getText()
									+ "' POS Key 6 '");

							break;

						case (byte) 0xDF:
							targetField.setText(targetField.getText()
									+ "' POS Key 11 '");

							break;
						case (byte) 0xE3:
							targetField.setText(targetField.getText()
									+ "' POS Key 12 '");

							break;
						case (byte) 0xE4:
							targetField.setText(targetField.getText()
									+ "' POS Key 18 '");

							break;

						case (byte) 0xE5:
							targetField.setText(targetField.getText()
									+ "' POS Key 13 '");

							break;

						case (byte) 0xE6:
							targetField.setText(targetField.getText()
									+ "' POS Key 14 '");

							break;

						case (byte) 0xE7:
							targetField.setText(targetField.getText()
									+ "' POS Key 15 '");

							break;

						case (byte) 0xE8:
							targetField.setText(targetField.getText()
									+ "' POS Key 16 '");

							break;

						case (byte) 0xEA:
							targetField.setText(targetField.getText()
									+ "' POS Key 7 '");

							break;

						case (byte) 0xEB:
							targetField.setText(targetField.getText()
									+ "' POS Key 8 '");

							break;

						case (byte) 0xEC:
							targetField.setText(targetField.getText()
									+ "' POS Key 9 '");

							break;

						case (byte) 0xED:
							targetField.setText(targetField.getText()
									+ "' POS Key 10 '");

							break;

						case (byte) 0xEE:
							targetField.setText(targetField.getText()
									+ "' POS Key 17 '");

							break;

						}
						
						expectingSecond = true;
						continue;
					} else {
						// The closing code need not match the first one.
						expectingSecond = false;
						posPrefixSeen = false;
						continue;
					}
				}
			}
		}
	}

	/**
	 * Required by KeyListener; typed keys are not handled.
	 */
	public final void keyTyped(final KeyEvent e) {

	}
}
