/*
 * Displays and edits Percent values in table cells. The renderer reuses one opaque label and sets
 * colours, text and font for each cell; Integer and Percent values are shown by toString and null
 * is shown as empty. The editor made through CellEditorFactory shows the Percent with five
 * decimals while editing. It switches the object back afterwards, and on commit it builds a new
 * Percent from the edited text.
 */
package com.peldatec.ui;

import com.peldatec.util.Percent;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.StringCellEditor;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Render the Percent object inside of a JTable cell
 *
 */
public class PercentTableCellRenderer extends JLabel implements TableCellRenderer, CellEditorFactory
{
    public PercentTableCellRenderer()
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
                Integer percent = (Integer) value;
                setText(percent.toString());
            }
            else if (value instanceof Percent)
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
        return new PercentCellEditor();
    }

    private class PercentCellEditor extends StringCellEditor
    {
        /**
         * getCellEditorValue
         *
         * @return Object
         */
        public Object getCellEditorValue()
        {
            // The raw typed text goes to the Percent constructor with true; unlike the money and
            // quantity editors, no expression is evaluated.
            return new Percent(_textField.getText(), true);
        }

        /**
         * Returns the editor component showing the Percent value as a string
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
            // The cast requires the cell value to be a Percent or null.
            Percent percent = (Percent) value;

            String percentString = "";

            if (percent != null)
            {
                // Only the string built on the next line uses five decimals.
                percent.setShowFiveDecimals(true);
                percentString = percent.toString();
                // The value stays in the model, so it goes back to the renderer's two decimals.
                percent.setShowFiveDecimals(false);
            }
            // The editor is given the string, not the Percent, so its text field starts with the
            // five-decimal form.
            return super.getTableCellEditorComponent(table, percentString, isSelected, row, column);
        }
    }
}
