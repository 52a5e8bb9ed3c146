/*
 * Binds the Up and Down arrow keys of a text component to actions that replace its whole text with
 * Util.incrementStr or Util.decrementStr applied to the current text.
 */
package com.peldatec.ui;

import com.peldatec.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class Decorators
{
    private Decorators()
    {
        // static utility
    }

    public static void addIncDec(final JTextComponent c)
    {
        AbstractAction incAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                c.setText(Util.incrementStr(c.getText()));
            }
        };

        AbstractAction decAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                c.setText(Util.decrementStr(c.getText()));
            }
        };

        // getInputMap is the map used while the component has focus, and the key stroke resolves
        // through the action name to the action map. Both entries are needed, and they replace any
        // earlier Up or Down binding in that map.
        c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "IncrementField");
        c.getActionMap().put("IncrementField", incAction);

        c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DecrementField");
        c.getActionMap().put("DecrementField", decAction);
    }
}
