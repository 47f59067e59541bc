/*
 * Disabled, image-only button that shows a key picture loaded from the classpath and has no click
 * action; a mouse press only returns focus to config.focusTarget.focusTarget so keyboard input
 * stays on the editing target.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class KeyImageButton
  extends JButton
  implements MouseListener
{
  PrankConfigMain config = null;

  public KeyImageButton(PrankConfigMain config, String imageLabel)
  {
    this(config, imageLabel, 30, 30);
  }

  public KeyImageButton(PrankConfigMain config, String imageLabel, int width, int height)
  {
    this.config = config;

    ImageIcon icon = null;

    // An empty label loads the common unused image; otherwise imageLabel is a resource path
    // prefix, so /Keys/a becomes /Keys/a-1.gif.
    if (imageLabel.equals(""))
      icon = new ImageIcon(getClass().getResource("/BrivoLor/KeyImage/common/unused.gif"));
    else {
      icon = new ImageIcon(getClass().getResource(imageLabel + "-1.gif"));
    }

    setPreferredSize(new Dimension(width, height));
    setMargin(new Insets(0, 0, 0, 0));
    setIcon(icon);
    setEnabled(false);
    addMouseListener(this);
  }

  public final void mouseClicked(MouseEvent event)
  {
  }

  public final void mousePressed(MouseEvent event)
  {
    // Both links in the chain are checked for null before focusing.
    if ((this.config.focusTarget != null) && (this.config.focusTarget.focusTarget != null))
      this.config.focusTarget.focusTarget.requestFocus();
  }

  public final void mouseReleased(MouseEvent event)
  {
  }

  public final void mouseEntered(MouseEvent event)
  {
  }

  public final void mouseExited(MouseEvent event)
  {
  }
}
