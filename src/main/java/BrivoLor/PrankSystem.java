/*
 * Bridges the configuration tool to the keyboard's native library: the static block loads it, and
 * the native methods talk to the device. In GUI mode the run methods open a ProgressDialog, owned
 * by config when there is one, start the operation on it and return 0 or null at once, so results
 * reach the user through the dialog. Outside GUI mode only queryKeyboard calls the device, and
 * main opens the configuration window.
 */
package BrivoLor;

import java.io.File;

public class PrankSystem
{
  /**
   * Static, so all instances share it and the most recently constructed PrankSystem sets it for
   * all.
   */
  static boolean guiMode = true;
  protected PrankConfigMain config = null;

  static
  {
    System.setProperty("java.library.path",
      System.getProperty("java.library.path") + File.pathSeparator + '.');

    // Runs once at class initialization. The JVM reads java.library.path only at startup, so a
    // library that is not on it is loaded from the working directory. If pkbdutil cannot be loaded
    // there either, UnsatisfiedLinkError is thrown and the class is unusable.
    try {
      System.loadLibrary("pkbdutil");
    } catch (UnsatisfiedLinkError e) {
      // mapLibraryName gives the platform file name, such as libname.so on Linux or name.dll on
      // Windows, which is then loaded from the working directory by absolute path.
      System.load(new File(System.mapLibraryName("pkbdutil")).getAbsolutePath());
    }
  }

  public native int queryDevice();

  public native void closeDevice();

  public native byte[] uploadProfile();

  public native int downloadProfile(byte[] profile);

  public native int codeUpdateFirmware(byte[] firmware, int mode);

  public native byte[] version();

  public native byte[] deviceid();

  public native int getRetry();

  public native void setRetry(int retry);

  public native void disableMouse();

  public native void enableMouse();

  public native int getProgress();

  public native void HookKeyboard();

  public native void unHookKeyboard();

  public native byte[] getScanCode();

  public native boolean queryIsLinux();

  public PrankSystem(PrankConfigMain config, boolean isGuiMode)
  {
    // A non-null config forces GUI mode, so isGuiMode matters only when config is null.
    guiMode = config != null ? true : isGuiMode;
    this.config = config;

    // getRetry is the first native call on each new instance, and its result is discarded.
    getRetry();
  }

  /**
   * No window and no GUI, so queryKeyboard queries the device directly and returns its code.
   */
  public PrankSystem()
  {
    this(null, false);
  }

  public PrankSystem(PrankConfigMain config) {
    this(config, true);
  }

  public final int queryKeyboard() {
    ProgressDialog progress = null;
    if (guiMode) {
      if (this.config != null) {
        progress = new ProgressDialog(this.config, this,
          "Query IBM Compact ANPOS Keyboard ....");
      } else
        progress = new ProgressDialog(this, 
          "Query IBM Compact ANPOS Keyboard ....");
      progress.startQuery();

      return 0;
    }

    return queryDevice();
  }

  public final byte[] runUploadProfile(String profileName) {
    ProgressDialog progress = null;
    if (guiMode) {
      if (this.config != null) {
        progress = new ProgressDialog(this.config, this,
          "Upload profile from IBM Compact ANPOS Keyboard ....");
      } else {
        progress = new ProgressDialog(this,
          "Upload profile from IBM Compact ANPOS Keyboard ....");
      }
      // startUploadTo is used only with no config window and a name given; otherwise startUpload
      // runs and profileName is not used.
      if ((this.config == null) && (profileName != null))
        progress.startUploadTo(profileName);
      else {
        progress.startUpload();
      }
      return null;
    }
    return null;
  }

  public final int runCodeUpdate(byte[] firmware)
  {
    ProgressDialog progress = null;
    int result = 0;
    if (guiMode) {
      if (this.config != null) {
        progress = new ProgressDialog(this.config, this,
          "Update Code to IBM Compact ANPOS Keyboard....");
      } else {
        progress = new ProgressDialog(this,
          "Update Code to IBM Compact ANPOS Keyboard....");
      }

      progress.startFirmwareUpdate(firmware);
    }
    return result;
  }

  public final int runDownloadProfile(byte[] data)
  {
    ProgressDialog progress = null;
    int result = 0;

    if (guiMode) {
      if (this.config != null) {
        progress = new ProgressDialog(this.config, this,
          "Download Profile to Keyboard....");
      } else {
        progress = new ProgressDialog(this,
          "Download Profile to Keyboard....");
      }

      progress.startDownload(data);
    }
    return result;
  }

  public static void main(String[] args)
  {
    new PrankConfigMain();
  }
}
