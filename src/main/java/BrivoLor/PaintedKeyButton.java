/*
 * Fixed 38 by 32 bevelled button that draws, after its normal paint, the outline described by a
 * shared DoubleKeyPanel. The panel's drag position is shifted into this button's own coordinates.
 * setPainter must be called before the first paint, since paintKey reads the painter's fields
 * directly.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

public final class PaintedKeyButton
       extends JButton
{
    private DoubleKeyPanel painter = null;

    public PaintedKeyButton(Icon defaultIcon, int keyCode)
    {
        super(defaultIcon);
        initButton(keyCode);
    }

    private void initButton(int keyCode)
    {
        setFixedSize(new Dimension(38, 32));
        setBorder(BorderFactory.createRaisedBevelBorder());
    }

    private void setFixedSize(Dimension size)
    {
        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);
    }

    public final void setPainter(DoubleKeyPanel panel)
    {
        painter = panel;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        paintKey(g);
    }

    private void paintKey(Graphics g)
    {
        // Example: dragX 100, button x 40 and buttonBox x 20 give an outline x of 40.
        DoubleKeyPanel.drawOutline(g,
            painter.dragX
            - getLocation().x
            - painter.buttonBox.getLocation().x,
            painter.dragY
            - getLocation().y
            - painter.buttonBox.getLocation().y,
            painter.dragWidth,
            painter.dragHeight,
            painter.outlineCount);
    }
}
