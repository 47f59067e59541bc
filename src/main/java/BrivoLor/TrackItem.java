package BrivoLor;

import java.awt.event.MouseEvent;
import java.io.File;

/**
This will be the track item for the options
*/
public final class TrackItem extends AlphaKeyButton {
   /**
   Second label of the track item.
   */
   protected String label2 = "";
   
	/**
	 * trackNum is passed to the parent and also becomes the key code.
	 */
	public TrackItem(final PrankConfigMain frame, final File imagesFile, final File downImages,
      final int trackNum, final String label1, final String label2) {
      super(frame, imagesFile, downImages, trackNum, null, null, 30, 30);
      this.label2 = label2;
      label = label1; //the inherited fields are set after the super call
      // The cast keeps only the low 8 bits, so numbers above 127 wrap: 200 gives -56, and 300
      // gives 44.
      keyCode = (byte)trackNum;
   }
	
   
   
   /**
   Gives the focus back to the focus component once this is pressed.
   */
	@Override
	public final void mousePressed(MouseEvent e) {
      // The inherited handling runs first, then focus goes back, so focusComponent must not be
      // null here.
      super.mousePressed(e);
      focusTarget.requestFocus();
	}
   
   /**
   Gives the focus back to the focus component once this is released.
   */
	@Override
	public final void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      focusTarget.requestFocus();
	}
   
   
   
   
   
}
