package BrivoLor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program on the stand-in keyboard library and presses buttons the way a
 * user does. The stand-in keeps its state in the folder PKBDUTIL_STUB_DIR names.
 */
final class ProgramDriver {

    static final File DEVICE = new File(System.getenv("PKBDUTIL_STUB_DIR"));

    /** The text of the last start's query result. */
    static String queryResult = null;

    private ProgramDriver() {
    }

    /** Empties the stand-in's folder, then starts the program as main does and answers OK. */
    static PrankConfigMain start() throws Exception {
        resetDevice();
        return launch();
    }

    /** Starts the program on the stand-in as it is and answers OK. */
    static PrankConfigMain launch() throws Exception {
        PrankConfigMain config = new PrankConfigMain();
        press("OK");
        queryResult = press("OK");
        return config;
    }

    static void resetDevice() throws Exception {
        DEVICE.mkdirs();
        for (File file : DEVICE.listFiles()) {
            file.delete();
        }
    }

    static void writeDevice(String name, byte[] data) throws Exception {
        Files.write(new File(DEVICE, name).toPath(), data);
    }

    static byte[] readDevice(String name) throws Exception {
        return Files.readAllBytes(new File(DEVICE, name).toPath());
    }

    /**
     * Waits for a dialog with a button of that text, presses it and returns the dialog's
     * labels, one a line.
     */
    static String press(String text) throws Exception {
        for (int tries = 0; tries < 300; tries++) {
            for (Window window : Window.getWindows()) {
                AbstractButton button = window instanceof JDialog && window.isShowing()
                        ? find(window, AbstractButton.class, text) : null;
                if (button != null) {
                    // an option pane resets its value when its shown event arrives: let it pass
                    Thread.sleep(300);
                    onEdt(() -> { });
                    String shown = labels(window);
                    SwingUtilities.invokeLater(button::doClick);
                    waitFor(() -> !window.isShowing());
                    return shown;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with the button " + text);
    }

    /** Waits for the file chooser and approves the file, or cancels for null. */
    static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    chooser[0] = find(window, JFileChooser.class, null);
                }
            }
            return chooser[0] != null;
        });
        onEdt(() -> {
            if (file == null) {
                chooser[0].cancelSelection();
            } else {
                chooser[0].setSelectedFile(file);
                chooser[0].approveSelection();
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; tries < 300 && !condition.call(); tries++) {
            Thread.sleep(100);
        }
        onEdt(() -> { });
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** A mouse press, release and click on the component, as the program's listeners get them. */
    static void click(Component c) throws Exception {
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                                      MouseEvent.MOUSE_CLICKED }) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1,
                                               false, MouseEvent.BUTTON1));
            }
        });
        onEdt(() -> { });
    }

    /** A key event straight to the component's key listeners, as the program's own get it. */
    static void key(Component target, int id, int keyCode) {
        KeyEvent event = new KeyEvent(target, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : target.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(event);
            } else {
                listener.keyReleased(event);
            }
        }
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first component of that type in the container whose text is text (any text for null). */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String labels(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                text.append(((JLabel) c).getText()).append('\n');
            } else if (c instanceof Container) {
                text.append(labels((Container) c));
            }
        }
        return text.toString();
    }
}
