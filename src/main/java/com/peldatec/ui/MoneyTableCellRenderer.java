/*
 * Displays and edits Money values in table cells. One label instance is reused for every cell.
 * Each call resets colours, border, text and font from the table and cell state before returning
 * itself, so nothing from the previous cell carries over. As a JIDE CellEditorFactory, it also
 * creates an editor that starts with the value's full string. On commit, that editor turns the
 * edited text into Money, first evaluating any arithmetic the same way as
 * MoneyFormatter.stringToValue.
 */
package com.peldatec.ui;

import com.peldatec.util.Money;
import com.peldatec.util.StringUtil;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.StringCellEditor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class MoneyTableCellRenderer extends JLabel implements TableCellRenderer, CellEditorFactory
{
    public MoneyTableCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.RIGHT);

        // The label must be opaque to paint the background colour set for each cell.
        setOpaque(true);
    }

    /**
     * getTableCellRendererComponent
     *
     * @param table      JTable
     * @param value      Object
     * @param isSelected boolean
     * @param hasFocus   boolean
     * @param row        int
     * @param col        int
     * @return Component
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int col)
    {
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            // Unselected odd rows use the look and feel's alternate row colour, which gives
            // striping; row 0 uses the table background.
            if (row % 2 != 0)
            {
                setBackground(UIManager.getColor("Table.alternateRowColor"));
            }
            else
            {
                setBackground(table.getBackground());
            }
        }

        if (hasFocus)
        {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        }
        else
        {
            // The empty border is needed because the same label may have just rendered the focused
            // cell.
            setBorder(BorderFactory.createEmptyBorder());
        }

        if (value != null)
        {
            if (value instanceof Money)
            {
                Money money = (Money) value;

                // Money is shown with toFullString, the same text the editor starts with; any
                // other object falls back to toString.
                setText(money.toFullString());
            }
            else
            {
                setText(value.toString());
            }
        }
        else
        {
            setText("");
        }

        setFont(table.getFont());

        return this;
    }

    public CellEditor create()
    {
        return new MoneyCellEditor();
    }

    private class MoneyCellEditor extends StringCellEditor
    {
        /**
         * This modification allows for the field to convert math equations entered by the user into currency
         *
         * @return Object
         */
        @Override
        public Object getCellEditorValue()
        {
            // _textField is the JIDE editor's text field holding the user's input.
            String text = _textField.getText();

            // Parenthesised text goes straight to Money; evaluating it would turn (5) into 5.0 and
            // lose the parentheses.
            if (text.startsWith("(") && text.endsWith(")"))
            {
                return new Money(text);
            }

            String preText = text;

            try
            {   // See if there is math in the value
                text = StringUtil.removeGroupingAndSymbol(text, null);

                Expression eb = new ExpressionBuilder(text).build();

                // exp4j returns a double, so 2*3.5 becomes 7.0 before Money parses it. Any failure
                // restores the text as typed.
                text = String.valueOf(eb.evaluate());
            }
            catch (Exception ignore)
            {
                text = preText;
            }
            return new Money(text);
        }

        /**
         * Returns the editor component showing the Money value as a string
         *
         * @param table
         * @param value
         * @param isSelected
         * @param row
         * @param column
         * @return
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // The cast requires the cell value to be Money or null.
            Money money = (Money) value;

            String moneyString = "";

            if (money != null)
            {
                moneyString = money.toFullString();
            }
            // The editor is given the formatted string rather than the Money object, so its text
            // field starts with the full-precision text.
            return super.getTableCellEditorComponent(table, moneyString, isSelected, row, column);
        }
    }
}
