/*
 * Drives the MSR, output rate, double key and language panels of a running program. It checks both
 * the widgets and the bytes that saveToFile writes. Clicks go through ProgramDriver, and state
 * changes run on the event dispatch thread through onEdt. drag fakes a drag and drop by sending
 * mouse events straight to components.
 */
package BrivoLor;

import static BrivoLor.ProgramDriver.click;
import static BrivoLor.ProgramDriver.find;
import static BrivoLor.ProgramDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MSR, output rate, double key and language panels. */
class PanelJobsTest {

    @TempDir
    File folder;

    private byte[] savedImage(PrankConfigMain config) throws Exception {
        File file = new File(folder, "saved.pcf");
        // Saves on the event dispatch thread into the temporary folder and returns the written
        // image.
        onEdt(() -> config.saveToFile(file));
        return Files.readAllBytes(file.toPath());
    }

    @Test
    void msrTrackHeaderIsEditedInTheDialogAndDefaultRestoresIt() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        click(config.msrButton);
        onEdt(config.trackButtons[1]::doClick);
        // The second track's header starts as the single key ";".
        assertEquals("   ;", config.msrPanel.firstTextArea.getText());

        click(config.msrPanel.editFirstButton);
        // The editor's constructor registers it as config.focusTarget, so the test waits until a
        // mode 2 instance is on screen.
        ProgramDriver.waitFor(() -> config.focusTarget != null && config.focusTarget.mode == 2
                && config.focusTarget.isShowing());
        KeyboardFocusTarget editor = config.focusTarget;
        // Clicking key 2 records it in the editor's working copy, and Save then copies that into
        // the header and its text area.
        click(config.keyImages[2]);
        click(find(editor, JButton.class, "Save"));
        Window dialog = SwingUtilities.getWindowAncestor(editor);
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        ProgramDriver.waitFor(() -> !dialog.isShowing());

        assertEquals("   ;   1", config.msrPanel.firstTextArea.getText());
        byte[] header = { 40, (byte) 168, 2, (byte) 130, 0 };
        // The header is stored at offset 1104 as the pairs 40, 168 and 2, 130 (each number, then
        // itself plus 128), followed by 0.
        assertArrayEquals(header, Arrays.copyOfRange(savedImage(config), 1104, 1109));

        click(config.msrPanel.defaultFirstButton);
        assertEquals("   ;", config.msrPanel.firstTextArea.getText());
        // Default restores the header's data as well as its text.
        assertArrayEquals(new byte[] { 40, (byte) 168, 0 }, Arrays.copyOf(config.trackButtons[1].headerField.getData(), 3));
    }

    @Test
    void outputRateTakesTheSettledSliderValueOnApply() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        click(config.rateButton);
        JSlider slider = find(config.ratePanel, JSlider.class, null);
        onEdt(() -> {
            slider.setValueIsAdjusting(true);
            // While the slider is still adjusting, the field keeps showing 0.
            slider.setValue(50);
        });
        assertEquals(" 0 ", config.ratePanel.delayField.getText());
        onEdt(() -> slider.setValueIsAdjusting(false));
        // Once the slider has settled, 50 plus 150 gives 200, which the field then shows.
        onEdt(() -> slider.setValue(slider.getValue() + 150));
        assertEquals(" 200 ", config.ratePanel.delayField.getText());
        click(config.ratePanel.applyButton);

        assertEquals(200, config.outputDelay);
        // 200 does not fit a signed byte, so it is stored as (byte) 200, which is -56.
        assertEquals((byte) 200, savedImage(config)[1232]);
        click(config.languageButton);
        click(config.rateButton);
        // Leaving for the language panel and coming back keeps the applied value.
        assertEquals(200, find(config.ratePanel, JSlider.class, null).getValue());
        assertEquals(" 200 ", config.ratePanel.delayField.getText());
    }

    private static void drag(Component function, Component key) throws Exception {
        onEdt(() -> {
            // The press and release go to the function and the enter goes to the key, the sequence
            // the panel takes as dropping that function on that key.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_RELEASED }) {
                Component c = id == MouseEvent.MOUSE_ENTERED ? key : function;
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    void doubleKeysAreJoinedAndSplitByDraggedFunctions() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        KeyButton[] keys = config.pfButtons;
        click(config.doubleKeyButton);
        drag(config.doubleKeyPanel.addHorizontalButton, keys[4]);
        // A horizontal pair marks PF05 with 1 and PF06 with 2, which the saved image holds at 1252
        // and 1253.
        assertEquals(1, keys[4].getLayoutMode());
        assertEquals(2, keys[5].getLayoutMode());
        assertTrue(config.modified);
        byte[] image = savedImage(config);
        assertEquals(1, image[1252]);
        assertEquals(2, image[1253]);
        click(config.pfKeyButton);
        // In the PF key panel, the joined key is drawn wide and its partner is no longer shown.
        assertEquals(70, keys[4].getPreferredSize().width);
        assertFalse(config.pfKeyPanel.isAncestorOf(keys[5]));

        click(config.doubleKeyButton);
        config.modified = false;
        drag(config.doubleKeyPanel.removeHorizontalButton, keys[4]);
        assertEquals(0, keys[4].getLayoutMode() + keys[5].getLayoutMode());
        assertTrue(config.modified);
        drag(config.doubleKeyPanel.addVerticalButton, keys[20]);
        // A vertical pair joins key 4 with key 20 and marks them 16 and 32.
        assertEquals(16, keys[4].getLayoutMode());
        assertEquals(32, keys[20].getLayoutMode());
        drag(config.doubleKeyPanel.removeVerticalButton, keys[20]);
        drag(config.doubleKeyPanel.addHorizontalButton, keys[4]);
        assertEquals(16, keys[4].getLayoutMode());
        assertEquals(0, keys[5].getLayoutMode());

        config.modified = false;
        drag(config.doubleKeyPanel.removeVerticalButton, keys[4]);
        assertEquals(0, keys[4].getLayoutMode() + keys[20].getLayoutMode());
        SwingUtilities.invokeLater(config.newItem::doClick);
        // The previous drag set modified again, so New asks before overwriting.
        assertTrue(ProgramDriver.press("Ok").contains("will be overwritten"));
    }

    @Test
    void languageSwitchesTablesAndImagesAndUnknownStyleStopsTransfers() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        onEdt(find(config.languagePanel, JRadioButton.class, "German Style Keyboard")::doClick);
        assertSame(KeymapTables.germanLabels, config.keyLabels);
        assertSame(KeymapTables.germanCodes, config.keyCodes);
        // On the German layout, key 22's legend becomes Z and its image loads from the German
        // folder.
        assertTrue(config.keyImages[22].imagePath.startsWith("/BrivoLor/KeyImage/German/"));

        click(find(config.languagePanel, JButton.class, "Continue"));
        assertEquals(0, config.currentPanelId);
        click(config.keyImages[22]);
        // Continue shows the PF key panel, where clicking key 22 records its German legend.
        assertEquals("   Z", config.pfKeyPanel.mainView.sequenceArea.getText());

        click(config.languageButton);
        onEdt(find(config.languagePanel, JRadioButton.class, "Keyboard Style Not Known")::doClick);
        // Keyboard Style Not Known turns transfers off and falls back to the U.S. legends.
        assertFalse(config.uploadButton.isEnabled() || config.downloadButton.isEnabled());
        assertFalse(config.uploadItem.isEnabled() || config.downloadItem.isEnabled() || config.codeUpdateItem.isEnabled());
        assertSame(KeymapTables.usLabels, config.keyLabels);
    }
}
