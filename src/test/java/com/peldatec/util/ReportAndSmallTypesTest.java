/*
 * Checks how ReportHelper.resolveBooleanDefault turns a default-value expression into a boolean,
 * using literals, system properties, an argument form and negation. The file also checks a set of
 * small helpers: the three-state Troolean, ArrayElementComparator on ragged rows that include
 * null, ObjectGroup key lookup, UnicodeUtil spacing and EnvConst values.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldatec.common.Troolean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ReportAndSmallTypesTest {

    @Test
    void resolvesEveryAcceptedBooleanForm() {
        // The properties are global to the JVM, so they are cleared in finally.
        System.setProperty("rptFlag", "true");
        System.setProperty("rptText", "TRUE");
        try {
            assertTrue(ReportHelper.resolveBooleanDefault("true"));
            assertFalse(ReportHelper.resolveBooleanDefault("false"));
            // Literals are trimmed first, 1 and 0 count like true and false, and null gives false.
            assertTrue(ReportHelper.resolveBooleanDefault(" 1 "));
            assertFalse(ReportHelper.resolveBooleanDefault("0"));
            assertFalse(ReportHelper.resolveBooleanDefault(null));
            // Boolean.getBoolean(name) reads the named property, and a leading ! negates it; a
            // missing property is false, so its negation is true.
            assertTrue(ReportHelper.resolveBooleanDefault("Boolean.getBoolean(rptFlag)"));
            assertFalse(ReportHelper.resolveBooleanDefault("!Boolean.getBoolean(rptFlag)"));
            assertTrue(ReportHelper.resolveBooleanDefault("!Boolean.getBoolean(rptNone)"));
            // With two arguments the result depends on the second (us gives true, CA false), and
            // three arguments give false.
            assertTrue(ReportHelper.resolveBooleanDefault("Boolean.getBoolean(QBVersion,us)"));
            assertFalse(ReportHelper.resolveBooleanDefault("Boolean.getBoolean(QBVersion,CA)"));
            assertTrue(ReportHelper.resolveBooleanDefault("!Boolean.getBoolean(QBVersion,CA)"));
            assertFalse(ReportHelper.resolveBooleanDefault("Boolean.getBoolean(QBVersion,US,x)"));
            // Property<name> is true when the property holds TRUE and false when it is missing;
            // PropertyNot inverts this, and a lone ! gives false.
            assertTrue(ReportHelper.resolveBooleanDefault("PropertyrptText"));
            assertFalse(ReportHelper.resolveBooleanDefault("PropertyrptNone"));
            assertFalse(ReportHelper.resolveBooleanDefault("PropertyNotrptFlag"));
            assertTrue(ReportHelper.resolveBooleanDefault("PropertyNotrptNone"));
            assertFalse(ReportHelper.resolveBooleanDefault("!"));
        } finally {
            System.clearProperty("rptFlag");
            System.clearProperty("rptText");
        }

        HashMap<String, Object> map = new HashMap<>();
        // Adding a new key returns false, and a null value is not stored, which leaves a single
        // entry.
        assertFalse(ReportHelper.addMapValue(map, "k", 1));
        ReportHelper.addMapValue(map, "n", null);
        assertEquals(1, map.size());
    }

    @Test
    void smallTypes() {
        // UNSET maps to a null Boolean, and a null argument maps back to UNSET.
        assertNull(Troolean.UNSET.getBoolean());
        assertEquals(Troolean.TRUE, Troolean.getTroolean(Boolean.TRUE));
        assertTrue(Troolean.getTroolean(false).isFalse());
        assertTrue(Troolean.getTroolean(null).isUnset());

        List<Object[]> rows = new ArrayList<>(Arrays.asList(new Object[] {"b", 10}, null, new Object[] {"A", 9}, new Object[] {"a"}));
        // Sorting on column 1 puts the null row first and 10 before 9, which fits comparing the
        // values as text; the Integer comparator further down puts 9 first instead.
        rows.sort(new ArrayElementComparator(1));
        assertNull(rows.getFirst());
        assertEquals(10, rows.get(1)[1]);
        // The false flag changes how column 0 is ordered, and "A" lands right after the null row.
        rows.sort(new ArrayElementComparator(0, false));
        assertEquals("A", rows.get(1)[0]);
        rows.sort(new ArrayElementComparator(1, (a, b) -> ((Integer) a).compareTo((Integer) b)));
        assertEquals(9, rows.get(1)[1]);

        ObjectGroup group = new ObjectGroup();
        // A value set through a KeyConst can be read back through that key's string name.
        group.setValue(KeyConst.ACCOUNT_TYPE, "Bank");
        assertEquals("Bank", group.getValue("accountType"));
        assertEquals("accountType", KeyConst.ACCOUNT_TYPE.getString());

        // US needs the legacy parentheses override and plain ENGLISH does not; the two join
        // methods insert U+00A0 and U+202F.
        assertTrue(UnicodeUtil.isLegacyParenthesesOverrideRequired(Locale.US));
        assertFalse(UnicodeUtil.isLegacyParenthesesOverrideRequired(Locale.ENGLISH));
        assertEquals("a\u00a0b", UnicodeUtil.withNbsp("a", "b"));
        assertEquals("a\u202fb", UnicodeUtil.withNnbsp("a", "b"));

        // These values come from the test environment: the password entry holds a set value, and
        // the hosted flag is unset.
        assertEquals("sql-secret", EnvConst.SqlPass.getString());
        assertFalse(EnvConst.FishbowlHosted.isSet());
        assertEquals("", EnvConst.IntegrationTestSchema.getString());
    }
}
