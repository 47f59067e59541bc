/*
 * Lays out config.pfButtons in a horizontal box of columns built from indices 0 to 15. A key with
 * layout mode 0 or 1 starts a two-row block whose bottom row starts 16 indices further on, while a
 * mode 16 key fills a column alone. Both rows of a block must report the same slot count from
 * addRowKeys.
 */
package BrivoLor;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;

final class KeyboardLayoutBuilder
{
  protected PrankConfigMain config = null;
  protected KeyButton[] keys = null;

    KeyboardLayoutBuilder(PrankConfigMain config) {
        this.config = config;
        this.keys = this.config.pfButtons;
    }

    protected final Box buildLayout()

    {
        Box mainContainer = null;
        Box rowContainer = null;
        int mainIndex = 0;
        int layoutMode = 0;
        mainContainer = new Box(BoxLayout.X_AXIS);

        while (mainIndex < 16) {
            rowContainer = new Box(BoxLayout.Y_AXIS);
            layoutMode = this.keys[mainIndex].getLayoutMode();

            switch (layoutMode)
            {
            case 1:
            case 0:
                // the top row and the row 16 keys further on must hold the same number of keys
                Box topRow = new Box(BoxLayout.X_AXIS);
                Box bottomRow = new Box(BoxLayout.X_AXIS);
                int topCount = addRowKeys(mainIndex, topRow);
                int bottomCount = addRowKeys(mainIndex + 16, bottomRow);
                // A mismatch or an empty row stops building and returns the columns laid out so
                // far.
                if ((topCount != bottomCount) || (topCount <= 0))
                {
                    return mainContainer;
                }
                rowContainer.add(topRow);
                rowContainer.add(bottomRow);
                // Example: modes 0, 0, 1, 2, 16 at indices 0 to 4, mirrored below, give topCount
                // 4, so mainIndex moves to 4 and index 4 becomes a single column.
                mainIndex += topCount;
                break;
            case 16:
                rowContainer.add(this.keys[mainIndex]);
                this.keys[mainIndex].refreshIcon();
                mainIndex++;
            }

            mainContainer.add(rowContainer);

            if (mainIndex == 12)
            {
          mainContainer.add(Box.createRigidArea(new Dimension(35, 35)));
            }
        }

        return mainContainer;
    }

    /**
     * Returns the slots used, or -1 when a mode 1 key is not followed by a mode 2 key. A row may
     * run up to the next of 12, 16, 28 or 32 above startIndex, so rows starting at 3 and 19 may
     * each use 9 slots.
     */
    private int addRowKeys(int startIndex, Box rowContainer)
    {
        int[] limits = { 12, 16, 28, 32 };
        int actualLimit = 0;
        int rowCount = 0;
        int nextRowIndex = startIndex;
        if (startIndex < limits[0]) {
            actualLimit = limits[0];
        } else if (startIndex < limits[1]) {
            actualLimit = limits[1];
        } else if (startIndex < limits[2]) {
            actualLimit = limits[2];
        } else
            actualLimit = limits[3];
        int addCount = actualLimit - startIndex;

        while (rowCount < addCount)
        {
            int mode = this.keys[nextRowIndex].getLayoutMode();
            this.keys[nextRowIndex].refreshIcon();

            switch (mode)
            {
            case 0:
                rowContainer.add(this.keys[nextRowIndex++]);
                rowCount++;
                break;
            case 1:
                rowContainer.add(this.keys[nextRowIndex++]);
                // Mode 1 takes two slots, its own and the next key's, which must be mode 2; only
                // the first button is added and refreshed.
                mode = this.keys[nextRowIndex++].getLayoutMode();
                if (mode != 2)
                    return -1;
                rowCount += 2;
                break;
            // Any other mode, such as 16, ends the row early and returns the count so far.
            default:
                return rowCount;
            }

        }

        return rowCount;
    }
}
