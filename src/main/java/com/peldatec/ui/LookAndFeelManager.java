/*
 * Installs and switches the Swing look and feel for a component tree. The constructor installs
 * JIDE's default look and feel and extension. loadLAF then reads a theme id from a system
 * property, stores it in a static field shared by every instance and by getTheme, and installs the
 * theme. For POS that is the system look and feel with the Office 2007 JIDE style; for other
 * themes it is PgsLookAndFeel with a dark or light palette. Keyboard overrides are applied last
 * for every theme. applyLookAndFeel must be called afterwards to refresh the held component's
 * tree.
 */
package com.peldatec.ui;

import com.dortevia.util.PropertyConst;
import com.dortevia.util.logging.FBLogger;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.pagosoft.plaf.PgsLookAndFeel;

import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class LookAndFeelManager
{
    public static final String DEFAULT_FONT = "Open Sans";

    /**
     * Static, so getTheme reports the theme last loaded by any instance.
     */
    private static int themeId;
    private Component component;

    public LookAndFeelManager(Component component)
    {
        this.component = component;
        init();
    }

    private void init()
    {
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    }

    public void applyLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(component);
    }

    public void loadLAF()
    {
        loadLAF(false);
    }

    public void loadLAF(boolean isPos)
    {
        if (isPos)
        {
            // Integer.getInteger reads a system property and falls back to the STANDARD id when
            // the property is missing or not an integer. When isPos is set, the property name is
            // prefixed with Checkout.
            themeId = Integer.getInteger("Checkout" + PropertyConst.THEME.getName(), ThemeConst.STANDARD.getId());
        }
        else
        {
            themeId = Integer.getInteger(PropertyConst.THEME.getName(), ThemeConst.STANDARD.getId());
        }
        loadLAF(getTheme());

    }

    private void loadLAF(ThemeConst theme)
    {
        if (theme == ThemeConst.POS)
        {
            try
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                LookAndFeelFactory.installJideExtension();
            }
            catch (Exception e)
            {
                // On failure the error is logged and shown, then STANDARD is loaded instead. The
                // return skips the rest because the recursive call already ran its own setup and
                // overrideUISettings.
                FBLogger.error(e.getMessage(), e);
                JideOptionPane.showMessageDialog(null, "There was an error loading this Look and Feel.", "Error", JideOptionPane.ERROR_MESSAGE);
                loadLAF(ThemeConst.STANDARD);
                return;
            }
            LookAndFeelFactory.installJideExtension(LookAndFeelFactory.EXTENSION_STYLE_OFFICE2007);
            PosColorTheme.setPosDefaults();
        }
        else
        {
            PgsLookAndFeel.setAsLookAndFeel();
            // setUIFont takes only the family from this font and keeps each default's own style
            // and size, so the 9 here does not set any size.
            setUIFont(new FontUIResource(new Font(DEFAULT_FONT, Font.PLAIN, 9)));
            UIManager.getDefaults().put("MenuItem.checkIcon", "");
            if (theme == ThemeConst.DARK)
            {
                DarculaColorTheme.setDarculaDefaults();
            }
            else
            {
                LightColorTheme.setPgsDefaults();
            }
        }
        // Runs after both branches, so the overrides win over whatever the chosen theme installed.
        overrideUISettings();
    }

    private void overrideUISettings()
    {
        try
        {
            // Mapping a key to "none" points it at an action name with no action, which disables
            // Enter on JIDE buttons and the shift-ctrl up and down shortcuts in tables.
            InputMap imButton = (InputMap) UIManager.get("JideButton.focusInputMap");
            if (imButton != null)
            {
                imButton.put(KeyStroke.getKeyStroke("ENTER"), "none");
                imButton.put(KeyStroke.getKeyStroke("released ENTER"), "none");
            }

            // With this false, the default button stays put instead of moving to whichever button
            // has focus.
            UIManager.getDefaults().put("Button.defaultButtonFollowsFocus", false);

            InputMap imTable = (InputMap) UIManager.get("Table.ancestorInputMap");
            if (imTable != null)
            {
                imTable.put(KeyStroke.getKeyStroke("shift ctrl pressed DOWN"), "none");
                imTable.put(KeyStroke.getKeyStroke("shift ctrl pressed KP_DOWN"), "none");

                imTable.put(KeyStroke.getKeyStroke("shift ctrl pressed UP"), "none");
                imTable.put(KeyStroke.getKeyStroke("shift ctrl pressed KP_UP"), "none");
            }

            UIManager.getDefaults().put("ToolTipUI", "javax.swing.plaf.metal.MetalToolTipUI");
        }
        catch (Exception e)
        {
            // Failures, such as a default of an unexpected type, are only logged, so theme loading
            // still completes.
            FBLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Sets the font for all components of the app
     *
     * @param f
     */
    private void setUIFont(FontUIResource f)
    {
        // Visits every UIManager default and rewrites each FontUIResource with the new family;
        // other values are left alone. For example, a bold 12-point default becomes a bold
        // 12-point font in family f.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value != null && value instanceof FontUIResource)
            {
                FontUIResource origFont = (FontUIResource) value;
                FontUIResource newFont = new FontUIResource(f.getFontName(), origFont.getStyle(), origFont.getSize());
                UIManager.put(key, newFont);
            }
        }
    }

    public static ThemeConst getTheme()
    {
        // Before any loadLAF call, themeId still holds its static default of 0.
        return ThemeConst.getConst(themeId);
    }
}
