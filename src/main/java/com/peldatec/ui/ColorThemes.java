/*
 * Writes one colour palette into UIManager's defaults. Each theme class calls put with its seven
 * colours. Plain components get the background and foreground, and input and list components get
 * the field background and selection colours. Tables also get a row stripe and a grid colour. Only
 * components created or updated after the call use the new values.
 */
package com.peldatec.ui;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Puts a theme's colours into UIManager's defaults for the components this library draws.
 */
final class ColorThemes
{
    private ColorThemes()
    {
    }

    static void put(Color background, Color foreground, Color fieldBackground, Color alternateRow,
                    Color selectionBackground, Color selectionForeground, Color grid)
    {
        for (String component : new String[] {"Panel", "Label", "Button", "CheckBox", "RadioButton", "OptionPane", "ProgressBar"})
        {
            // ColorUIResource marks these as look-and-feel defaults, so a colour that a program
            // sets on a component itself is kept.
            UIManager.put(component + ".background", new ColorUIResource(background));
            UIManager.put(component + ".foreground", new ColorUIResource(foreground));
        }
        for (String component : new String[] {"Table", "TextField", "FormattedTextField", "EditorPane", "List"})
        {
            UIManager.put(component + ".background", new ColorUIResource(fieldBackground));
            UIManager.put(component + ".foreground", new ColorUIResource(foreground));
            UIManager.put(component + ".selectionBackground", new ColorUIResource(selectionBackground));
            UIManager.put(component + ".selectionForeground", new ColorUIResource(selectionForeground));
        }
        // Rows are striped only by look and feels that read this key.
        UIManager.put("Table.alternateRowColor", new ColorUIResource(alternateRow));
        UIManager.put("Table.gridColor", new ColorUIResource(grid));
    }
}
