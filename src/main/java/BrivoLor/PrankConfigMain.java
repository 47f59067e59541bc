/*
 * Runs the main window of a keyboard configuration utility. The state it edits is 32 PF key byte
 * sequences with a layout mode each, three MSR track header and trailer pairs, and an output
 * delay. Toolbar and menu handlers show one editing panel at a time through switchPanel. The same
 * state is turned into a checksummed 1280-byte image by buildConfigBytes and read back by
 * loadConfigBytes, and that image is what gets saved, opened and handed to the PrankSystem link
 * for download. The panels read their data from this window's protected fields, so those fields
 * are the shared state. The constructor must build the buttons, menus and PF and track objects
 * before setLanguage, resetPanels or the link run, because all of these use those fields.
 */
package BrivoLor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Acts as its own WindowListener, registered in the constructor, so that closing the window
 * releases the keyboard link and ends the VM.
 */
public class PrankConfigMain extends JFrame implements WindowListener{

	/**
	 * Width in pixels of every toolbar button; buildToolBar uses it as the minimum, maximum and
	 * preferred width, so a toolbar button never stretches.
	 */
	private int buttonWidth = 38;
	/**
	 * Height in pixels of every toolbar button, applied the same way as buttonWidth.
	 */
	private int buttonHeight = 32;
    
    /**
     * New and Open ask before discarding work when this is true. This class only ever clears it,
     * after a successful load or save.
     */
    public boolean modified = false;
    

    /**
     * Filled from virkey.def by loadVirtualKeys, one entry per five-line record in that file; it
     * stays null when the file does not exist.
     */
    protected TrackItem[] virtualKeys = null;
    
    /**
     * The record count read from the first line of virkey.def, which is also the length of
     * virtualKeys.
     */
    protected int virtualKeyCount = 0;
    
    protected PrankConfigMain mainWindow = null;
    protected KeyboardPanel2 languagePanel = null;
    protected KeyboardPanel pfKeyPanel = null;
    protected MsrConfigPanel msrPanel = null;
    protected DelaySetupPanel ratePanel = null;
    protected DoubleKeyPanel doubleKeyPanel = null;
    protected VirtualKeyInputDialog virtualKeyDialog = null;
    protected Container contentPane = null;
    protected JPanel statusBar = null;
    protected PosKeyInputDialog posKeyDialog = null;
    protected KeyboardFocusTarget focusTarget = null;
    
    
    /**
     * Filled from nankey.def by loadPosKeys in the same five-line record format as virtualKeys; it
     * stays null when the file is absent.
     */
    protected FunctionDragButton[] posKeys = null;
    /**
     * The record count from the first line of nankey.def, which is also the length of posKeys.
     */
    protected int posKeyCount = 0;
    
    /**
     * Maps each editor action name to its Action. captureEditorActions replaces the whole table
     * with the actions of a fresh JTextField.
     */
    protected Hashtable actions = new Hashtable();
    /**
     * Text shown in the status bar, with two spaces of padding on each side added by showStatus.
     */
    protected Vector pendingEdits = new Vector();
    protected PfKeyTestDialog testDialog = null;
    protected JLabel statusLabel = new JLabel("  Welcome to configure PF Keys of Examplecorp Compact ANPOS Keyboard");
    /**
     * Maps short message keys to full status texts. showStatus looks a string up here first and
     * shows the string itself when it is not a key.
     */
    protected Hashtable messages = new Hashtable();
    
    protected DraggableKey[] keyButtons = new DraggableKey[128];
    protected KeyButton[] pfButtons = null;
    /**
     * The PF key being edited; resetPanels points it back at PF01.
     */
    protected KeyButton selectedPfKey = null;
    /**
     * Radio buttons of the three MSR tracks, in track order, so index 0 is Track-1.
     * loadConfigBytes and buildConfigBytes walk them in this order.
     */
    protected KeySetRadioButton selectedTrack = null;
    protected KeySetRadioButton[] trackButtons = null;
    
    /**
     * Stored as a single byte at image index 1232, so only 0..255 survive a save and load round
     * trip.
     */
    protected int outputDelay = 0;
    
    
    /**
     * Label table of the active language. setLanguage swaps it together with keyCodes and
     * imagePath, and setKeyLabel writes into whatever array it currently refers to.
     */
    protected String[] keyLabels = KeymapTables.usLabels;
    protected byte[] keyCodes = KeymapTables.usCodes;
    /**
     * Resource folder prefix for the language-dependent key images. initKeyImages appends names
     * such as kbd_01 to it, so it must end with a slash.
     */
    protected String imagePath = "/BrivoLor/KeyImage/US/";

    

    /**
     * Id of the panel now in the content pane, using the ids listed at switchPanel. It starts at 8
     * because the constructor adds the language panel directly.
     */
    protected int currentPanelId = 8;
    
    protected boolean dirty = false;
    
    
    
    
    
    /**
     * Language chosen in the UI. setLanguage compares it with activeLanguage to decide whether the
     * transfer commands may be used.
     */
    protected int selectedLanguage = 1;
    
    /**
     * Language whose tables are loaded. setLanguage forces it to 1 whenever it arrives as zero or
     * negative.
     */
    protected int activeLanguage = 1;
    
    protected JButton languageButton = null;
    protected JButton doubleKeyButton = null;
    protected JButton pfKeyButton = null;
    protected JButton msrButton = null;
    protected JButton rateButton = null;
    protected JButton uploadButton = null;
    protected JButton downloadButton = null;
    protected JButton exitButton = null;
    
    protected JToolBar toolBar = null;
    protected JFileChooser fileChooser = new JFileChooser();
    /**
     * File that Save writes to without asking for a name. Only New sets it back to null, and only
     * a successful Open or Save sets it.
     */
    protected File currentFile = null;
    /**
     * Target of the last Save As. Save As writes here without changing currentFile, so a later
     * Save still goes to the earlier file.
     */
    protected File saveAsFile = null;
    
    /**
     * Link to the keyboard device. It is created only after the window is visible, which is why
     * the window close handlers check it for null.
     */
    protected PrankSystem keyboardLink = null;
    
    
    protected JMenu fileMenu = null;
    protected JMenuItem newItem=null;
    protected JMenuItem openItem=null;
    protected JMenuItem saveItem=null;
    protected JMenuItem saveAsItem=null;
    protected JMenuItem exitItem=null;
    protected JMenu systemMenu = null;
    protected JMenuItem languageItem=null;
    protected JMenuItem pfKeysItem=null;
    protected JMenuItem msrItem=null;
    protected JMenuItem rateItem=null;
    protected JMenuItem doubleKeysItem=null;
    protected JMenuItem checkConnectionItem=null;
    protected JMenuItem uploadItem=null;
    protected JMenuItem downloadItem=null;
    protected JMenuItem codeUpdateItem=null;
    protected JMenuItem testItem=null;
    protected JMenu aboutMenu = null;
    protected JMenuItem aboutItem=null;
    
    
    /**
     * Non-draggable key images indexed by their u_NN image number, with 32 slots. Numbers 8 and 29
     * are built as draggable keys in keyImages instead.
     */
    protected KeyImageButton[] unitImageButtons = null;
                     
    
    /**
     * The six modifier keys are kept in their own fields as AlphaKeyButton rather than in
     * keyImages, whose slots for their key numbers initKeyImages leaves null.
     */
    protected AlphaKeyButton leftShiftKey=null;
    protected AlphaKeyButton leftCtrlKey=null;
    protected AlphaKeyButton leftAltKey=null;
    protected AlphaKeyButton rightAltKey=null;
    protected AlphaKeyButton rightCtrlKey=null;
    protected AlphaKeyButton rightShiftKey=null;
    
    /**
     * The Enter key is drawn as two images sharing key number 43. The constructor pairs each half
     * with the other through setPartner.
     */
    protected MomentaryKeyButton enterKeyTop = new MomentaryKeyButton(this,"/BrivoLor/KeyImage/common/kbd_43_top",43,null,null,44,30);
    protected MomentaryKeyButton enterKeyBottom = new MomentaryKeyButton(this,"/BrivoLor/KeyImage/common/kbd_43_bot",43,null,null,30,30);
    
  
    /**
     * Arrow key images; they use the common image folder, so a language change does not rebuild
     * them.
     */
    protected KeyImageButton scrollUpButton = new KeyImageButton(this,"/BrivoLor/KeyImage/common/scroll_up");
    protected KeyImageButton scrollDownButton = new KeyImageButton(this,"/BrivoLor/KeyImage/common/scroll_down");
    protected KeyImageButton scrollRightButton = new KeyImageButton(this,"/BrivoLor/KeyImage/common/scroll_right");
    protected KeyImageButton scrollLeftButton = new KeyImageButton(this,"/BrivoLor/KeyImage/common/scroll_left");
    
    
    /**
     * F1 to F12 are draggable keys with key numbers 112 to 123 in order, taken from the common
     * image folder.
     */
    protected DraggableKey functionKey1 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F01",112,null,null);
    protected DraggableKey functionKey2 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F02",113,null,null);
    protected DraggableKey functionKey3 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F03",114,null,null);
    protected DraggableKey functionKey4 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F04",115,null,null);
    protected DraggableKey functionKey5 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F05",116,null,null);
    protected DraggableKey functionKey6 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F06",117,null,null);
    protected DraggableKey functionKey7 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F07",118,null,null);
    protected DraggableKey functionKey8 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F08",119,null,null);
    protected DraggableKey functionKey9 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F09",120,null,null);
    protected DraggableKey functionKey10 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F10",121,null,null);
    protected DraggableKey functionKey11 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F11",122,null,null);
    protected DraggableKey functionKey12 = new DraggableKey(this,"/PrankUtility/KeyImage/common/F12",123,null,null);
    
    
    /**
     * Draggable key images indexed by key number, with 128 slots. initKeyImages fills them, and a
     * slot that stays null has no draggable image.
     */
    protected DraggableKey[] keyImages = null;
   
   
    /**
     * The steps run in a fixed order: PF and track objects, key images, the .def files, menus and
     * toolbar, then the first panel and the layout. Only then is the window shown, and last the
     * keyboard link is created, queried and hooked.
     */
    public PrankConfigMain() {
        super("Examplecorp Compact ANPOS Keyboard Utility");
        // The frame icon is loaded as a classpath resource, so it has to be packaged next to the
        // classes under BrivoLor/KeyImage/common.
        setIconImage(Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/BrivoLor/KeyImage/common/pkbdutil.gif")));
        
        keyImages = new DraggableKey[128];
        unitImageButtons = new KeyImageButton[32];
        byte[] hdr1Bytes,hdr2Bytes,hdr3Bytes,trl1Bytes;
        
        
        
        pfButtons = new KeyButton[32];
        // Runs i from 1 to 32 and stores each key at index i-1. For i up to 9 the name gets a
        // leading zero and the image comes from the PrankUtility folder: i=9 gives PF09 at index
        // 8. From 10 on there is no zero and the BrivoLor folder is used: i=10 gives PF10 at index
        // 9.
        for (int i = 1; i <= pfButtons.length; i++) 
        {
            if(i<10)
            {
                pfButtons[i-1] = new KeyButton("/PrankUtility/KeyImage/common/PF0" + i, i-1,"PF0" + i,this);
            }
            else
            {
                pfButtons[i-1] = new KeyButton("/BrivoLor/KeyImage/common/PF" + i,i-1,"PF" + i,this);
            }
        }
        // Exactly three tracks, matching the three header and trailer pairs that loadConfigBytes
        // reads and buildConfigBytes writes.
        trackButtons = new KeySetRadioButton[3];
    
    
        // Each default is 32 bytes to match the 32-byte field per header or trailer in the image;
        // entries not set below stay zero.
        trl1Bytes = new byte[32];
        hdr1Bytes = new byte[32];
        hdr2Bytes = new byte[32];
        hdr3Bytes = new byte[32];      
    
        // default track headers and the shared trailer; 0x80 marks the key release code

        trl1Bytes[0] = 44; 
        trl1Bytes[1] = 55; 
        // Every press entry is followed by its release entry in reverse order. Byte 1 is 55 and
        // becomes 55|0x80 = 0xB7 here; byte 0 is 44 and becomes 0xAC at index 3.
        trl1Bytes[2] = (byte) (trl1Bytes[1] | 0x80 ); 
        trl1Bytes[3] = (byte) (trl1Bytes[0] | 0x80); 
        trl1Bytes[4] = 43; 
        trl1Bytes[5] = (byte) (trl1Bytes[4] | 0x80); 
        
        hdr1Bytes[0] = 44; 
        hdr1Bytes[1] = 0x06; 
        // Track-1 header follows the same pattern: 44, 0x06, then 0x86 and 0xAC as the releases in
        // reverse order.
        hdr1Bytes[2] = (byte) (hdr1Bytes[1] | 0x80 ); 
        hdr1Bytes[3] = (byte) (hdr1Bytes[0] | 0x80); 
        
        hdr2Bytes[0] = 40; 
        // Track-2 header is a single press of 40 followed by its release, 40|0x80 = 0xA8.
        hdr2Bytes[1] =  (byte) (hdr2Bytes[0] | 0x80 ); 
        
        hdr3Bytes[0] = 44; 
        hdr3Bytes[1] = 40; 
        hdr3Bytes[2] = (byte) (hdr3Bytes[1] | 0x80 ); 
        hdr3Bytes[3] = (byte) (hdr3Bytes[0] | 0x80); 
        // All three tracks get their own header but the same trl1Bytes array object as trailer
        // default.
        trackButtons[0] = new KeySetRadioButton(this,"MSR Track-1 ",hdr1Bytes,trl1Bytes);
        trackButtons[1] = new KeySetRadioButton(this,"MSR Track-2 ",hdr2Bytes,trl1Bytes);
        trackButtons[2] = new KeySetRadioButton(this,"MSR Track-3 ",hdr3Bytes,trl1Bytes);
        // Must run after imagePath has its initial US value and before any panel is built, since
        // the panels use keyImages and the modifier key fields.
        initKeyImages();
        // Pairing is done both ways so that either half of the Enter key can reach the other.
        enterKeyTop.setPartner(enterKeyBottom);
        enterKeyBottom.setPartner(enterKeyTop);
    
        // Anonymous listeners use mainWindow as the parent of dialogs and panels they open.
        mainWindow = this;
        
        // Both .def loaders call setKeyLabel, so they must run after keyLabels points at the US
        // table. They write their labels into that table.
        loadVirtualKeys();
        loadPosKeys();
        
        addWindowListener(this);
        // A plain JTextField is used only as a source of standard editor actions for the actions
        // table.
        captureEditorActions(new JTextField());
        // buildMenuBar creates uploadItem, downloadItem and codeUpdateItem, which the lines below
        // disable. It has to run first, or those fields are still null.
        setJMenuBar(buildMenuBar());

        initMessages();
    
        // buildToolBar likewise creates the upload and download buttons that are disabled just
        // below.
        toolBar = buildToolBar();
        
        // Transfer commands start disabled. Only setLanguage turns them on, once the selected and
        // active language match and are positive.
        downloadButton.setEnabled(false);
        uploadButton.setEnabled(false);
        uploadItem.setEnabled(false);
        downloadItem.setEnabled(false); 
        codeUpdateItem.setEnabled(false);
        // The language panel is added directly here rather than through switchPanel.
        // currentPanelId is set to 8 so that the first switchPanel call removes it.
        languagePanel = new KeyboardPanel2(this);
        currentPanelId = 8;
        
        // Status bar from left to right: a fixed " Status " caption, the statusLabel text, and a
        // glue panel that takes the remaining width.
        statusBar = new JPanel();
        statusBar.setLayout (new BoxLayout (statusBar, BoxLayout.X_AXIS));
        statusBar.setBorder (BorderFactory.createLoweredBevelBorder());
        JLabel label = new JLabel (" Status ");
        label.setBorder (BorderFactory.createLoweredBevelBorder());
        statusLabel.setBorder (BorderFactory.createLoweredBevelBorder());
        JPanel panel = new JPanel();
        panel.setBorder (BorderFactory.createLoweredBevelBorder());
        panel.add (Box.createHorizontalGlue());

        statusBar.add (label);
        statusBar.add (statusLabel);
        statusBar.add (panel);
        contentPane = getContentPane();
        contentPane.setLayout (new BorderLayout());
    
        contentPane.add (statusBar, BorderLayout.SOUTH);
    
        contentPane.add(languagePanel, BorderLayout.CENTER );
        contentPane.add (toolBar, BorderLayout.NORTH);
        // Puts every PF key and track into its default state before the window first appears.
        resetPanels();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is at most 680 by 585 pixels. On a 1024 by 768 screen it becomes 680 by 585
        // and is then centred at x = (1024 - 680) / 2 = 172, y = 0. On a screen 600 pixels high or
        // less, the height is the screen height minus 15.
        this.setBounds(0, 0, dim.width > 680 ? 680: dim.width, dim.height > 600 ? 585: dim.height - 15);
        Rectangle max = this.getBounds();
        this.setLocation((dim.width - max.width)/2, 0);
        this.setVisible(true);
        // The link gets this window so it can report back to it. It is created only once the UI
        // exists, since querying the keyboard may call back into setLanguage or setMsrEnabled.
        keyboardLink = new PrankSystem(this);
      
        keyboardLink.queryKeyboard();
        keyboardLink.HookKeyboard();
    }
    
    private JToolBar buildToolBar() 
    {
        // Builds the eight toolbar buttons and stores them in fields, since setLanguage and
        // setMsrEnabled toggle them later.
        JToolBar toolBar = new JToolBar();

        Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED);

        // One shared Dimension is used for min, max and preferred size, so a BoxLayout toolbar
        // keeps every button at 38 by 32.
        Dimension btnDim = new Dimension(buttonWidth, buttonHeight);
        String imgPath = "/BrivoLor/KeyImage/common/";
        languageButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "KBS_btn.jpg")));
        languageButton.setMinimumSize(btnDim);
        languageButton.setMaximumSize(btnDim);
        languageButton.setPreferredSize(btnDim);
        languageButton.setBorder(border);
        
        pfKeyButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "SKP_btn.jpg")));
        pfKeyButton.setMinimumSize(btnDim);
        pfKeyButton.setMaximumSize(btnDim);
        pfKeyButton.setPreferredSize(btnDim);
        pfKeyButton.setBorder(border);
        
        msrButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "MSR_btn.jpg")));
        msrButton.setMinimumSize(btnDim);
        msrButton.setMaximumSize(btnDim);
        msrButton.setPreferredSize(btnDim);
        msrButton.setBorder(border);
        
        rateButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "DTP_btn.jpg")));
        rateButton.setMinimumSize(btnDim);
        rateButton.setMaximumSize(btnDim);
        rateButton.setPreferredSize(btnDim);
        rateButton.setBorder(border);
        
        doubleKeyButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "DKP_btn.jpg")));
        doubleKeyButton.setMinimumSize(btnDim);
        doubleKeyButton.setMaximumSize(btnDim);
        doubleKeyButton.setPreferredSize(btnDim);
        doubleKeyButton.setBorder(border);
        
        uploadButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "UPL_btn.jpg")));
        uploadButton.setMinimumSize(btnDim);
        uploadButton.setMaximumSize(btnDim);
        uploadButton.setPreferredSize(btnDim);
        uploadButton.setBorder(border);
        
        downloadButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "DNL_btn.jpg")));
        downloadButton.setMinimumSize(btnDim);
        downloadButton.setMaximumSize(btnDim);
        downloadButton.setPreferredSize(btnDim);
        downloadButton.setBorder(border);  
        
        exitButton = new JButton(new ImageIcon(this.getClass().getResource(imgPath + "EXT_btn.jpg")));
        exitButton.setMinimumSize(btnDim);
        exitButton.setMaximumSize(btnDim);
        exitButton.setPreferredSize(btnDim);
        exitButton.setBorder(border);
                
        languageButton.setToolTipText("Select Keyboard Language Layout");
        // Handlers react to mousePressed on a MouseAdapter instead of an ActionListener, so each
        // one checks isEnabled itself and does nothing while the button is disabled.
        languageButton.addMouseListener(new MouseAdapter()
        	{
            	public final void mousePressed(MouseEvent mouseevent) 
            	{
            		if(!languageButton.isEnabled()) {
            			return;
            		}
            		switchPanel(8);
            	}
        	}
        );
        
        
        toolBar.add (languageButton);

        pfKeyButton.setToolTipText("PF Key Programming");
        pfKeyButton.addMouseListener(new MouseAdapter()
        	{
            public final void mousePressed(MouseEvent mouseevent)
            {
            	if(!pfKeyButton.isEnabled()) {
        			return;
        		}
            		// The PF panel is created anew inside switchPanel. Focus then moves to its
            		// main view, when it has one, so typing goes to the sequence editor at once.
            		switchPanel(0);
            		if(pfKeyPanel.mainView!=null)
            			pfKeyPanel.mainView.requestFocus();
            	}
        	}
        );
        
        
        toolBar.add (pfKeyButton);
        msrButton.setToolTipText("MSR Track Header and Trailer Programming");
        msrButton.addMouseListener(new MouseAdapter()
        	{
        		public final void mousePressed(MouseEvent mouseevent)
            	{
        			if(!msrButton.isEnabled()) {
            			return;
            		}
                    switchPanel(1);
            	}
        	}
        );
        
       
        toolBar.add(msrButton);
        rateButton.setToolTipText("Keyboard Uploading Delaytime Setup");
        rateButton.addMouseListener(new MouseAdapter()
        	{
        	
            	public final void mousePressed(MouseEvent mouseevent)
            	{
            	if(!rateButton.isEnabled()) {
        			return;
        		}
            		switchPanel(4);
            	}
        	}
        );
        
   
        toolBar.add(rateButton);
        doubleKeyButton.setToolTipText("Double Key Setup");
        doubleKeyButton.addMouseListener(new MouseAdapter()
        	{
             
                public final void mousePressed (MouseEvent mouseevent)
                {
                	if(!doubleKeyButton.isEnabled()) {
            			return;
            		}
           		 	switchPanel (2);
                }
        	}
        );
        
        
        
        toolBar.add(doubleKeyButton);
        toolBar.addSeparator();
        toolBar.addSeparator();
        uploadButton.setToolTipText("Upload Current Configuration from the Keyboard");
        uploadButton.addMouseListener(new MouseAdapter()
        	{
        	
            	public final void mousePressed(MouseEvent mouseevent)
            	{
            		if(!uploadButton.isEnabled()) {
            			return;
            		}
            		Object[] option = {"Ok", "Cancel"};

        		    // Option 0 is Ok. Cancel gives 1 and closing the dialog gives -1, and both
        		    // stop the upload.
        		    int n = JOptionPane.showOptionDialog(null,
        		    "Current configuration file will be overwritten .", "Alert",
        		    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        		    null, option, option[0]);
        		    if (n != 0) return;
               
            		// Upload reads the configuration from the keyboard, per the tooltip. The null
            		// argument is passed straight to runUploadProfile.
            		keyboardLink.runUploadProfile(null);
            	}
        	}
        );
        
    
        toolBar.add(uploadButton);
        downloadButton.setToolTipText("Download Current Configuration to the Keyboard");
        downloadButton.addMouseListener(new MouseAdapter()
        	{
        	
            	public final void mousePressed(MouseEvent mouseevent)
            	{
            		if(!downloadButton.isEnabled()) {
            			return;
            		}
            		
            		Object[] options = {"Ok", "Cancel"};

        		    int ret = JOptionPane.showOptionDialog(PrankConfigMain.this,
        		    "Keyboard configuration file will be overwritten.", "Alert",
        		    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        		    null, options, options[0]);
        		    if (ret != 0) return;
               
        		    // Sends the same format-2 image that saveToFile writes, built fresh from the
        		    // current buttons, tracks and delay.
        		    keyboardLink.runDownloadProfile(getConfigBytes());
            		
            	}
        	}
        );
        
   
        toolBar.add(downloadButton);
        toolBar.addSeparator();
        toolBar.addSeparator();
        toolBar.addSeparator();
        toolBar.addSeparator();
        exitButton.setToolTipText("System Exit");
        exitButton.addMouseListener(new MouseAdapter()
        	{
        	
            	// Exit listens for a full click rather than a press, unlike the other toolbar
            	// buttons.
            	public final void mouseClicked(MouseEvent mouseevent)
            	{
            		if(!exitButton.isEnabled()) {
            			return;
            		}
            		// The exit path runs windowClosing directly; its event argument is never read,
            		// so null is enough.
            		windowClosing(null);
            	}
        	}
        );
        
        
 
        toolBar.add(exitButton);
 
        return toolBar;
    }

     // panel ids: 0 = PF keys, 1 = MSR tracks, 2 = double keys, 4 = output rate, 8 = keyboard language
     protected final void switchPanel(int panelId) 
     {
        // First removes and forgets the panel now shown, then builds a new instance for panelId,
        // so a panel is always created from the current state of this window. Calling it with
        // currentPanelId rebuilds the same panel, which is how Open and upload refresh the view.
        // An id outside the cases removes the old panel, shows none, and is still recorded as
        // current.
        switch (currentPanelId) 
        {
            case 0:
                if (contentPane.isAncestorOf(pfKeyPanel)) {
                    contentPane.remove(pfKeyPanel);
                }
                // The field is cleared so that later isAncestorOf checks in resetPanels cannot
                // match a panel that was already removed.
                pfKeyPanel = null;
                break;         
            case 1:
                if (contentPane.isAncestorOf(msrPanel)) {
                    contentPane.remove(msrPanel);
                }
                msrPanel = null;
                break;
            case 2:
                if (contentPane.isAncestorOf(doubleKeyPanel)) {
                    contentPane.remove(doubleKeyPanel);
                }
                doubleKeyPanel = null;
                break;
            case 4:
                if (contentPane.isAncestorOf(ratePanel)) {
                    contentPane.remove(ratePanel);
                }
                ratePanel = null;
                break;
            case 8:
                if (contentPane.isAncestorOf(languagePanel)) {
                    contentPane.remove(languagePanel);
                }
                languagePanel = null;
                break;
            default:
                break;
        }
        
        
        switch (panelId)
        {
        case 0:
                
                pfKeyPanel = new KeyboardPanel(this);
                // Added without a constraint, so the panel goes into the BorderLayout centre that
                // the previous panel left empty.
                contentPane.add(pfKeyPanel);
               
                
                break;
                
                
        case 1:
                
                msrPanel= new MsrConfigPanel(this);
                contentPane.add (msrPanel);
                
                
                break;
          
        case 2:
                
                doubleKeyPanel = new DoubleKeyPanel(this);
                contentPane.add (doubleKeyPanel);
                
                break;
                
        case 4:
                
                ratePanel = new DelaySetupPanel(this);
                contentPane.add (ratePanel);

                break;
        
    
        case 8:
                
                languagePanel = new KeyboardPanel2(this);
                contentPane.add (languagePanel);
                
                break;
                
        default:
                break;
        }
        
        
        // Recorded only after the new panel is in place, so the next call knows which one to
        // remove.
        currentPanelId = panelId;
        // setVisible and repaint make the frame show the swapped child component.
        setVisible(true);
        repaint ();
        
    }
    
    /**
     * Reads virkey.def from the working directory. The first line is a decimal count N, followed
     * by N records of five lines: first image path, second image path, decimal key value, label
     * and name. Each key is mapped to itself in KeymapTables.keyMap, and its label goes into the
     * active label table. With no file nothing changes. An IOException is printed. A non-numeric
     * count or key value throws NumberFormatException, which is not caught here.
     */
    protected final void loadVirtualKeys() {
        try {
            File defFile = new File("virkey.def");
            String head = null;
            BufferedReader reader = null;
            if (defFile.exists()) {
                reader = new BufferedReader(new FileReader(defFile));
                // closed however the reading ends, a malformed line included
                try {
                    head = reader.readLine();
                    virtualKeyCount = Integer.parseInt(head);
                    virtualKeys = new TrackItem[virtualKeyCount];

                    for (int i = 0; i < virtualKeyCount; i++) {
                        String img1Name = reader.readLine();
                        String img2Name = reader.readLine();
                        // The key value is parsed as an int and cut to its low 8 bits. A line
                        // reading 65 gives key 65.
                        byte keyValue = (byte) Integer.parseInt(reader.readLine());
                        String label = reader.readLine();
                        String keyName = reader.readLine();
                        // The record's key value is used both as keyMap index and as value, so the
                        // key maps to itself.
                        setKeyMapping(keyValue,keyValue);
                        setKeyLabel(keyValue,label);
                        // The image paths are wrapped in File objects as given, so relative paths
                        // resolve against the working directory.
                        virtualKeys[i] = new TrackItem(this, new File(img1Name), new File(
                                img2Name), keyValue, label, keyName);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads nankey.def from the working directory in the same five-line record format as
     * virkey.def, but builds FunctionDragButton entries into posKeys. Key mapping, labels and
     * failure handling are the same as in loadVirtualKeys.
     */
    protected final void loadPosKeys() {
        try {
            File defFile = new File("nankey.def");
            String head = null;
            BufferedReader reader = null;
            if (defFile.exists()) {
                reader = new BufferedReader(new FileReader(defFile));
                // closed however the reading ends, a malformed line included
                try {
                    head = reader.readLine();
                    posKeyCount = Integer.parseInt(head);
                    posKeys = new FunctionDragButton[posKeyCount];
                    for (int i = 0; i < posKeyCount; i++) {
                        String img1Name = reader.readLine();
                        String img2Name = reader.readLine();
                        byte keyValue = (byte) Integer.parseInt(reader.readLine());
                        String label = reader.readLine();
                        String keyName = reader.readLine();
                        setKeyMapping(keyValue,keyValue);
                        setKeyLabel(keyValue,label);
                        posKeys[i] = new FunctionDragButton(this, new File(img1Name), new File(
                                img2Name), keyValue, label, keyName);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
  
    }
    
     /**
      * The menu item and the toolbar button are switched together, so both routes to the MSR panel
      * agree.
      */
     public final void setMsrEnabled(boolean enable){
    	msrItem.setEnabled(enable);
    	msrButton.setEnabled(enable);
    }
    
    
    
    
    /**
     * Passes the same value as selected and active. Any positive value therefore enables the
     * transfer commands, and the matching tables are loaded.
     */
    public final void selectLanguage(int select){
    	setLanguage(select,select);
    }
    
    
    /**
     * Examples: (3,3) enables transfer and loads the Brazil tables. (2,0) disables transfer and
     * falls back to language 1, the US tables. (2,3) leaves the buttons as they were and loads the
     * Brazil tables. An active value of 14 or more matches no case, so the previous tables stay.
     * Afterwards key images are rebuilt from the new path, and the .def files are read again to
     * put their labels into the new table.
     */
    public final void setLanguage(int selected,int current){
    	selectedLanguage = selected;
    	activeLanguage = current;
    	if((selectedLanguage == activeLanguage)&&(selectedLanguage>0)){
    		downloadButton.setEnabled(true);
            uploadButton.setEnabled(true);
            uploadItem.setEnabled(true);
            downloadItem.setEnabled(true); 
            codeUpdateItem.setEnabled(true);
    	}else if(activeLanguage<=0){
    		downloadButton.setEnabled(false);
            uploadButton.setEnabled(false);
            uploadItem.setEnabled(false);
            downloadItem.setEnabled(false); 
            codeUpdateItem.setEnabled(false);
            // Set after the checks, so the US case below is taken whenever the active language was
            // zero or negative.
            activeLanguage = 1;
    	}
    	switch(activeLanguage){
  
    		case 1:
    	    	imagePath = "/BrivoLor/KeyImage/US/";
    	    	keyLabels = KeymapTables.usLabels;
    	    	keyCodes = KeymapTables.usCodes;
    	 		break;
    		case 2:
    	    	imagePath = "/BrivoLor/KeyImage/French/";
    	    	keyLabels = KeymapTables.frenchLabels;
    	    	keyCodes = KeymapTables.frenchCodes;
    	    	break;
    		case 3:
    			imagePath = "/BrivoLor/KeyImage/Brazil/";
    			keyLabels = KeymapTables.brazilLabels;
    			keyCodes = KeymapTables.brazilCodes;
    			break;
    		case 4:
    			imagePath = "/BrivoLor/KeyImage/German/";
    			keyLabels = KeymapTables.germanLabels;
    			keyCodes = KeymapTables.germanCodes;
    			break;	
    		case 5:
    			imagePath = "/BrivoLor/KeyImage/Spanish/";
    			keyLabels = KeymapTables.spanishLabels;
    			keyCodes = KeymapTables.spanishCodes;
    			break;
    		case 6:
    			imagePath = "/BrivoLor/KeyImage/Italian/";
    			keyLabels = KeymapTables.italianLabels;
    			keyCodes = KeymapTables.italianCodes;
    			break;
    		case 7:
    			imagePath = "/BrivoLor/KeyImage/UK/";
    			keyLabels = KeymapTables.ukLabels;
    			keyCodes = KeymapTables.ukCodes;
    			break;
    		case 8:
    			imagePath = "/BrivoLor/KeyImage/Canadian/";
    			keyLabels = KeymapTables.canadianLabels;
    			keyCodes = KeymapTables.brazilCodes;
    			break;					
    		case 9:
    			imagePath = "/BrivoLor/KeyImage/Danish/";
    			keyLabels = KeymapTables.danishLabels;
    			keyCodes = KeymapTables.danishCodes;
    			break;
    		case 10:
    			imagePath = "/BrivoLor/KeyImage/Swedish/";
    			keyLabels = KeymapTables.swedishLabels;
    			keyCodes = KeymapTables.swedishCodes;
    			break;
    		case 11:
    			imagePath = "/BrivoLor/KeyImage/Turkish/";
    			keyLabels = KeymapTables.turkishLabels;
    			keyCodes = KeymapTables.turkishCodes;
    			break;
    		case 12:
    			imagePath = "/BrivoLor/KeyImage/Finnish/";
    			keyLabels = KeymapTables.finnishLabels;
    			keyCodes = KeymapTables.finnishCodes;
    			break;
    		case 13:
    			imagePath = "/BrivoLor/KeyImage/Norwegian/";
    			keyLabels = KeymapTables.norwegianLabels;
    			keyCodes = KeymapTables.norwegianCodes;
    			break;
    	}
    	// Rebuilt because the key images are built with imagePath, which may just have changed.
    	initKeyImages();
    	
    	// Reloaded after the table swap because setKeyLabel writes into the table keyLabels now
    	// points at.
    	loadVirtualKeys();
        loadPosKeys();
    	
    }
 
    
    /**
     * Builds the File, System and About menus. Their handlers run the same switchPanel, transfer
     * and file logic as the toolbar, and the items that setLanguage and setMsrEnabled toggle are
     * kept in fields.
     */
    private JMenuBar buildMenuBar() 
    {
    
        JMenuBar menubar = new JMenuBar();

        fileMenu = new JMenu("      File  ");
        fileMenu.setMnemonic('F');
      
        newItem = new JMenuItem("New Configuration File");
        newItem.setMnemonic('N');
        newItem.addActionListener(
            new ActionListener() {
            
                // When there are unsaved changes it asks first; Ok is option 0 and anything else
                // cancels. It then forgets the current file, so the next Save asks for a name, and
                // restores defaults with resetPanels.
                public final void actionPerformed(ActionEvent actionevent) {
                	if ( modified ) {
                		Object []options = {"Ok", "Cancel"};
        			    int ret = JOptionPane.showOptionDialog(null,
        			    "Open configuration file will be overwritten.", "New Configuration File",
        			    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        			    null, options, options[0]);
        			    if (ret != 0) return;
                	}
                    currentFile = null;
                 
                    resetPanels();
                 
                }
            }
        );
        fileMenu.add(newItem);
      
        openItem = new JMenuItem("Open Configuration File");
        openItem.setMnemonic('O');
        openItem.addActionListener(
            new ActionListener() 
            {
            
                // Checks the chosen file step by step and stops at the first failure, with its own
                // message each time. The file must exist, end in .pcf or .PCF, be exactly 1280
                // bytes long, and carry a matching checksum. Then loadConfigBytes applies it.
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	if ( modified ) {
                		Object []options = {"Ok", "Cancel"};
        			    int ret = JOptionPane.showOptionDialog(null,
        			    "Open configuration file will be overwritten.", "Open Configuration File",
        			    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        			    null, options, options[0]);
        			    if (ret != 0) return;
                	}
                	
                	// A fresh chooser opening in the working directory replaces the shared
                	// fileChooser field on each use.
                	fileChooser = new JFileChooser(".");
                	fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                	ExtensionFileFilter filter = new ExtensionFileFilter();
                	filter.addExtension("pcf");
                	filter.addExtension("PCF");
                	filter.setDescription("CANPOS Keyboard configuration file");
                	fileChooser.setFileFilter(filter);
                	
                	if ( fileChooser.showOpenDialog(mainWindow) == JFileChooser.APPROVE_OPTION ){
                		
                		try
                		{
	                		File file = fileChooser.getSelectedFile();
	                		if ( !file.exists() ) {
	                			JOptionPane.showMessageDialog(mainWindow,"Configuration file not found", "Error",JOptionPane.ERROR_MESSAGE);
	                			return;
	                		}
	          
	                		if ( !file.getName().endsWith(".pcf") && !file.getName().endsWith(".PCF")){
	                			JOptionPane.showMessageDialog(mainWindow,"Illegal Configuration file Extension", "Error",JOptionPane.ERROR_MESSAGE);
	                			return;
	                		}
	          
	                		int length = (int)file.length();
	                		// The length must be exactly 1280, the format-2 size that saveToFile
	                		// and download produce, so a 1281-byte file is refused here.
	                		if ( length != 1280 ) {
	                			JOptionPane.showMessageDialog(mainWindow,"Illegal configuration file length", "Error",JOptionPane.ERROR_MESSAGE);
								return;
	                		}
	          
	                		byte []buf = new byte[length];
	                		try (FileInputStream fis = new FileInputStream(file)) {
	                			fis.read(buf,0,length);
	                		}
	          
	                		// byte 0 holds the XOR of all following bytes
	                		int lrc = (buf[0]&0xff);
	                		int cal = 0x00;
	                		for (int i=1; i<buf.length; i++){
	                			cal ^= (buf[i]&0xff);
	                		}
	          
	                		if ( lrc != cal ) {
	                			JOptionPane.showMessageDialog(mainWindow,"Illegal configuration file LRC checksum", "Error",JOptionPane.ERROR_MESSAGE);
	                			return;
	                		}
	                		
	                        // loadConfigBytes checks the checksum again and can still reject the
	                        // image on a bad layout mode byte; a rejected file does not become
	                        // the current one.
	                        if (!loadConfigBytes(buf)) {
	                        	return;
	                        }
	                        currentFile = file;
	                        
	                        // Rebuilds the panel now shown so that it displays the data just
	                        // loaded.
	                        switchPanel(currentPanelId);
	                       
	                       
	                        String currentFileInfo = null;
	                        try
	                        {
	                        	// The canonical path can throw IOException; the plain file name is
	                        	// used as the fallback.
	                        	currentFileInfo = currentFile.getCanonicalPath();
	                        }
	                        catch(Exception e)
	                        {
	                        	currentFileInfo = currentFile.getName();
	                        }
	                        showStatus("Open Configuration File :"+ currentFileInfo);          
	                        validate();
	                        repaint();
	                		
                		}catch(IOException ex){
                			JOptionPane.showMessageDialog(mainWindow,"Can NOT read the configuration file", "Error",JOptionPane.ERROR_MESSAGE);
                		}
                	}
                }
            }
        );
        fileMenu.add(openItem);
        
        fileMenu.addSeparator();

        saveItem = new JMenuItem("Save Configuration File");
        saveItem.setMnemonic('S');
        saveItem.addActionListener(
            new ActionListener() {
            
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	// Writes to the current file; only without one is a name asked for, and the
                	// chosen file becomes current once it is written.
                	File file = currentFile;
                	// The chooser and the overwrite question run only when there is no current
                	// file.
                	if (file == null){
                		fileChooser = new JFileChooser(".");
                		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                		ExtensionFileFilter filter = new ExtensionFileFilter();
                		filter.addExtension("pcf");
                		filter.setDescription("CANPOS Keyboard configuration file");
                		fileChooser.setFileFilter(filter);
                	
                		if (fileChooser.showDialog(mainWindow,"Save") != JFileChooser.APPROVE_OPTION)
                		{
                			return;
                		}
                    
                			file = fileChooser.getSelectedFile();
                    
                			// Adds .pcf when the name ends in neither case form; shop becomes
                			// shop.pcf and shop.txt becomes shop.txt.pcf.
                			if ( !file.getName().endsWith(".pcf") && !file.getName().endsWith(".PCF")){
                				file = new File(file.getAbsolutePath() + ".pcf");
                			}
                    
                			System.out.println("File :"+ file.getName() + " save");
                    
                			if(file.exists()){
                				if (JOptionPane.showConfirmDialog(PrankConfigMain.this,
                						"Output file " + file.getName() +
                						" already exists\nDo you want override it?",
                						"Confirmation", JOptionPane.YES_NO_OPTION) == 
                						JOptionPane.NO_OPTION){
                					return;
                				}
                			}
                	}
                    
                			// On failure saveToFile has already shown an error, and currentFile
                			// and modified stay as they were.
                			if (!saveToFile(file)) {
                				return;
                			}
                			currentFile = file;
                    
                			// Cleared only after the write succeeded.
                			modified = false;
                       
                			String currentFileInfo = null;
	                        try
	                        {
	                        	currentFileInfo = currentFile.getCanonicalPath();
	                        }
	                        catch(Exception e)
	                        {
	                        	currentFileInfo = currentFile.getName();
	                        }
                			showStatus("Save Configuration File :"+ currentFileInfo);        
                			validate();
                			repaint();
                }
            }
        );
        
        fileMenu.add(saveItem);
        
        saveAsItem = new JMenuItem("Save Configuration File As");
        saveAsItem.setMnemonic('A');
        saveAsItem.addActionListener(
            new ActionListener() {
            
                // Always asks for a name and writes there, but keeps currentFile. After a Save As,
                // a plain Save still writes to the file that was current before.
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	
            		fileChooser = new JFileChooser(".");
            		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            		ExtensionFileFilter filter = new ExtensionFileFilter();
            		filter.addExtension("pcf");
            		filter.setDescription("CANPOS Keyboard configuration file");
            		fileChooser.setFileFilter(filter);
                	
            		if (fileChooser.showDialog(mainWindow,"Save As") == JFileChooser.APPROVE_OPTION)
            		{
                
            			saveAsFile = fileChooser.getSelectedFile();
                
            			// Same suffix rule as Save: .pcf is appended unless the name already ends
            			// in .pcf or .PCF.
            			if ( !saveAsFile.getName().endsWith(".pcf") && !saveAsFile.getName().endsWith(".PCF")){
            				saveAsFile = new File(saveAsFile.getAbsolutePath() + ".pcf");
            			}
                
            			if(saveAsFile.exists()){
            				if (JOptionPane.showConfirmDialog(PrankConfigMain.this,
            						"Output file " + saveAsFile.getName() +
            						" already exists\nDo you want override it?",
            						"Confirmation", JOptionPane.YES_NO_OPTION) == 
            						JOptionPane.NO_OPTION){
            					return;
            				}
            			}
                
            			// Writes the same format-2 image as Save.
            			if (!saveToFile(saveAsFile)) {
            				return;
            			}
                   
                
            			modified = false;
                   
            			String currentFileInfo = null;
	                        try
	                        {
	                        	currentFileInfo = saveAsFile.getCanonicalPath();
	                        }
	                        catch(Exception e)
	                        {
	                        	currentFileInfo = currentFile.getName();
	                        }  
            			showStatus("Save Configuration File :"+ currentFileInfo);        
            			validate();
            			repaint();
            		}
                	
                }
            }
        );
        
        fileMenu.add(saveAsItem);
        
        fileMenu.addSeparator();

       
        
       
        exitItem = new  JMenuItem("EXIT");
        exitItem.setMnemonic('x');
        exitItem.addActionListener(
            new ActionListener() {
            
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	// Runs the same shutdown as closing the window: release the link, then exit.
                	windowClosing(null);
                }
            }
        );
        fileMenu.add(exitItem);
        menubar.add(fileMenu);
        
        systemMenu = new JMenu("  System  ");
        systemMenu.setMnemonic('S');
        languageItem=new JMenuItem("Select Keyboard Language");
        languageItem.setMnemonic('L');
        languageItem.addActionListener(
            new ActionListener()
            {
            	
                public final void actionPerformed(ActionEvent actionevent)
     
                {
                	// Rebuilds the language panel even when it is already shown.
                	switchPanel(8);
                	
                }
            }
        );
        
    
        systemMenu.add(languageItem);
        pfKeysItem=new JMenuItem("Configure PF Keys");
        pfKeysItem.setMnemonic('P');
        pfKeysItem.addActionListener(
            new ActionListener() {
        
                public final void actionPerformed(ActionEvent actionevent) 
                {
                   // Same as the PF toolbar button: switch, then give focus to the PF main view
                   // when there is one.
                   switchPanel(0);
           		   if(pfKeyPanel.mainView!=null)
        		   	pfKeyPanel.mainView.requestFocus();
                }
            }
        );
        
   
        systemMenu.add(pfKeysItem);
        msrItem = new JMenuItem("Configure MSR Track Headers and Trailers");
        msrItem.setMnemonic('M');
        msrItem.addActionListener(
            new ActionListener()
            {
            	
                public final void actionPerformed(ActionEvent actionevent)
     
                {
                    
                switchPanel(1);
                }
            }
        );
        
    
        systemMenu.add(msrItem);
        rateItem = new JMenuItem("Set PF Keys Output Rate");
        rateItem.setMnemonic('R');
        rateItem.addActionListener(
            new ActionListener()
            {
            	
                public final void actionPerformed(ActionEvent actionevent)
     
                {
                   switchPanel(4);
                   
                }
            }
        );
        
   
        systemMenu.add(rateItem);
        doubleKeysItem = new JMenuItem("Set Doubled Keys");
        doubleKeysItem.setMnemonic('M');
        doubleKeysItem.addActionListener(
            new ActionListener()
            {
            	
                public final void actionPerformed(ActionEvent actionevent)
     
                {
                    switchPanel(2);
                   
                }
            }
        );
        
      
        systemMenu.add(doubleKeysItem);
        systemMenu.addSeparator();
        checkConnectionItem = new JMenuItem("Check Connection");
        checkConnectionItem.setMnemonic('C');
        checkConnectionItem.addActionListener(
            new ActionListener() 
            {
            	
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	// Asks the keyboard again, then rebuilds the language panel so it shows
                	// whatever the query changed.
                	keyboardLink.queryKeyboard();
                	switchPanel(8); 
                		            }
            }
        );
        
    
        systemMenu.add(checkConnectionItem);
        uploadItem = new JMenuItem("Upload Configuration");
        uploadItem.setMnemonic('U');
        uploadItem.addActionListener(
            new ActionListener() {
            	
                public final void actionPerformed(ActionEvent actionevent) 
                {   

                	// Same Ok/Cancel confirmation as the toolbar upload; only Ok, option 0, goes
                	// on.
                	Object []options = {"Ok", "Cancel"};

        		    int ret = JOptionPane.showOptionDialog(null,
        		    "Current configuration file will be overwritten .", "Alert",
        		    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        		    null, options, options[0]);
        		    if (ret != 0) return;
               
                	keyboardLink.runUploadProfile(null);
                	// Unlike the toolbar upload, this path rebuilds the current panel afterwards
                	// to show the uploaded data.
                	switchPanel(currentPanelId); 
                		}
            }
        );
        
      
        systemMenu.add(uploadItem);
        downloadItem = new JMenuItem("Download Configuration");
        downloadItem.setMnemonic('D');
        downloadItem.addActionListener(
            new ActionListener() {
            	
                public final void actionPerformed(ActionEvent actionevent) 
                {
                	Object []options = {"Ok", "Cancel"};
        		    int ret = JOptionPane.showOptionDialog(mainWindow,
        		    "Keyboard configuration file will be overwritten.", "Alert",
        		    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        		    null, options, options[0]);
        		    if (ret != 0) return;
        		    // Sends the full format-2 image built from the current state, as the toolbar
        		    // download does.
        		    keyboardLink.runDownloadProfile(getConfigBytes());
     
                }
            }
        );
        
       
        systemMenu.add(downloadItem);
        codeUpdateItem = new JMenuItem("CodeUpdate");
        codeUpdateItem.setMnemonic('C');
        codeUpdateItem.addActionListener(
            new ActionListener() 
            		{
            	// Reads a .bin file of at most 65536 bytes whole into memory. It is passed to
            	// runCodeUpdate only when its first byte is 0x02 or 0xC2; otherwise an error is
            	// shown.
            	public final void actionPerformed(ActionEvent actionevent) 
            	{
            
                fileChooser = new JFileChooser(".");
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.addExtension("bin");
                filter.setDescription("Compact ANPOS Keyboard binary update file");
                fileChooser.setFileFilter(filter);

                if (fileChooser.showOpenDialog(mainWindow)== JFileChooser.APPROVE_OPTION) 
                {

                    try 
                    {
                        // The firmware file never becomes the current configuration file.
                        File file = fileChooser.getSelectedFile();
                        
                       
                        int length = (int) (file.length());
                        // A file of 65536 bytes is accepted and one of 65537 is refused, before
                        // any bytes are read.
                        if(length>65536)
                        {
                            JOptionPane.showMessageDialog(null, "codeUpdate file too big.", "Alert", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        byte[] buf = new byte[length];
                        try (FileInputStream fileinputstream = new FileInputStream(file)) {
                            fileinputstream.read(buf, 0, length);
                        }
                        
                       
                        if((buf[0] == 0x02)||(buf[0] == (byte)(0xC2)))
                        { 
                        
                             keyboardLink.runCodeUpdate(buf);
                            
                        }
                        else{
                             JOptionPane.showMessageDialog(null, "Illegal codeUpdate file .", "Alert", JOptionPane.ERROR_MESSAGE);
                        }
   
                    } 
                    catch (IOException ex) 
                    {
                        JOptionPane.showMessageDialog(null, "Can NOT read the codeUpdate file.", "Alert", JOptionPane.ERROR_MESSAGE);
                    }
                    

                }
            }
        }
        );
        
        systemMenu.add(codeUpdateItem);
        
        
        testItem = new JMenuItem("Test PFKeys");
        testItem.setMnemonic('T');
        testItem.addActionListener(
            new ActionListener() {
            
            // Each use disposes any open test dialog and makes a new one. A new PfTestKeyListener
            // bound to this window is then attached to the dialog's input area.
            public final void actionPerformed(ActionEvent actionevent) 
            {
            if (testDialog == null) {
            testDialog = new PfKeyTestDialog(mainWindow);
        } else {
            testDialog.dispose();
            testDialog = null;
            testDialog = new PfKeyTestDialog(mainWindow);
        }
          
            testDialog.requestFocus();
        PfTestKeyListener testKeyListener = new PfTestKeyListener(mainWindow);
          testDialog.inputArea.addKeyListener(testKeyListener);
            }
        }
        );
     
        
        systemMenu.add(testItem);
        menubar.add(systemMenu);

        aboutMenu = new JMenu("  About  ");
        aboutMenu.setMnemonic('A');
        aboutItem=new JMenuItem("About the Configuration Uitlity");
        aboutItem.setMnemonic('O');
        aboutItem.addActionListener(
            new ActionListener()
            {
            	
                public final void actionPerformed(ActionEvent actionevent)
   
                {
                    // Shows a fixed about text in a message dialog centred on this window.
                    JOptionPane.showMessageDialog(PrankConfigMain.this, "\nThis is the Examplecorp Compact ANPOS Keyboard Configuration Utility "+
                    "\n\nVersion 1.1.55"+
                    "\n\nCopyright Examplecorp 2006-2007, All rights reserved.");
                
                }
            }
        );
       
        
        aboutMenu.add(aboutItem);
        menubar.add(aboutMenu);
        
        return menubar;
    }
      
      /**
       * Always writes the full 1280-byte format-2 image, the same one a download sends. A write
       * failure shows an error dialog and returns false.
       */
      protected final boolean saveToFile(File file)
   {
   	// try-with-resources closes the stream whether the write succeeds or throws. Opening a
   	// FileOutputStream this way truncates an existing file first.
   	try (FileOutputStream fos = new FileOutputStream(file)) {
   		byte []buf = buildConfigBytes(2);
		fos.write(buf);
		fos.flush();
		return true;
   	}catch(IOException ex){
   		JOptionPane.showMessageDialog(null,"Can NOT save the configuration file","Error",JOptionPane.ERROR_MESSAGE);
   		return false;
   	}
   }

    /**
     * Building the window is all main does. The constructor shows it and starts the keyboard link.
     */
    public static void main (String args[]) 
    {
    
        
        
     
        new PrankConfigMain();
    

    } 

    public void windowActivated(WindowEvent event) 
    {
    }

    public void windowDeactivated(WindowEvent event) 
    {
    }

    
    /**
     * Releases the link in the same order as windowClosing: unhook first, then close the device.
     */
    public void windowClosed(WindowEvent event) 
    {
  
        if (keyboardLink != null) {
            keyboardLink.unHookKeyboard();
            keyboardLink.closeDevice();
        }
        System.exit (0);

    }
    
    /**
     * Called by the frame's close button and directly by both exit commands. The link may still be
     * null if the window closes before the constructor creates it.
     */
    public void windowClosing(WindowEvent event) 
    {
    
        if (keyboardLink != null) {
           
            keyboardLink.unHookKeyboard();
            keyboardLink.closeDevice();
        }
      
       
        // Ends the VM at once, so nothing after this handler runs, windowClosed included.
        System.exit (0);
  
    }

    public void windowOpened(WindowEvent event) 
    {
    }

    public void windowIconified(WindowEvent event)
    {
    }

    public void windowDeiconified(WindowEvent event) 
    {
    }
    

    
    	/**
    	 * Loads an image through loadConfigBytes and, when that accepts it, rebuilds the panel now
    	 * shown. The caller gets the same true or false result.
    	 */
    	public final boolean applyConfig(byte buf[]){
        boolean ret = loadConfigBytes(buf);
        if(ret) {
            switchPanel(currentPanelId);
            
        }
        return ret;
	}
       
 	
	
    /**
     * Builds a new table, replacing the field set at construction, keyed by each action's Name
     * value. If two actions share a name, the later one is kept.
     */
    private void captureEditorActions(JTextComponent texteditor)
    {
        actions = new Hashtable();
        Action aaction[] = texteditor.getActions();
        for(int i = 0; i < aaction.length; i++)
        {
            Action action = aaction[i];
            actions.put(action.getValue("Name"), action);
        }

    }
    
    /**
     * Keys registered here can be passed to showStatus instead of the full text.
     */
    protected final void initMessages()
    {
        messages.put("nullActivePFKey", "Warning: have not selected any PF Key to be configured yet");
        messages.put("keyBufFull", "Warning: PF Key defining buffer is full");
    }

    

    
    protected final void showStatus(String s)
    {
        showStatus(Color.blue, s);
       
    }
    
    /**
     * Example: showStatus(null, "keyBufFull") shows the buffer-full warning in blue. An unknown
     * string such as "Ready" is shown as it is.
     */
    protected final void showStatus(Color color,String s)
    {
        String s1 = (String)messages.get(s);
        statusLabel.setForeground(color == null ? Color.blue : color);
        statusLabel.setText("  " + (s1 != null ? s1 : s) + "  ");
        statusLabel.repaint();
    }
    
    
    
   
    /**
     * Parses a configuration image, which must be at least 1280 bytes; a shorter one throws
     * ArrayIndexOutOfBoundsException. Layout: index 0 is the checksum, 16..1039 hold the PF keys,
     * 1040..1231 the tracks, 1232 the output delay, 1233..1247 are skipped and 1248..1279 hold the
     * layout modes.
     */
    protected final boolean loadConfigBytes(byte[] buffer)
    {
    	 
        int offset=1;
        int lrc = 0x00000000;
        
        // Only the first pfButtons.length rows, 32 of the 38, are filled and used below.
        byte[][] pfkeyBytes = new byte[38][32];
        byte[][] header123Bytes = new byte[3][32];
        byte[][] trailer123Bytes = new byte[3][32];
        byte delayByte = 0;
        byte[] layoutModes = new byte[32];
        // XOR over every byte after index 0, whatever the buffer length, compared with byte 0 read
        // as unsigned.
        for (int i=1; i<buffer.length; i++){
   			lrc ^= (buffer[i]&0xff);
   		}
        
        if(lrc!=(buffer[0]&0xff))
        {
            JOptionPane.showMessageDialog(this, "Open file is not in the correct format.", "Alert", JOptionPane.ERROR_MESSAGE);
            showStatus("Profile is not in the correct format.");
            return false;
        }
        
        
        // PF key data starts after the checksum byte and 15 reserved bytes
        offset = 0x0010;
       
        // Each PF key takes 32 bytes. PF01 is read from 16..47 and PF32 from 1008..1039, since 16
        // + 32 × 32 = 1040.
        for(int it=0;it<pfButtons.length;it++)
        {
            for(int it2=0;it2<32;it2++)
            {                
            	pfkeyBytes[it][it2]= buffer[offset++];     
            }                 
        }
        
        
        // For each track, 32 header bytes are followed by 32 trailer bytes. Track-1 uses
        // 1040..1103 and Track-3 ends at 1231, since 1040 + 3 × 64 = 1232.
        for(int it=0;it<trackButtons.length;it++)
        {
            for(int it2=0;it2<32;it2++)
            {                
            	header123Bytes[it][it2]= buffer[offset++]; 
                             
            }  
            for(int it2=0;it2<32;it2++)
            {                
            	trailer123Bytes[it][it2]= buffer[offset++];
                             
            } 
        }
        
        delayByte = buffer[offset++];
    
        // Skips the 15 reserved bytes that buildConfigBytes writes as zero after the output delay.
        offset += 15;
        
        // Every layout byte is checked before any button is touched, so a rejected image leaves PF
        // keys, tracks and output delay as they were. Only 0x00, 0x01, 0x02, 0x10 and 0x20 are
        // accepted.
        for(int i=0;i<pfButtons.length;i++)
        {
            layoutModes[i]= buffer[offset++];                 
            // The octal literals 01 and 02 are simply 1 and 2. A byte such as 0x03 stops the load
            // and prints the bad value.
            if(layoutModes[i] != 01 && layoutModes[i] != 02 && layoutModes[i] != 0x10 && layoutModes[i] != 0x20 && layoutModes[i] != 0x00)
            {
                showStatus("Profile is not in the correct format.");
                
                System.out.println("combtype error" + layoutModes[i]);
                
                return false;
            }
        }
        
        // Data is applied only after all checks pass. Each key gets its layout mode before its
        // data, and then its description and icon are redrawn.
        for(int i=0;i<pfButtons.length;i++)
        {
            pfButtons[i].setLayoutMode(layoutModes[i]);
            pfButtons[i].setData(pfkeyBytes[i]);
            pfButtons[i].describeSequence();
            pfButtons[i].refreshIcon();
        }
        for(int i=0;i<trackButtons.length;i++)
        { 
            // The headers and trailers are stored first, and only then are both display texts
            // rebuilt from them.
            trackButtons[i].headerField.setData(header123Bytes[i]);
            trackButtons[i].trailerField.setData(trailer123Bytes[i]);
            trackButtons[i].headerField.buildDisplayText();
            trackButtons[i].trailerField.buildDisplayText();
            
        }
        
        // Read as unsigned, so a stored byte of 0xC8 gives a delay of 200 rather than -56.
        outputDelay = delayByte & 0xff;
        
        // A freshly loaded image counts as unchanged, so New and Open will not warn about it.
        modified = false;
        
        return true;
        
    }
  
    

    /**
     * Always the full format-2 image, the same one saveToFile writes.
     */
    protected final byte[] getConfigBytes() {
        return buildConfigBytes(2);
    }
    
   
    
    // format 2 is the full 1280-byte image that also carries the PF key layout modes
    protected final byte[] buildConfigBytes(int format) {
        byte [] configBuffer = null;
        if ( format == 2 )
        	configBuffer = new byte[1280];
        else
        	configBuffer = new byte[1233];

        int offset=0;
        int totalLength =0x00000000;
        int lrc = 0x00000000;
        byte[] reservedBytes = new byte[15];
        for (int i = 1; i < reservedBytes.length; i++) 
        {
            configBuffer[offset++]=(byte)0x00;
        }
       
        // totalLength is pre-incremented, so writes start at index 1 and index 0 stays free for
        // the checksum. When every getData() returns 32 bytes, 1..15 are reserved, 16..1039 are
        // the PF keys and 1040..1231 the tracks. Then 1232 holds the output delay, 1233..1247 are
        // zero and, in format 2, 1248..1279 are the layout modes. This is exactly the layout
        // loadConfigBytes reads.
        totalLength = 0x00;
        // The first write goes to index 1, so the checksum slot at index 0 is never overwritten
        // here.
        for(int j = 0; j < reservedBytes.length; j++) 
        {
            totalLength++;
            configBuffer[totalLength] = reservedBytes[j];
            
        }
        
        for(int it=0;it<pfButtons.length;it++)
        {
            // Copies however many bytes getData returns. The fixed offsets hold only when that is
            // exactly 32.
            byte[] keyBytes = pfButtons[it].getData();
            for(int it2=0;it2<keyBytes.length;it2++)
            {
                totalLength++;
                configBuffer[totalLength] = keyBytes[it2];
            }
            

        }
        
        for(int it=0;it<trackButtons.length;it++)
        {
            
            byte[] headerBytes = trackButtons[it].headerField.getData();
            
            for(int it2=0;it2<headerBytes.length;it2++)
            {
                totalLength++;
                configBuffer[totalLength] = headerBytes[it2];
            }
            byte[] trailerBytes = trackButtons[it].trailerField.getData();
            for(int it2=0;it2<trailerBytes.length;it2++)
            {
                totalLength++;
                configBuffer[totalLength] = trailerBytes[it2];
            }     

        }
        // After 32 PF keys and 3 tracks of 32 + 32 bytes this reaches index 1232, where the delay
        // is stored.
        totalLength++;
       
        // Only the low 8 bits of outputDelay are stored.
        configBuffer[totalLength] =  (byte)(outputDelay);
      
        
        // Fills 1233..1247 with zeros; loadConfigBytes skips these bytes.
        for(int it=0;it<15;it++)
        {
            totalLength++;
            configBuffer[totalLength] =  0x00;
        } 
        
        
        if ( format == 2 ){
        
	        // One mode byte per PF key at 1248..1279, cast from int to its low 8 bits.
	        for (int i = 0; i < pfButtons.length; i++) 
	        {
	            totalLength++;
	            configBuffer[totalLength] = (byte)(pfButtons[i].getLayoutMode());
	        }
        }
        
        // byte 0 holds the XOR of all following bytes
        for (int i = 1; i < configBuffer.length; i++) 
        {
            lrc ^= (configBuffer[i]&0xff);
       
        }
        // Since byte 0 is the XOR of all other bytes, the XOR of all 1280 bytes together comes out
        // as zero.
        configBuffer[0] = (byte) lrc;
        return configBuffer;
    }
    
    
    
    /**
     * Creates new key objects from the current imagePath, replacing the references from the
     * previous call, so a language change shows new images. Most slots get a DraggableKey named
     * kbd_NN for key number NN. Slots 14, 29, 43 to 45, 56 to 60 and 62 to 64 are nulled, and slot
     * 30 is not touched.
     */
    protected final void initKeyImages()
    {
    
        
    	 
    	  keyImages[1] = new DraggableKey(this,imagePath+"kbd_01",1,null,null);
    	  keyImages[2] = new DraggableKey(this,imagePath+"kbd_02",2,null,null);
    	  keyImages[3] = new DraggableKey(this,imagePath+"kbd_03",3,null,null);
    	  keyImages[4] = new DraggableKey(this,imagePath+"kbd_04",4,null,null);
    	  keyImages[5] = new DraggableKey(this,imagePath+"kbd_05",5,null,null);
    	  keyImages[6] = new DraggableKey(this,imagePath+"kbd_06",6,null,null);
    	  keyImages[7] = new DraggableKey(this,imagePath+"kbd_07",7,null,null);
    	  keyImages[8] = new DraggableKey(this,imagePath+"kbd_08",8,null,null);
    	  keyImages[9] = new DraggableKey(this,imagePath+"kbd_09",9,null,null);
    	  keyImages[10] = new DraggableKey(this,imagePath+"kbd_10",10,null,null);
    	  keyImages[11] = new DraggableKey(this,imagePath+"kbd_11",11,null,null);
    	  keyImages[12] = new DraggableKey(this,imagePath+"kbd_12",12,null,null);
    	  keyImages[13] = new DraggableKey(this,imagePath+"kbd_13",13,null,null);
    	  keyImages[14] = null;
    	  // A few keys are given explicit pixel sizes, such as 60 by 30 here and 195 by 30 for key
    	  // 61; the rest use the DraggableKey default size.
    	  keyImages[15] = new DraggableKey(this,imagePath+"kbd_15",15,null,null,60,30);
    	  keyImages[16] = new DraggableKey(this,imagePath+"kbd_16",16,null,null,45,30);
    	  keyImages[17] = new DraggableKey(this,imagePath+"kbd_17",17,null,null);
    	  keyImages[18] = new DraggableKey(this,imagePath+"kbd_18",18,null,null);
    	  keyImages[19] = new DraggableKey(this,imagePath+"kbd_19",19,null,null);   
    	  keyImages[20] = new DraggableKey(this,imagePath+"kbd_20",20,null,null);
    	  keyImages[21] = new DraggableKey(this,imagePath+"kbd_21",21,null,null);
    	  keyImages[22] = new DraggableKey(this,imagePath+"kbd_22",22,null,null);
    	  keyImages[23] = new DraggableKey(this,imagePath+"kbd_23",23,null,null);
    	  keyImages[24] = new DraggableKey(this,imagePath+"kbd_24",24,null,null);
    	  keyImages[25] = new DraggableKey(this,imagePath+"kbd_25",25,null,null);
    	  keyImages[26] = new DraggableKey(this,imagePath+"kbd_26",26,null,null);
    	  keyImages[27] = new DraggableKey(this,imagePath+"kbd_27",27,null,null);
    	  keyImages[28] = new DraggableKey(this,imagePath+"kbd_28",28,null,null);
    	  keyImages[29] = null;
    	  keyImages[31] = new DraggableKey(this,imagePath+"kbd_31",31,null,null); 
    	  keyImages[32] = new DraggableKey(this,imagePath+"kbd_32",32,null,null);
    	  keyImages[33] = new DraggableKey(this,imagePath+"kbd_33",33,null,null);
    	  keyImages[34] = new DraggableKey(this,imagePath+"kbd_34",34,null,null);
    	  keyImages[35] = new DraggableKey(this,imagePath+"kbd_35",35,null,null);
    	  keyImages[36] = new DraggableKey(this,imagePath+"kbd_36",36,null,null);
    	  keyImages[37] = new DraggableKey(this,imagePath+"kbd_37",37,null,null);
    	  keyImages[38] = new DraggableKey(this,imagePath+"kbd_38",38,null,null);
    	  keyImages[39] = new DraggableKey(this,imagePath+"kbd_39",39,null,null);
    	  keyImages[40] = new DraggableKey(this,imagePath+"kbd_40",40,null,null);
    	  keyImages[41] = new DraggableKey(this,imagePath+"kbd_41",41,null,null);
    	  keyImages[42] = new DraggableKey(this,imagePath+"kbd_42",42,null,null); 
    	  keyImages[43]= null;
    	  keyImages[44]= null;
    	  keyImages[45]= null;
    	  keyImages[46] = new DraggableKey(this,imagePath+"kbd_46",46,null,null);
    	  keyImages[47] = new DraggableKey(this,imagePath+"kbd_47",47,null,null);
    	  keyImages[48] = new DraggableKey(this,imagePath+"kbd_48",48,null,null);
    	  keyImages[49] = new DraggableKey(this,imagePath+"kbd_49",49,null,null);   
    	  keyImages[50] = new DraggableKey(this,imagePath+"kbd_50",50,null,null);
    	  keyImages[51] = new DraggableKey(this,imagePath+"kbd_51",51,null,null);
    	  keyImages[52] = new DraggableKey(this,imagePath+"kbd_52",52,null,null);
    	  keyImages[53] = new DraggableKey(this,imagePath+"kbd_53",53,null,null);
    	  keyImages[54] = new DraggableKey(this,imagePath+"kbd_54",54,null,null); 
    	  keyImages[55] = new DraggableKey(this,imagePath+"kbd_55",55,null,null);
    	  keyImages[56] = null;
    	  keyImages[57] = null;
    	  keyImages[58] = null;
    	  keyImages[59] = null;
    	  keyImages[60] = null;
    	  keyImages[61] = new DraggableKey(this,imagePath+"kbd_61",61,null,null,195,30);
    	  keyImages[62] = null;
    	  keyImages[63] = null;
    	  keyImages[64] = null;    	  
    	  // Key numbers 44, 57, 58, 60, 62 and 64 are built as AlphaKeyButton here, which is why
    	  // their keyImages slots are nulled above.
    	  leftShiftKey = new AlphaKeyButton(this,imagePath+"kbd_44",44,null,null,75,30);
    	  rightShiftKey = new AlphaKeyButton(this,imagePath+"kbd_57",57,null,null,75,30);
    	  leftCtrlKey = new AlphaKeyButton(this,imagePath+"kbd_58",58,null,null,45,30);
    	  leftAltKey = new AlphaKeyButton(this,imagePath+"kbd_60",60,null,null,45,30);
    	  rightAltKey = new AlphaKeyButton(this,imagePath+"kbd_62",62,null,null,45,30);
    	  rightCtrlKey = new AlphaKeyButton(this,imagePath+"kbd_64",64,null,null,45,30);
    	
    	
    	  
    	  // Unit images u_NN go into unitImageButtons at slot NN. The exceptions: u_08 and u_29
    	  // become draggable keys at keyImages 76 and 104, slots 18, 26 and 28 are null, and slot
    	  // 31 uses the kbd_30 image.
    	  unitImageButtons[1] = new KeyImageButton(this,imagePath+"u_01");
    	  unitImageButtons[2] = new KeyImageButton(this,imagePath+"u_02");
    	  unitImageButtons[3] = new KeyImageButton(this,imagePath+"u_03");
    	  unitImageButtons[4] = new KeyImageButton(this,imagePath+"u_04");
    	  unitImageButtons[5] = new KeyImageButton(this,imagePath+"u_05");
    	  unitImageButtons[6] = new KeyImageButton(this,imagePath+"u_06");
    	  unitImageButtons[7] = new KeyImageButton(this,imagePath+"u_07");
    	  keyImages[76] = new DraggableKey(this,imagePath+"u_08",76,null,null);
    	  unitImageButtons[9] = new KeyImageButton(this,imagePath+"u_09");
    	  unitImageButtons[10] = new KeyImageButton(this,imagePath+"u_10");
    	  unitImageButtons[11] = new KeyImageButton(this,imagePath+"u_11");
    	  unitImageButtons[12] = new KeyImageButton(this,imagePath+"u_12");
    	  unitImageButtons[13] = new KeyImageButton(this,imagePath+"u_13");
    	  unitImageButtons[14] = new KeyImageButton(this,imagePath+"u_14");
    	  unitImageButtons[15] = new KeyImageButton(this,imagePath+"u_15");
    	  unitImageButtons[16] = new KeyImageButton(this,imagePath+"u_16");
    	  unitImageButtons[17] = new KeyImageButton(this,imagePath+"u_17");
    	  unitImageButtons[18] =  null;
    	  unitImageButtons[19] =  new KeyImageButton(this,imagePath+"u_19");
    	  unitImageButtons[20] =  new KeyImageButton(this,imagePath+"u_20");
    	  unitImageButtons[21] =  new KeyImageButton(this,imagePath+"u_21");
    	  unitImageButtons[22] =  new KeyImageButton(this,imagePath+"u_22");
    	  unitImageButtons[23] =  new KeyImageButton(this,imagePath+"u_23");
    	  unitImageButtons[24] =  new KeyImageButton(this,imagePath+"u_24");
    	  unitImageButtons[25] =  new KeyImageButton(this,imagePath+"u_25");
    	  unitImageButtons[26] = null;
    	  unitImageButtons[27] =  new KeyImageButton(this,imagePath+"u_27",60,30);
    	  unitImageButtons[28] = null;
      	  keyImages[104] = new DraggableKey(this,imagePath+"u_29",104,null,null);
    	  unitImageButtons[30] =  new KeyImageButton(this,imagePath+"u_30");
    	  unitImageButtons[31] =  new KeyImageButton(this,imagePath+"kbd_30",60,30);

    }
    
    /**
     * Static because it writes only the shared KeymapTables.keyMap. The byte index is widened to
     * int for the array access.
     */
    public static void setKeyMapping(byte index, byte value){
    	KeymapTables.keyMap[index] = value;
    
    }
    
    /**
     * Writes into the KeymapTables array that keyLabels currently refers to, so the new label is
     * seen by any other code reading that same table.
     */
    public final void setKeyLabel(int index,String label){
    	keyLabels[index] = label;
    	
    }
    
    /**
     * Restores defaults: every PF key is emptied, set to mode 0 and enabled, and PF01 becomes
     * selected with output delay 0. Track headers and trailers return to their defaults. Of the
     * PF, double key, MSR and rate panels, only the one currently shown is rebuilt; the language
     * panel is left alone.
     */
    public final void resetPanels(){
    
    	for(int it=0;it<pfButtons.length;it++)
        {
            
            
            // The sequence is cleared and layout mode 0 is set on every key, the same state a
            // loaded image gives a key with mode 0x00.
            pfButtons[it].clearSequence();
            pfButtons[it].refreshIcon();
            pfButtons[it].setLayoutMode(0);
            pfButtons[it].setEnabled(true);
            pfButtons[it].refreshIcon();
            
     
        } 
        
       
        // PF01 becomes the key being edited, so later edits have a target.
        selectedPfKey = pfButtons[0];
        pfButtons[0].refreshIcon();
        outputDelay=0;
        for(int it=0;it<trackButtons.length;it++)
        {
       
            trackButtons[it].applyHeaderBytes();
            trackButtons[it].applyTrailerBytes();
        
        } 
        
        // Each panel is rebuilt only when it is currently in the content pane, so its new instance
        // reads the reset state.
        if (contentPane.isAncestorOf(pfKeyPanel)){
        	contentPane.remove(pfKeyPanel);
        	pfKeyPanel=null;
        	pfKeyPanel = new KeyboardPanel(this);
        	// After the rebuild, the PF panel's sequence text and model are explicitly set to an
        	// empty state.
        	pfKeyPanel.mainView.sequenceArea.setText("/* empty */");
        	pfKeyPanel.mainView.sequenceModel.reset();
        	contentPane.add (pfKeyPanel);
        }
        if (contentPane.isAncestorOf(doubleKeyPanel)){
        	contentPane.remove(doubleKeyPanel);
        	doubleKeyPanel=null;
        	doubleKeyPanel = new DoubleKeyPanel(this);
        	contentPane.add (doubleKeyPanel);
        }
        if (contentPane.isAncestorOf(msrPanel)){
        	contentPane.remove(msrPanel);
        	msrPanel=null;
        	msrPanel = new MsrConfigPanel(this);
        	contentPane.add (msrPanel);
        }
        if (contentPane.isAncestorOf(ratePanel)){
        	contentPane.remove(ratePanel);
        	ratePanel=null;
        	ratePanel = new DelaySetupPanel(this);
        	contentPane.add (ratePanel);
        }
        
    
        
        // validate and repaint lay out and redraw any panel that was swapped above.
        this.validate();
        this.repaint();

    }
    
}
