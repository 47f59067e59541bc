/*
 * Toggles an alpha mode on each click. Entering it shows the pressed icon, adds modifier 0 through
 * DraggableKey and shows a prompt; leaving it restores the normal icon, adds modifier 128 and
 * clears the status line. Mouse presses, releases and clicks all hand focus back to focusTarget so
 * that typed keys keep reaching it.
 */
package BrivoLor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.text.JTextComponent;

public class AlphaKeyButton extends DraggableKey
  implements MouseListener
{
  /**
   * True from the entering click until the leaving click or resetState, and it decides which
   * branch the next click takes.
   */
  private boolean alphaMode = false;

  public AlphaKeyButton(PrankConfigMain config, String label, int keyCode, JTextComponent target, KeyProfile profile, int width, int height)
  {
    super(config, label, keyCode, target, profile, width, height, false);

    this.alphaMode = false;
    addMouseListener(this);
  }

  public AlphaKeyButton(PrankConfigMain config, File icon, File pressedIcon, int keyCode, JTextComponent target, KeyProfile profile, int width, int height)
  {
    super(config, icon, pressedIcon, keyCode, target, profile, width, height, false);
    this.alphaMode = false;
    addMouseListener(this);
  }

  public void mouseClicked(MouseEvent event) {
    if (!this.alphaMode) {
      this.alphaMode = true;
      setIcon(this.pressedIcon);

      super.addModifier(0);
      this.config.showStatus(
        "Enter alpha key or Save ,In order to complete the key programming, please re-enter the marked keys again");
    }
    else
    {
      this.alphaMode = false;
      setIcon(this.icon);
      super.addModifier(128);
      this.config.showStatus("");
    }

    this.focusTarget.requestFocus();
  }

  public void mousePressed(MouseEvent event) {
    this.focusTarget.requestFocus();
  }

  public void mouseReleased(MouseEvent event) {
    this.focusTarget.requestFocus();
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * Leaves alpha mode without adding modifier 128 or clearing the status line, unlike a second
   * click.
   */
  public final void resetState()
  {
    this.alphaMode = false;
    setIcon(this.icon);
  }
}
