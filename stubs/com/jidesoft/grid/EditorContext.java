/*
 * Stand-in for JIDE Grids' EditorContext (a commercial library that no registry serves): the
 * serializable context that names a cell editor.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext
{
    public EditorContext(String name)
    {
        super(name);
    }
}
