/*
 * Checks LocalizedMoney, which pairs a Money with a Locale. Text is parsed using that locale's own
 * grouping, decimal and currency marks, and amounts are rounded and formatted back in the same
 * locale. Equality and ordering look only at the amount, so values built in different locales
 * still compare directly.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocalizedMoneyTest {

    private static Money money(String amount) {
        return new Money(new BigDecimal(amount));
    }

    @Test
    void parsesTextInTheLocalesOwnForm() {
        assertEquals(money("1234.5"), new LocalizedMoney("$1,234.50", Locale.US).getMoney());
        // In the US locale, parentheses mean a negative amount.
        assertEquals(money("-12.5"), new LocalizedMoney("(12.50)", Locale.US).getMoney());
        assertEquals(money("1234.5"), new LocalizedMoney("1.234,50 €", Locale.GERMANY).getMoney());
        // French text groups with U+202F and puts U+00A0 before the symbol, and the test input
        // uses exactly those characters.
        assertEquals(money("1234.5"), new LocalizedMoney("1\u202f234,50\u00a0€", Locale.FRANCE).getMoney());
        // Empty or unreadable text gives zero instead of throwing.
        assertTrue(new LocalizedMoney("", Locale.US).getMoney().isZero());
        assertTrue(new LocalizedMoney("abc", Locale.US).getMoney().isZero());
    }

    @Test
    void roundsAwayFromZeroAndFormatsInItsLocale() {
        // Halves round away from zero: -2.345 gives -2.35. The JAPAN locale rounds to whole units,
        // so 2.5 gives 3.
        assertEquals(money("-2.35"), new LocalizedMoney(money("-2.345"), Locale.US).getRoundedMoney());
        assertEquals(money("3"), new LocalizedMoney(money("2.5"), Locale.JAPAN).getRoundedMoney());
        assertEquals("1.234,50\u00a0€", new LocalizedMoney(money("1234.5"), Locale.GERMANY).toString());
        assertEquals("1234.50", new LocalizedMoney(money("1234.5"), Locale.US).toStringNoSymbolNoGrouping());
        LocalizedMoney small = new LocalizedMoney(money("1"), Locale.US);
        LocalizedMoney large = new LocalizedMoney(money("2"), Locale.GERMANY);
        // 1 (US) sorts before 2 (GERMANY), and 2 (US) equals 2 (GERMANY), so compareTo and equals
        // ignore the locale.
        assertTrue(small.compareTo(large) < 0);
        assertEquals(new LocalizedMoney(money("2"), Locale.US), large);
    }
}
