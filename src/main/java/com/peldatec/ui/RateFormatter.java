/*
 * Parses and formats a conversion rate as a BigDecimal for a JFormattedTextField. It uses a
 * US-locale NumberFormat that parses to BigDecimal and keeps decimalCount+1 fraction digits.
 * Parsed values are rounded half-up to decimalCount places. A zero or negative rate that is not
 * allowed is replaced by one, both when parsing and when formatting. allowZero and allowNegative
 * start false, so by default only positive rates pass.
 */
package com.peldatec.ui;

import com.peldatec.util.Quantity;
import com.peldatec.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;

/**
 * Formatter for Conversion rate
 */
public class RateFormatter extends JFormattedTextField.AbstractFormatter
{
    /**
     * Defaults to 6; setDecimalCount also updates the format's digit limit.
     */
    private int decimalCount = 6;
    private NumberFormat numberFormat;
    private boolean allowZero;
    private boolean allowNegative;

    public Object stringToValue(String text)
            throws ParseException
    {
        if(!Util.isEmpty(text))
        {
            // The cast relies on the format parsing BigDecimal, which getNumberFormat sets up. A
            // format given through setNumberFormat must do the same, or this throws
            // ClassCastException. parse throws ParseException when the text does not start with a
            // number.
            Quantity checkRate = new Quantity((BigDecimal)getNumberFormat().parse(text.trim()));
            // Zero passes only with allowZero, negatives only with allowNegative, and positives
            // always. For example, -2 without allowNegative returns BigDecimal.ONE.
            if(allowZero && checkRate.isZero() ||
                checkRate.greaterThan(Quantity.ZERO) || allowNegative && checkRate.lessThan(Quantity.ZERO))
            {
                // Parsing keeps every digit, and setScale then rounds. With decimalCount 6,
                // 1.23456789 becomes 1.234568.
                return ((BigDecimal)getNumberFormat().parse(text.trim()))
                        .setScale(decimalCount, RoundingMode.HALF_UP);
            }
            else
            {
                return BigDecimal.ONE;
            }
        }
        return null;
    }

    public String valueToString(Object value)
            throws ParseException
    {
        if(value instanceof BigDecimal)
        {
            BigDecimal bd = (BigDecimal)value;
            if(bd.compareTo(BigDecimal.ZERO) < 0 && !allowNegative ||
                            bd.compareTo(BigDecimal.ZERO) == 0 && !allowZero)
            {
                // A disallowed zero or negative value is shown as 1.0, matching the ONE that
                // stringToValue returns.
                return "1.0";
            }
            // Rounds to decimalCount, strips trailing zeros, then formats with grouping. With 6
            // decimals, 1234.5000004 becomes 1234.5 and shows as 1,234.5.
            return getNumberFormat().format(bd.setScale(decimalCount, RoundingMode.HALF_UP).stripTrailingZeros());
        }
        return "";
    }

    public int getDecimalCount()
    {
        return decimalCount;
    }

    public void setDecimalCount(int decimalCount)
    {
        this.decimalCount = decimalCount;
        // The limit is one digit above decimalCount, so a value already rounded to decimalCount is
        // never cut further when formatted.
        getNumberFormat().setMaximumFractionDigits(decimalCount + 1);
    }

    public NumberFormat getNumberFormat()
    {
        // The format is created lazily on first use unless setNumberFormat supplied one.
        if(numberFormat == null)
        {
            numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(decimalCount + 1);
            ((DecimalFormat)numberFormat).setParseBigDecimal(true);
        }
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberformat)
    {
        numberFormat = numberformat;
    }

    public boolean isAllowZero()
    {
        return allowZero;
    }

    public void setAllowZero(boolean allowZero)
    {
        this.allowZero = allowZero;
    }

    public boolean isAllowNegative()
    {
        return allowNegative;
    }

    public void setAllowNegative(boolean allowNegative)
    {
        this.allowNegative = allowNegative;
    }
}
