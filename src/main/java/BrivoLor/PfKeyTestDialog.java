/*
 * Non-modal, centred window with a text area for trying keys, plus Clear and Close buttons below
 * it. Clear calls HookKeyboard on config.keyboardLink, empties the text and refocuses the area.
 * Close and the title-bar close both dispose the dialog and set config.testDialog to null, and
 * since the constructor shows the dialog, creating it is enough to display it.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public final class PfKeyTestDialog extends JDialog
{
  protected PrankConfigMain config = null;
  protected JTextArea inputArea = null;
  protected JButton clearButton = new JButton("Clear");
  protected JButton closeButton = new JButton("Close");

  public PfKeyTestDialog(PrankConfigMain config)
  {
    super(config, "PF Keys Definition Test Panel",
          false);
    this.config = config;
    Container c = getContentPane();
    this.inputArea = new JTextArea();

    // swallows F10 so it does not trigger the window menu
    ActionListener dummyActionListener = new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
      }
    };

    // F10 is swallowed only while the text area has focus.
    this.inputArea.registerKeyboardAction(dummyActionListener,
                                          KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_FOCUSED);

    this.inputArea.setFont(new Font("Courier", Font.BOLD, 15));
    this.inputArea.setForeground(Color.blue);
    this.inputArea.setBackground(Color.lightGray);
    this.inputArea.setLineWrap(true);
    this.inputArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    c.add(new JScrollPane(this.inputArea), BorderLayout.CENTER);
    Border buttonBorder = BorderFactory.createRaisedBevelBorder();
    // Both buttons share this 60 by 26 size and a single bevel border instance.
    Dimension d = new Dimension(60, 26);

    // Bound to mouse release rather than an ActionListener, so keyboard activation of the button
    // does nothing, and Swing still delivers the release here if the pointer was dragged off the
    // button.
    MouseAdapter clearButtonListener = new MouseAdapter()
    {
      public final void mouseReleased(MouseEvent event)
      {
        PfKeyTestDialog.this.config.keyboardLink.HookKeyboard();
        PfKeyTestDialog.this.inputArea.setText("");
        PfKeyTestDialog.this.inputArea.requestFocus();
      }
    };

    this.clearButton.addMouseListener(clearButtonListener);
    this.clearButton.setBorder(buttonBorder);
    this.clearButton.setPreferredSize(d);

    MouseAdapter closeButtonListener = new MouseAdapter()
    {
      public final void mouseReleased(MouseEvent event)
      {
        PfKeyTestDialog.this.dispose();
        PfKeyTestDialog.this.config.testDialog = null;
      }
    };

    this.closeButton.addMouseListener(closeButtonListener);
    // The title-bar close ends the dialog the same way as the Close button.
    addWindowListener(new WindowAdapter()
    {
      public final void windowClosing(WindowEvent event)
      {
        PfKeyTestDialog.this.dispose();
        PfKeyTestDialog.this.config.testDialog = null;
      }
    });
    this.closeButton.setBorder(buttonBorder);
    this.closeButton.setPreferredSize(d);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.add(this.clearButton);
    buttonPanel.add(this.closeButton);
    c.add(buttonPanel, BorderLayout.SOUTH);
    setSize(420, 360);
    // Bounds are read after setSize, so centring uses 420 by 360; on a 1920 by 1080 screen the
    // dialog lands at 750, 360.
    Rectangle dlgSize = getBounds();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((frmSize.width - dlgSize.width) / 2,
                (frmSize.height - dlgSize.height) / 2);

    // Shown last, once content, size and location are set, so it first appears in place.
    setVisible(true);
  }

  /**
   * Focus requests on the dialog go to the text area so typed keys land in it at once.
   */
  public final void requestFocus()
  {
    this.inputArea.requestFocus();
  }
}
