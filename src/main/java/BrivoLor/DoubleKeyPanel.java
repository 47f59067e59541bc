package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * Panel for defining double-keys. One of four function buttons is dragged and dropped on a key to
 * join or split a key pair. The keys are config.pfButtons, the same objects that other panels
 * show.
 */
public final class DoubleKeyPanel extends JPanel {

    //--------------------------
    // Instance Member
    //--------------------------

    // button to create horizontal double-key
    protected PaintedKeyButton addHorizontalButton = null;

    // button to create vertical double-key
    protected PaintedKeyButton addVerticalButton = null;

    // button to remove horizontal double-key
    protected PaintedKeyButton removeHorizontalButton = null;

    // button to remove vertical double-key
    protected PaintedKeyButton removeVerticalButton = null;

    // drag outline position
    protected int dragX = 0;
    protected int dragY = 0;

    // drag outline width
    protected int dragWidth = 0;

    // drag outline height
    protected int dragHeight = 0;

    // drag offset (pixel) from mouse point
    protected int grabOffsetX = 17;
    protected int grabOffsetY = 17;

    // number of drag outlines to draw
    protected int outlineCount = 4;

    // utility system pointer
    protected PrankConfigMain config = null;

    // current drag mode (1: add horizontal, 2: add vertical, 3: remove horizontal, 4: remove vertical)
    private int dragMode = 0;

    // drag in process if true
    private boolean dragging = false;

    // current dragging over key button
    protected KeyButton hoveredKey = null;

    // all key buttons
    protected KeyButton[] keys = null;

    // button panel
    protected Box buttonBox = null;

    // key panel
    protected Box keyPanel = null;

    //----------------------------------
    // Instance Constructor
    //----------------------------------
    public DoubleKeyPanel(PrankConfigMain config) {

        // store configuration system
        this.config = config;

        // get key pointer
        this.keys = this.config.pfButtons;

        // initialize mouse listener
        MouseInputAdapter mouseInputAdapter = new MouseInputAdapter() {

            //-----------------------------------
            // MouseListener Method
            //-----------------------------------

            public final void mouseMoved(MouseEvent evt) {

                // do nothing when not dragging
                if (!DoubleKeyPanel.this.dragging) {
                    return;
                }

                DoubleKeyPanel.this.repaint();
            }

            public final void mouseEntered(MouseEvent evt) {

                // Repaints before the dragging check, so the outline area is redrawn whenever the
                // pointer reaches a key.
                DoubleKeyPanel.this.repaint();

                // do nothing when not dragging
                if (!DoubleKeyPanel.this.dragging) {
                    return;
                }

                // The drop target is the last key entered and not yet exited. The cast holds
                // because this adapter is only added to the key buttons.
                DoubleKeyPanel.this.hoveredKey = (KeyButton) evt.getSource();
            }

            public final void mouseExited(MouseEvent evt) {

                // do nothing when not dragging
                if (!DoubleKeyPanel.this.dragging) {
                    return;
                }

                // do nothing already drop target is null
                if (DoubleKeyPanel.this.hoveredKey == null) {
                    return;
                }

                // Clearing the target on exit means a release outside every key applies nothing.
                DoubleKeyPanel.this.hoveredKey = null;
                DoubleKeyPanel.this.repaint();
            }

            public final void mouseReleased(MouseEvent evt) {

                // do nothing when not dragging
                if (!DoubleKeyPanel.this.dragging) {
                    return;
                }

                // do nothing already drop target is null
                if (DoubleKeyPanel.this.hoveredKey == null) {
                    return;
                }

                // apply button drop operation
                DoubleKeyPanel.this.applyDrop();

                // repaint key button panel
                DoubleKeyPanel.this.repaint();
            }
        };

        // set drop listeners
        for (int i=0; i<this.keys.length; i++) {
            this.keys[i].setContainer(this);
            // The key buttons are shared, so every existing mouse listener is removed first. The
            // keys then answer only to this adapter until another panel replaces it again.
            MouseListener[] listeners = this.keys[i].getListeners(MouseListener.class);
            for (int j=0; j<listeners.length; j++) {
                this.keys[i].removeMouseListener(listeners[j]);
            }
            this.keys[i].addMouseListener(mouseInputAdapter);
            this.keys[i].refreshIcon();
        }

        // generate drag listener for buttons
        DragHandler handler = new DragHandler();

        // generate buttons
        String imageBase = "/BrivoLor/KeyImage/common/";
        ImageIcon data;
        data = new ImageIcon(this.getClass().getResource(imageBase + "add_h_double.jpg"));
        this.addHorizontalButton = new PaintedKeyButton(data ,1);
        this.addHorizontalButton.setToolTipText("make horizontal double-key");
        this.addHorizontalButton.setPainter(this);
        this.addHorizontalButton.addMouseListener(handler);
        this.addHorizontalButton.addMouseMotionListener(handler);

        data = new ImageIcon(this.getClass().getResource(imageBase + "add_v_double.jpg"));
        this.addVerticalButton = new PaintedKeyButton(data ,3);
        this.addVerticalButton.setToolTipText("make vertical double-key");
        this.addVerticalButton.setPainter(this);
        this.addVerticalButton.addMouseListener(handler);
        this.addVerticalButton.addMouseMotionListener(handler);

        data = new ImageIcon(this.getClass().getResource(imageBase + "remove_h_double.jpg"));
        this.removeHorizontalButton = new PaintedKeyButton(data ,2);
        this.removeHorizontalButton.setToolTipText("remove horizontal double-key");
        this.removeHorizontalButton.setPainter(this);
        this.removeHorizontalButton.addMouseListener(handler);
        this.removeHorizontalButton.addMouseMotionListener(handler);

        data = new ImageIcon(this.getClass().getResource(imageBase + "remove_v_double.jpg"));
        this.removeVerticalButton = new PaintedKeyButton(data ,4);
        this.removeVerticalButton.setToolTipText("remove vertical double-key");
        this.removeVerticalButton.setPainter(this);
        this.removeVerticalButton.addMouseListener(handler);
        this.removeVerticalButton.addMouseMotionListener(handler);

        // create button panel
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.buttonBox = new Box(BoxLayout.X_AXIS);
        this.buttonBox.add(this.addHorizontalButton);
        this.buttonBox.add(Box.createRigidArea(new Dimension(30, 10)));
        this.buttonBox.add(this.addVerticalButton);
        this.buttonBox.add(Box.createRigidArea(new Dimension(30, 10)));
        this.buttonBox.add(this.removeHorizontalButton);
        this.buttonBox.add(Box.createRigidArea(new Dimension(30, 10)));
        this.buttonBox.add(this.removeVerticalButton);

        // show layout
        this.buildLayout();
    }

    /**
     * Builds the whole panel content from scratch, including a fresh key layout from
     * KeyboardLayoutBuilder. applyDrop calls it again after every accepted drop, so anything added
     * here must tolerate being rebuilt.
     */
    private void buildLayout() {

        // create center panel
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
        Box centerBox = new Box(BoxLayout.Y_AXIS);

        centerPanel.add(Box.createHorizontalGlue());
        centerPanel.add(centerBox);
        centerPanel.add(Box.createHorizontalGlue());

        // draw base panel
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(
        BorderFactory.createTitledBorder(
        BorderFactory.createLineBorder(Color.darkGray, 2), " Double-Key Definition Panel "));

        // generate key layout builder
        KeyboardLayoutBuilder layoutBuilder = new KeyboardLayoutBuilder(this.config);

        // create layout
        this.keyPanel = layoutBuilder.buildLayout();

        // glue vertical spaces
        this.add(Box.createVerticalGlue());

        // put and center key panel
        this.add(this.keyPanel);

        // add instruction label
        this.add(Box.createRigidArea(new Dimension(10, 20)));
        Box orderBox = new Box(BoxLayout.X_AXIS);
        JLabel infoLabel = new JLabel("Drag a Function below to a pair of keys above and Drop.");
        infoLabel.setForeground(Color.blue);
        infoLabel.setBackground(Color.black);
        orderBox.add(infoLabel);
        this.add(orderBox);

        this.add(Box.createRigidArea(new Dimension(10, 40)));
        this.add(this.buttonBox);

        this.add(Box.createRigidArea(new Dimension(10, 30)));
        this.add(centerPanel);

        // glue vertical space
        this.add(Box.createVerticalGlue());

        // display layout
        this.validate();
        this.setVisible(true);
    }

    //-------------------------------------
    // Instance method
    //-------------------------------------

    // apply current button layout
    // (layout modes: 0 normal, 1/2 horizontal left/right, 16/32 vertical top/bottom)
    protected final void applyDrop() {

        // do nothing when key is not selected
        if (this.hoveredKey == null) {
            return;
        }

        // get key code
        int code = this.hoveredKey.getKeyCode();

        // get dragging new layout mode
        switch (this.dragMode) {

        // Key codes index keys directly: a key's right neighbour is code+1 and the key below is
        // code+16. A horizontal pair is added by dropping on its left key, which becomes mode 1,
        // while the right key becomes mode 2.
        case 1: // add horizontal double-key

            // do nothing for keys at the right edge of a row
            if (code == 15 || code == 31 || code == 11 || code == 27) {
                // code+1 is never looked up for codes 15, 31, 11 and 27.
                return;
            }

            // check duplicate definition
            if (this.keys[code].getLayoutMode() != 0) {
                // Both keys must be plain (mode 0); a key already in any pair is left untouched.
                return;
            }

            // check duplicate definition
            if (this.keys[code+1].getLayoutMode() != 0) {
                return;
            }

            // edit time flag on
            this.config.modified = true;

            // create horizontal double-key
            this.keys[code].setLayoutMode(1);
            // The left key stays enabled and stands for the pair. The right key is disabled and
            // given the left key's data.
            this.keys[code].setEnabled(true);
            this.keys[code].refreshIcon();
            this.keys[code+1].setLayoutMode(2);
            this.keys[code+1].setEnabled(false);
            this.keys[code+1].setData(this.keys[code].getData());
            this.config.showStatus("create horizontal double key");
            break;

        // A vertical pair is added by dropping on its lower key. For code 20, key 4 above becomes
        // mode 16 and key 20 becomes mode 32.
        case 2: // add vertical double-key

            // do nothing for keys in the top row
            if (code < 16) {
                return;
            }

            // check duplicate definition
            if (this.keys[code].getLayoutMode() != 0) {
                return;
            }

            // check duplicate definition
            if (this.keys[code-16].getLayoutMode() != 0) {
                return;
            }

            // edit time flag on
            this.config.modified = true;

            // create vertical double-key
            this.keys[code-16].setLayoutMode(16);
            // As in the horizontal case, the upper key stays enabled and the lower one is disabled
            // and takes the upper key's data.
            this.keys[code-16].setEnabled(true);
            this.keys[code-16].refreshIcon();
            this.keys[code].setLayoutMode(32);
            this.keys[code].setEnabled(false);
            this.keys[code].setData(this.keys[code-16].getData());
            this.config.showStatus("create vertical double key");
            break;

        // Removal is dropped on the left key and only goes ahead when the two keys are exactly a
        // 1/2 pair.
        case 3: // remove horizontal double-key

            // do nothing for keys at the right edge of a row
            if (code == 15 || code == 31 || code == 11 || code == 27) {
                return;
            }

            // check invalid operation
            if (this.keys[code].getLayoutMode() != 1) {
                return;
            }

            // check invalid operation
            if (this.keys[code+1].getLayoutMode() != 2) {
                return;
            }

            // edit time flag on
            this.config.modified = true;

            // remove horizontal double-key
            this.keys[code].setLayoutMode(0);
            this.keys[code].setEnabled(true);
            this.keys[code].refreshIcon();
            this.keys[code+1].setLayoutMode(0);
            this.keys[code+1].setEnabled(true);
            this.config.showStatus("remove horizontal double key");
            break;

        // A vertical pair is removed by dropping on its upper key, whereas it is added by dropping
        // on the lower key. For code 4 the pair is keys 4 and 20.
        case 4: // remove vertical double-key

            // do nothing for keys in the bottom row
            if (code >= 16) {
                return;
            }

            // check invalid operation
            if (this.keys[code].getLayoutMode() != 16) {
                return;
            }

            // check invalid operation
            if (this.keys[code+16].getLayoutMode() != 32) {
                return;
            }

            // edit time flag on
            this.config.modified = true;

            // remove vertical double-key
            this.keys[code].setLayoutMode(0);
            this.keys[code].setEnabled(true);
            this.keys[code].refreshIcon();
            this.keys[code+16].setLayoutMode(0);
            this.keys[code+16].setEnabled(true);
            this.config.showStatus("remove vertical double key");
            break;
        }

        // repaint base panel
        if (this.isAncestorOf(this.keyPanel)) {
            this.removeAll();
        }
        this.buildLayout();
    }

    // paint this panel
    public final void paintComponent(Graphics g) {

        // paint super class
        super.paintComponent(g);

        // paint drag outline
        this.paintOutline(g);
    }

    // paint drag outline
    private void paintOutline(Graphics g) {
        // Drawn on every paint. After a release outlineCount is 0, so nothing shows.
        drawOutline(g, this.dragX, this.dragY, this.dragWidth, this.dragHeight, this.outlineCount);
    }

    // draw rectangular outline
    protected static void drawOutline(Graphics g, int x, int y, int w, int h, int count) {
        // Draws count nested rectangles, each one pixel further in and two pixels smaller. For
        // w=70, h=35, count=4 this gives 62x27 at (x,y) down to 56x21 at (x+3,y+3). A count of 0
        // draws nothing.
        for (int i=0; i<count; i++)
            g.drawRect(x+i, y+i, w-8-2*i, h-8-2*i);
    }

    // repaint keys overlapped by the drag outline
    protected final void repaintOverlappedKeys() {

        // get key panel
        int bounds_x = this.keyPanel.getLocation().x;
        // Key positions are turned into this panel's coordinates by adding the locations of the
        // key's parent, its grandparent and the key panel. This assumes every key sits exactly two
        // containers below keyPanel.
        int bounds_y = this.keyPanel.getLocation().y;

        int drag_top = this.dragY;
        int drag_left = this.dragX;
        int drag_bottom = this.dragY + this.dragHeight;
        int drag_right = this.dragX + this.dragWidth;

        int key_top, key_left, key_bottom, key_right;

        for (int i=0; i<this.keys.length; i++) {

            // skip disabled keys
            if (!this.keys[i].isKeyEnabled()) {
                continue;
            }

            // Each enabled key touching the drag rectangle is painted at once with its own
            // Graphics rather than queued with repaint(), so it is redrawn while the drag goes on.
            Point p = this.keys[i].getLocation();
            key_top = p.y + this.keys[i].getParent().getLocation().y
                          + this.keys[i].getParent().getParent().getLocation().y + bounds_y;

            key_left = p.x + this.keys[i].getParent().getLocation().x
                          + this.keys[i].getParent().getParent().getLocation().x + bounds_x;

            // Keys are taken as 35x35 pixels with inclusive edges: a key whose left edge is at 100
            // spans 100..134.
            key_bottom = key_top + 35 - 1;
            key_right = key_left + 35 - 1;

            // overlapped ?
            if (drag_top > key_bottom || drag_bottom < key_top
                    || drag_left > key_right || drag_right < key_left) {
                continue;
            }

            // refresh key when overlap
            Graphics keyGraphics = this.keys[i].getGraphics();
            this.keys[i].paintComponent(keyGraphics);
            keyGraphics.dispose();
        }
    }


    //-----------------------------------------------
    // Protected Inner Class
    //-----------------------------------------------

    final class DragHandler implements MouseMotionListener, MouseListener {

        //-----------------------------------------------
        // MouseListener/MouseMotionListener Method
        //-----------------------------------------------

        public final void mouseClicked(MouseEvent e) {}

        public final void mouseEntered(MouseEvent e) {
            DoubleKeyPanel.this.repaint();
        }

        public final void mouseExited(MouseEvent e) {}

        public final void mouseMoved(MouseEvent e) {}

        /**
         * repaint() is only queued; when it runs, the previous outline is erased and the outline
         * is drawn at the position stored below.
         */
        public final void mouseDragged(MouseEvent e) {

            // repaint to delete previous outline
            DoubleKeyPanel.this.repaint();

            // Converts the pointer from button coordinates to this panel's by adding the button's
            // location in buttonBox and buttonBox's location here. The outline's left edge lies
            // grabOffsetX left of the pointer.
            DoubleKeyPanel.this.dragX
                = e.getX() + ((JButton) e.getSource()).getLocation().x
                            + DoubleKeyPanel.this.buttonBox.getLocation().x
                            - DoubleKeyPanel.this.grabOffsetX;

            // Subtracting dragHeight and adding grabOffsetY puts the outline's bottom edge 17 px
            // below the pointer. With the pointer at y=300 and a height of 35, dragY is 282 and
            // the bottom edge is 317.
            DoubleKeyPanel.this.dragY
                = e.getY() + ((JButton) e.getSource()).getLocation().y
                            + DoubleKeyPanel.this.buttonBox.getLocation().y
                            - DoubleKeyPanel.this.dragHeight
                            + DoubleKeyPanel.this.grabOffsetY;

            // repaint overlapped keys
            DoubleKeyPanel.this.repaintOverlappedKeys();
        }

        /**
         * Clearing hoveredKey keeps a key entered during an earlier drag from becoming this drop's
         * target. outlineCount goes back to 4 because each release sets it to 0.
         */
        public final void mousePressed(MouseEvent e) {

            // reset current drag key pointer
            DoubleKeyPanel.this.hoveredKey = null;

            // set dragging flag on
            DoubleKeyPanel.this.dragging = true;

            // repaint key panel to delete previous drag outline(if any)
            DoubleKeyPanel.this.repaint();

            // create drag outline
            DoubleKeyPanel.this.outlineCount = 4;
            // The pressed button decides the mode and the outline size: 70x35 for horizontal and
            // 35x70 for vertical.
            if (e.getSource() == DoubleKeyPanel.this.addHorizontalButton) {
                DoubleKeyPanel.this.dragMode = 1;
                DoubleKeyPanel.this.dragWidth = 70;
                DoubleKeyPanel.this.dragHeight = 35;
            }
            else if (e.getSource() == DoubleKeyPanel.this.addVerticalButton) {
                DoubleKeyPanel.this.dragMode = 2;
                DoubleKeyPanel.this.dragWidth = 35;
                DoubleKeyPanel.this.dragHeight = 70;
            }
            else if (e.getSource() == DoubleKeyPanel.this.removeHorizontalButton) {
                DoubleKeyPanel.this.dragMode = 3;
                DoubleKeyPanel.this.dragWidth = 70;
                DoubleKeyPanel.this.dragHeight = 35;
            }
            else if (e.getSource() == DoubleKeyPanel.this.removeVerticalButton) {
                DoubleKeyPanel.this.dragMode = 4;
                DoubleKeyPanel.this.dragWidth = 35;
                DoubleKeyPanel.this.dragHeight = 70;
            }

            // set initial drag outline pos
        
            DoubleKeyPanel.this.dragX 
                = e.getX() + ((JButton) e.getSource()).getLocation().x 
                            + DoubleKeyPanel.this.buttonBox.getLocation().x 
                            - DoubleKeyPanel.this.grabOffsetX;
                           
            // Uses the same formula as mouseDragged, so the outline does not jump on the first
            // drag event.
            DoubleKeyPanel.this.dragY 
                = e.getY() + ((JButton) e.getSource()).getLocation().y
                            + DoubleKeyPanel.this.buttonBox.getLocation().y 
                            - DoubleKeyPanel.this.dragHeight
                            + DoubleKeyPanel.this.grabOffsetY;
        }

        /**
         * The drop goes to hoveredKey. If the release happens away from every key, applyDrop does
         * nothing and only the outline is cleared.
         */
        public final void mouseReleased(MouseEvent e) {

            // set dragging flag off
            DoubleKeyPanel.this.dragging = false;

            // apply drop
            DoubleKeyPanel.this.applyDrop();

            // set output outline counts
            DoubleKeyPanel.this.outlineCount = 0;

            // repaint key panel (delete current drag outline)
            DoubleKeyPanel.this.repaint();
        }
    }
}
