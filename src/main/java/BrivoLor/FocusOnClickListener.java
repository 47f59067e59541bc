/*
 * Moves keyboard focus to the given component on each mouse click; with a null component, clicks
 * do nothing.
 */
package BrivoLor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusOnClickListener extends MouseAdapter
{
  Component component = null;

  FocusOnClickListener(Component c)
  {
    this.component = c;
  }

  public final void mouseClicked(MouseEvent event)
  {
    if (this.component != null)
      this.component.requestFocus();
  }
}
