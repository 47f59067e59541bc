/*
 * A key button that records one key code into a shared KeyProfile: pressing the mouse on it
 * appends the code, releasing appends the code with its high bit set, and each append rewrites a
 * text component with the profile's display text. The constructors load a normal and a pressed
 * icon, from files or from classpath resources, and all of them end in setup, which reads the
 * label from config.keyLabels and registers the button in config.keyButtons under its code. attach
 * later rebinds the text target and the profile, and supplies the focus target that a click needs.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.text.JTextComponent;

public class DraggableKey
            extends JButton
	    implements MouseListener{

   /**
    * Owning frame; it supplies the label and button tables and shows the status message when the
    * profile is full.
    */
   protected PrankConfigMain config  = null;

   //added a reference of text area(field) here for setting the text of key sequence
   protected JTextComponent textTarget = null;
   protected KeyProfile sequence = null;

   /**
    * The key code kept as a byte; setup uses it as an index into config.keyLabels and
    * config.keyButtons, so it must lie in 0..127.
    */
   protected byte   keyCode      = 0;
   protected String label        = "";
   /**
    * Path of the normal icon; in the resource constructor it is the prefix with -1.gif appended.
    */
   protected String imagePath    = null;
   protected String pressedImagePath = null;
   protected ImageIcon icon         = null;
   protected ImageIcon pressedIcon  = null; // for .gif files with "-2" options

   //focus target
   protected KeyboardFocusTarget focusTarget  = null;

   public DraggableKey( PrankConfigMain      prankConfigFrame ,
                        File             imageFile ,
                        File             pressedImageFile ,
                        int                   key ,
                        JTextComponent        textField ,
                        KeyProfile            currentSequence ,
                        int                   width ,
                        int                   height ,
                        boolean               addMouseListener ){

	  config = prankConfigFrame;


      //we maintain 2 diff. img files
      imagePath = ( imageFile != null )? imageFile.getPath(): "./CANPOSUtility/KeyImage/blank-1.gif";
      // imagePath falls back to a relative default blank image when imageFile is null, and the
      // icon is loaded from whichever path was chosen.
      icon = new ImageIcon( imagePath );
      pressedImagePath = ( pressedImageFile != null )? pressedImageFile.getPath() : null;
      // Without a pressed image the same icon serves both states, so pressing the button shows no
      // change of picture.
      pressedIcon = ( pressedImageFile != null )? new ImageIcon( pressedImagePath ) : icon;

	  setup( key, textField, currentSequence, width, height, addMouseListener );

   }


   public DraggableKey( PrankConfigMain     prankConfigFrame ,
                        String              imageFilePath ,
                        int                 key ,
                        JTextComponent      textField ,
                        KeyProfile          currentSequence ){

   // Defaults to a 30 by 30 button with the mouse listener attached.
   this( prankConfigFrame, imageFilePath, key, textField, currentSequence, 30, 30 , true ) ;

   }


   public DraggableKey( PrankConfigMain     prankConfigFrame ,
                        String              imageFilePath ,
                        int                 key ,
                        JTextComponent      textField ,
                        KeyProfile          currentSequence ,
                        int                 width ,
                        int                 height          ) {

   this( prankConfigFrame, imageFilePath, key, textField, currentSequence, width, height , true );

   }


   public DraggableKey( PrankConfigMain     prankConfigFrame ,
                        String              imageFilePath ,
                        int                 key ,
                        JTextComponent      textField ,
                        KeyProfile          currentSequence ,
                        int                 width ,
                        int                 height ,
                        boolean             addMouseListener ) {
      config = prankConfigFrame;

      // For a prefix P the normal icon is P-1.gif and the pressed icon P-2.gif, both looked up on
      // the classpath relative to this class.
      icon = new ImageIcon( ( getClass().getResource( imageFilePath + "-1.gif" ) ) );

      pressedIcon = new ImageIcon( ( getClass().getResource( imageFilePath + "-2.gif" ) ) );

      imagePath = imageFilePath + "-1.gif" ;

      pressedImagePath = imageFilePath + "-2.gif" ;

      setup( key, textField, currentSequence, width, height , addMouseListener );

   }


   private void setup( int key,
                       JTextComponent textField,
                       KeyProfile currentSequence,
                       int width,
                       int height,
                       boolean addMouseListener ){

      setIcon( icon );

      setPressedIcon( pressedIcon );

      // The cast keeps only the low 8 bits; key must be 0..127 so that keyCode stays a
      // non-negative index for the two lookups below.
      keyCode = ( byte ) key ;

      label   = config.keyLabels[ keyCode ] ;

      setBorderPainted( true );

      // reference to the textField
      //
      textTarget = textField;

     sequence = currentSequence;

      setPreferredSize( new Dimension( width, height ) );
      setMargin( new Insets( 0, 0, 0, 0 ) );

      // put mapping of buttons in a global array
      config.keyButtons[ keyCode ] = this ;

      //attach the mouse listener only when requested
      if ( addMouseListener )
         addMouseListener( this );

   }

   protected final void setFixedSize( Dimension d ){
       setPreferredSize( d );
       setMaximumSize( d );
       setMinimumSize( d );
   }


   /**
    * Sets the current size and pins the preferred, minimum and maximum sizes to the same value, so
    * layout managers neither grow nor shrink the key.
    */
   protected final void applySize( int width , int height ){
       setSize( width, height );
       setFixedSize( new Dimension( width, height ) );
   }


   /**
    * Rebinds where appended bytes go and what receives focus; this is the only place focusTarget
    * is set, so it must run before a click reaches mouseClicked.
    */
   protected final void attach( KeyboardFocusTarget focusHolder ,
                                JTextComponent textHolder  ,
                                KeyProfile     prankKey    ){
       textTarget = textHolder;
       sequence   = prankKey;
       focusTarget = focusHolder;
   }

   /**
    * Swing delivers the click after press and release, so both bytes are already appended when
    * focus moves to focusTarget.
    */
   public void mouseClicked( MouseEvent e ){
        focusTarget.requestFocus();
   }

    public void mouseReleased( MouseEvent e ){
       // Release appends the key with the high bit set: for keyCode 30, (byte)128 | 30 gives 0x9E,
       // stored as -98.
       addModifier( 128 )  ;
   }


   public void mousePressed( MouseEvent e ){
       // Press appends the bare key code, since 0 | keyCode leaves it unchanged.
       addModifier( 0 )  ;
   }


   public void mouseEntered( MouseEvent e ){
   }


   public void mouseExited( MouseEvent e ){
   }


   /**
    * Merges modifier into keyCode by bitwise OR and appends the result only while the profile has
    * room; with no profile nothing happens, and with a full one only a red status is shown.
    * textTarget must be non-null whenever sequence is.
    */
   public final void addModifier( int modifier ){
       byte bytemodifier = ( byte )modifier ;
       bytemodifier |= ( byte )keyCode ;
       //now just pend the key byte defined on mouse press event
       if( sequence != null ){
         if ( sequence.getLength() < sequence.getCapacity() ){
           sequence.addKey( bytemodifier );
           textTarget.setText( sequence.getDisplayText() );
         }
         else {
           config.showStatus( Color.red, sequence.getName() + " defining sequence is full" );
         }
       }
   }

}
