package BrivoLor;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * 仮想キー入力ダイアログ。<br>
 * キーとその名称ラベルを一覧表示するモードレスダイアログです。 */
public final class VirtualKeyInputDialog extends JDialog implements FocusListener {

    //-------------------------------------------
    // Instance Member
    //-------------------------------------------
    protected PrankConfigMain config = null;

    //-------------------------------------------
    // Instance Constructor
    //-------------------------------------------

    /**
     * カスタムインスタンスコンストラクタ <br>
     * ・ダイアログボックス本体生成、キー一覧設定、表示を行います。
     */
    public VirtualKeyInputDialog(PrankConfigMain config, JDialog parentComponent, JTextComponent textComponent, KeyProfile keySequence) {

        // construct application modeless dialog
        super(parentComponent, "Virtual Key Input Panel", false);
        // Both constructors build the same modeless dialog; only the owner differs.
        this.populate(config);
    }

    /**
     * カスタムインスタンスコンストラクタ <br>
     * ・ダイアログボックス本体生成、キー一覧設定、表示を行います。
     */
    public VirtualKeyInputDialog(PrankConfigMain config, JTextComponent textComponent, KeyProfile keySequence) {

        // construct application modeless dialog
        super(config, "Virtual Key Input Panel", false);
        this.populate(config);
    }

    /**
     * Key i of config.virtualKeys is paired with a label showing its displayName. The two arrays stay
     * index-aligned, which layoutRows relies on.
     */
    private void populate(PrankConfigMain config) {

        // store configuration pointer
        this.config = config;

        // set layout
        Container abstractDialog = this.getContentPane();

        // create jlabels
        JLabel[] keyLabels = new JLabel[this.config.virtualKeys.length];
        for (int i=0; i<this.config.virtualKeys.length; i++) {
            keyLabels[i] = new JLabel(this.config.virtualKeys[i].label2);
        }

        JPanel actualPanel = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        actualPanel.setLayout(gbl);

        VirtualKeyInputDialog.layoutRows(this.config.virtualKeys, keyLabels, gbl,
                                                  actualPanel);
        JScrollPane scrollPane = new JScrollPane(actualPanel);

        // dialog window setup
        abstractDialog.add(scrollPane);
        // pack() right after resizes the dialog to its preferred size, so only the 500,100
        // position of these bounds remains.
        this.setBounds(500, 100, 800, 600);
        this.pack();
        this.setVisible(true);
    }

    /**
     * レイアウトを作成する<br>
     * keys と keyLabels は同じ位置の要素が一組になっている。<br>
     * 一組ずつ一行に並べ、行を縦に積み上げます。
     * 
     * @param keys キーのリスト
     * @param keyLabels キーに対応するラベル
     * @param gbl レイアウトマネージャ
     * @param cont 配置先コンテナ
     */
    private static void layoutRows(JComponent[] keys, JComponent[] keyLabels, GridBagLayout gbl, Container cont) {

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.EAST;
        // The same insets apply to every cell: 1 px above and 6 px on the left.
        gbc.insets = new Insets(1, 6, 0, 0);
        for (int i=0; i<keys.length; i++) {

            // render key
            gbc.anchor = GridBagConstraints.EAST;
            // RELATIVE makes the key the next-to-last cell and REMAINDER ends the row with its
            // label, so each pair takes one row. An empty key list leaves the panel empty.
            gbc.gridwidth = GridBagConstraints.RELATIVE;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
            gbl.setConstraints(keys[i], gbc);
            cont.add(keys[i]);

            // render label
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
            gbl.setConstraints(keyLabels[i], gbc);
            cont.add(keyLabels[i]);
        }
    }

    //-------------------------------------------------
    // Implements FocusListener method
    //-------------------------------------------------
    public final void focusGained(FocusEvent e) {

        // return focus to the main window
        this.config.requestFocus();
    }

    public final void focusLost(FocusEvent e) {
    }
}
