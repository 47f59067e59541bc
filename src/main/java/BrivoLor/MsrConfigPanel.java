/*
 * Builds the MSR setup panel around the main window's track buttons and its shared selectedTrack.
 * The constructor marks every track button with this panel as its detail panel and makes the first
 * three mutually exclusive. It selects the first of them and fills two read-only text areas from
 * that track's header and trailer fields. The Edit buttons open a TrackHeaderTrailerDialog on a
 * text area and the matching field. The Default buttons reapply the selected track's stored header
 * or trailer bytes and redisplay them. Each of these four buttons reads mainWindow.selectedTrack
 * when it is pressed, so it acts on whichever track is selected at that moment.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
This defines the MSR config panel, which is part of the Setup panel.
It holds the track selection and the header and terminator setup.
*/
public final class MsrConfigPanel extends JPanel {



   /**
   These are the buttons and the panels that they are assigned to.
   */
   protected JButton editFirstButton = null;
   protected JButton defaultFirstButton = null; 
   protected JButton editSecondButton = null;
   protected JButton defaultSecondButton = null;
   
   /**
   These are the options for the MSR-specific Features/Setup.
   */
   protected JCheckBox stopCharsCheck = null;
   protected JCheckBox lrcCheck = null;
   protected JCheckBox showImmediatelyCheck = null;
   protected JCheckBox trackEnabledCheck = null;
   protected JCheckBox headerEnabledCheck = null;
   protected JCheckBox terminatorEnabledCheck = null;
   protected JCheckBox showUpcodesCheck = null;  //not added to any panel
   
   
   /**
   THe button panel.
   */
   protected JPanel buttonPanel = null;
   
   
   
   /**
   This is the reference to the master frame.  It is set first in the
   constructor, since the track buttons are taken from the main window.
   */
   protected PrankConfigMain mainWindow = null;
   
   
   /**
   The track buttons; the first 3 are used for the selection of tracks.
   */
   private KeySetRadioButton tracks[] = null;
   
   
   
   /**
   These show the header and the terminator.
   */
   protected JTextArea firstTextArea = null;
   protected JTextArea secondTextArea = null;
   

   /**
    * Builds the panel around the main window's key buttons, so frame must be fully set up first.
    * frame.trackButtons needs at least 3 non-null entries, and the first one needs non-null
    * header and trailer fields, or this constructor throws.
    */
   public MsrConfigPanel(PrankConfigMain frame) {
      super();
      // Must be set before anything else, because the track array and selectedTrack are both read
      // through mainWindow below.
      mainWindow = frame;
      
      // Used as preferred, maximum and minimum size of all four buttons, so BoxLayout cannot
      // stretch or shrink them from 80x28.
      Dimension lab1Dim = new Dimension(80, 28);
      Dimension dim = null;
      
      // This is the main window's own array, not a copy, so the detailPanel written below is
      // visible to the main window too. A null entry anywhere in it throws NullPointerException in
      // this loop.
      tracks = mainWindow.trackButtons;
      for (int i = 0; i < tracks.length; i ++) {
         tracks[i].detailPanel = this;
      }
      
      Border loweredBorder = BorderFactory.createLoweredBevelBorder();
      Border raisedBorder = BorderFactory.createRaisedBevelBorder();
      ButtonGroup group = new ButtonGroup();
      
      // Only indices 0 to 2 join the group, so choosing one of them deselects the other two. An
      // array shorter than three throws ArrayIndexOutOfBoundsException here.
      for (int j = 0; j < 3; j++ ) {
         group.add(tracks[j]);
      }
      // This has to come before the text areas are filled further down, since they read
      // selectedTrack's header and trailer fields.
      mainWindow.selectedTrack = tracks[0]; //set the default to the first one automatically
      mainWindow.selectedTrack.setSelected(true);
      
      //create the check boxes
      stopCharsCheck = new JCheckBox("Stop Characters Check Enabled");
      // Every check box is created disabled, so the user cannot toggle any of them.
      stopCharsCheck.setEnabled(false);
      
      lrcCheck = new JCheckBox("LRC Char Check Enabled");
      lrcCheck.setEnabled(false);
      showImmediatelyCheck = new JCheckBox("Show Immeidately");
      showImmediatelyCheck.setEnabled(false);
      trackEnabledCheck = new JCheckBox("Track Enabled");
      trackEnabledCheck.setEnabled(false);
      headerEnabledCheck = new JCheckBox("Header Enabled");
      headerEnabledCheck.setEnabled(false);
      terminatorEnabledCheck = new JCheckBox("Terminator Enabled");
      terminatorEnabledCheck.setEnabled(false);
      showUpcodesCheck = new JCheckBox("Show Upcodes");
      showUpcodesCheck.setEnabled(false);
      
      //here create the pressable buttons
      editFirstButton = new JButton("Edit");
      editFirstButton.setBorder(raisedBorder);
      editFirstButton.setPreferredSize(lab1Dim);
      editFirstButton.setMaximumSize(lab1Dim);
      editFirstButton.setMinimumSize(lab1Dim);
      // The dialog gets both the text area and the selected track's header field, so it can show
      // the edit in the panel. The new dialog is not stored; creating it is the whole effect of
      // the press.
      editFirstButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mousePressed(MouseEvent e) {
            new TrackHeaderTrailerDialog(mainWindow,
               firstTextArea, mainWindow.selectedTrack.headerField);
         }
      }); //anonymous class
      editSecondButton = new JButton("Edit");
      editSecondButton.setBorder(raisedBorder);
      editSecondButton.setPreferredSize(lab1Dim);
      editSecondButton.setMaximumSize(lab1Dim);
      editSecondButton.setMinimumSize(lab1Dim);
      // Same as the header Edit button, but for the terminator, using secondTextArea and
      // trailerField.
      editSecondButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mousePressed(MouseEvent e) {
            new TrackHeaderTrailerDialog(mainWindow,
               secondTextArea, mainWindow.selectedTrack.trailerField);
         }
      }); //anonymous class
      defaultFirstButton = new JButton("Default");
      defaultFirstButton.setBorder(raisedBorder);
      defaultFirstButton.setPreferredSize(lab1Dim);
      defaultFirstButton.setMaximumSize(lab1Dim);
      defaultFirstButton.setMinimumSize(lab1Dim);
      defaultFirstButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mousePressed(MouseEvent e) {
            // Bytes are applied first and the display text is read afterwards, so the area shows
            // the value just applied rather than the old one.
            mainWindow.selectedTrack.applyHeaderBytes();
            firstTextArea.setText(mainWindow.selectedTrack.headerField.getDisplayText());
         }
      }); //anon class
      defaultSecondButton = new JButton("Default");
      defaultSecondButton.setBorder(raisedBorder);
      defaultSecondButton.setPreferredSize(lab1Dim);
      defaultSecondButton.setMaximumSize(lab1Dim);
      defaultSecondButton.setMinimumSize(lab1Dim);
      defaultSecondButton.addMouseListener(new MouseAdapter() {
         @Override
         public final void mousePressed(MouseEvent e) {
            // Mirrors the header Default button for the trailer; the same apply-then-read order
            // applies.
            mainWindow.selectedTrack.applyTrailerBytes();
            secondTextArea.setText(mainWindow.selectedTrack.trailerField.getDisplayText());
         }
      }); //anon class
      
      
      //create panels etc. here and assign them
      dim = new Dimension(220, 120);
      JPanel miscJP1 = new JPanel();
      miscJP1.setLayout(new BoxLayout(miscJP1, BoxLayout.Y_AXIS));
      miscJP1.setPreferredSize(dim);
      miscJP1.setMaximumSize(dim);
      miscJP1.setMinimumSize(dim);
      miscJP1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.blue, 2), "Track Selection Panel"));
      // Adding the three track buttons here takes them out of any container they were already in,
      // since a Swing component has only one parent.
      for (int k = 0; k < 3; k ++) { miscJP1.add(tracks[k]); }
      
      JPanel miscJP2 = new JPanel();
      miscJP2.setLayout(new BoxLayout(miscJP2, BoxLayout.Y_AXIS));
      miscJP2.setPreferredSize(dim);
      miscJP2.setMaximumSize(dim);
      miscJP2.setMinimumSize(dim);
      miscJP2.setBorder(BorderFactory.createTitledBorder("Common Options"));
      stopCharsCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      lrcCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      showImmediatelyCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      miscJP2.add(stopCharsCheck); miscJP2.add(lrcCheck); miscJP2.add(showImmediatelyCheck);
      
      dim = new Dimension(400, 160);
      JPanel miscJP3 = new JPanel();
      miscJP3.setLayout(new GridLayout(1, 1));
      miscJP3.setAlignmentX(JPanel.CENTER_ALIGNMENT); //center align the stuff
      miscJP3.setBorder(BorderFactory.createTitledBorder("Track Option"));
      miscJP3.add(trackEnabledCheck);
      
      firstTextArea = new JTextArea();
      firstTextArea.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
      firstTextArea.setLineWrap(true); firstTextArea.setWrapStyleWord(true);
      firstTextArea.setBorder(loweredBorder);
      // Not editable, so the text changes only through setText from the Default buttons or through
      // the dialog that is handed the area.
      firstTextArea.setEditable(false);
      firstTextArea.setBackground(Color.lightGray);
      // Shows track 0's header at startup, because selectedTrack was set to tracks[0] above.
      firstTextArea.setText(mainWindow.selectedTrack.headerField.getDisplayText());
      
      secondTextArea = new JTextArea();
      secondTextArea.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
      secondTextArea.setLineWrap(true); secondTextArea.setWrapStyleWord(true);
      secondTextArea.setBorder(loweredBorder);
      secondTextArea.setEditable(false);
      secondTextArea.setBackground(Color.lightGray);
      secondTextArea.setText(mainWindow.selectedTrack.trailerField.getDisplayText());
      
      // Header row: the scroll pane on the left, and Edit over Default on the right. The glue
      // above and below centers the two buttons vertically, with a 10x10 gap between them.
      JPanel secondJP = new JPanel(); secondJP.setLayout(new BoxLayout(secondJP, BoxLayout.X_AXIS));
      secondJP.add(new JScrollPane(firstTextArea));
      Box secondBox = new Box(BoxLayout.Y_AXIS);
      secondBox.add(Box.createVerticalGlue());
      secondBox.add(editFirstButton);
      secondBox.add(Box.createRigidArea(new Dimension(10, 10)));
      secondBox.add(defaultFirstButton);
      secondBox.add(Box.createVerticalGlue());
      secondJP.add(secondBox);
      
      // Terminator row, built the same way as the header row.
      JPanel thirdJP = new JPanel(); thirdJP.setLayout(new BoxLayout(thirdJP, BoxLayout.X_AXIS));
      thirdJP.add(new JScrollPane(secondTextArea));
      Box thirdBox = new Box(BoxLayout.Y_AXIS);
      thirdBox.add(Box.createVerticalGlue());
      thirdBox.add(editSecondButton);
      thirdBox.add(Box.createRigidArea(new Dimension(10, 10)));
      thirdBox.add(defaultSecondButton);
      thirdBox.add(Box.createVerticalGlue());
      thirdJP.add(thirdBox);
      
      JPanel fourthJP = new JPanel(); fourthJP.setLayout(new BoxLayout(fourthJP, BoxLayout.Y_AXIS));
      fourthJP.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.blue, 2),
         "Header and Terminator Setup Panel"));
      headerEnabledCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      // BoxLayout on a Y axis lines children up by their alignmentX. Giving both rows LEFT
      // alignment keeps their left edges together inside fourthJP.
      secondJP.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      terminatorEnabledCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      thirdJP.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      showUpcodesCheck.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
      fourthJP.add(secondJP);
      fourthJP.add(thirdJP);
      
      // Spacer size used under the track selection box.
      Dimension dimx = new Dimension(10, 10);
      Box vert1 = new Box(BoxLayout.Y_AXIS);
      JPanel alignJP1 = new JPanel(); alignJP1.setLayout(new BoxLayout(alignJP1, BoxLayout.Y_AXIS));
      // Glue above and below centers miscJP1 vertically in the left column. alignJP2 does the same
      // for fourthJP in the right column.
      alignJP1.add(Box.createVerticalGlue());
      alignJP1.add(miscJP1);
      alignJP1.add(Box.createRigidArea(dimx));
      alignJP1.add(Box.createVerticalGlue());
      fourthJP.setAlignmentX(JPanel.CENTER_ALIGNMENT);
      JPanel alignJP2 = new JPanel(); alignJP2.setLayout(new BoxLayout(alignJP2, BoxLayout.Y_AXIS));
      alignJP2.add(Box.createVerticalGlue());
      alignJP2.add(fourthJP);
      alignJP2.add(Box.createVerticalGlue());
      // Lays the two columns side by side, with a 10-pixel gap between them, inside the titled
      // outer border.
      JPanel firstJP = new JPanel();
      firstJP.setLayout(new BoxLayout(firstJP, BoxLayout.X_AXIS));
      firstJP.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.darkGray, 2),
         "The MSR Configuration Panel"));
      firstJP.add(alignJP1);
      firstJP.add(Box.createRigidArea(new Dimension(10, 10)));
      firstJP.add(alignJP2);
      
      //create panels
      buttonPanel = new JPanel();
      // Nothing is added to this panel in the constructor; it only reserves a row under the
      // configuration area.
      buttonPanel.setLayout(new FlowLayout());
      
      //for master panel
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(Box.createVerticalGlue());
      add(firstJP);
      add(Box.createRigidArea(new Dimension(10, 10)));
      add(buttonPanel);
      add(Box.createVerticalGlue());
      
      
   } //constructor
   
   
   
   
}
