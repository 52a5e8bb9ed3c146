/*
 * Stand-in for the outside Swing component library's ListItem (not served by any registry): an
 * entry of a list with its id and value.
 */
package com.jdc.components;

public interface ListItem
{
    int getId();

    Object getValue();
}
