/*
 * Checks Quantity, a nine-decimal value tagged with a unit-of-measure id, compared and hashed at
 * five decimals and displayed with grouping. Arithmetic, equality and comparison between different
 * units throw instead of converting. The storage test loads the class again under a comma-decimal
 * locale, because the locale is read when the class initialises.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class QuantityTest {

    private static Quantity qty(String value) {
        return new Quantity(new BigDecimal(value));
    }

    @Test
    void computesAndComparesAtDisplayPrecision() {
        Quantity parsed = new Quantity("(1,234.5)");
        assertEquals(new BigDecimal("-1234.500000000"), parsed.bigDecimalValue());
        // -1234.5 + 4 - 0.5 = -1231.
        assertEquals(qty("-1231"), parsed.add(4).subtract(qty("0.5")));
        assertEquals(qty("7.5"), qty("2.5").multiply(qty("3")));
        assertEquals(qty("2.5"), qty("7.5").divide(3.0));
        // Multiplying by a double keeps nine decimals: 0.1234567894 becomes 0.123456789.
        assertEquals(qty("0.123456789"), qty("1").multiply(0.1234567894));
        assertEquals(qty("1"), qty("1.000004"));
        // Values that match at five decimals are equal, hash alike and compare as 0.
        assertEquals(qty("1").hashCode(), qty("1.000004").hashCode());
        assertEquals(0, qty("1.000001").compareTo(qty("1.000004")));
        assertTrue(qty("2").greaterThan(1) && qty("1").lessThanOrEqualTo(1));
        assertTrue(new Quantity("x").isZero());
        // 2.999999 gives 3, not 2, so intValue rounds rather than truncating.
        assertEquals(3, qty("2.999999").intValue());
        // toString shows five decimals with grouping (1234.567891 becomes 1,234.56789), while the
        // storage value keeps every digit and has no grouping.
        assertEquals("1,234.56789", qty("1234.567891").toString());
        assertEquals("1234.567891", qty("1234.567891").toStringStorageValue());
    }

    @Test
    void roundingAsCommented() {
        // Halves round away from zero (2.5 to 3, -2.5 to -3), and round(2) takes 2.345 to 2.35.
        assertEquals(qty("3"), qty("2.5").round());
        assertEquals(qty("-3"), qty("-2.5").round());
        assertEquals(qty("2.35"), qty("2.345").round(2));
        // roundUp moves toward positive infinity: 2.3 goes to 3 and -2.3 to -2. 2.000001 stays 2,
        // so digits beyond five decimals are dropped before rounding.
        assertEquals(qty("3"), qty("2.3").roundUp());
        assertEquals(qty("-2"), qty("-2.3").roundUp());
        assertEquals(qty("2"), qty("2.000001").roundUp());
    }

    @Test
    void unitMismatchAndBadInputThrow() {
        Quantity other = qty("1");
        // A different unit id makes even equals throw instead of returning false. clone keeps the
        // unit, since the clone equals its source without throwing.
        other.setUOMID(2);
        assertThrows(IllegalArgumentException.class, () -> qty("1").add(other));
        assertThrows(IllegalArgumentException.class, () -> qty("1").equals(other));
        assertThrows(IllegalArgumentException.class, () -> qty("1").compareTo(other));
        assertEquals(other, other.clone());
        // An unbalanced parenthesis throws, although plain junk such as "x" reads as zero.
        assertThrows(IllegalArgumentException.class, () -> new Quantity("(1"));
        assertThrows(IllegalArgumentException.class, () -> qty("1").divide(qty("0.000004")));
        // Comparing with something that is not a Quantity returns false instead of throwing.
        assertFalse(qty("1").equals((Object) "1"));
    }

    @Test
    void storageTextReadsBackInACommaLocale() throws Exception {
        // The locale is taken when the class loads, so a fresh copy of the class is loaded under it.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // The null parent makes the loader define Quantity afresh, so its static state initialises
        // under GERMANY; the calls go through reflection because that copy is a distinct type.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {Quantity.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            Class<?> type = loader.loadClass(Quantity.class.getName());
            Object stored = type.getMethod("serializeQuantity", type).invoke(null, type.getConstructor(String.class).newInstance("1234.5"));
            Object restored = type.getMethod("deserializeQuantity", String.class).invoke(null, stored);
            assertEquals(new BigDecimal("1234.500000000"), type.getMethod("bigDecimalValue").invoke(restored));
        } finally {
            // The default locale is global to the JVM and has to be restored for the other tests.
            Locale.setDefault(before);
        }
    }

    @Test
    void minReturnsTheSecondOnATie() {
        // 1 and 1.000001 compare as equal, and on such a tie min returns its second argument.
        Quantity first = qty("1");
        Quantity second = qty("1.000001");
        assertSame(second, Quantity.min(first, second));
        assertSame(first, Quantity.min(first, qty("2")));
    }
}
