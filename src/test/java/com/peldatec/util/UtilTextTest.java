/*
 * Pins exact outputs of Util's ID and text helpers and of the arrow-key actions that
 * Decorators.addIncDec adds. The only shared state is Util's ID counter, which the last test
 * resets with generateNewIDInit before reading it.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.peldatec.ui.Decorators;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class UtilTextTest {

    @Test
    void incrementsAndDecrementsIds() {
        // incrementStr adds one to the last run of digits and keeps its padding: A009 gives A010
        // and A99 widens to A100. Earlier runs stay as they are, a string with no digits comes
        // back unchanged, and a run longer than a long still counts up.
        assertEquals("A010", Util.incrementStr("A009"));
        assertEquals("A100", Util.incrementStr("A99"));
        assertEquals("AB12C035", Util.incrementStr("AB12C034"));
        assertEquals("ABC", Util.incrementStr("ABC"));
        assertEquals("12345678901234567890", Util.incrementStr("12345678901234567889"));
        assertEquals("A009", Util.decrementStr("A010"));
        // decrementStr stops at zero instead of wrapping.
        assertEquals("A000", Util.decrementStr("A000"));
        // incrementAlphaStr carries through letters and digits alike: AZ gives BA, Z9 gives AA0,
        // and an empty string starts at a.
        assertEquals("BA", Util.incrementAlphaStr("AZ"));
        assertEquals("100", Util.incrementAlphaStr("99"));
        assertEquals("AA0", Util.incrementAlphaStr("Z9"));
        assertEquals("a-b", Util.incrementAlphaStr("a-a"));
        assertEquals("a", Util.incrementAlphaStr(""));
    }

    @Test
    void upAndDownKeysChangeTheField() {
        JTextField field = new JTextField("PO-0099");
        Decorators.addIncDec(field);
        // The bound actions are looked up through the input and action maps and run directly, so
        // no focus or real key event is needed.
        Object up = field.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        field.getActionMap().get(up).actionPerformed(new ActionEvent(field, 0, ""));
        assertEquals("PO-0100", field.getText());
        Object down = field.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        field.getActionMap().get(down).actionPerformed(new ActionEvent(field, 0, ""));
        field.getActionMap().get(down).actionPerformed(new ActionEvent(field, 0, ""));
        assertEquals("PO-0098", field.getText());
    }

    @Test
    void textHelpers() {
        // csvWrap doubles each inner quote and quotes the whole value; a blank value gives an
        // empty string.
        assertEquals("\"He said \"\"hi\"\"\"", Util.csvWrap("He said \"hi\""));
        assertEquals("", Util.csvWrap(" "));
        assertEquals("abc", Util.stripSurroundingQuotes(" \" abc \" "));
        assertEquals("abc", Util.stripSurroundingQuotes("\"abc"));
        assertEquals("x y", Util.stripSurroundingQuotes(" x y "));
        // A run of capitals stays together up to the capital that starts a lowercase word, so
        // HFSTest gives HFS Test.
        assertEquals("string One", Util.addSpacesToCamelBackStr("stringOne"));
        assertEquals("HFS Test", Util.addSpacesToCamelBackStr("HFSTest"));
        assertEquals("DD Password", Util.addSpacesToCamelBackStr("DDPassword"));
        assertEquals("STRING", Util.addSpacesToCamelBackStr("STRING"));
        assertEquals("a:b:c", Util.trimAroundColon(" a : b : c "));
        assertEquals(" a b ", Util.trimAroundColon(" a b "));
        assertEquals("'it''s'", Util.wrapStrForQuery("it's", true));
        assertEquals("it''s", Util.wrapStrForQuery("it's", false));
        // Matches do not overlap, so aaa holds aa only once.
        assertEquals(1, Util.numOfOccurrences("aaa", "aa"));
        assertEquals(0, Util.numOfOccurrences(null, "a"));
        assertEquals("12", Util.getNumbers("a1b2"));
        assertEquals("0", Util.getNumbers("ab"));
        assertEquals("12", Util.getFirstNumbers(" 12ab3"));
        assertEquals("ab", Util.trimString("ab   cd", 4));
    }

    @Test
    void fileSizesAndGeneratedIds() {
        // Units count in powers of 1024, with or without the B: 10M is 10 × 1024 × 1024 =
        // 10,485,760. A space or a lowercase unit gives -1, and a value with no number throws.
        assertEquals(10_485_760L, Util.parseFileSize("10M"));
        assertEquals(12_288L, Util.parseFileSize("12KB"));
        assertEquals(2L << 30, Util.parseFileSize("2GB"));
        assertEquals(-1L, Util.parseFileSize("12 MB"));
        assertEquals(-1L, Util.parseFileSize("12mb"));
        assertThrows(NumberFormatException.class, () -> Util.parseFileSize("MB"));

        Util.generateNewIDInit(-30000);
        assertEquals(-10000, Util.generateNewID());
        assertEquals(-10001, Util.generateNewID());
        // With -20001 the next ID is -1; that call and the 20000 in the loop use up 20001 IDs
        // before the check below.
        Util.generateNewIDInit(-20001);
        assertEquals(-1, Util.generateNewID());
        for (int i = 0; i < 20000; i++) {
            Util.generateNewID();
        }
        // The countdown starts over once it passes the max.
        assertEquals(-1, Util.generateNewID());
    }
}
