/*
 * Exercises the keyboard-link jobs against the device files that ProgramDriver reads and writes.
 * These are the profile a download stores, the layout reply a query returns, the firmware an
 * update sends and the scan codes for the key test. Most tests click the program's menu items and
 * toolbar buttons and answer the confirm and result boxes with press. main runs in a child JVM to
 * query the keyboard with the native library found in its working folder.
 */
package BrivoLor;

import static BrivoLor.ProgramDriver.choose;
import static BrivoLor.ProgramDriver.click;
import static BrivoLor.ProgramDriver.onEdt;
import static BrivoLor.ProgramDriver.press;
import static BrivoLor.ProgramDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The keyboard link: upload, download, check connection, code update, key test, about. */
class LinkJobsTest {

    @TempDir
    File folder;

    @Test
    void downloadStoresThePanelsAndUploadBringsThemBackAfterARestart() throws Exception {
        PrankConfigMain first = ProgramDriver.start();
        onEdt(() -> {
            // Puts a sequence of 2 and 130 in PF08; key 2's U.S. legend is 1, which the upload
            // reads back as "   1".
            first.pfButtons[7].setData(Arrays.copyOf(new byte[] { 2, (byte) 130 }, 32));
            first.outputDelay = 33;
        });
        byte[] image = first.getConfigBytes();
        click(first.downloadButton);
        // A download first asks for confirmation and then reports its result in a second box.
        press("Ok");
        assertTrue(press("OK").contains("Download Complete !!"));
        assertArrayEquals(image, ProgramDriver.readDevice("profile"));

        // A separate program instance, so its panels can only be filled by the upload from the
        // device.
        PrankConfigMain second = ProgramDriver.launch();
        SwingUtilities.invokeLater(second.uploadItem::doClick);
        assertTrue(press("Ok").contains("Current configuration file will be overwritten"));
        assertTrue(press("OK").contains("Upload Complete !!"));
        assertArrayEquals(image, second.getConfigBytes());
        assertEquals("   1", second.pfButtons[7].describeSequence());

        // Resets the panels, then uploads through the toolbar button, which restores the delay of
        // 33 that the download stored.
        onEdt(second::resetPanels);
        click(second.uploadButton);
        press("Ok");
        press("OK");
        assertEquals(33, second.outputDelay);
    }

    /**
     * Writes the keyboard's reply to the layout file, runs Check Connection and returns the text
     * of the second of its two message boxes.
     */
    private static String checkConnection(PrankConfigMain config, String reply) throws Exception {
        ProgramDriver.writeDevice("layout", reply.getBytes());
        SwingUtilities.invokeLater(config.checkConnectionItem::doClick);
        press("OK");
        return press("OK");
    }

    @Test
    void checkConnectionFollowsTheKeyboardsReply() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        // Reply 0x02 selects the French legends, disables the MSR controls while keeping transfers
        // enabled, and leaves panel 8 showing.
        assertTrue(checkConnection(config, "0x02").contains("EURO Layout"));
        assertSame(KeymapTables.frenchLabels, config.keyLabels);
        assertFalse(config.msrItem.isEnabled() || config.msrButton.isEnabled());
        assertTrue(config.uploadButton.isEnabled() && config.downloadItem.isEnabled());
        assertEquals(8, config.currentPanelId);

        // Reply -3 means no keyboard was found, which disables the upload, download and code
        // update controls checked here.
        assertTrue(checkConnection(config, "-3").contains("IBM Compact ANPOS Keyboard not Found"));
        assertFalse(config.uploadButton.isEnabled() || config.downloadButton.isEnabled());
        assertFalse(config.uploadItem.isEnabled() || config.codeUpdateItem.isEnabled());
    }

    @Test
    void codeUpdateSendsAFirmwareFileWholeAndRefusesBadOnes() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        // A 65536-byte image starting with 0xC2 is accepted; one byte more is too big, and a
        // two-byte file starting with 0x03 is refused as illegal.
        byte[] firmware = new byte[65536];
        Arrays.fill(firmware, (byte) 0x5A);
        firmware[0] = (byte) 0xC2;
        File good = new File(folder, "good.bin");
        Files.write(good.toPath(), firmware);
        File big = new File(folder, "big.bin");
        Files.write(big.toPath(), Arrays.copyOf(firmware, 65537));
        File wrong = new File(folder, "wrong.bin");
        Files.write(wrong.toPath(), new byte[] { 0x03, 0x02 });

        String[][] cases = { { "big.bin", "codeUpdate file too big." }, { "wrong.bin", "Illegal codeUpdate file ." } };
        for (String[] bad : cases) {
            SwingUtilities.invokeLater(config.codeUpdateItem::doClick);
            choose(new File(folder, bad[0]));
            assertTrue(press("OK").contains(bad[1]), bad[0]);
        }
        // Neither refused file reaches the device.
        assertFalse(new File(ProgramDriver.DEVICE, "firmware").exists());

        SwingUtilities.invokeLater(config.codeUpdateItem::doClick);
        choose(good);
        assertTrue(press("OK").contains("Update Complete !!"));
        assertArrayEquals(firmware, ProgramDriver.readDevice("firmware"));
        assertNull(config.currentFile);
    }

    @Test
    void testDialogNamesFunctionAndPosKeys() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        onEdt(config.testItem::doClick);
        PfKeyTestDialog dialog = config.testDialog;
        assertTrue(dialog.isShowing());
        onEdt(() -> {
            ProgramDriver.key(dialog.inputArea, KeyEvent.KEY_PRESSED, KeyEvent.VK_F1);
            ProgramDriver.key(dialog.inputArea, KeyEvent.KEY_PRESSED, KeyEvent.VK_F12);
        });
        // The scan codes are written before the two releases are dispatched; the dialog shows them
        // as the single name POS Key 1, while F1 and F12 come from the presses.
        ProgramDriver.writeDevice("scancodes", "E2\nD9\n".getBytes());
        onEdt(() -> {
            ProgramDriver.key(dialog.inputArea, KeyEvent.KEY_RELEASED, KeyEvent.VK_UNDEFINED);
            ProgramDriver.key(dialog.inputArea, KeyEvent.KEY_RELEASED, KeyEvent.VK_UNDEFINED);
        });
        assertEquals(" F1  F12 ' POS Key 1 '", dialog.inputArea.getText());

        click(dialog.clearButton);
        assertEquals("", dialog.inputArea.getText());
        // Closing by the button or by the window both dispose of the dialog and clear
        // config.testDialog.
        click(dialog.closeButton);
        assertFalse(dialog.isShowing());
        assertNull(config.testDialog);

        onEdt(config.testItem::doClick);
        PfKeyTestDialog reopened = config.testDialog;
        onEdt(() -> reopened.dispatchEvent(new WindowEvent(reopened, WindowEvent.WINDOW_CLOSING)));
        assertFalse(reopened.isDisplayable());
        assertNull(config.testDialog);
    }

    @Test
    void transfersFailWhenTheKeyboardIsGoneAfterTheStart() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        // The keyboard was found at start, but the query each transfer makes now gets -3, so all
        // three transfers fail before writing to the device.
        ProgramDriver.writeDevice("layout", "-3".getBytes());
        click(config.uploadButton);
        press("Ok");
        assertTrue(press("OK").contains("Upload Failed, Query IBM Compact ANPOS Keyboard Error !"));
        click(config.downloadButton);
        press("Ok");
        assertTrue(press("OK").contains("Download Failed, Query IBM Compact ANPOS Keyboard Error !"));
        assertFalse(new File(ProgramDriver.DEVICE, "profile").exists());

        File firmware = new File(folder, "update.bin");
        // Unlike the 0x03 file in the code update test, this two-byte file passes the file checks
        // and fails only at the query.
        Files.write(firmware.toPath(), new byte[] { 0x02, 0x01 });
        SwingUtilities.invokeLater(config.codeUpdateItem::doClick);
        choose(firmware);
        assertTrue(press("OK").contains("CodeUpdate Failed, Query IBM Compact ANPOS Keyboard Error !"));
        assertFalse(new File(ProgramDriver.DEVICE, "firmware").exists());
    }

    /** Runs in a JVM of its own, started in a folder that holds the keyboard library. */
    public static void main(String[] args) {
        // Prints the layout code the keyboard reports, in decimal.
        System.out.println(new PrankSystem().queryKeyboard());
    }

    @Test
    void linkWithoutAWindowUploadsToAFileAndQueries() throws Exception {
        // No program window is used here; the link is driven directly against a reset device whose
        // profile has 2 and 130 at bytes 16 and 17.
        ProgramDriver.resetDevice();
        byte[] image = new byte[1280];
        image[16] = 2;
        image[17] = (byte) 130;
        ProgramDriver.writeDevice("profile", image);
        File file = new File(folder, "uploaded.profile");

        new PrankSystem(null, true).runUploadProfile(file.getPath());
        waitFor(() -> file.length() == 1280);
        // Waiting for both the full file length and the progress dialog to close keeps the
        // comparison until after the job has ended.
        waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ProgressDialog && w.isShowing()));
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        ProgramDriver.writeDevice("layout", "0x12".getBytes());
        // The reply 0x12 comes back as the number 18.
        assertEquals(0x12, new PrankSystem().queryKeyboard());

        // the library only in the working folder, not on the library path
        String library = System.mapLibraryName("pkbdutil");
        // The child JVM gets no library path option, only this folder as its working directory.
        Files.copy(new File("target", library).toPath(), new File(folder, library).toPath());
        Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), LinkJobsTest.class.getName())
                .directory(folder).redirectErrorStream(true).start();
        String output = new String(program.getInputStream().readAllBytes());
        // The layout file still holds 0x12 from the query above, so the child prints 18.
        assertEquals("18\n", output);
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        SwingUtilities.invokeLater(config.aboutItem::doClick);
        assertTrue(press("OK").contains("Version 1.1.55"));
    }
}
