/*
 * Passes dark colours to ColorThemes.put in the order background, foreground, field background,
 * alternate row, selection background, selection foreground, grid.
 */
package com.peldatec.ui;

import java.awt.Color;

/**
 * The dark theme's colours, put over the Pgs look and feel.
 */
public final class DarculaColorTheme
{
    private DarculaColorTheme()
    {
    }

    public static void setDarculaDefaults()
    {
        ColorThemes.put(new Color(0x3C3F41), new Color(0xBBBBBB), new Color(0x2B2B2B), new Color(0x313335),
                new Color(0x4B6EAF), Color.WHITE, new Color(0x555555));
    }
}
