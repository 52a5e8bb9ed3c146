/*
 * Stand-in for the outside Swing component library's DefaultListItem (not served by any
 * registry): holds the id and value it is given.
 */
package com.jdc.components;

import java.io.Serializable;

public class DefaultListItem implements ListItem, Serializable
{
    private final int id;
    private final Object value;

    public DefaultListItem(int id, Object value)
    {
        this.id = id;
        this.value = value;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
