/*
 * Stand-in for the outside Swing component library's DefaultTableRowArray (not served by any
 * registry): a table row and the column that holds its id.
 */
package com.jdc.components;

import java.io.Serializable;

public class DefaultTableRowArray implements Serializable
{
    private final Object[] row;
    private final int idColumn;

    public DefaultTableRowArray(Object[] row, int idColumn)
    {
        this.row = row;
        this.idColumn = idColumn;
    }

    public Object[] getRow()
    {
        return row;
    }

    public Object getId()
    {
        return row[idColumn];
    }
}
