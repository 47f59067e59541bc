/*
 * A 30-by-30 draggable key that also keeps a label and a display name. Its press and release
 * handlers first run the DraggableKey handling and then call requestFocus on config. That way
 * keyboard focus goes back to the configuration window after every click or drag on this button.
 */
package BrivoLor;

import java.awt.event.MouseEvent;
import java.io.File;

public final class FunctionDragButton extends DraggableKey {

    //-------------------------------------------
    // Instance Member
    //-------------------------------------------

    // display name
    protected String displayName = "";

    //-------------------------------------------
    // Instance Constructor
    //-------------------------------------------

    public FunctionDragButton(
        PrankConfigMain fk,
        File unpressedImage,
        File pressedImage,
        int keyCode,
        String label,
        String displayName) {

        // initialize super class
        super(fk, unpressedImage, pressedImage, keyCode,
                    null, null, 30, 30, true);

        // label and keyCode are set after the super constructor, so these values replace whatever
        // DraggableKey stored for them.
        this.displayName = displayName;
        this.label = label;
        // The key code is narrowed to a byte, so values above 127 wrap around; for example, 200 is
        // stored as -56.
        this.keyCode = (byte)keyCode;
    }

    //------------------------------------------
    // Instance Method
    //------------------------------------------
    public final void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        // Focus is requested only after the inherited handling has run.
        this.config.requestFocus();
    }

    public final void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // The release handler follows the same order as the press handler: inherited handling
        // first, then focus.
        this.config.requestFocus();
    }
}
