/*
 * Stand-in for JIDE Grids' Property (a commercial library that no registry serves): a
 * serializable row of a property table.
 */
package com.jidesoft.grid;

import java.io.Serializable;

/**
 * Has no members here, unlike JIDE's Property.
 */
public abstract class Property implements Serializable
{
}
