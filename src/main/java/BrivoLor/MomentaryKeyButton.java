/*
 * Acts like a held key: a mouse press adds modifier 0 through DraggableKey and the release adds
 * 128. An optional partner button mirrors this by showing its pressed icon while the mouse is down
 * and its normal icon after release. setPartner links one way only, so two buttons that mirror
 * each other must each be given the other.
 */
package BrivoLor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

public final class MomentaryKeyButton extends DraggableKey implements MouseListener
{
  private MomentaryKeyButton partner = null;

  public MomentaryKeyButton(PrankConfigMain config, String label, int keyCode, JTextComponent target, KeyProfile profile, int width, int height)
  {
    this(config, label, keyCode, target, profile, width, height, null);
  }

  /**
   * The public constructor passes a null partner, so a new button sends modifiers only until
   * setPartner is called.
   */
  private MomentaryKeyButton(PrankConfigMain config, String label, int keyCode, JTextComponent target, KeyProfile profile, int width, int height, MomentaryKeyButton partner) {
    super(config, label, keyCode, target, profile, width, height, false);
    this.partner = partner;
    setBorderPainted(false);
    addMouseListener(this);
  }

  public final void mouseClicked(MouseEvent event)
  {
  }

  public final void mousePressed(MouseEvent event) {
    if (partner != null) {
      partner.setIcon(partner.getActiveIcon());
    }
    addModifier(0);
  }

  public final void mouseReleased(MouseEvent event) {
    if (partner != null) {
      partner.setIcon(partner.getInactiveIcon());
    }
    addModifier(128);
  }

  public final void mouseEntered(MouseEvent event) {
  }

  public final void mouseExited(MouseEvent event) {
  }

  public final void setPartner(MomentaryKeyButton partner) {
    this.partner = partner;
  }

  private ImageIcon getActiveIcon() {
    return pressedIcon;
  }

  private ImageIcon getInactiveIcon() {
    return icon;
  }
}
