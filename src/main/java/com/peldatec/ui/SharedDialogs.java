/*
 * Shows a modal question with Print, Preview and No Thanks buttons and returns the chosen option's
 * index, which matches SD_PRINT, SD_PREVIEW or SD_NO_THANKS; the message and title texts are
 * provided as constants. showOptionDialog builds a JOptionPane dialog, walks the dialog's whole
 * component tree to find the option buttons by their text and gives each its mnemonic, then blocks
 * until the user answers. The options and mnemonics arrays are parallel: entry i of one belongs
 * with entry i of the other.
 */
package com.peldatec.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Common modal windows that are used throughout the app.
 *
 */
public class SharedDialogs
{
    public final static String PACKING_MSG = "Print Packing List for this Shipment?";
    public final static String PACKING_TITLE = "Print Packing List";
    public final static String SHIPPING_MSG = "Print shipping invoice for this shipment?";
    public static final String SHIPPING_TITLE = "Print Shipping Invoice";
    public static final String PICKING_MSG = "Would you like to print a pick list now?";
    public static final String PICKING_TITLE = "Print Pick List";

    /**
     * These are indexes into the options array built in showPrintPreviewNoThanks, so reordering
     * that array changes their meaning.
     */
    public static final int SD_PRINT = 0;
    public static final int SD_PREVIEW = 1;
    public static final int SD_NO_THANKS = 2;

    private SharedDialogs()
    {
        // static class
    }

    public static int showPrintPreviewNoThanks(Component parentComponent, String msg, String title)
    {
        String[] possibleValues = {"Print", "Preview", "No Thanks"};
        // Parallel to possibleValues: P for Print, R for Preview, N for No Thanks.
        int[] mnemonics = {KeyEvent.VK_P, KeyEvent.VK_R, KeyEvent.VK_N};
        return showOptionDialog(parentComponent, msg, title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null,
                possibleValues, possibleValues[0], mnemonics);
    }

    private static int showOptionDialog(Component parentComponent, Object message,
	                                   String title, int optionType, int messageType, Icon icon,
	                                   String[] options, String initialValue, int[] mnemonics)
	    throws HeadlessException
	{
	    JOptionPane pane = new JOptionPane(message, optionType, messageType, icon, options, initialValue);

	    JDialog dialog = pane.createDialog(parentComponent, title);
	    // Mnemonics must be added before setVisible, because the modal dialog blocks this thread
	    // until it closes.
	    addMnemonicsToButtons(dialog, options, mnemonics);
	    dialog.setVisible(true);
	    // The result stays -1 when the dialog is closed and getValue is null, or when the value is
	    // a String matching no option.
	    int result = -1;
	    Object selectedValue = pane.getValue();
	    if (selectedValue != null)
	    {
	        if (selectedValue instanceof Integer)
	        {
	            // An Integer value, such as JOptionPane.CLOSED_OPTION set when Escape is pressed,
	            // is returned as is, which gives -1 for Escape.
	            result = ((Integer) selectedValue).intValue();
	        }
	        else if (selectedValue instanceof String)
	        {
	            String selectedStr = (String) selectedValue;
	            for (int i = 0; i < options.length; i++)
	            {
	                // A button click leaves its option String as the value, so its position in
	                // options is the index; clicking Preview yields 1.
	                if (selectedStr.equals(options[i]))
	                {
	                    result = i;
	                    break;
	                }
	            }
	        }
	    }
	    return result;
	}

    private static void addMnemonicsToButtons(Component parentComponent, String[] text, int[] mnemonic)
    {
        // The whole tree is searched because the option buttons sit inside nested panels, not
        // directly in the dialog.
        Component[] components = getAllSubComponents(parentComponent);
        for (Component aComponent : components)
        {
            if (aComponent instanceof AbstractButton)
            {
                AbstractButton b = (AbstractButton) aComponent;
                String btnText = b.getText();
                // Null text is treated as empty so equals can be called. A button whose text
                // matches no option keeps its mnemonic unchanged.
                if (btnText == null)
                {
                    btnText = "";
                }
                int textCount = text.length;
                for (int j = 0; j < textCount; j++)
                {
                    if (btnText.equals(text[j]))
                    {
                        // mnemonic must be at least as long as text, or this index throws.
                        b.setMnemonic(mnemonic[j]);
                        break;
                    }
                }
            }
        }
    }

    private static Component[] getAllSubComponents(Component c)
    {
        // Collects the tree depth-first into a list and copies it to an array; the starting
        // component itself is not included.
        List<Component> v = new ArrayList<>();
        addSubComponentsToList(c, v);
        int count = v.size();
        Component[] children = new Component[count];
        for (int i = 0; i < count; i++)
        {
            children[i] = v.get(i);
        }
        v.clear();
        return children;
    }

    private static void addSubComponentsToList(Component c, List<Component> v)
    {
        if (c == null)
        {
            return;
        }
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (Component aChildren : children)
            {
                // Each child is added before its own children, so the order is pre-order.
                v.add(aChildren);
                if (aChildren instanceof Container)
                {
                    addSubComponentsToList(aChildren, v);
                }
            }
        }
    }


}
