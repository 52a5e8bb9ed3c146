/*
 * Maps each client theme to the int id stored for it. getConst goes the other way with a linear
 * search over values() and falls back to STANDARD.
 */
package com.peldatec.ui;

/**
 * The client themes; the theme and Checkouttheme system properties hold their ids.
 */
public enum ThemeConst
{
    STANDARD(0),
    DARK(1),
    POS(2);

    private final int id;

    ThemeConst(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /**
     * An unknown id gives STANDARD.
     */
    public static ThemeConst getConst(int id)
    {
        for (ThemeConst theme : values())
        {
            if (theme.id == id)
            {
                return theme;
            }
        }
        // A missing or unknown id, such as 7, therefore shows the standard theme instead of
        // failing.
        return STANDARD;
    }
}
