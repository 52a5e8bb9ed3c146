/*
 * Checks Money, an amount stored at nine decimals, compared at five and formatted with a locale
 * that is shared by the whole class. The tests cover parsing, arithmetic with Quantity and
 * doubles, rounding to cents and to increments, proportional allocation, error codes and
 * locale-specific output. Because the locale is static, the formatting test puts it back to US in
 * a finally block, and every other test expects US dollar output.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.ExceptionMainFree;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MoneyTest {

    /**
     * Building values from BigDecimal text keeps expected values exact, where a double literal
     * could carry binary error.
     */
    private static Money money(String amount) {
        return new Money(new BigDecimal(amount));
    }

    @Test
    void parsesTextAndComputesAsCommented() {
        // Parentheses or a leading minus before the dollar sign both mean negative, and the stored
        // scale is nine whatever the input.
        Money parsed = new Money("(1,234.50)");
        assertEquals(new BigDecimal("-1234.500000000"), parsed.bigDecimalValue());
        assertEquals(money("-1234.5"), new Money("-$1,234.50"));
        assertTrue(new Money("").isZero());
        assertTrue(new Money("junk").isZero());

        // Trace: -1234.5 + 34.5 = -1200, minus 1 = -1201, times quantity 2 = -2402. Dividing by
        // 4.0 gives -600.5, and toString shows the negative in parentheses with symbol and two
        // decimals.
        Money total = parsed.add(money("34.5")).subtract(1).multiply(new Quantity(2));
        assertEquals(money("-2402"), total);
        assertEquals(money("-600.5"), total.divide(4.0));
        // Dividing Money by Money gives a Quantity: 7.5 / 2.5 = 3.
        assertEquals(new Quantity(3), money("7.5").divide(money("2.5")));
        assertEquals(money("6"), money("1").add(List.of(money("2"), money("3"))));
        assertEquals("($2,402.00)", total.toString());
    }

    @Test
    void roundingRules() {
        // Cents round half up: 1.005 becomes 1.01, and display likewise shows 2.345 as $2.35.
        assertEquals(money("1.01"), money("1.005").round());
        assertEquals("$2.35", money("2.345").toString());
        // Rounding to the nearest 0.05 takes 1.23 to 1.25. Rounding down moves toward zero (-1.23
        // to -1.20), rounding up moves away from zero (-1.23 to -1.25), and an exact multiple such
        // as 1.20 is left alone.
        assertEquals(money("1.25"), money("1.23").roundToNearest(money("0.05")));
        assertEquals(money("-1.20"), money("-1.23").roundDownToNearest(money("0.05")));
        assertEquals(money("1.25"), money("1.23").roundUpToNearest(money("0.05")));
        assertEquals(money("1.20"), money("1.20").roundUpToNearest(money("0.05")));
        assertEquals(money("-1.25"), money("-1.23").roundUpToNearest(money("0.05")));
        // Stored at 9 decimals, compared at 5.
        assertEquals(new BigDecimal("1.234567891"), money("1.2345678905").bigDecimalValue());
        // At five decimals 1.000004 equals 1 but 1.000005 rounds up and does not. Hash codes use
        // the same precision, so 1.00001 and 1.000005 hash alike.
        assertEquals(money("1"), money("1.000004"));
        assertFalse(money("1").equals(money("1.000005")));
        assertEquals(money("1.00001").hashCode(), money("1.000005").hashCode());
        // -0.000004 counts as positive and 2.000004 as integral, which fits both checks working at
        // the five-decimal comparison precision.
        assertTrue(money("-0.000004").isPositive());
        assertTrue(money("2.000004").isIntegral());
        // longValue scales by 10^5 and truncates: 1.234567891 becomes 123456.7891, then 123456.
        assertEquals(123456L, money("1.234567891").longValue());
    }

    @Test
    void allocateKeepsTheSignAndGivesTheLeftoverToTheLast() {
        Money[] shares = money("10").allocate(new long[] {1, 1, 1});
        // Equality is checked at five decimals, so this assertion cannot show whether the last
        // share holds the extra 0.000000001.
        assertArrayEquals(new Money[] {money("3.333333333"), money("3.333333333"), money("3.333333333")}, shares);
        // The sign is kept: -10 split 1:3 gives -2.5 and -7.5.
        assertArrayEquals(new Money[] {money("-2.5"), money("-7.5")}, money("-10").allocate(new long[] {1, 3}));
        // When every weight is zero the amount is split evenly: 1 becomes 0.5 and 0.5.
        assertArrayEquals(new Money[] {money("0.5"), money("0.5")}, money("1").allocate(new long[] {0, 0}));
    }

    @Test
    void errorPaths() {
        // A null Quantity raises ExceptionMainFree carrying the MONEY_MULTIPLY code and a fixed
        // message.
        ExceptionMainFree e = assertThrows(ExceptionMainFree.class, () -> money("1").multiply((Quantity) null));
        assertEquals(CodeErrorConst.MONEY_MULTIPLY, e.getCodeErr());
        assertEquals("Unable to multiply money by null", e.getMessage());
        // Divisors that are zero at nine or at five decimals are refused: 0.0000000004 rounds to
        // zero at nine, and 0.000004 is zero at five.
        assertThrows(IllegalArgumentException.class, () -> money("1").divide(0.0000000004));
        assertThrows(IllegalArgumentException.class, () -> money("1").divide(money("0.000004")));
        assertThrows(IllegalArgumentException.class, () -> money("1").divide(new Quantity(0)));
    }

    @Test
    void formatsFollowTheLocale() {
        try {
            // setLocale changes formatting and parsing for every Money at once.
            Money.setLocale(Locale.GERMANY);
            Money amount = money("1234.5");
            assertEquals("1.234,50\u00a0€", amount.toString());
            // The code form puts the currency code after the amount, and the DotIsDecimal form
            // keeps a dot even under GERMANY.
            assertEquals("1.234,50 EUR", amount.toFullStringWithCode());
            assertEquals("1234.50", amount.toFullStringNoSymbolNoGroupingDotIsDecimal());
            assertEquals(amount, new Money("1.234,50 €"));
        } finally {
            Money.setLocale(Locale.US);
        }
        Money amount = money("1234.56789");
        // The full forms show all five display decimals, toStringNoSymbol rounds to two, and the
        // storage value has no grouping.
        assertEquals("$1,234.56789", amount.toFullString());
        assertEquals("1234.56789", amount.toFullStringNoSymbolNoGrouping());
        assertEquals("1,234.57", amount.toStringNoSymbol());
        assertEquals("1234.56789", amount.toStringStorageValue());
    }
}
