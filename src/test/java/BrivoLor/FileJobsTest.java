/*
 * Drives the running program's File menu through ProgramDriver and checks the 1280-byte
 * configuration files it writes and reads. Menu clicks are queued on the event dispatch thread, so
 * each test answers the following chooser or message box with choose or press. waitFor covers
 * results that appear later. edit loads known values so that saved bytes can be checked at fixed
 * offsets.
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
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > New, Open, Save and Save As. */
class FileJobsTest {

    @TempDir
    File folder;

    private static void select(JMenuItem item) {
        SwingUtilities.invokeLater(item::doClick);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Puts a sequence in PF03, a delay and a wide PF05. */
    private static void edit(PrankConfigMain config, int delay) throws Exception {
        onEdt(() -> {
            // A 32-byte sequence starting with 31 and 159 (31 plus 128); key 31's U.S. legend is
            // A, which the open test reads back as "   A".
            config.pfButtons[2].setData(Arrays.copyOf(new byte[] { 31, (byte) 159 }, 32));
            config.pfButtons[4].setLayoutMode(1);
            config.pfButtons[5].setLayoutMode(2);
            // This delay lands in byte 1232 of the image, which the save test reads to tell
            // successive writes apart.
            config.outputDelay = delay;
            config.modified = true;
        });
    }

    @Test
    void saveWritesTheCurrentFileAndAsksForANameOnlyWithoutOne() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        edit(config, 77);
        // There is no current file yet, so Save shows the chooser; the bare name is written as
        // keys.pcf.
        select(config.saveItem);
        choose(new File(folder, "keys"));
        File keys = new File(folder, "keys.pcf");
        waitFor(keys::exists);
        byte[] image = read(keys);
        assertEquals(1280, image.length);
        int lrc = 0;
        // Byte 0 must equal the XOR of bytes 1 to 1279; XOR over sign-extended ints keeps the same
        // low eight bits, so the byte cast compares correctly.
        for (int i = 1; i < image.length; i++) {
            lrc ^= image[i];
        }
        assertEquals((byte) lrc, image[0]);
        assertArrayEquals(config.getConfigBytes(), image);
        assertEquals(keys.getAbsoluteFile(), config.currentFile.getAbsoluteFile());
        assertFalse(config.modified);

        config.outputDelay = 78;
        // With a current file, Save writes straight to it, so no chooser is answered here.
        select(config.saveItem);
        waitFor(() -> read(keys)[1232] == 78);

        config.outputDelay = 79;
        select(config.saveAsItem);
        choose(keys);
        // Choosing an existing file makes Save As ask before overwriting, and No leaves 78 on
        // disk.
        assertTrue(press("No").contains("keys.pcf already exists"));
        assertEquals(78, read(keys)[1232]);
        select(config.saveAsItem);
        // The bare name resolves to keys.pcf again, so the overwrite question comes back, and Yes
        // lets 79 through.
        choose(new File(folder, "keys"));
        press("Yes");
        waitFor(() -> read(keys)[1232] == 79);
    }

    private static byte[] withLrc(byte[] image) {
        // Starts from 0 so the old checksum is not folded into the new one.
        image[0] = 0;
        for (int i = 1; i < image.length; i++) {
            image[0] ^= image[i];
        }
        return image;
    }

    @Test
    void openRejectsBadFilesAndFillsThePanelsFromAGoodOne() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        edit(config, 77);
        byte[] good = config.getConfigBytes();
        config.modified = false;
        onEdt(config::resetPanels);
        byte[] empty = config.getConfigBytes();

        byte[] badLayout = good.clone();
        // Byte 1250 lies among the layout bytes (the double-key test finds PF05's and PF06's at
        // 1252 and 1253). The LRC is recomputed below, so this file passes every earlier check.
        badLayout[1250] = 7;
        byte[] badLrc = good.clone();
        badLrc[0]++;
        Files.write(new File(folder, "keys.txt").toPath(), good);
        Files.write(new File(folder, "short.pcf").toPath(), new byte[100]);
        Files.write(new File(folder, "lrc.pcf").toPath(), badLrc);
        Files.write(new File(folder, "layout.pcf").toPath(), withLrc(badLayout));
        String[][] cases = { { "missing.pcf", "Configuration file not found" },
                             { "keys.txt", "Illegal Configuration file Extension" },
                             { "short.pcf", "Illegal configuration file length" },
                             { "lrc.pcf", "Illegal configuration file LRC checksum" } };
        // Each bad file is refused with its own message, in the order missing, wrong extension,
        // too short and bad LRC.
        for (String[] bad : cases) {
            select(config.openItem);
            choose(new File(folder, bad[0]));
            assertTrue(press("OK").contains(bad[1]), bad[0]);
        }
        select(config.openItem);
        choose(new File(folder, "layout.pcf"));
        waitFor(() -> config.statusLabel.getText().contains("Profile is not in the correct format."));
        // A rejected layout leaves the reset panels and no current file, so the following Save
        // shows a chooser, which choose(null) dismisses.
        assertArrayEquals(empty, config.getConfigBytes());
        assertNull(config.currentFile);
        select(config.saveItem);
        choose(null);

        click(config.pfKeyButton);
        KeyboardPanel shown = config.pfKeyPanel;
        // An upper-case extension is accepted.
        File file = new File(folder, "good.PCF");
        Files.write(file.toPath(), good);
        select(config.openItem);
        choose(file);
        waitFor(() -> config.currentFile != null);
        assertArrayEquals(good, config.getConfigBytes());
        assertEquals(77, config.outputDelay);
        assertEquals(1, config.pfButtons[4].getLayoutMode());
        assertEquals("   A", config.pfButtons[2].describeSequence());
        // Opening a file builds a new PF key panel rather than refilling the one on screen.
        assertNotSame(shown, config.pfKeyPanel);
        assertTrue(config.statusLabel.getText().contains("Open Configuration File :"));
    }

    @Test
    void newAsksOnlyWhileModifiedThenResets() throws Exception {
        PrankConfigMain config = ProgramDriver.start();
        byte[] empty = config.getConfigBytes();
        edit(config, 77);
        onEdt(() -> config.trackButtons[0].headerField.setData(new byte[32]));
        select(config.newItem);
        // While there are unsaved edits, New asks first, and Cancel keeps the edits.
        press("Cancel");
        assertEquals(77, config.outputDelay);

        select(config.newItem);
        press("Ok");
        assertArrayEquals(empty, config.getConfigBytes());

        edit(config, 77);
        config.modified = false;
        select(config.newItem);
        // When nothing is modified, New resets without asking, so no dialog is answered and the
        // reset is awaited instead.
        waitFor(() -> Arrays.equals(empty, config.getConfigBytes()));
    }
}
