/*
 * Displays and edits Quantity values in table cells. One opaque label is reused for every cell,
 * with colours, text and font reset on each call; Integer and Quantity values are shown by
 * toString and null is shown as empty. The editor made through CellEditorFactory starts with the
 * Quantity's toString. On commit it builds a Quantity from the edited text, first trying to
 * evaluate it as arithmetic with exp4j.
 */
package com.peldatec.ui;

import com.peldatec.util.Quantity;
import com.peldatec.util.StringUtil;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.StringCellEditor;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class QuantityTableCellRenderer extends JLabel implements TableCellRenderer, CellEditorFactory
{
    public QuantityTableCellRenderer()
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
        if(isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        // For a non-null value of any other type, setText is not called, so the label keeps the
        // text it last showed.
        if(value != null)
        {
            if (value instanceof Integer)
            {
                Integer quantity = (Integer) value;
                setText(quantity.toString());
            }
            else if (value instanceof Quantity)
            {
                Quantity quantity = (Quantity) value;
                setText(quantity.toString());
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
        return new QuantityCellEditor();
    }

    private class QuantityCellEditor extends StringCellEditor
    {
        /**
         * getCellEditorValue
         *
         * @return Object
         */
        public Object getCellEditorValue()
        {
            String text = _textField.getText();

            // Parenthesised text goes straight to Quantity; exp4j would turn (3) into 3.0 and drop
            // the parentheses.
            if (text.startsWith("(") && text.endsWith(")"))
            {
                return new Quantity(text);
            }

            String preText = text;

            try
            {   // See if there is math in the value
                // Only StringUtil.removeGroupingSymbol is applied here, not the
                // removeGroupingAndSymbol used for money.
                text = StringUtil.removeGroupingSymbol(text);

                Expression eb = new ExpressionBuilder(text).build();

                // evaluate returns a double, so 4*2.5 becomes the text 10.0 before Quantity parses
                // it.
                text = String.valueOf(eb.evaluate());
            }
            catch (Exception ignore)
            {
                // Any failure, including text that is not an expression, restores the text as
                // typed.
                text = preText;
            }

            return new Quantity(text);
        }

        /**
         * Returns the editor component showing the Quantity value as a string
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
            // The cast requires the cell value to be a Quantity or null.
            Quantity qty = (Quantity) value;

            String qtyString = "";

            if (qty != null)
            {
                // The editor starts with the same toString text the renderer shows.
                qtyString = qty.toString();
            }
            return super.getTableCellEditorComponent(table, qtyString, isSelected, row, column);
        }
    }
}
