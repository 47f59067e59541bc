/*
 * Checks that each of the three ways to exit (the menu item, the toolbar button and closing the
 * window) ends the program with status 0. It also checks that the keyboard is unhooked first and
 * the device closed second. Each case runs main in a child JVM and reads back the lines it prints.
 */
package BrivoLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ExitTest {

    /**
     * Runs in a JVM of its own: starts the program with a keyboard link that reports the calls
     * that release the keyboard, then exits it the way args[0] names.
     */
    public static void main(String[] args) throws Exception {
        PrankConfigMain config = new PrankConfigMain();
        // Replaces the keyboard link so that the two release calls print their names instead of
        // acting.
        config.keyboardLink = new PrankSystem(config) {
            @Override
            public void unHookKeyboard() {
                System.out.println("unHookKeyboard");
            }

            @Override
            public void closeDevice() {
                System.out.println("closeDevice");
            }
        };
        if (args[0].equals("menu")) {
            // doClick is queued onto the event dispatch thread, where Swing components must be
            // driven.
            SwingUtilities.invokeLater(config.exitItem::doClick);
        } else if (args[0].equals("toolbar")) {
            ProgramDriver.click(config.exitButton);
        } else {
            SwingUtilities.invokeLater(() -> config.dispatchEvent(new WindowEvent(config, WindowEvent.WINDOW_CLOSING)));
        }
        // If exiting fails to end the JVM, main reaches this line, and the output then no longer
        // ends with the two expected lines.
        Thread.sleep(20000);
        System.out.println("still running");
    }

    @ParameterizedTest
    @ValueSource(strings = { "menu", "toolbar", "window" })
    void exitReleasesTheKeyboardAndEndsTheProgram(String way) throws Exception {
        Process program = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), ExitTest.class.getName(), way)
                .redirectErrorStream(true).start();
        // readAllBytes returns only once the child closes its output; stderr is merged in, so any
        // stack trace shows in the failure message.
        String output = new String(program.getInputStream().readAllBytes());
        assertEquals(0, program.waitFor(), output);
        assertTrue(output.endsWith("unHookKeyboard\ncloseDevice\n"), output);
    }
}
