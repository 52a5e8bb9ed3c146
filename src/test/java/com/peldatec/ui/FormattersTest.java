/*
 * Checks how MoneyFormatter and RateFormatter turn typed text into values and values back into
 * text. The money formatter accepts arithmetic and accounting negatives. The rate formatter
 * replaces zero and negative rates unless it is told to allow them.
 */
package com.peldatec.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.peldatec.util.Money;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

class FormattersTest {

    @Test
    void moneyFormatterEvaluatesArithmeticAndParentheses() {
        MoneyFormatter formatter = new MoneyFormatter();
        // A dollar sign and thousands commas are stripped before the arithmetic is done.
        assertEquals(new Money(15), formatter.stringToValue("10+5"));
        assertEquals(new Money(2000), formatter.stringToValue("$1,000*2"));
        // Parentheses mean a negative amount, as in accounting.
        assertEquals(new Money(-3), formatter.stringToValue("(3)"));
        // Text that cannot be evaluated becomes zero, while empty text gives null.
        assertEquals(new Money(0), formatter.stringToValue("abc"));
        assertNull(formatter.stringToValue(""));
        assertEquals("$15.00", formatter.valueToString(new Money(15)));
        formatter.setShowMaxDecimals(true);
        // With max decimals on, all five decimals are shown instead of two.
        assertEquals("$1.23456", formatter.valueToString(new Money(1.23456)));
        // A value that is not Money formats as empty text.
        assertEquals("", formatter.valueToString("text"));
    }

    @Test
    void rateFormatterAppliesTheZeroAndNegativeRules() throws ParseException {
        RateFormatter formatter = new RateFormatter();
        // Text is trimmed and rounded to six places, so 1.2345678 becomes 1.234568.
        assertEquals(new BigDecimal("1.234568"), formatter.stringToValue(" 1.2345678 "));
        assertEquals(BigDecimal.ONE, formatter.stringToValue("0"));
        // By default zero and negative rates are replaced by one, both when parsed and when
        // formatted.
        assertEquals(BigDecimal.ONE, formatter.stringToValue("-2"));
        assertEquals("1.0", formatter.valueToString(BigDecimal.ZERO));
        assertEquals("1.0", formatter.valueToString(new BigDecimal("-2")));
        formatter.setAllowZero(true);
        formatter.setAllowNegative(true);
        // Once allowed, zero keeps the six-place scale.
        assertEquals(new BigDecimal("0.000000"), formatter.stringToValue("0"));
        assertEquals(new BigDecimal("-2.000000"), formatter.stringToValue("-2"));
        assertEquals("-2", formatter.valueToString(new BigDecimal("-2")));
        formatter.setDecimalCount(2);
        // With two decimals, 1.2345 formats as 1.23.
        assertEquals("1.23", formatter.valueToString(new BigDecimal("1.2345")));
        // Blank text gives null, while non-numeric text throws a ParseException.
        assertNull(formatter.stringToValue(" "));
        assertThrows(ParseException.class, () -> formatter.stringToValue("abc"));
    }
}
