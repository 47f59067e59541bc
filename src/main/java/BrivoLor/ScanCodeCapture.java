/*
 * Turns raw keyboard scan codes read from config.keyboardLink into key bytes appended to a
 * KeyProfile, and rewrites a text component with the profile's display text after each append.
 * Codes arrive two ways: as a KeyListener, each key press and release pulls the pending codes, and
 * on Linux the constructor also starts this thread, which polls and posts single codes to the
 * event thread. Every code ends in handleScanCode, which maps ordinary codes through
 * config.keyCodes and records a POS code only after an extended code has armed it, first in
 * pressed and then in released form. The static flags and poller are shared by every instance, and
 * a new capture replaces the poller.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final public class ScanCodeCapture extends
                Thread implements KeyListener{

   protected PrankConfigMain config     = null;
   protected JTextComponent textTarget = null;
   protected KeyProfile sequence = null;
   /**
    * Last code handled in keyPressed, with 0 meaning none. It is cleared on every key release, so
    * a held key is handled once per press.
    */
   private byte lastScanCode = 0;
   /**
    * When false, the next POS code records its pressed byte; when true, it records the released
    * byte with the high bit set and resets both flags.
    */
   private boolean posKeyDefined = false;
   /**
    * Set when keyReleased sees an extended code first. POS codes that reach handleScanCode while
    * it is false are ignored without any message.
    */
   private boolean awaitingPosKey = false;

   /**
    * Set true by keyPressed when F, S or A arrives with Alt as the only modifier.
    */
   public static boolean altPressed = false;
   //the following var is for making sure there will be no more than one thread
   public static boolean threadActive = false;
   /**
    * Loop condition for the polling thread, shared by all instances.
    */
   public static boolean capturing = false;
   /**
    * The capture whose thread polls. A newer capture takes over, and the older thread's loop ends.
    */
   private static volatile ScanCodeCapture poller = null;

   public ScanCodeCapture( PrankConfigMain prankMain ,
                           JTextComponent textField ,
                           KeyProfile currentSequence ) {
       config = prankMain;
       textTarget = textField;
       sequence = currentSequence;

       lastScanCode = 0;

       //scan code capture is only used in linux platform
       if( config.keyboardLink.queryIsLinux() ){
          // Clearing capturing would end an older loop, but it is set true again at once, so the
          // old thread actually leaves its loop because poller no longer refers to it.
          if( threadActive ) capturing = false;
          threadActive = true;
          capturing = true;
          poller = this;
          // The thread is started only on Linux; elsewhere the object works only as a KeyListener.
          start();
       }

   }

   final public void run(){

     byte[] scanCodes;

     // Polls keyboardLink until capturing is cleared or a newer capture takes over. A read of
     // more than one byte is dropped here, unlike in the key handlers. A code is handled on the
     // event thread, where the key handlers run. threadActive is cleared only after the loop ends.
     while( capturing && poller == this ){
        scanCodes = config.keyboardLink.getScanCode() ;
        if( scanCodes.length == 1 ){
            // Copied into a final local so each posted task carries its own code.
            final byte scanCode = scanCodes[ 0 ] ;
            SwingUtilities.invokeLater( () -> handleScanCode( scanCode ) ) ;
        }
    }
    threadActive = false;
   }

   final public void keyPressed( KeyEvent e ){

      // Marking F10 consumed makes Swing processing that checks isConsumed skip it; its scan codes
      // are still read below.
      if( e.getKeyCode() == KeyEvent.VK_F10 ){
          e.consume() ;
      }

      // ALT-F, ALT-S or ALT-A marks the ALT key as pressed
      if( e.getKeyCode() == KeyEvent.VK_F ||
          e.getKeyCode() == KeyEvent.VK_S ||
          e.getKeyCode() == KeyEvent.VK_A ){
          // getKeyModifiersText joins modifier names with '+', so this matches only when Alt is
          // the sole modifier; Alt+Shift+F gives "Alt+Shift" and does not match.
          String keyText = KeyEvent.getKeyModifiersText( e.getModifiers() ) ;
          if( keyText.equals( "Alt" ) )
              altPressed = true ;
      }

      // Reads every code pending for this event; an empty array handles nothing.
      byte[] codes = config.keyboardLink.getScanCode() ;

      for ( int i=0 ; i< codes.length ; i++ ){
          System.out.println( "ScanCode: " + codes[ i ] ) ;
          // A code equal to lastScanCode is never handled twice in a row: holding Shift sends 42
          // repeatedly, the first 42 is handled and stored, and later 42s are skipped until a
          // release clears lastScanCode.
          if( isRepeatedModifier( codes[ i ] ) ){
             continue;
          }
          // here to consider the repeated scancode problem, when any
          // modifier key is pressed down, the OS will keep sending
          // the scancode for this key as long as the key is still in down status
          if( lastScanCode != codes[ i ] ){
              // get the scan code
              handleScanCode( codes[ i ] ) ;
              // we need to keep it because it's the only way for our program to
              // identify the repeated modifiers
              lastScanCode = codes[ i ] ;
          }
      }
   }

   final public void keyReleased( KeyEvent e ){

       // Cleared first, so the next press of the same key is handled again.
       lastScanCode = 0 ;

       byte[] codes = config.keyboardLink.getScanCode() ;
       // Only the first code decides the branch. An empty read gives 0, which is neither a POS nor
       // an extended code, so the else branch runs over zero codes.
       byte   code  = codes.length != 0 ? codes[ 0 ] : 0 ;

       if ( code != 0 ){
           for ( int i=0 ; i< codes.length ; i++ )
             System.out.println( "Scancode: " + codes[ i ] );
           System.out.println( "____________________________" );
       }

       // Worked case, codes {-30, -39}: -30 is extended, so awaitingPosKey is set, -30 itself is
       // skipped, and -39 is recorded as 14 with posKeyDefined set. A second such release records
       // (byte)(14 | 0x80) = -114 and clears both flags.
       if ( isPosKey( code ) ||
            isExtendedKey( code ) ){
           if ( isExtendedKey( code ) ){
               awaitingPosKey = true ;
           }

           for ( int i=0 ; i< codes.length ; i++ ){
               if ( !isExtendedKey( codes[ i ] ) )
                   handleScanCode( codes[ i ] ) ;
           }
       }
       else {
           for ( int i=0 ; i< codes.length ; i++ ){
             handleScanCode( codes[ i ] );
             //if the last repeated scancode is released, we need to empty the last scancode
             if( lastScanCode == (codes[ i ] & 127) )
                 lastScanCode = 0;
          }
      }
   }// keyReleased

   /**
    * sequence and textTarget must be non-null. POS codes take the first branch; any other code is
    * masked to 7 bits and looked up in config.keyCodes, where a negative entry marks a code that
    * cannot be defined.
    */
   private void handleScanCode( byte scanCode ) {
       if( isPosKey( scanCode ) ){

           if( awaitingPosKey ){
              if ( sequence.getLength() < sequence.getCapacity() ){
                 if( posKeyDefined == false ){
                       config.showStatus( Color.red, " pressed key is a POS key!" );

                       // This switch, the one below and isPosKey cover the same 18 codes; a code
                       // added to one must be added to all three.
                       switch ( scanCode ){
                           case -39:
                               sequence.addKey( ( byte ) 14 ) ;
                               break;
                           case -38:
                               sequence.addKey( ( byte ) 29 ) ;
                               break;
                           case -37:
                               sequence.addKey( ( byte ) 59 ) ;
                               break;
                           case -36:
                               sequence.addKey( ( byte ) 63 ) ;
                               break;
                           case -35:
                               sequence.addKey( ( byte ) 66 ) ;
                               break;
                           case -34:
                               sequence.addKey( ( byte ) 71 ) ;
                               break;
                           case -33:
                               sequence.addKey( ( byte ) 78 ) ;
                               break;
                           case -29:
                               sequence.addKey( ( byte ) 82 ) ;
                               break;
                           case -28:
                               sequence.addKey( ( byte ) 127 ) ;
                               break;
                           case -27:
                               sequence.addKey( ( byte ) 87 ) ;
                               break;
                           case -26:
                               sequence.addKey( ( byte ) 88 ) ;
                               break;
                           case -25:
                               sequence.addKey( ( byte ) 94 ) ;
                               break;
                           case -24:
                               sequence.addKey( ( byte ) 109 ) ;
                               break;
                           case   -22:
                               sequence.addKey( ( byte ) 72 ) ;
                               break;
                           case   -21:
                               sequence.addKey( ( byte ) 73 ) ;
                               break;
                           case   -20:
                               sequence.addKey( ( byte ) 74 ) ;
                               break;
                           case   -19:
                               sequence.addKey( ( byte ) 77 ) ;
                               break;
                           case  -18:
                               sequence.addKey( ( byte ) 111 ) ;
                               break;
                           default:
                               posKeyDefined = true;
                               return;
                       }
                       textTarget.setText( sequence.getDisplayText() );
                       //the next POS key event records the released form of the key
                       posKeyDefined = true;
                 }else{
                       switch ( scanCode ){
                           case -39:
                               // The released form sets the high bit: 14 | 0x80 = 142, stored as
                               // -114, and for 127 it gives 255, stored as -1.
                               sequence.addKey( ( byte ) ( 14 | 0x80 ) ) ;
                               break;
                           case -38:
                               sequence.addKey( ( byte ) ( 29 | 0x80 ) ) ;
                               break;
                           case -37:
                               sequence.addKey( ( byte ) ( 59 | 0x80 ) ) ;
                               break;
                           case -36:
                               sequence.addKey( ( byte ) ( 63 | 0x80 ) ) ;
                               break;
                           case -35:
                               sequence.addKey( ( byte ) ( 66 | 0x80 ) ) ;
                               break;
                           case -34:
                               sequence.addKey( ( byte ) ( 71 | 0x80 ) ) ;
                               break;
                           case -33:
                               sequence.addKey( ( byte ) ( 78 | 0x80 ) ) ;
                               break;
                           case -29:
                               sequence.addKey( ( byte ) ( 82 | 0x80 ) ) ;
                               break;
                           case -28:
                               sequence.addKey( ( byte ) ( 127 | 0x80 ) ) ;
                               break;
                           case -27:
                               sequence.addKey( ( byte ) ( 87 | 0x80 ) ) ;
                               break;
                           case -26:
                               sequence.addKey( ( byte ) ( 88 | 0x80 ) ) ;
                               break;
                           case -25:
                               sequence.addKey( ( byte ) ( 94 | 0x80 ) ) ;
                               break;
                           case -24:
                               sequence.addKey( ( byte ) ( 109 | 0x80 ) ) ;
                               break;
                           case   -22:
                               sequence.addKey( ( byte ) ( 72 | 0x80 ) ) ;
                               break;
                           case   -21:
                               sequence.addKey( ( byte ) ( 73 | 0x80 ) ) ;
                               break;
                           case   -20:
                               sequence.addKey( ( byte ) ( 74 | 0x80 ) ) ;
                               break;
                           case   -19:
                               sequence.addKey( ( byte ) ( 77 | 0x80 ) ) ;
                               break;
                           case  -18:
                               sequence.addKey( ( byte ) ( 111 | 0x80 ) ) ;
                               break;
                           default:
                               posKeyDefined = false ;
                               awaitingPosKey = false ;
                               return;
                       }
                    textTarget.setText( sequence.getDisplayText() );
                    posKeyDefined = false ;
                    awaitingPosKey = false ;
                 }
              }
              else{
                 // A full profile drops the pending POS key entirely, so the next one starts again
                 // from its pressed form.
                 config.showStatus( Color.red, sequence.getName() + " 16 key defining is full" );
                 posKeyDefined = false ;
                 awaitingPosKey = false ;
              }
           }
       }
       else{
           // The mask strips the release bit: -98 (0x9E) gives index 30, and because 0x80 was set,
           // the code looked up for 30 gets 0x80 as well.
           int index = ( scanCode & 0x7f ) ;
           if ( -1 < index && index < 128 && config.keyCodes[ index ] >= 0 ){
               byte code = config.keyCodes[ index ] ;
               // Puts config into the JVM-wide system properties under "mainfrm" each time a legal
               // code is handled.
               System.getProperties().put( "mainfrm", config ) ;
               if ( sequence.getLength() < sequence.getCapacity() ){
                   if ( ( ( scanCode & 0xff ) & 0x80 ) != 0 ){
                       code |= 0x80 ;
                   }
                   sequence.addKey( code ) ;
                   textTarget.setText( sequence.getDisplayText() ) ;
               }
               else {
                   config.showStatus( Color.red, sequence.getName() + " 16 key defining is full" ) ;
                   // Both POS flags are cleared, so an armed extended prefix is dropped along with
                   // the key.
                   awaitingPosKey = posKeyDefined = false ;
                   return ;
               }

           }
           else {
              if ( index >= 0 && index <= 127 ){
                  // Unmapped code: a red status is shown and awaitingPosKey is left as it was, so
                  // an armed POS key can still follow.
                  config.showStatus( Color.red, " pressed key is NOT a legal definning key" );
              }
              else{
                  config.showStatus( Color.green, "system error: unknow input key, please try again  " );
              }
              return;
           }
          // Any recorded ordinary key disarms a pending extended prefix.
          awaitingPosKey = false ;
       }
   }

   final public void keyTyped( KeyEvent e ){ }

   private static boolean isPosKey( int scanCode ) {
       switch( scanCode ){
          case -39:
          case -38:
          case -37:
          case -36:
          case -35:
          case -34:
          case -22:
          case -21:
          case -20:
          case -19:
          case -33:
          case -29:
          case -27:
          case -26:
          case -25:
          case -24:
          case -18:
          case -28:
            return true;
          default:
            return false;
       }
   }

   /**
    * keyReleased arms awaitingPosKey when the first code read is one of these two, and then skips
    * them in its loop.
    */
   private static boolean isExtendedKey( int key ){
       return key == -30 || key == -14;
   }

   /**
    * True only when code repeats lastScanCode and is one of the four modifier codes; any other
    * repeat is caught by the lastScanCode check in keyPressed instead.
    */
   private boolean isRepeatedModifier( byte code ){
       if( code == lastScanCode ){
           switch( code ){
               //left and right shift, ctrl and alt scan codes
               case 42:
               case 29:
               case 56:
               case 54: return true;
           };

           return false;
       }

       //here return false is the first time the modifier is changed
       return false;

   }


}
