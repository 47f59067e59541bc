package BrivoLor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * キー入力情報種別選択ボタン。<br>
 * ・header/trailer のキー入力シーケンスを保持する。<br>
 * ・ボタン選択時に詳細表示フィールドへ定義されているキー入力シーケンスを設定する。<br> */
final class KeySetRadioButton extends JRadioButton {

    //-----------------------------------------------
    // Instance Member
    //-----------------------------------------------

    /** headerキー入力シーケンスフィールド **/
    protected DefaultKeyProfile headerField = null;

    /** trailerキー入力シーケンスフィールド **/
    protected DefaultKeyProfile trailerField = null;

    /** マスター定義キー入力 格納オブジェクト **/
    protected PrankConfigMain config = null;

    /** 詳細表示パネル **/
    protected MsrConfigPanel detailPanel = null;

    /** 自身への参照 **/
    private KeySetRadioButton selectedRadio = null;

    //-------------------------------------------
    // Instance Constructor
    //-------------------------------------------

    /**
     * カスタムインスタンスコンストラクタ<br>
     * - header/trailer の初期キーシーケンスを保持します。
     *
     * @param fk マスター定義キー入力
     * @param text ラジオボタンラベル文字列
     * @param header headerデフォルトキーシーケンス
     * @param trailer trailerデフォルトキーシーケンス
     */
    KeySetRadioButton(PrankConfigMain fk, String text, byte[] header, byte[] trailer) {

        // Selecting the button stores it in config.selectedTrack and copies the header and
        // trailer text into detailPanel. detailPanel must therefore be set before the first
        // selection.
        super(text);

        // store this
        this.selectedRadio = this;
        
        // store master definition key input pointer
        this.config = fk;

        // generate header and trailer sequence model
        this.headerField = new DefaultKeyProfile(this.config, 32, text + " Header");
        // The header and trailer fields start without the given bytes. Those bytes are only stored
        // and are written into the fields by applyHeaderBytes and applyTrailerBytes.
        this.trailerField = new DefaultKeyProfile(this.config, 32, text + " Trailer");

        // store initial header and trailer data
        this.headerBytes = header;
        // The null initializers of headerBytes and trailerBytes, declared below, run before this
        // constructor body, so these assignments are kept.
        this.trailerBytes = trailer;

        // set other model attribs
        this.setActionCommand(text);

        // add action listener
        this.addActionListener(new ActionListener() {

            // Implemented ActionListener Method
            public final void actionPerformed(ActionEvent evt) {

                // register this button as the selected key set
                KeySetRadioButton.this.config.selectedTrack
                                              = KeySetRadioButton.this.selectedRadio;

                // set text area text
                KeySetRadioButton.this.detailPanel.firstTextArea.setText(
                                KeySetRadioButton.this.headerField.getDisplayText());

                // set text area text
                KeySetRadioButton.this.detailPanel.secondTextArea.setText(
                                KeySetRadioButton.this.trailerField.getDisplayText());

            }
        });
    }

    // apply header data
    protected final void applyHeaderBytes() {
        // Each call passes the bytes given at construction, not any later content.
        this.headerField.setData(this.headerBytes);
    }

    // apply trailer data
    protected final void applyTrailerBytes() {
        this.trailerField.setData(this.trailerBytes);
    }

    // initial header data
    private byte[] headerBytes = null;

    // initial trailer data
    private byte[] trailerBytes = null;
}
