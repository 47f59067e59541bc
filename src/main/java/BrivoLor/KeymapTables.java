/*
 * Builds the legend and scan-code tables for each keyboard language once, when the class loads.
 * buildUsLabels and buildUsCodes lay down the U.S. tables. derive copies a label table and applies
 * the ISO changes and the per-language legends. isoCodes builds a fresh U.S. code table and moves
 * codes onto the ISO keys. Static initializers run top to bottom, so any table a derive call
 * copies must be declared above that call. Every table is its own array, so the active language
 * can be told by identity.
 */
package BrivoLor;

/**
 * Key legends and scan-code tables of the keyboard languages. Label tables are indexed by key
 * number and hold "" where a layout has no key. Scan-code tables are indexed by set-1 make code
 * and hold the key number, or -1 where the code may not be recorded. Each national table is the
 * U.S. one with that layout's differences.
 */
public final class KeymapTables
{
    protected static byte[] keyMap = new byte[128];

    /**
     * Must stay above every derive call that reads it, because a static field declared later is
     * still null when an earlier initializer runs.
     */
    protected static String[] usLabels = buildUsLabels();
    /**
     * Each pair is a key number and then its legend; for example, 17, "A" turns the U.S. Q key
     * into A on this layout.
     */
    protected static String[] frenchLabels = derive(usLabels, true, 1, "²", 2, "&", 3, "é", 4, "\"", 5, "'",
        6, "(", 7, "-", 8, "è", 9, "_", 10, "ç", 11, "à", 12, ")", 17, "A", 18, "Z", 27, "^", 28, "$",
        31, "Q", 40, "M", 41, "ù", 42, "*", 46, "W", 52, ",", 53, ";", 54, ":", 55, "!");
    protected static String[] brazilLabels = derive(usLabels, true, 1, "'", 27, "´", 28, "[", 40, "Ç",
        41, "~", 42, "]", 45, "\\", 55, ";", 56, "/", 107, "KP ,");
    protected static String[] germanLabels = derive(usLabels, true, 1, "^", 12, "ß", 13, "´", 22, "Z",
        27, "Ü", 28, "+", 40, "Ö", 41, "Ä", 42, "#", 46, "Y", 55, "-");
    protected static String[] spanishLabels = derive(usLabels, true, 1, "º", 12, "'", 13, "¡", 27, "`",
        28, "+", 40, "Ñ", 41, "´", 42, "Ç", 55, "-");
    protected static String[] italianLabels = derive(usLabels, true, 1, "\\", 12, "'", 13, "ì", 27, "è",
        28, "+", 40, "ò", 41, "à", 42, "ù", 55, "-");
    protected static String[] ukLabels = derive(usLabels, true, 42, "#", 45, "\\");
    protected static String[] canadianLabels = derive(usLabels, true, 1, "#", 27, "^", 28, "¸", 41, "`",
        42, "<", 45, "«", 55, "É");
    protected static String[] danishLabels = derive(usLabels, true, 1, "½", 12, "+", 13, "´", 27, "Å",
        28, "¨", 40, "Æ", 41, "Ø", 42, "'", 55, "-");
    protected static String[] swedishLabels = derive(usLabels, true, 1, "§", 12, "+", 13, "´", 27, "Å",
        28, "¨", 40, "Ö", 41, "Ä", 42, "'", 55, "-");
    protected static String[] turkishLabels = derive(usLabels, true, 1, "\"", 12, "*", 13, "-", 24, "I",
        27, "Ğ", 28, "Ü", 40, "Ş", 41, "i", 42, ",", 53, "Ö", 54, "Ç", 55, ".");
    /**
     * Copies the Swedish table with no changes, so it matches it in content but is a separate
     * array; swedishLabels must be initialized first.
     */
    protected static String[] finnishLabels = derive(swedishLabels, true);
    protected static String[] norwegianLabels = derive(usLabels, true, 1, "|", 12, "+", 13, "\\", 27, "Å",
        28, "¨", 40, "Ø", 41, "Æ", 42, "'", 55, "-");

    protected static byte[] usCodes = buildUsCodes();
    protected static byte[] frenchCodes = isoCodes();
    /**
     * Adds two codes that the U.S. table leaves at -1: 0x73 records key 56 and 0x7E records key
     * 107, the keys the Brazilian legends show as / and KP ,.
     */
    protected static byte[] brazilCodes = isoCodes(0x73, 56, 0x7E, 107);
    /**
     * Same contents as frenchCodes, but each isoCodes call returns a new array, so the two stay
     * apart by identity.
     */
    protected static byte[] germanCodes = isoCodes();
    protected static byte[] spanishCodes = isoCodes();
    protected static byte[] italianCodes = isoCodes();
    protected static byte[] ukCodes = isoCodes();
    protected static byte[] danishCodes = isoCodes();
    protected static byte[] swedishCodes = isoCodes();
    protected static byte[] turkishCodes = isoCodes();
    protected static byte[] finnishCodes = isoCodes();
    protected static byte[] norwegianCodes = isoCodes();

    private KeymapTables()
    {
    }

    private static String[] buildUsLabels()
    {
        String[] labels = new String[128];
        java.util.Arrays.fill(labels, "");
        setRun(labels, 1, "` 1 2 3 4 5 6 7 8 9 0 - =");
        setRun(labels, 15, "Backspace Tab Q W E R T Y U I O P [ ] \\ Caps A S D F G H J K L ; '");
        setRun(labels, 43, "Enter Shift");
        // The trailing space adds no entry, because String.split drops trailing empty strings, so
        // key 56 stays "".
        setRun(labels, 46, "Z X C V B N M , . / ");
        setRun(labels, 57, "Shift Ctrl");
        setRun(labels, 60, "Alt Space Alt");
        labels[64] = "Ctrl";
        setRun(labels, 75, "Insert Delete");
        setRun(labels, 79, "Left Home End");
        setRun(labels, 83, "Up Down PgUp PgDn");
        setRun(labels, 89, "Right NumLock KP7 KP4 KP1");
        setRun(labels, 95, "KP/ KP8 KP5 KP2 KP0 KP* KP9 KP6 KP3 KP. KP- KP+");
        labels[108] = "KPEnter";
        labels[110] = "Esc";
        setRun(labels, 112, "F1 F2 F3 F4 F5 F6 F7 F8 F9 F10 F11 F12 PrtSc ScrLk Pause");
        return labels;
    }

    /** Puts the space-separated legends on consecutive key numbers from first. */
    private static void setRun(String[] labels, int first, String legends)
    {
        // Splits on single spaces, so two spaces in a row would put "" on a key, and a run past
        // index 127 throws ArrayIndexOutOfBoundsException.
        String[] words = legends.split(" ");
        for (int i = 0; i < words.length; i++)
            labels[first + i] = words[i];
    }

    /**
     * A copy of base with the given key number and legend pairs. An ISO layout has no key 29 but
     * keys 42 and 45 (< unless given) and an AltGr key.
     */
    private static String[] derive(String[] base, boolean iso, Object... changes)
    {
        // clone makes a new array, so the changes never touch base.
        String[] labels = base.clone();
        if (iso) {
            labels[29] = "";
            labels[45] = "<";
            labels[62] = "AltGr";
        }
        // changes must alternate Integer and String and have an even length; otherwise a cast
        // throws ClassCastException or the last odd entry overruns the array. The pairs apply
        // after the ISO defaults, so a pair for key 45 overrides "<".
        for (int i = 0; i < changes.length; i += 2)
            labels[(Integer) changes[i]] = (String) changes[i + 1];
        return labels;
    }

    private static byte[] buildUsCodes()
    {
        byte[] codes = new byte[128];
        java.util.Arrays.fill(codes, (byte) -1);
        codes[0x01] = 110;
        // Codes 0x02 to 0x0D map to the same key numbers; for example, 0x02 gives key 2, whose
        // legend is 1.
        for (int code = 0x02; code <= 0x0D; code++)
            codes[code] = (byte) code;
        codes[0x0E] = 15;
        // This run is offset by one: 0x10 (16) gives key 17, whose legend is Q.
        for (int code = 0x0F; code <= 0x1B; code++)
            codes[code] = (byte) (code + 1);
        codes[0x1C] = 43;
        codes[0x1D] = 58;
        for (int code = 0x1E; code <= 0x28; code++)
            codes[code] = (byte) (code + 1);
        codes[0x29] = 1;
        codes[0x2A] = 44;
        codes[0x2B] = 29;
        for (int code = 0x2C; code <= 0x35; code++)
            codes[code] = (byte) (code + 2);
        codes[0x36] = 57;
        codes[0x37] = 100;
        codes[0x38] = 60;
        codes[0x39] = 61;
        // F1 to F10: 0x3B (59) plus 53 gives key 112, F1, and 0x44 gives key 121, F10.
        for (int code = 0x3B; code <= 0x44; code++)
            codes[code] = (byte) (code + 53);
        // These are the key numbers for codes 0x47 through 0x53 in order; for example, 0x47 gives
        // key 91 (KP7) and 0x48 gives key 96 (KP8).
        byte[] keypad = { 91, 96, 101, 105, 92, 97, 102, 106, 93, 98, 103, 99, 104 };
        for (int i = 0; i < keypad.length; i++)
            codes[0x47 + i] = keypad[i];
        codes[0x57] = 122;
        codes[0x58] = 123;
        return codes;
    }

    /** The U.S. codes with the ISO keys 42 and 45, plus the given code and key number pairs. */
    private static byte[] isoCodes(int... extra)
    {
        byte[] codes = buildUsCodes();
        // On ISO layouts, code 0x2B records key 42 instead of the U.S. key 29, and 0x56 records
        // key 45.
        codes[0x2B] = 42;
        codes[0x56] = 45;
        for (int i = 0; i < extra.length; i += 2)
            codes[extra[i]] = (byte) extra[i + 1];
        return codes;
    }
}
