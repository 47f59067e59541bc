package BrivoLor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/**
 * A modal dialog that hosts a KeyboardFocusTarget in mode 2 for editing track headers and
 * trailers.
 */
public final class TrackHeaderTrailerDialog
  extends JDialog
{
  protected KeyboardFocusTarget panel = null;
  protected PrankConfigMain config = null;
  protected Container contentPane = null;
  protected JTextComponent target = null;
  protected KeyProfile profile = null;

  public TrackHeaderTrailerDialog(PrankConfigMain config, JTextComponent target, KeyProfile profile)
  {
    super(config, "Track Headers and Trailers Defining Panel", true);

    this.config = config;
    this.target = target;
    this.profile = profile;
    this.contentPane = getContentPane();
    this.panel = new KeyboardFocusTarget(this.config, 2, this.target, this.profile, this);

    this.contentPane.add(this.panel);
    addWindowListener(
      new WindowAdapter() {
        public final void windowClosing(WindowEvent e) {
          // Closing also disposes any open display panel and clears the shared reference so a new
          // one can be made.
          if (TrackHeaderTrailerDialog.this.config.virtualKeyDialog != null) {
            TrackHeaderTrailerDialog.this.config.virtualKeyDialog.dispose();
            TrackHeaderTrailerDialog.this.config.virtualKeyDialog = null;
          }
        }

        // The modal show blocks the constructor, so the panel is given focus here, once the
        // dialog is shown, and typed keys reach it without a click first.
        public final void windowOpened(WindowEvent e) {
          TrackHeaderTrailerDialog.this.panel.requestDefaultFocus();
          TrackHeaderTrailerDialog.this.panel.requestFocus();
        }
      });
    setSize(620, 480);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle dd = getBounds();
    setLocation((d.width - dd.width) / 2, (d.height - dd.height) / 2);

    // The dialog is modal, so this call blocks until it closes.
    setVisible(true);
  }
}
