/*
 * Lays out the shared key buttons from config.pfButtons at the top of a BorderLayout, with a
 * KeyboardFocusTarget for the first key filling the center. The same button objects are also used
 * by DoubleKeyPanel, which installs its own drop listener on them. So this constructor removes
 * every mouse listener from each button and registers the button as its own listener again. The
 * first key is then marked as config.selectedPfKey, and clicks on the panel pass focus to the main
 * view.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.undo.UndoManager;

public final class KeyboardPanel extends JPanel {

    //------------------------------------------
    // Class Member
    //------------------------------------------

    // fixed dimension
    protected final static Dimension KEYBUTTON_DIMENSION
                          = new Dimension(30, 30);

    //------------------------------------------
    // Instance Member
    //------------------------------------------

    // undo/redo manager
    private UndoManager undoManager = new UndoManager();

    private Hashtable<String, ImageIcon> knownImages = new Hashtable<String, ImageIcon>();

    // configuration system
    protected PrankConfigMain config = null;

    // button array
    protected KeyButton[] keys = null;

    // key layout
    protected KeyboardFocusTarget mainView = null;

    protected JPanel toolbar = null;

    //------------------------------------------
    // Instance Constructor
    //------------------------------------------
    public KeyboardPanel(PrankConfigMain config) {

        // store origin parent reference
        this.config = config;

        // get key pointer
        this.keys = this.config.pfButtons;

        // set key listeners
        for (int i=0; i<this.keys.length; i++) {
            // All existing listeners must go first. Otherwise a listener left by another panel,
            // such as DoubleKeyPanel's drop adapter, would fire together with the button's own
            // handling.
            this.keys[i].setContainer(this);
            MouseListener[] listeners = this.keys[i].getListeners(MouseListener.class);
            for (int j=0; j<listeners.length; j++) {
                this.keys[i].removeMouseListener(listeners[j]);
            }
            // Each button handles its own mouse events here, unlike DoubleKeyPanel, where all
            // buttons share one adapter.
            this.keys[i].addMouseListener(this.keys[i]);
            this.keys[i].refreshIcon();
        }

        // create layout
        KeyboardLayoutBuilder layoutBuilder = new KeyboardLayoutBuilder(this.config);
        Box kbdA = layoutBuilder.buildLayout();

        // add to base panel
        JPanel panC = new JPanel();
        panC.setLayout(new BoxLayout(panC, BoxLayout.X_AXIS));
        panC.add(kbdA);
        // The trailing horizontal glue takes up the spare width, so the keyboard stays on the left
        // instead of stretching.
        panC.add(Box.createHorizontalGlue());

        this.setLayout(new BorderLayout());
        // In NORTH the keyboard keeps its preferred height, and the center region gets the
        // remaining space.
        this.add(panC, BorderLayout.NORTH);

        // create keyboard stroke operation view
        if (this.mainView == null) {

            // add to base panel
            this.mainView = new KeyboardFocusTarget(this.config,
                    1, null, this.config.pfButtons[0], this);
            this.add(this.mainView, BorderLayout.CENTER);

            // mark the first key as selected
            this.config.selectedPfKey = this.config.pfButtons[0];
            // refreshIcon runs first. For layout modes 0, 1 and 16, its icon is then replaced by a
            // PF01 variant that matches the mode. Modes 1 and 16 are the left and top halves of a
            // double key. Any other mode keeps the icon set by refreshIcon.
            this.config.pfButtons[0].refreshIcon();
             if (this.config.pfButtons[0].getLayoutMode() == 0) {
                  this.config.pfButtons[0].setIcon(new ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01-2.gif")));
              }
              else if (this.config.pfButtons[0].getLayoutMode() == 1) {
                  this.config.pfButtons[0].setIcon(new ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01w-2.gif")));
              }
              else if (this.config.pfButtons[0].getLayoutMode() == 16) {
                  this.config.pfButtons[0].setIcon(new ImageIcon(this.getClass().getResource("/BrivoLor/KeyImage/common/PF01h-2.gif")));
              }
        }

        // focus
        this.requestFocus();
        // Components were added after construction, so validate is needed to lay them out.
        this.validate();

        // add mouse listener that passes focus to the main view
        this.addMouseListener(new FocusOnClickListener(this.mainView));
    }
}
