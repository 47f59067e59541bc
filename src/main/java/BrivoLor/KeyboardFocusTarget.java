package BrivoLor;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Key sequence editor: the on-screen keyboard, the Virtual Keys, POS Keys, Remove and Save
 * buttons and the text of the working copy. Mode 1 edits a PF key, mode 2 a track header or
 * trailer from TrackHeaderTrailerDialog, whose text area target then shows the saved sequence.
 */
public final class KeyboardFocusTarget extends JPanel {

    protected PrankConfigMain config = null;
    protected int mode = 0;
    protected JTextComponent target = null;
    protected KeyProfile profile = null;
    protected Container owner = null;

    // the working copy; Save copies it into profile
    protected DefaultKeyProfile sequenceModel = null;
    protected JTextArea sequenceArea = new JTextArea(4, 40);

    // holds the focus and receives the typed keys
    protected JComponent focusTarget = sequenceArea;

    public KeyboardFocusTarget(PrankConfigMain config, int mode, JTextComponent target,
                               KeyProfile profile, Container owner) {

        this.config = config;
        this.mode = mode;
        this.target = target;
        this.profile = profile;
        this.owner = owner;
        this.sequenceModel = new DefaultKeyProfile(profile);
        config.focusTarget = this;

        sequenceArea.setEditable(false);
        sequenceArea.setLineWrap(true);
        sequenceArea.setBorder(BorderFactory.createLoweredBevelBorder());
        sequenceArea.setText(sequenceModel.getDisplayText());
        // Tab is a key to record, not a focus move
        sequenceArea.setFocusTraversalKeysEnabled(false);
        focusTarget.addKeyListener(new ScanCodeCapture(config, sequenceArea, sequenceModel));

        // main keys, row by row
        Box mainKeys = new Box(BoxLayout.Y_AXIS);
        mainKeys.add(row(config.functionKey1, config.functionKey2, config.functionKey3,
                config.functionKey4, config.functionKey5, config.functionKey6, config.functionKey7,
                config.functionKey8, config.functionKey9, config.functionKey10,
                config.functionKey11, config.functionKey12));
        mainKeys.add(row(keys(null, 1, 15, null)));
        mainKeys.add(row(keys(null, 16, 28, config.enterKeyTop)));
        mainKeys.add(row(keys(config.unitImageButtons[31], 31, 42, config.enterKeyBottom)));
        mainKeys.add(row(keys(config.leftShiftKey, 46, 55, config.rightShiftKey)));
        mainKeys.add(row(config.leftCtrlKey, config.leftAltKey, config.keyImages[61], config.rightAltKey,
                config.rightCtrlKey));

        // the unit keys beside them, four a row; slots 8 and 29 are the draggable keys 76 and 104
        Box unitKeys = new Box(BoxLayout.Y_AXIS);
        unitKeys.add(row(config.scrollUpButton, config.scrollDownButton, config.scrollLeftButton,
                config.scrollRightButton));
        java.util.ArrayList<JComponent> units = new java.util.ArrayList<JComponent>();
        for (int i = 1; i <= 30; i++) {
            JComponent key = i == 8 ? config.keyImages[76]
                    : i == 29 ? config.keyImages[104] : config.unitImageButtons[i];
            if (key != null) {
                units.add(key);
            }
        }
        for (int i = 0; i < units.size(); i += 4) {
            unitKeys.add(row(units.subList(i, Math.min(i + 4, units.size())).toArray(new JComponent[0])));
        }
        unitKeys.setMaximumSize(unitKeys.getPreferredSize());
        mainKeys.setMaximumSize(mainKeys.getPreferredSize());
        mainKeys.setAlignmentY(TOP_ALIGNMENT);
        unitKeys.setAlignmentY(TOP_ALIGNMENT);

        // the keys of the Virtual Keys and POS Keys dialogs record here too
        for (DraggableKey[] extraKeys : new DraggableKey[][] { config.virtualKeys, config.posKeys }) {
            for (int i = 0; extraKeys != null && i < extraKeys.length; i++) {
                addKey(null, extraKeys[i]);
            }
        }

        Box keyboard = new Box(BoxLayout.X_AXIS);
        keyboard.add(mainKeys);
        keyboard.add(Box.createHorizontalStrut(5));
        keyboard.add(unitKeys);
        keyboard.add(Box.createHorizontalGlue());

        JButton virtualButton = new JButton("Virtual Keys");
        virtualButton.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                KeyboardFocusTarget kft = KeyboardFocusTarget.this;
                kft.config.virtualKeyDialog = kft.mode == 2
                    ? new VirtualKeyInputDialog(kft.config, (JDialog) kft.owner, kft.sequenceArea, kft.sequenceModel)
                    : new VirtualKeyInputDialog(kft.config, kft.sequenceArea, kft.sequenceModel);
            }
        });
        JButton posButton = new JButton("POS Keys");
        posButton.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                KeyboardFocusTarget kft = KeyboardFocusTarget.this;
                kft.config.posKeyDialog = kft.mode == 2
                    ? new PosKeyInputDialog(kft.config, (JDialog) kft.owner, kft.sequenceArea, kft.sequenceModel)
                    : new PosKeyInputDialog(kft.config, kft.sequenceArea, kft.sequenceModel);
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                sequenceModel.removeLastKey();
                sequenceArea.setText(sequenceModel.getDisplayText());
                focusTarget.requestFocus();
            }
        });
        JButton saveButton = new JButton("Save");
        saveButton.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                save();
            }
        });

        Box buttons = new Box(BoxLayout.X_AXIS);
        buttons.add(Box.createHorizontalGlue());
        for (JButton button : new JButton[] { virtualButton, posButton, removeButton, saveButton }) {
            button.setBorder(BorderFactory.createRaisedBevelBorder());
            buttons.add(button);
            buttons.add(Box.createHorizontalStrut(10));
        }

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(keyboard);
        add(Box.createVerticalStrut(5));
        add(buttons);
        add(new JScrollPane(sequenceArea));
    }

    /**
     * Copies the working copy into the profile, refreshes a PF key's icon and, in mode 2, shows
     * the sequence in the target text area.
     */
    protected final void save() {
        profile.setData(sequenceModel.getData());
        if (profile instanceof KeyButton) {
            ((KeyButton) profile).refreshIcon();
        }
        if (mode == 2) {
            target.setText(profile.getDisplayText());
        }
        config.modified = true;
        focusTarget.requestFocus();
    }

    @Override
    public final void requestFocus() {
        focusTarget.requestFocus();
    }

    /** The key before, the non-null key images from first to last, and the key after. */
    private JComponent[] keys(JComponent before, int first, int last, JComponent after) {
        java.util.ArrayList<JComponent> list = new java.util.ArrayList<JComponent>();
        list.add(before);
        for (int i = first; i <= last; i++) {
            list.add(config.keyImages[i]);
        }
        list.add(after);
        list.removeIf(key -> key == null);
        return list.toArray(new JComponent[0]);
    }

    private JPanel row(JComponent... keys) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (JComponent key : keys) {
            addKey(row, key);
        }
        return row;
    }

    /** Adds a key to the container, if any; a draggable key records into the working copy. */
    private void addKey(Container container, JComponent key) {
        if (container != null) {
            container.add(key);
        }
        if (key instanceof DraggableKey) {
            ((DraggableKey) key).attach(this, sequenceArea, sequenceModel);
        }
        if (key instanceof AlphaKeyButton) {
            ((AlphaKeyButton) key).resetState();
        }
    }
}
