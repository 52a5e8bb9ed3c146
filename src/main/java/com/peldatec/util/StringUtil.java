/*
 * Normalizes user-typed numbers and text. The two removal methods differ only in which locale's
 * symbols they use and in whether they drop the currency symbol. Both feed removeGrouping, which
 * walks the text once. normalizeText is separate and folds accents.
 */
package com.peldatec.util;

import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Strips the locale's grouping separators, its currency symbol and all spaces, and turns its
     * decimal separator into a dot, so the rest reads with US rules: "$1,234.50" gives "1234.50",
     * and under Locale.GERMANY "1.234,50 €" gives "1234.50". A null locale means Money's locale.
     */
    public static String removeGroupingAndSymbol(String text, Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale == null ? Money.getLocale() : locale);
        // The currency symbol is removed first as a whole string, since it can span several
        // characters.
        return removeGrouping(text.replace(symbols.getCurrencySymbol(), ""), symbols);
    }

    /**
     * The same as removeGroupingAndSymbol for plain numbers, with the default locale's separators.
     */
    public static String removeGroupingSymbol(String text) {
        // Unlike removeGroupingAndSymbol, this keeps any currency symbol and uses the default
        // locale, not Money's.
        return removeGrouping(text, DecimalFormatSymbols.getInstance(Locale.getDefault()));
    }

    private static String removeGrouping(String text, DecimalFormatSymbols symbols) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            // The decimal test comes first, so a character that a locale used as both separators
            // would become a dot.
            if (ch == symbols.getDecimalSeparator() || ch == symbols.getMonetaryDecimalSeparator()) {
                sb.append('.');
            } else if (ch != symbols.getGroupingSeparator() && !Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Folds accented letters to their plain forms ("é" to "e") for the QuickBooks connector. Only
     * combining marks are dropped, so the XML markup stays as it is.
     */
    public static String normalizeText(String text) {
        // NFD splits "é" into "e" plus a combining accent, and \p{M} removes the accent. Letters
        // with no decomposition, such as "ø", stay unchanged.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
