/*
 * A panel for choosing the keyboard layout: thirteen mutually exclusive radio buttons each pass a
 * fixed layout number, together with config.selectedLanguage, to config.setLanguage, and a
 * Continue button switches config to panel 0. At construction the button that matches
 * config.activeLanguage is preselected, config.imagePath is set to that layout's key image folder,
 * and config.selectedPfKey is cleared. The numbers sent by the buttons and the cases of the switch
 * must agree, because the switch is what shows the current choice when the panel is built.
 */
package BrivoLor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class KeyboardPanel2
        extends JPanel
{
        /**
         * Frame holding the shared language state; every handler reads selectedLanguage from it
         * when the button fires, not when the panel is built.
         */
        protected PrankConfigMain config = null;
        /**
         * Vertical stack of the radio buttons, with a spacer above and below.
         */
        protected JPanel radioButtonPanel = new JPanel();
        /**
         * FlowLayout row that holds the Continue button.
         */
        protected JPanel buttonPanel = new JPanel();
        protected JPanel border = new JPanel();

        /**
         * Each radio field is assigned once in the constructor, and the listener it gets there
         * fixes the layout number it sends.
         */
        private JRadioButton brazilButton = null;

        private JRadioButton americanButton = null;

        private JRadioButton unknownStyleButton = null;

        private JRadioButton britishButton = null;

        private JRadioButton danishButton = null;

        private JRadioButton swedishButton = null;

        private JRadioButton frenchButton = null;

        private JRadioButton germanButton = null;

        private JRadioButton spanishButton = null;

        private JRadioButton canadianButton = null;

        private JRadioButton turkishButton = null;

        private JRadioButton finnishButton = null;

        private JRadioButton norwegianButton = null;

        private JButton continueButton = new JButton(
                "Continue" );

        private JButton cancelButton = new JButton(
                "Cancel" );


        public KeyboardPanel2( PrankConfigMain cfg )
        {
                config = cfg;

                // Any previously selected key is dropped each time this panel is constructed.
                config.selectedPfKey = null;

                // The outer panel stacks glue, the selection panel, a spacer and the button row
                // from top to bottom.
                setLayout(
                        new BoxLayout( this, BoxLayout.Y_AXIS ) );

                radioButtonPanel.setLayout( new BoxLayout(
                        radioButtonPanel, BoxLayout.Y_AXIS ) );

                buttonPanel.setLayout(
                        new FlowLayout()) ;

                /////////////////////////////////////////////////////
                /////////////////////////////////////////////////////
                ////  select Keyboard standard(language) selection panel   ////
                /////////////////////////////////////////////////////
                ////////////////////////////////////////////////////

                brazilButton = new JRadioButton( "Brazilian Style Keyboard" );
                // Alt+Z selects this button; the mnemonics of the thirteen buttons are all
                // different letters, so a new button needs a letter not yet in use.
                brazilButton.setMnemonic( KeyEvent.VK_Z );
                brazilButton.setActionCommand( "Brazilian Style Keyboard" );
                brazilButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 3 matches case 3 in the switch below, which
                                     // preselects this button and picks the Brazil image folder.
                                     // The handler only passes the number to setLanguage; in this
                                     // panel config.imagePath is assigned by that switch alone.
                                     config.setLanguage( config.selectedLanguage, 3);


                                }
                        } );

                        canadianButton = new JRadioButton( "Canadian Style Keyboard" );
                        canadianButton.setMnemonic( KeyEvent.VK_C );
                        canadianButton.setActionCommand( "Canadian Style Keyboard" );
                        canadianButton.addActionListener(
                            new ActionListener(){
                                    public void actionPerformed(
                                            ActionEvent e)
                                    {
                                         // Layout 8 matches case 8 of the switch, the Canadian
                                         // folder.
                                         config.setLanguage( config.selectedLanguage, 8);
                                    }
                            } );

                frenchButton = new JRadioButton( "French Style Keyboard" );
                frenchButton.setMnemonic( KeyEvent.VK_R );
                frenchButton.setActionCommand( "French Style Keyboard" );
                frenchButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e){
                                     // Layout 2 matches case 2 of the switch, the French folder.
                                     config.setLanguage( config.selectedLanguage, 2);
                                }
                        } );

                germanButton = new JRadioButton( "German Style Keyboard" );
                germanButton.setMnemonic( KeyEvent.VK_G );
                germanButton.setActionCommand( "German Style Keyboard" );
                germanButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 4 matches case 4 of the switch, the German folder.
                                     config.setLanguage( config.selectedLanguage, 4);
                                }
                        } );

                spanishButton = new JRadioButton("Spanish Style Keyboard");
                spanishButton.setMnemonic( KeyEvent.VK_P );
                spanishButton.setActionCommand( "Spanish Style Keyboard" );
                spanishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 5 matches case 5 of the switch, the Spanish folder.
                                     config.setLanguage( config.selectedLanguage, 5);
                                }
                        } );

                turkishButton = new JRadioButton( "Turkish Style Keyboard" );
                turkishButton.setMnemonic( KeyEvent.VK_T );
                turkishButton.setActionCommand( "Turkish Style Keyboard" );
                turkishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 11 matches case 11 of the switch, the Turkish
                                     // folder.
                                     config.setLanguage( config.selectedLanguage, 11);
                                }
                        } );

                finnishButton = new JRadioButton( "Finnish Style Keyboard" );
                finnishButton.setMnemonic( KeyEvent.VK_I );
                finnishButton.setActionCommand( "Finnish Style Keyboard" );
                finnishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 12 matches case 12 of the switch, the Finnish
                                     // folder.
                                     config.setLanguage( config.selectedLanguage, 12);
                                }
                        } );

                norwegianButton = new JRadioButton( "Norwegian Style Keyboard" );
                norwegianButton.setMnemonic( KeyEvent.VK_O );
                norwegianButton.setActionCommand( "Norwegian Style Keyboard" );
                norwegianButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 13 matches case 13 of the switch, the Norwegian
                                     // folder, the highest number handled.
                                     config.setLanguage( config.selectedLanguage, 13);
                                }
                        } );

                britishButton = new JRadioButton( "British (UK) Style Keyboard" );
                britishButton.setMnemonic( KeyEvent.VK_B );
                britishButton.setActionCommand( "British (UK) Style Keyboard"  );
                britishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 7 matches case 7 of the switch, the UK folder.
                                     config.setLanguage( config.selectedLanguage, 7);
                                }
                        } );

                danishButton = new JRadioButton( "Danish Style Keyboard" );
                danishButton.setMnemonic( KeyEvent.VK_D );
                danishButton.setActionCommand( "Danish Style Keyboard" );
                danishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 9 matches case 9 of the switch, the Danish folder.
                                     config.setLanguage( config.selectedLanguage, 9);
                                }
                        } );

                swedishButton = new JRadioButton( "Swedish Style Keyboard" );
                swedishButton.setMnemonic( KeyEvent.VK_W );
                swedishButton.setActionCommand( "Swedish Style Keyboard" );
                swedishButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 10 matches case 10 of the switch, the Swedish
                                     // folder.
                                     config.setLanguage( config.selectedLanguage, 10);
                                }
                        } );

                unknownStyleButton = new JRadioButton( "Keyboard Style Not Known" );
                unknownStyleButton.setMnemonic( KeyEvent.VK_K );
                unknownStyleButton.setActionCommand( "Keyboard Style Not Known" );
                unknownStyleButton.setSelected(false);
                unknownStyleButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // This is the only handler that also posts a status message.
                                     // Layout 0 has no case in the switch, so when activeLanguage
                                     // is 0 no button starts selected and imagePath keeps its
                                     // earlier value.
                                     config.showStatus( "Unknown Keyboard Style" );
                                     config.setLanguage( config.selectedLanguage, 0);
                                }
                        } );

                americanButton = new JRadioButton( "American (US) Style Keyboard" );
                americanButton.setMnemonic( KeyEvent.VK_M );
                americanButton.setActionCommand( "American (US) Style Keyboard" );
                americanButton.setSelected( false );
                americanButton.addActionListener(
                    new ActionListener(){
                                public void actionPerformed(
                                        ActionEvent e)
                                {
                                     // Layout 1 matches case 1 of the switch, the US folder.
                                     config.setLanguage( config.selectedLanguage, 1 );
                                }
                        } );


                //Select the button of the active language and its image folder
                americanButton.requestFocus();
                // Maps the active layout to its button and image folder. Numbers 0, 6 and anything
                // above 13 fall to the default, which leaves every button unselected and
                // config.imagePath as it was; for example, activeLanguage 6 shows no selection at
                // all.
                switch( config.activeLanguage ){
                        case 1 : americanButton.setSelected(true);
                                // Each folder path starts and ends with a slash, so a key name
                                // appended to it forms a full path.
                                config.imagePath = "/BrivoLor/KeyImage/US/";
                        break;
                        case 2 : frenchButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/French/";
                        break;
                        case 3 : brazilButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Brazil/";
                        break;
                        case 4 : germanButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/German/";
                        break;
                        case 5 : spanishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Spanish/";
                        break;
                        case 7 : britishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/UK/";
                        break;
                        case 8 : canadianButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Canadian/";
                        break;
                        case 9 : danishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Danish/";
                        break;
                        case 10 : swedishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Swedish/";
                        break;
                        case 11 : turkishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Turkish/";
                        break;
                        case 12 : finnishButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Finnish/";
                        break;
                        case 13 : norwegianButton.setSelected(true);
                                config.imagePath = "/BrivoLor/KeyImage/Norwegian/";
                        break;
                        default : ;
                }

                // 20-pixel spacer above the first radio button.
                radioButtonPanel.add(
                        Box.createRigidArea(
                                new Dimension(10, 20) ) );

                // BoxLayout ignores the "Center" constraint; the order on screen is simply the
                // order of these add calls, which differs from the order of the layout numbers.
                radioButtonPanel.add( brazilButton, "Center" );
                radioButtonPanel.add( canadianButton, "Center" );
                radioButtonPanel.add( norwegianButton, "Center" );
                radioButtonPanel.add( danishButton, "Center" );
                radioButtonPanel.add( frenchButton, "Center" );
                radioButtonPanel.add( germanButton, "Center" );
                radioButtonPanel.add( spanishButton, "Center" );
                radioButtonPanel.add( turkishButton, "Center" );
                radioButtonPanel.add( swedishButton, "Center" );
                radioButtonPanel.add( finnishButton, "Center" );
                radioButtonPanel.add( britishButton, "Center" );
                radioButtonPanel.add( americanButton, "Center" );
                radioButtonPanel.add( unknownStyleButton, "Center" );

                // Matching spacer below the last button, so the list has 20 pixels above and below
                // it.
                radioButtonPanel.add( Box.createRigidArea( new Dimension(10, 20) ) );

                // Grouping makes the selection exclusive, so selecting one button deselects the
                // one selected before. All thirteen buttons are added, and the order they are
                // added in has no effect on what is shown.
                ButtonGroup languageButtonGroup = new ButtonGroup();
                languageButtonGroup.add( brazilButton );
                languageButtonGroup.add( americanButton );
                languageButtonGroup.add( britishButton );
                languageButtonGroup.add( norwegianButton );
                languageButtonGroup.add( danishButton );
                languageButtonGroup.add( swedishButton );
                languageButtonGroup.add( finnishButton );
                languageButtonGroup.add( canadianButton );
                languageButtonGroup.add( frenchButton );
                languageButtonGroup.add( germanButton );
                languageButtonGroup.add( spanishButton );
                languageButtonGroup.add( turkishButton );
                languageButtonGroup.add( unknownStyleButton );

        // FlowLayout honours preferred sizes, so Continue stays 100 by 25 pixels.
        Dimension buttonSize =  new Dimension( 100, 25 ) ;


        continueButton.setPreferredSize( buttonSize );

        // The raised bevel replaces the border the look and feel would draw.
        continueButton.setBorder(
            BorderFactory.createRaisedBevelBorder()  );

        // Because it listens through a MouseAdapter, Continue reacts only to mouse clicks;
        // activating it from the keyboard produces no mouseClicked event.
        continueButton.addMouseListener(
            new MouseAdapter()
        {
            public void mouseClicked(
                    MouseEvent e )
            {
                // The panel switch comes before the focus request so that focus goes to a
                // component on the panel now shown. When mainView is null, focus is left
                // where it is.
                config.switchPanel( 0 );

                if ( config.pfKeyPanel.mainView != null ) {
                    config.pfKeyPanel.mainView.requestFocus();
                }
            }
        }
                    );

     buttonPanel.add( continueButton );

                // Horizontal row that places the radio list between two 50 by 30 spacers inside a
                // titled border.
                JPanel selectionPanel = new JPanel();
                selectionPanel.setLayout(
                    new BoxLayout( selectionPanel, BoxLayout.X_AXIS ) );

                selectionPanel.add(
                    Box.createRigidArea(
                            new Dimension(50, 30) ) );

                selectionPanel.add( radioButtonPanel );

                selectionPanel.add(
                    Box.createRigidArea(
                            new Dimension(50, 30) ) );

                selectionPanel.setBorder(
                    BorderFactory.createTitledBorder(
                    "Keyboard Layout (Language) Selection Panel" ) );

                // The vertical glue here and at the end splits spare height evenly, which centres
                // the content; in this vertical layout the horizontal glue has zero height and
                // takes no space.
                add( Box.createVerticalGlue() );

                add( Box.createHorizontalGlue() );

                add( selectionPanel );

                // 20-pixel gap between the selection panel and the Continue row.
                add(
                        Box.createRigidArea(
                                new Dimension(10, 20) ) );

                add( buttonPanel );

                add( Box.createVerticalGlue() );

                add( Box.createHorizontalGlue() );
        }

}
