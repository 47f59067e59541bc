/*
 * Polls the native progress every half second and maps its percent onto the bar between the bar's
 * starting value and 90, until the device reports 98 or more; starting at 10, a reading of 50 sets
 * the bar to 50.
 */
package BrivoLor;

import javax.swing.JProgressBar;

final class ProgressAnimator extends Thread
{
  PrankSystem system;
  JProgressBar progressBar;

  public ProgressAnimator(PrankConfigMain config, PrankSystem system, JProgressBar progressBar)
  {
    this.system = system;
    this.progressBar = progressBar;
  }

  public final void run() {
    int from = this.progressBar.getValue(); int to = 90;
    int percent;
    do
    {
      percent = this.system.getProgress();

      this.progressBar.setValue((int)(from + (to - from) * (percent / 100.0F)));

      try {
        Thread.sleep(500L);
      }
      catch (Exception ignored) {
      }
    } while (percent < 98);
  }
}
