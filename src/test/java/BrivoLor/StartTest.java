/*
 * Checks that starting the program shows the keyboard's query reply and puts the program into the
 * state that reply selects. It covers the language panel, the enabled buttons and menu items, and
 * the US key tables.
 */
package BrivoLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startQueriesTheKeyboardAndAppliesItsReply() throws Exception {
        PrankConfigMain config = ProgramDriver.start();

        assertTrue(ProgramDriver.queryResult.contains("U.S. Layout"), ProgramDriver.queryResult);
        assertTrue(ProgramDriver.queryResult.contains("Application Firmware v"));
        assertTrue(ProgramDriver.queryResult.contains("Keyboard Device ID : 0x"));
        // Panel 8 is the one that places languagePanel in the content pane, as the next check
        // shows.
        assertEquals(8, config.currentPanelId);
        assertTrue(config.contentPane.isAncestorOf(config.languagePanel));
        assertTrue(config.uploadButton.isEnabled() && config.downloadButton.isEnabled());
        assertTrue(config.uploadItem.isEnabled() && config.codeUpdateItem.isEnabled());
        // assertSame checks identity, so the program must use the shared US tables rather than
        // copies of them.
        assertSame(KeymapTables.usLabels, config.keyLabels);
        assertSame(KeymapTables.usCodes, config.keyCodes);
        assertTrue(config.msrButton.isEnabled() && config.msrItem.isEnabled());
    }
}
