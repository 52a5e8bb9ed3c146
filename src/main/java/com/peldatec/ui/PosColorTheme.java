/*
 * Passes the point-of-sale colours to ColorThemes.put: black text on light grey, with a dark blue
 * selection.
 */
package com.peldatec.ui;

import java.awt.Color;

/**
 * The point-of-sale theme's colours, put over the system look and feel: high contrast for a
 * touch screen.
 */
public final class PosColorTheme
{
    private PosColorTheme()
    {
    }

    public static void setPosDefaults()
    {
        ColorThemes.put(new Color(0xE9ECEF), Color.BLACK, Color.WHITE, new Color(0xDDE7F0),
                new Color(0x0B5394), Color.WHITE, new Color(0x9AA5B1));
    }
}
