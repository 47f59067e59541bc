/*
 * Runs one keyboard operation, a query, a profile upload, a profile download or a firmware update,
 * on a worker thread while a small non-modal window shows a status line and a progress bar. A
 * start method stores the mode and its data in static fields, marks the state as running and
 * starts a thread on this object. run then reads those fields, checks the Windows driver, queries
 * the device in its own retry loop, performs the transfer and reports the result in a message box,
 * or on standard output when there is no parent window. Because mode, state, message and the data
 * buffers are static, every instance shares them. Around each device operation run disables the
 * mouse, unhooks the keyboard and forces the system retry count to one, and each path that changed
 * them sets them back before returning.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/************************************************************************
 * The class ProgressDialog. Class used before uploading, downloading   *
 * and firmwareupdating the layout information of the keyboard.         *
 * This class shows 'Query', 'Upload', 'Download' and 'Firmwareupdate'  *
 * action information in a small window while performing that direct    *
 * action on the keyboard.                                              *
 ***********************************************************************/

public final class ProgressDialog extends JDialog implements Runnable
{
    // Mode
    private final static int UNKNOWN  = Integer.MIN_VALUE;
    /**
     * Mode codes are set by the start methods and read once by run. UNKNOWN makes run close the
     * dialog and return at once, and run resets the mode to it only on its common exit path, not
     * on the early failure returns.
     */
    private final static int QUERY    = 1;
    private final static int UPLOAD   = 2;
    private final static int DOWNLOAD = 3;
    private final static int FIRMWARE = 4;
    // Current mode.
    private static int mode = UNKNOWN;
    
    // State
    private final static int FREE    = Integer.MIN_VALUE;
    /**
     * Only RUNNING blocks a new start. run ends with EXIT rather than FREE, and since EXIT differs
     * from RUNNING, a later start call is still accepted.
     */
    private final static int RUNNING = 1;
    private final static int EXIT = 2;
    // State gets stored here.
    private static int state = FREE;
    
    // Widget members for displaying state information.
    private JLabel        statusLabel;
    /**
     * Both widgets are created by initUi, so neither exists until a mode branch has called it.
     */
    private JProgressBar  progressBar;
    
    // Protocol specific object.
    private PrankSystem       system;
    /**
     * configMain is both the owner window and the switch between showing results in the GUI and
     * printing them; it is null when the two-argument constructor is used. worker holds the last
     * thread started by a start method and is only assigned and started.
     */
    private PrankConfigMain   configMain;
    private Thread            worker = null;
    
    /************************************************************************
     * Member holds profile name for uploading into. If null profile will be*
     * uploaded into standard PRANK.PROFILE file.                           *
     ***********************************************************************/
    private static String profileName = null;
    // Member holds the initial text shown on the status label.
    private static String message = null;
    // Member holds profile's data for downloading into keyboard.
    private static byte[] profileData = null;
    // Member holds firmware for upgrading.
    private static byte[] firmwareData = null;
    

    /**
     * Stores the device link and the parent. message goes into a static field, so the most
     * recently built dialog decides the text that any later initUi call puts on the label.
     */
    public ProgressDialog(PrankConfigMain parent,
                          PrankSystem system,String message)
    {
        // The false argument makes the dialog non-modal, so the worker thread keeps running while
        // the window is visible.
        super(parent, "IBM Compact ANPOS Keyboard Progress Dialog", false);
        
        this.system     = system;
        this.configMain = parent;
        ProgressDialog.message    = message;
    }
    
    public ProgressDialog(PrankSystem system,String message)
    {
        // Without a parent, results are printed instead of shown.
        this(null, system,message);
    }
    
    /************************************************************************
     * 'ProgressDialog' private method. It builds the status label and the  *
     * progress bar and centers the dialog on the screen.                   *
     ***********************************************************************/
    private void initUi()
    {
        // Must run before statusLabel or progressBar is touched. Each mode branch calls it only
        // after the driver check and, for a query, after the user confirms.
        statusLabel  = new JLabel();
        progressBar  = new JProgressBar();
        
        progressBar.setPreferredSize(new Dimension(180, 20));
        
        JPanel progressPanel;       
        progressPanel = new JPanel();
        // Glue above and below the bar keeps it vertically centered in the free space, and the 5
        // by 5 rigid area adds a small gap above it.
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
        progressPanel.add(Box.createVerticalGlue());
        progressPanel.add(Box.createRigidArea(new Dimension(5, 5)));
        progressPanel.add(progressBar);
        progressPanel.add(Box.createVerticalGlue());
        
        // The fixed location is only a starting point. The bounds read below give the 360 by 200
        // size, and the dialog is then moved so its center meets the screen's; for example, a 1920
        // by 1080 screen puts its corner at (780, 440).
        this.setLocation(300, 200);
        this.setSize(360, 200);
        statusLabel.setText(message);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(statusLabel, BorderLayout.NORTH);
        getContentPane().add(progressPanel, BorderLayout.CENTER);
        
        // The bar runs from 0 to 100, and the mode branches set plain percentages on it. With
        // string painting on, the text given to setString is drawn in place of the percentage.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frameSize = this.getBounds();
        this.setLocation((screenSize.width  - frameSize.width ) /2,
                         (screenSize.height - frameSize.height)/2);
    }

    /************************************************************************
     * 'ProgressDialog' private method. This procedure removes            '*
     * 'ProgressDialog' from the screen and frees any resources acquired. *
     ***********************************************************************/
    private void closeDialog()
    {
        // Hides the window first, then releases its native resources.
        this.setVisible(false);
        this.dispose();
    }
	
    /************************************************************************
     * 'ProgressDialog' public method. The 'setTitle' method sets the name  *
     * of the current progress dialog.                                      *
     ***********************************************************************/
    @Override
    public final void setTitle(String message)
    {
        // Overrides the dialog's title setter so the text goes to the status label instead of the
        // window frame. A null message leaves the label unchanged, and the label exists only after
        // initUi has run.
        if (message!=null)
            statusLabel.setText(message);
    }
    
    /************************************************************************
     * "ProgressDialog" public procedure . This procedure handle            *
     * 'QUERY','UPLOAD','DOWNLOAD' and 'FIRMWAREUPDATE' mode process.       *
     ***********************************************************************/
    public final void run()
    {
        // tryTime keeps the system's retry count so it can be restored later. detected and msr
        // carry the query result, aux receives the version and device id bytes, and r takes the
        // masked high nibble in the query branch.
        int r        = 10;
        int tryTime  = 0;
        int detected = 0;
        int msr = 0;
        byte[] aux = null;             

        String status = "";
        
        // A run without a prior start call, or one started after a finished run reset the mode,
        // only closes the dialog.
        if (mode == UNKNOWN)
        {
            closeDialog();
            return;
        }
        
		// check driver	(windows only) 
		File fn = new File("TvicHw32");
		// os.name is checked by prefix, so every Windows name takes the driver branch, while other
		// systems go straight to the Kernel cleanup below.
		String os_name = System.getProperty("os.name");
		// The marker file in the working directory records that installation has been started.
		// When it is missing on Windows, the install prompt replaces the requested keyboard
		// operation, and this run never carries out its mode.
		if ((os_name.startsWith("Windows")) && !fn.exists())
		{
			try 
			{
				// Brief pause before the confirmation box; an interrupt is ignored.
				Thread.sleep(1000);
			}
			catch(Exception ex){}
			
			int request = JOptionPane.showConfirmDialog(
				configMain, 
				"Driver not Installed.\n\nSystem will install the driver now. "+
				"Please close other applications and\nSelect Yes, to Restart now or\n"+
				"Select No, to Close the utility and Restart later.", 
				"Driver not installed", 
				JOptionPane.YES_NO_OPTION);

			try 	// install keyb driver
			{
				String command 	= null;
				String rest 	= null;
				Process process = null;
				
				// The answer only chooses which of the two values is passed to the installer, and
				// the install runs either way. Closing the box counts as not Yes.
				if(request == JOptionPane.YES_OPTION)
				   rest = "129";
				else
					rest = "128";
					
				// NT-family systems, every Windows but 95, 98 and Me, use rundll32 with the NT INF
				// file. Those three use rundll with the 9x INF file.
				if (!(os_name.startsWith("Windows 9")) && !(os_name.startsWith("Windows Me")))
					command = "rundll32.exe setupapi,InstallHinfSection DefaultInstall "+
						rest+" Kernel\\Setup_nt.INF";
				else
					command = "rundll.exe setupx.dll,InstallHinfSection DefaultInstall "+
						rest+" Kernel\\Setup_9x.INF";
					
				FileOutputStream fos;
				
				// The marker is written before the installer starts, so a later run skips this
				// branch even if the install command fails or throws.
				fos = new FileOutputStream(fn);
				fos.write(1);
				fos.flush();
				fos.close();
				
				// The command is run through Runtime.exec, and its exit code decides the cleanup
				// below.
				process = Runtime.getRuntime().exec(command);
				
				int ret = 0;
				
				// waitFor blocks this worker thread until the installer ends. Only an exit code of
				// 0 leads to removing the unpacked Kernel files, file by file first, because
				// File.delete cannot remove a directory that still has entries.
				if((ret = process.waitFor()) == 0)
				{
					try
					{
						File deltemp = null; 
						File filelist[] = null;
						
						deltemp = new File("Kernel"); 
						filelist = deltemp.listFiles();
						for(int tt=0; tt<filelist.length; tt++) 
						{ 
							filelist[tt].delete(); 
						} 
						deltemp.delete();
					}
					catch(Exception ex){}				
				}
			}
			catch(Exception ex){}
			
			// Choosing No shows a restart warning and ends the whole JVM. Any other answer falls
			// through, sets the state to EXIT and closes the dialog, while mode keeps its value.
			if(request == JOptionPane.NO_OPTION)
			{
				sleepMillis(1500);
				JOptionPane.showMessageDialog(
					configMain,
					"A system Restart is required for the utility to work correctly.",
					"Information",
					JOptionPane.WARNING_MESSAGE);
				System.exit(0);
			}
			
			state = EXIT;
			closeDialog();
			return;
		}
        
		// delete keyb driver
        try
		{
			File deltemp = null; 
			File filelist[] = null;
			// This cleanup runs whenever the driver branch was not taken, on any system. A Kernel
			// directory left in the working directory is emptied and removed, and every failure is
			// ignored.
			deltemp = new File("Kernel"); 
			if(deltemp.exists())
			{
				filelist = deltemp.listFiles();

				for(int tt=0; tt<filelist.length; tt++) 
				{ 
					filelist[tt].delete(); 
				} 

				deltemp.delete();
			}
		}
		catch(Exception ex){}
		
        // Short pause before the mode branch starts.
        sleepMillis(300);       
        // Query keyboard option.
        if (mode == QUERY)
        {
            // A two-second pause comes before the prompt. OK returns the same value as YES_OPTION,
            // so only OK continues; Cancel or closing the box ends the run with state EXIT before
            // any window opens or the device is changed.
            sleepMillis(2000);
            int f = JOptionPane.showConfirmDialog(
				configMain, 
				"Start Keyboard Communications.\n"+
				"Please do not use the Keyboard or Pointer \n"+
				"after Communications Starts", 
				"Query/Download/Upload",
				JOptionPane.OK_CANCEL_OPTION);
            if(f != JOptionPane.YES_OPTION)
	        {
				state = EXIT;
				closeDialog();
	            return;
	        }
            
            initUi();
            this.setVisible(true);
            sleepMillis(250);
            // The mouse is disabled and the keyboard unhooked before talking to the device, and
            // the common end enables and hooks them again.
            system.disableMouse();
            system.unHookKeyboard();
            // The loop below takes over the configured retry count, and the system is set to one
            // attempt per call. The saved count is written back at the common end.
            tryTime = system.getRetry();
            system.setRetry(1);
            detected = 0;
            msr = 0;
            statusLabel.setText("Query Phase");
           
            // Try to query keyboard.
            for (int i=0; i<tryTime; i++)
            {
	            progressBar.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
                progressBar.setValue(20);
                
                // A positive reply other than 5 is split into a flag and a layout. For example,
                // 0x12 gives msr 1 and layout 2, and 0x10 gives layout 0. The values 5 and
                // negative codes are left as they are, and msr is never cleared between attempts.
                detected = system.queryDevice();
                if ((detected>0) && (detected!=5))
				{
					// The high nibble flags the MSR, the low nibble holds the layout.
					r = detected & 0xf0;					
					if(r > 0)
						msr = 1;
					detected = detected & 0x0f;
				}
                else
                    progressBar.setValue(10);                    
            
                // Compute status message.
                status = (detected == 1)?"IBM Compact ANPOS Keyboard Layout:U.S. Layout":  
                         (detected == 2)?"IBM Compact ANPOS Keyboard Layout:EURO Layout\n"+
                         "Canadian French, Danish, French, German, Spanish" +
                         " ,Swedish, Turkish, Finnish, Norwegian, or British(UK).\n"+
                         "Please set the correct language for your keyboard":
                         (detected == 3)?"IBM Compact ANPOS Keyboard Layout:BRAZIL Layout":	
						 (detected == 4)?"IBM Compact ANPOS Keyboard Layout:JAPEN Layout":
						 (detected == -3)?"IBM Compact ANPOS Keyboard not Found":
						 (detected == -2)?"IBM Compact ANPOS Keyboard communications error , driver install error !":
                         "IBM Compact ANPOS Keyboard Layout:Unknown Layout";
                
                // A nine-byte version reply is read as three groups of three bytes, each printed
                // as a signed decimal. A null reply or any other length adds nothing.
                if((aux = system.version()) != null)
                    if(aux.length==9)
                        status = status+
                        "\nResident Firmware v"+Byte.toString(aux[0])+"."+
                                             Byte.toString(aux[1])+"."+Byte.toString(aux[2])+
                        "  Application Firmware v"+Byte.toString(aux[3])+"."+
                                             Byte.toString(aux[4])+"." +Byte.toString(aux[5])+
                        " RWConfig v"+Byte.toString(aux[6])+"."+
                               Byte.toString(aux[7])+"."+Byte.toString(aux[8]);
                        
                // The loop stops early only when a layout was found and the version reply also had
                // nine bytes. Otherwise it tries again until tryTime attempts are used, keeping
                // the last reply's text.
                if((detected > 0)&&(detected!=5)&&(aux != null)&&(aux.length==9))   // if layout is found.
                {
                    // aux is reused for the two-byte device id. Masking with 0xff keeps negative
                    // bytes from sign-extending, so byte -1 prints as ff.
                    if((aux = system.deviceid()) != null)
                        if(aux.length==2)
                            status = status +"\nKeyboard Device ID : 0x"+
                                     Integer.toHexString(aux[0]&0xff)+" 0x"+
                                     Integer.toHexString(aux[1]&0xff);
                            
                    progressBar.setString("IBM Compact ANPOS Keyboard Found");
                    progressBar.setValue(90);
                    sleepMillis(600);
                    break;
                }
            }
                        
            // With a parent, the detected value goes to the language selector even when it is zero
            // or negative, while the MSR setting changes only for a positive result. Without a
            // parent, the text is printed here, and the common end then shows or prints status as
            // well.
            if (configMain!=null)
            {
                // Display actual values.
                configMain.selectLanguage(detected);
                if(detected > 0)
					configMain.setMsrEnabled(msr==1);
            }
            else
            {
                // Print actual values on standard output.
                System.out.println(status);
            }
        }
        // Upload option
        else if (mode == UPLOAD)
        {
            // Same preparation as the query mode, but with no confirmation prompt before the
            // device is used.
            initUi();
            this.setVisible(true);
            sleepMillis(250);
            system.disableMouse();
            system.unHookKeyboard();
            tryTime = system.getRetry();
            system.setRetry(1);
            detected = 0;
            statusLabel.setText("Query Phase");
            
            for (int i=0; i<tryTime; i++)
            {
                progressBar.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
                progressBar.setValue(10);
                // Only the low nibble of a reply is kept here, so the MSR flag is dropped, while a
                // negative code stays as it is. Unlike the query mode, a layout value of 5 also
                // counts as found.
                detected = system.queryDevice();
                if (detected > 0)
                    detected = detected&0x0f;
                progressBar.setValue(90);
                status = (detected == 1)?"IBM Compact ANPOS Keyboard Layout:U.S. Layout":  
                         (detected == 2)?"IBM Compact ANPOS Keyboard Layout:EURO Layout\n"+
                         "Canadian French, Danish, French, German, Spanish " +
                         ",Swedish, Turkish, Finnish, Norwegian, or British(UK). ":
                         (detected == 3)?"IBM Compact ANPOS Keyboard Layout:BRAZIL Layout":
                         (detected == 4)?"IBM Compact ANPOS Keyboard Layout:JAPEN Layout":
                         (detected == -3)?"IBM Compact ANPOS Keyboard not Found":
                         (detected == -2)?"IBM Compact ANPOS Keyboard shank hand error , driver install error !":
                         "IBM Compact ANPOS Keyboard Layout:Unknown Layout";    
                        
                // The result text goes onto the bar itself. The 600 ms pause keeps it readable
                // before the next attempt or the next phase.
                progressBar.setString(status);
                sleepMillis(600);
                if (detected > 0)
                    break;
            }
                        
            // If no attempt returned a positive code, the upload is aborted. The dialog closes,
            // and the retry count, the mouse and the keyboard hook are restored around the error
            // box. The run then returns with state EXIT and the mode still set to UPLOAD.
            if (detected <= 0)
            {
                closeDialog();
                system.setRetry(tryTime);
                system.enableMouse();
                
                JOptionPane.showMessageDialog(null,
                      "Upload Failed, Query IBM Compact ANPOS Keyboard Error !");
                 
                system.HookKeyboard();
                
                state = EXIT;
                closeDialog();
                return;
            }
            
            progressBar.setValue(10);
            progressBar.setString("Reset...");
            sleepMillis(250);
            
            // This local array hides the static profileData field, so an upload never touches the
            // buffer that a download uses.
            byte[] profileData = null;
                  
			for (int i=0; i<tryTime; i++)
			{
				// Each pass makes one upload call. An empty array counts as a failed attempt, and
				// the first non-empty one ends the loop with the bar at 100.
				progressBar.setValue(20);
				statusLabel.setText("Upload Phase");
				progressBar.setString("IBM Compact ANPOS Keyboard upload Profile to Host..."+(i+1));
				sleepMillis(250);

				// Upload data.
				if ((profileData = system.uploadProfile()).length != 0)
				{
				    progressBar.setValue(100);
					progressBar.setString("upload Complete");
				    break;
				}
				else
				{
					progressBar.setValue(10);
					progressBar.setString("Retry ....");
				}
			}
                  
			// When every attempt came back empty, the run restores the device settings and returns
			// with state EXIT; the dialog was already closed just before.
			if (profileData.length == 0)
			{
					closeDialog();
					system.setRetry(tryTime);
				    system.enableMouse();
					
                    JOptionPane.showMessageDialog(
						null,
						"Upload Failed, Please Try Again !");
                    
					system.HookKeyboard();
					
					state = EXIT;
					return;
			}
			else if (configMain != null)
			{
				// With a parent, the bytes go to applyConfig, whose boolean result picks the final
				// message. Without one, they are written to a file instead.
				system.enableMouse();
				// Apply changes to the actual configuration.
				if (configMain.applyConfig(profileData))
					status = "Upload Complete !!";
				else
					status = "Configuration data is not in the correct format ";
			}
			else
			{
				// profileName is set by startUploadTo and cleared by startUpload, so only a named
				// upload writes somewhere other than PRANK.PROFILE in the working directory. On a
				// successful write, status keeps the layout text from the query phase, and that
				// text is printed at the end.
				String fileName = null;
			
				// Use an otherwise selected name if one is around.
				if (profileName != null)
					fileName = profileName;
				else
					fileName = "PRANK.PROFILE";

				// try-with-resources closes the stream even if write throws. A failure prints the
				// stack trace and puts the file name into status.
				try (FileOutputStream fos = new FileOutputStream(fileName))
				{
					fos.write(profileData);
					fos.flush();
				}
				catch(Exception e)
				{
				    e.printStackTrace();
				    status = "Upload Failed, Can NOT write " + fileName;
				}
			}
		}
        // Download option.
        else if (mode == DOWNLOAD)
        {
            // Same preparation and query loop as the upload mode. A value of 5 counts as found
            // here too, because only the low nibble is tested.
            initUi();
            this.setVisible(true);
            sleepMillis(250);
            system.disableMouse();
            system.unHookKeyboard();
            tryTime = system.getRetry();
            system.setRetry(1);
            detected = 0;
            statusLabel.setText("Query Phase");
            
            for (int i=0; i<tryTime; i++)
            {
                progressBar.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
                progressBar.setValue(10);
                detected = system.queryDevice();
                if (detected > 0)
                    detected = detected&0x0f;
                progressBar.setValue(90);
                status = (detected == 1)?"IBM Compact ANPOS Keyboard Layout:U.S. Layout":  
                         (detected == 2)?"IBM Compact ANPOS Keyboard Layout:EURO Layout\n"+
                         "Canadian French, Danish, French, German, Spanish" +
                         ", Swedish, Turkish, Finnish, Norwegian, or British(UK). ":
                         (detected == 3)?"IBM Compact ANPOS Keyboard Layout:BRAZIL Layout":	
						 (detected == 4)?"IBM Compact ANPOS Keyboard Layout:JAPEN Layout":
					     (detected == -3)?"IBM Compact ANPOS Keyboard not Found":
						 (detected == -2)?"IBM Compact ANPOS Keyboard shank hand error , driver install error !":
                         "IBM Compact ANPOS Keyboard Layout:Unknown Layout";
                        
                progressBar.setString(status);
                sleepMillis(600);
                if (detected > 0)
                    break;
            }
            
            // Same abort sequence as the upload query failure, with an extra half-second pause
            // before the mouse is enabled.
            if (detected <= 0)
            {
                closeDialog();
                system.setRetry(tryTime);
                
		sleepMillis(500);
		system.enableMouse();
                JOptionPane.showMessageDialog(null,
                        "Download Failed, Query IBM Compact ANPOS Keyboard Error !");
		system.HookKeyboard();
		
                state = EXIT;
                closeDialog();
                return;
            }
                       
            progressBar.setValue(10);
            progressBar.setString("Reset...");
            statusLabel.setText("Download Phase");
            sleepMillis(600);            
            for (int i=0; i<tryTime; i++)
            {
                int retval = 0;
                progressBar.setValue(20);
		progressBar.setString("Download current Profile into IBM Compact ANPOS Keyboard ");
                // A fresh animator is created and started for each attempt, and it is given the
                // parent, the device link and the bar.
                ProgressAnimator animator = new ProgressAnimator(configMain, system, progressBar);
                animator.start();
                
                // The static profileData set by startDownload is sent. A negative return is a
                // failed attempt, and after the last failure status stays "Download Failed !!".
                retval   = system.downloadProfile(profileData);
                if (retval>=0)
                {
                    progressBar.setValue(100);
		            progressBar.setString("Download Complete");
                    status = "Download Complete !!";
                    break;
                }
                else
                {
                    progressBar.setValue(10);
					progressBar.setString("Retry ...."+(i+1));
                    status = "Download Failed !!";
                }
            }
            profileData = null; // just to say that, the data are no longer needed.            
        }
        else if (mode == FIRMWARE)
        {
            // Same preparation and query loop as the download mode, so a firmware update also
            // requires a positive layout code first.
            initUi();
            this.setVisible(true);
            sleepMillis(250);
            system.disableMouse();
            system.unHookKeyboard();
            tryTime = system.getRetry();
            system.setRetry(1);
            detected = 0;
            statusLabel.setText("Query Phase");
            
            for (int i=0; i<tryTime; i++)
            {
                progressBar.setString("Query IBM Compact ANPOS Keyboard Layout.."+(i+1));
                progressBar.setValue(10);
                detected = system.queryDevice();
                if (detected > 0)
                    detected = detected&0x0f;
                progressBar.setValue(90);
                status = (detected == 1)?"IBM Compact ANPOS Keyboard Layout:U.S. Layout":  
                         (detected == 2)?"IBM Compact ANPOS Keyboard Layout:EURO Layout\n"+
                         "Canadian French, Danish, French, German, Spanish" +
                         ", Swedish, Turkish, Finnish, Norwegian, or British(UK). ":
						 (detected == 3)?"IBM Compact ANPOS Keyboard Layout:BRAZIL Layout":
						 (detected == 4)?"IBM Compact ANPOS Keyboard Layout:JAPEN Layout":
						 (detected == -3)?"IBM Compact ANPOS Keyboard not Found":
            			 (detected == -2)?"IBM Compact ANPOS Keyboard shank hand error , driver install error !":
                         "IBM Compact ANPOS Keyboard Layout:Unknown Layout";
                        
                progressBar.setString(status);
                sleepMillis(600);
                if (detected > 0)
                    break;
            }
            
            if (detected <= 0)
            {
                closeDialog();
                system.setRetry(tryTime);
                
				sleepMillis(500);
				system.enableMouse();
                JOptionPane.showMessageDialog(null,
                       "CodeUpdate Failed, Query IBM Compact ANPOS Keyboard Error !");
				system.HookKeyboard();
				
                state = EXIT;
                closeDialog();
                return;
            }
                        
            progressBar.setValue(10);
            progressBar.setString("Reset...");
			// The estimate is the image length divided by 220 in integer arithmetic; for example,
			// 44,000 bytes shows 200 seconds. firmwareData must have been set by
			// startFirmwareUpdate before this point.
			statusLabel.setText("CodeUpdate Phase , estimate : "+ (firmwareData.length/220) +" seconds");
            sleepMillis(600);            
            for (int i=0; i<tryTime; i++)
            {
                int retval = 0;
                progressBar.setValue(20);
                progressBar.setString("Update Firmware of IBM Compact ANPOS Keyboard ");
                
                ProgressAnimator animator = new ProgressAnimator(configMain, system, progressBar);
                animator.start();
                
                // The whole image and its length are passed on each attempt. A return of -4 gets
                // its own message, while other negative codes give the general failure text.
                retval   = system.codeUpdateFirmware(firmwareData, firmwareData.length);
                                
                if (retval>=0)
                {
                    progressBar.setValue(100);
					progressBar.setString("Update Complete");
                    status = "Update Complete !!";
                    break;
                }
                else
                {
                    progressBar.setValue(10);
					progressBar.setString("Retry ...."+(i+1));
                    if(retval == -4)
					{
						progressBar.setString("No ACK Response!");
						status = "No ACK Response!";
					}
					else
						status = "codeUpdate Failed !!";
                }
            }            
            firmwareData = null; // just to say that, the data are no longer needed.
        }
        // Common end for every mode that got this far. The dialog closes, the saved retry count is
        // restored, and state and mode are reset so the next start call is accepted and a stray
        // run call does nothing.
        closeDialog();
		system.setRetry(tryTime);
        state = EXIT;
        mode = UNKNOWN;

		// The half-second pause comes before the mouse is enabled and the parent is revalidated
		// and repainted. status then goes to a box owned by the parent, or to standard output.
		sleepMillis(500);
		system.enableMouse();
		if (configMain!=null)
		{
			configMain.validate();
			configMain.repaint();
		}
        if (configMain!=null)
        {
            JOptionPane.showMessageDialog(configMain, status);
        }
        else
        {
            System.out.println(status);
        }		
        // The keyboard is hooked again whatever was detected, as the early failure paths do.
        system.HookKeyboard();
    }
    
    /************************************************************************
     * 'ProgressDialog' public procedure . This procedure initiates         *
     * 'Query' operation.                                                   *
     ***********************************************************************/
    public final void startQuery()
    {
        // A start call made while a run is active doesn't queue; it only closes this dialog.
        // Otherwise mode is set before the thread starts, so run sees the new mode, and state
        // becomes RUNNING first.
        if (state == RUNNING)
        {
            closeDialog();
            return;
        }
        mode  = QUERY;
        worker = new Thread(this);
        state  = RUNNING;
        worker.start();
    }
    
    /************************************************************************
     * 'ProgressDialog' public procedure . This procedure initiates         *
     * 'Upload' operation                                                   *
     ***********************************************************************/
    public final void startUpload()
    {
        // Same guard and thread start as startQuery.
        if (state == RUNNING)
        {
            closeDialog();
            return;
        }
        mode   = UPLOAD;
        // a plain upload goes to the standard file, not to the name of an earlier one
        profileName = null;
        worker = new Thread(this);
        state  = RUNNING;
        worker.start();
    }
    
    /************************************************************************
     * 'ProgressDialog' public procedure . This procedure initiates         *
     * 'Upload' up to supplied profile.                                     *
     ***********************************************************************/
    public final void startUploadTo(String name)
    {
        if (state == RUNNING)
        {
            closeDialog();
            return;
        }
        mode        = UPLOAD;
        // new String copies the given name, and a null name makes that constructor throw before
        // any thread starts.
        profileName = new String(name);
        worker      = new Thread(this);
        state       = RUNNING;
        worker.start();
    }
    
    /************************************************************************
     * 'ProgressDialog' public procedure . This procedure initiates         *
     * 'Download' to keyboard a supplied profile.                           *
     ***********************************************************************/
    public final void startDownload(byte[] data)
    {
        if (state == RUNNING)
        {
            closeDialog();
            return;
        }
        mode  = DOWNLOAD;
        // The caller's array reference is stored, and the field is set to null when the download
        // loop finishes.
        profileData = data;
        worker = new Thread(this);
        state  = RUNNING;
        worker.start();
    }
    
    /************************************************************************
     * 'ProgressDialog' public procedure . This procedure initiates         *
	 * "loading" new firmware into keyboard.                                *
     ***********************************************************************/
    public final void startFirmwareUpdate(byte[] data)
    {
        if (state == RUNNING)
        {
            closeDialog();
            return;
        }
        mode  = FIRMWARE;
        // The array is stored by reference. run reads its length for the time estimate and sets
        // the field to null when the update loop ends.
        firmwareData = data;
        worker = new Thread(this);
        state  = RUNNING;
        worker.start();
    }	
	
    /************************************************************************
     * 'ProgressDialog' private procedure.                                  *
	 * sleeps current thread 'sleepTime' milliseconds                       *
     ***********************************************************************/
	private static void sleepMillis(int sleepTime)
	{
		try
		{
		    // An interrupt ends the wait early and is caught and dropped, so the caller carries on
		    // as if the full time had passed.
		    Thread.sleep(sleepTime);
		}
		catch(Exception c){}
	}
}
