/*
 * Checks the money, quantity and percent cell renderers and the editors their create methods
 * return. Renderers are asked for components directly, with row and selection chosen to hit each
 * background rule. Editors are driven by typing into their text field and reading back the editor
 * value.
 */
package com.peldatec.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldatec.util.Money;
import com.peldatec.util.Percent;
import com.peldatec.util.Quantity;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

class TableCellsTest {

    /**
     * A two-row table, so row 1 can show the alternate row color.
     */
    private final JTable table = new JTable(2, 1);

    /**
     * Opens the editor on a value, replaces its text as a user would and returns what the editor
     * parses.
     */
    private static Object edit(TableCellEditor editor, JTable table, Object value, String typed) {
        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, value, false, 0, 0);
        field.setText(typed);
        return editor.getCellEditorValue();
    }

    @Test
    void renderersShowTheirValues() {
        // The alternate row color is set to a distinct color so its use on row 1 can be seen.
        UIManager.put("Table.alternateRowColor", Color.ORANGE);
        JLabel money = (JLabel) new MoneyTableCellRenderer().getTableCellRendererComponent(table, new Money(1234.5), false, false, 1, 0);
        assertEquals("$1,234.50", money.getText());
        assertEquals(Color.ORANGE, money.getBackground());
        Component quantity = new QuantityTableCellRenderer().getTableCellRendererComponent(table, new Quantity(2.5), true, false, 0, 0);
        assertEquals("2.5", ((JLabel) quantity).getText());
        // A selected cell takes the table's selection background instead.
        assertEquals(table.getSelectionBackground(), quantity.getBackground());
        // With true the text 12.5 is shown as it is, whereas the false form at the third case
        // below reads a fraction and shows it multiplied by 100.
        assertEquals("12.5%", ((JLabel) new PercentTableCellRenderer().getTableCellRendererComponent(table, new Percent("12.5", true), false, false, 0, 0)).getText());
        // A null value renders as empty text.
        assertEquals("", ((JLabel) new PercentTableCellRenderer().getTableCellRendererComponent(table, null, false, false, 0, 0)).getText());
    }

    @Test
    void editorsTurnTypedTextIntoValues() {
        TableCellEditor money = (TableCellEditor) new MoneyTableCellRenderer().create();
        // The editor starts with the formatted amount, dollar sign included.
        assertEquals("$1.50", ((JTextField) money.getTableCellEditorComponent(table, new Money(1.5), false, 0, 0)).getText());
        assertEquals(new Money(7), edit(money, table, null, "2*3.5"));
        // Parentheses give a negative value in the editor too.
        assertEquals(new Money(-4), edit(money, table, null, "(4)"));

        TableCellEditor quantity = (TableCellEditor) new QuantityTableCellRenderer().create();
        // Commas are stripped and the sum evaluated, so 1,000+1 gives 1001.
        assertEquals(new Quantity(1001), edit(quantity, table, new Quantity(1), "1,000+1"));
        assertEquals(new Quantity(-4), edit(quantity, table, null, "(4)"));

        TableCellEditor percent = (TableCellEditor) new PercentTableCellRenderer().create();
        Percent third = new Percent("0.333333333", false);
        JTextField field = (JTextField) percent.getTableCellEditorComponent(table, third, false, 0, 0);
        assertEquals("33.33333%", field.getText());
        // Left untouched, the editor returns a value equal to the original, even though the field
        // shows it rounded to five decimals.
        assertEquals(third, percent.getCellEditorValue());
    }
}
