/*
 * Stand-in for JIDE Grids' CellEditorFactory (a commercial library that no registry serves):
 * only what this library calls.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory
{
    CellEditor create();
}
