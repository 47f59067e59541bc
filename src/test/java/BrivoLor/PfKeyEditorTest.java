/*
 * Drives the PF-key editor through a started program and checks its sequence text, its raw bytes,
 * its status messages and what a save writes to a file. Each test starts with a fresh device
 * folder from ProgramDriver.start and opens the editor through pfKeyButton. From there, select
 * picks a PF key and returns the panel's editor. Keys come in from on-screen key images, the
 * virtual and POS key dialogs, or key events whose codes are supplied by scancodes data in the
 * device folder.
 */
package BrivoLor;

import static BrivoLor.ProgramDriver.click;
import static BrivoLor.ProgramDriver.find;
import static BrivoLor.ProgramDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PfKeyEditorTest {

    /**
     * JUnit supplies a new empty folder for each test, so the saved file never carries over
     * between runs.
     */
    @TempDir
    File folder;

    /**
     * PF keys are numbered from 1 but pfButtons is zero-based, so PF03 is pfButtons[2].
     */
    private static KeyboardFocusTarget select(PrankConfigMain config, int pfKey) throws Exception {
        click(config.pfButtons[pfKey - 1]);
        return config.pfKeyPanel.mainView;
    }

    private static void press(KeyboardFocusTarget editor, String button) throws Exception {
        click(find(editor, JButton.class, button));
    }

    @Test
    void clickedVirtualAndPosKeysAreSavedIntoThePfKey() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        click(config.pfKeyButton);
        KeyboardFocusTarget editor = select(config, 3);
        // A key with no entries shows a placeholder rather than empty text.
        assertEquals("/* empty */", editor.sequenceArea.getText());

        click(config.keyImages[31]);
        click(config.leftShiftKey);
        click(config.keyImages[46]);
        click(config.leftShiftKey);
        click(config.enterKeyBottom);
        // Shift is clicked twice but shows once, and each entry is preceded by three spaces.
        assertEquals("   A   Shift   Z   Enter", editor.sequenceArea.getText());

        press(editor, "Virtual Keys");
        assertTrue(config.virtualKeyDialog.isShowing());
        // The dialog's first item is labelled Escape, and clicking virtualKeys[0] adds the shorter
        // "Esc" to the sequence.
        assertEquals("Escape", find(config.virtualKeyDialog, TrackItem.class, null).label2);
        click(config.virtualKeys[0]);
        press(editor, "POS Keys");
        assertTrue(config.posKeyDialog.isShowing());
        click(config.posKeys[0]);
        assertEquals("   A   Shift   Z   Enter   Esc   POS Key 1", editor.sequenceArea.getText());
        // Remove drops only the last entry, here the POS key.
        press(editor, "Remove");
        assertEquals("   A   Shift   Z   Enter   Esc", editor.sequenceArea.getText());

        press(editor, "Save");
        // Ten bytes for the five entries left, which fits the two bytes per key shown by the third
        // test.
        byte[] saved = { 31, (byte) 159, 44, 46, (byte) 174, (byte) 172, 43, (byte) 171, 110, (byte) 238 };
        assertArrayEquals(saved, Arrays.copyOf(config.pfButtons[2].getData(), 10));
        assertTrue(config.modified);
        assertTrue(((ImageIcon) config.pfButtons[2].getIcon()).getDescription().endsWith("PF03-1.gif"));
        // Selecting PF04 and then PF03 again makes the editor reload from the button, so the text
        // proves the save took effect.
        select(config, 4);
        assertEquals("   A   Shift   Z   Enter   Esc", select(config, 3).sequenceArea.getText());

        File file = new File(folder, "keys.pcf");
        onEdt(() -> config.saveToFile(file));
        byte[] image = Files.readAllBytes(file.toPath());
        // Arrays.copyOf pads with zero bytes, so the 32 bytes from offset 80 must hold the saved
        // data followed by zeros.
        assertArrayEquals(Arrays.copyOf(saved, 32), Arrays.copyOfRange(image, 80, 112));
    }

    @Test
    void typedKeysAreRecordedFromTheKeyboardsScanCodes() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        click(config.pfKeyButton);
        KeyboardFocusTarget editor = select(config, 3);
        // Every event below carries VK_UNDEFINED, so the keys expected afterwards come from this
        // scancodes data, not from the events' key codes.
        ProgramDriver.writeDevice("scancodes", "2A\n1E\n9E\nAA\nE2\nD9 \n\n3A\n".getBytes());

        onEdt(() -> {
            // Two presses and four releases, after which three entries and six bytes are expected.
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED,
                                      KeyEvent.KEY_RELEASED, KeyEvent.KEY_RELEASED, KeyEvent.KEY_RELEASED }) {
                ProgramDriver.key(editor.focusTarget, id, KeyEvent.VK_UNDEFINED);
            }
        });
        assertEquals("   Shift   A   POS Key 1", editor.sequenceArea.getText());
        assertArrayEquals(new byte[] { 44, 31, (byte) 159, (byte) 172, 14, (byte) 142 },
                          Arrays.copyOf(editor.sequenceModel.getData(), 6));

        // Two more presses change neither the length nor the text, and the status label reports
        // the refusal.
        onEdt(() -> ProgramDriver.key(editor.focusTarget, KeyEvent.KEY_PRESSED, KeyEvent.VK_UNDEFINED));
        onEdt(() -> ProgramDriver.key(editor.focusTarget, KeyEvent.KEY_PRESSED, KeyEvent.VK_UNDEFINED));
        assertEquals(6, editor.sequenceModel.getLength());
        assertEquals("pressed key is NOT a legal definning key", config.statusLabel.getText().trim());
    }

    @Test
    void theSeventeenthKeyIsRefusedAndAnEmptySequenceHasNothingToRemove() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        click(config.pfKeyButton);
        KeyboardFocusTarget editor = select(config, 4);
        // Remove on an empty sequence only sets a status message.
        press(editor, "Remove");
        assertEquals("No content can be removed", config.statusLabel.getText().trim());

        for (int i = 0; i < 16; i++) {
            // i % 10 cycles through keyImages[2] to keyImages[11], so each of the 16 clicks adds a
            // key.
            click(config.keyImages[2 + i % 10]);
        }
        // Two bytes per key: 16 × 2 = 32, the most a PF key holds.
        assertEquals(32, editor.sequenceModel.getLength());
        click(config.keyImages[17]);
        assertEquals(32, editor.sequenceModel.getLength());
        // The refusal message names the PF key being edited.
        assertTrue(config.statusLabel.getText().contains("PF04") && config.statusLabel.getText().contains("is full"));
        press(editor, "Remove");
        // One Remove takes 32 back to 30, a single two-byte entry.
        assertEquals(30, editor.sequenceModel.getLength());
    }
}
