/*
 * Converts between text and Money for a JFormattedTextField. stringToValue hands text in
 * parentheses to Money directly. Other text is passed through StringUtil.removeGroupingAndSymbol
 * and then evaluated as an arithmetic expression with exp4j, so an input such as 10+5 is stored as
 * its result. If evaluation fails, the text as typed goes to Money. valueToString uses
 * toFullString when showMaxDecimals is set and toString otherwise.
 */
package com.peldatec.ui;

import com.peldatec.util.Money;
import com.peldatec.util.StringUtil;

import javax.swing.JFormattedTextField;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class MoneyFormatter extends JFormattedTextField.AbstractFormatter
{
    private boolean showMaxDecimals = false;

    public MoneyFormatter()
    {
    }

    public MoneyFormatter(boolean showMaxDecimals)
    {
        this.showMaxDecimals = showMaxDecimals;
    }

    public void setShowMaxDecimals(boolean showMaxDecimals)
    {
        this.showMaxDecimals = showMaxDecimals;
    }

    public boolean isShowMaxDecimals()
    {
        return showMaxDecimals;
    }

    /**
     * @param text the text String to convert
     * @return the converted value (Object)
     */
    public Object stringToValue(String text)
    {
        if (text == null || text.length() == 0)
        {
            return null;
        }

        // Parenthesised text skips evaluation; exp4j would turn (5) into 5.0 and drop the
        // parentheses.
        if (text.startsWith("(") && text.endsWith(")"))
        {
            return new Money(text);
        }

        String preText = text;

        try
        {   // See if there is math in the value
            text = StringUtil.removeGroupingAndSymbol(text, null);

            Expression eb = new ExpressionBuilder(text).build();

            // evaluate returns a double, so 10+5 becomes the text 15.0 before Money parses it.
            text = String.valueOf(eb.evaluate());
        }
        catch (Exception ignore)
        {
            // Any failure, including text that is not an expression at all, restores the text as
            // typed, before symbol removal.
            text = preText;
        }

        return new Money(text);
    }

    /**
     * valueToString
     *
     * @param value Object
     * @return String
     */
    public String valueToString(Object value)
    {
        String mStr = "";

        if (value == null)
        {
            return mStr;
        }

        // A value that is not Money produces an empty string rather than an error.
        if (value instanceof Money)
        {
            Money money = (Money) value;

            if (showMaxDecimals)
            {
                mStr = money.toFullString();
            }
            else
            {
                mStr = money.toString();
            }
        }

        return mStr;
    }
}
