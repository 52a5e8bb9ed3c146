/*
 * Passes light colours to ColorThemes.put, in the same order as the other themes; the selection
 * foreground is white.
 */
package com.peldatec.ui;

import java.awt.Color;

/**
 * The standard theme's colours, put over the Pgs look and feel.
 */
public final class LightColorTheme
{
    private LightColorTheme()
    {
    }

    public static void setPgsDefaults()
    {
        ColorThemes.put(new Color(0xF4F6F8), new Color(0x222222), Color.WHITE, new Color(0xEEF2F7),
                new Color(0x3D7CC9), Color.WHITE, new Color(0xC8CDD3));
    }
}
