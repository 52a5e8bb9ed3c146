package com.peldatec.util;

import java.util.Locale;
import java.util.Set;

public class UnicodeUtil {
    public static final String NBSP = "\u00A0";
    public static final String NNBSP = "\u202F";
    public static final String THIN_SPACE = "\u2009";
    public static final String HAIR_SPACE = "\u200A";

    /**
     * Membership uses Locale.equals, so only these exact language and country pairs count. A plain
     * "en" locale, or one with a script or variant, does not match.
     */
    public static final Set<Locale> LOCALES_REQUIRING_LEGACY_PARENTHESES_OVERRIDE = Set.of(
        Locale.US, Locale.CANADA, Locale.CANADA_FRENCH, Locale.of("en", "AU"), Locale.of("en", "NZ")
    );

    private UnicodeUtil() {}

    /**
     * Joins string parts using an NBSP. This prevents the words from breaking across lines.
     */
    public static String withNbsp(String... strings) {
        return String.join(NBSP, strings);
    }

    /**
     * Joins string parts using an NNBSP.
     * @see #withNbsp(String...)
     */
    public static String withNnbsp(String... strings) {
        return String.join(NNBSP, strings);
    }

    /**
     * @param locale the current locale, for which we check for settings that require this override for parentheses
     * @return true if this locale requires the legacy parentheses override
     */
    public static boolean isLegacyParenthesesOverrideRequired(final Locale locale) {
        // A null locale throws NullPointerException, because a set built with Set.of rejects null
        // lookups.
        return LOCALES_REQUIRING_LEGACY_PARENTHESES_OVERRIDE.contains(locale);
    }
}
