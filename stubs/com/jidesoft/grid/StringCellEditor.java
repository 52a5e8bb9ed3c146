/*
 * Stand-in for JIDE Grids' StringCellEditor (a commercial library that no registry serves): a
 * Swing table cell editor over a text field, with only what this library calls.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class StringCellEditor extends AbstractCellEditor implements TableCellEditor
{
    protected JTextField _textField = new JTextField();

    public StringCellEditor()
    {
        _textField.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Object getCellEditorValue()
    {
        return _textField.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        _textField.setText(value == null ? "" : value.toString());
        return _textField;
    }
}
