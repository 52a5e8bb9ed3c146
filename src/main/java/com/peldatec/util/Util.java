/*
 * Static helpers shared across the program: date formatting and parsing, base64 byte encoding with
 * optional decryption, string manipulation, null-safe emptiness checks, HTTP requests, JSON mapper
 * setup and dynamic class loading. The static initializer builds the date formatters through
 * setupDateFormatters, reading several patterns from system properties, and parse and format then
 * pick a formatter by a FORMAT_* code. Those properties must therefore be set before the class
 * loads, or setupDateFormatters must be called again afterwards. The digit-group helpers share
 * findDigitGroupIDs, which reports the last run of digits through a StringBuilder and a Point;
 * incrementStr and decrementStr splice the changed number back into the string. The temporary ID
 * counter lives in two static fields, and the network helpers log failures, with postToUrl the one
 * that rethrows them.
 */
package com.peldatec.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;
import com.dortevia.util.logging.FBLogger;
import com.jdc.components.DefaultListItem;
import com.jdc.components.DefaultTableRowArray;
import com.jdc.components.ListItem;

import jakarta.mail.internet.MimeUtility;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.swing.JTextField;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * Non-instantiable holder of static helpers, so all of its state sits in static fields that every
 * thread shares.
 */
@SuppressWarnings({"TypeMayBeWeakened", "DynamicRegexReplaceableByCompiledPattern"})
public final class Util {
    // MIME transfer encoding used by encodeBytes/decodeBytes
    public static final String ENCODING_METHOD = "base64";

    // Relative path two directory levels above the working directory. The update and patch paths
    // are built on it, so on a Unix-like system APPLY_UPDATE_FILE resolves to
    // ../../updates/applyUpdates.tmp.
    public static final String FISHBOWL_DIRECTORY = ".." + File.separator + ".." + File.separator;
    public static final String UPDATES_DIR = FISHBOWL_DIRECTORY + "updates";
    public static final String PATCH_DIR = FISHBOWL_DIRECTORY + "patches";
    public static final String APPLY_UPDATE_FILE = UPDATES_DIR + File.separator + "applyUpdates.tmp";

    // System property keys that setupDateFormatters reads with System.getProperty. A property that
    // is set replaces the matching DEFAULT_* pattern.
    public static final String PROPERTY_LONG_DATE = "DateFormatLong";
    public static final String PROPERTY_MEDIUM_DATE = "DateFormatMedium";
    public static final String PROPERTY_SHORT_DATE = "DateFormatShort";
    public static final String PROPERTY_TIMESTAMP = "DateFormatTimestamp";
    public static final String PROPERTY_DATE_TIMESTAMP = "DateFormatDateTimestamp";
    public static final String DEFAULT_SQL_DATE = "yyyy-MM-dd HH:mm:ss";
    // Unpadded hour, minute and second fields, so a time of 09:05:07 prints as 9:5:7.
    public static final String DEFAULT_SHORT_SQL_DATE = "yyyy-MM-dd H:m:s";
    public static final String DEFAULT_SHORT_DATE = "MM/dd/yyyy";
    // A doubled single quote inside a pattern is a literal quote, so formatted text comes out
    // wrapped in single quotes, ready to drop into a SQL literal.
    private static final String DEFAULT_SQL_DATE_WITH_QUOTES = "''" + DEFAULT_SQL_DATE + "''";
    private static final String DEFAULT_LONG_DATE = "MMMM dd, yyyy";
    // Three spaces separate date and time, and h:mma gives a 12-hour clock with the AM/PM marker
    // right after the minutes, as in 3:07PM.
    private static final String DEFAULT_TIMESTAMP = "MMM dd, yyyy   h:mma";
    private static final String DEFAULT_SHORT_TIMESTAMP = "MM/dd/yyyy   h:mma";
    private static final String DEFAULT_MEDIUM_DATE = "MMM d, yyyy";
    private static final String DEFAULT_QUICKBOOKS_DATE = "yyyy-MM-dd";
    // Two-digit year. Parsing with it goes through the same year check as every other format in
    // parse.
    private static final String DEFAULT_CARD_EXP_DATE = "MM/yy";
    private static final String DEFAULT_CARD_EXP_DATE_LONG = "MMyyyy";
    
    // The fields are not final so that setupDateFormatters can replace them. FastDateFormat
    // instances are thread-safe, so one instance of each is shared.
    public static FastDateFormat DATE_LONG_FORMATTER;
    public static FastDateFormat DATE_MEDIUM_FORMATTER;
    public static FastDateFormat DATE_SHORT_FORMATTER;
    public static FastDateFormat DATE_SQL_FORMATTER;
    public static FastDateFormat SQL_DATE_ONLY;
    public static FastDateFormat DATE_SQL_QUOTES_FORMATTER;
    public static FastDateFormat DATE_TIMESTAMP_FORMATTER;
    // SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance, built from
    // the pattern captured at the last setup call.
    public static ThreadLocal<DateFormat> DATE_SHORT_COMBOBOX_FORMATTER;
    public static ThreadLocal<DateFormat> DATE_TIMESTAMP_COMBOBOX_FORMATTER;
    public static FastDateFormat DATE_QUICKBOOKS_FORMATTER;
    public static FastDateFormat DATE_CARD_EXP_FORMATTER;
    public static FastDateFormat DATE_CARD_EXP_LONG_FORMATTER;

    
    public static FastDateFormat DATE_ZULU_TIME_FORMATTER;
    public static FastDateFormat DATE_SHORT_FLEX_PARSER;

    static {
        // Runs once at class load. Date-format properties set after that take effect only when
        // setupDateFormatters is called again.
        setupDateFormatters();
    }

    private Util() {
        // Do Nothing.
    }

    // Can be called again after the date-format properties change. It reassigns the static fields,
    // so any code that copied an older formatter reference keeps the old pattern.
    public static void setupDateFormatters() {
        String shortDatePattern = System.getProperty(PROPERTY_SHORT_DATE, DEFAULT_SHORT_DATE);
        String shortTimestampPattern = System.getProperty(PROPERTY_DATE_TIMESTAMP, DEFAULT_SHORT_TIMESTAMP);

        DATE_LONG_FORMATTER = FastDateFormat.getInstance(System.getProperty(PROPERTY_LONG_DATE, DEFAULT_LONG_DATE));
        DATE_MEDIUM_FORMATTER =
                FastDateFormat.getInstance(System.getProperty(PROPERTY_MEDIUM_DATE, DEFAULT_MEDIUM_DATE));
        DATE_SHORT_FORMATTER = FastDateFormat.getInstance(shortDatePattern);
        DATE_SQL_FORMATTER = FastDateFormat.getInstance(DEFAULT_SQL_DATE);
        SQL_DATE_ONLY = FastDateFormat.getInstance("yyyy-MM-dd");
        DATE_SQL_QUOTES_FORMATTER = FastDateFormat.getInstance(DEFAULT_SQL_DATE_WITH_QUOTES);
        DATE_TIMESTAMP_FORMATTER =
                FastDateFormat.getInstance(System.getProperty(PROPERTY_TIMESTAMP, DEFAULT_TIMESTAMP));
        // The lambdas capture the local pattern strings. Because a new ThreadLocal replaces the
        // old one, every thread builds a fresh SimpleDateFormat on its next get.
        DATE_SHORT_COMBOBOX_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat(shortDatePattern));
        DATE_TIMESTAMP_COMBOBOX_FORMATTER =
                ThreadLocal.withInitial(() -> new SimpleDateFormat(shortTimestampPattern));
        DATE_QUICKBOOKS_FORMATTER = FastDateFormat.getInstance(DEFAULT_QUICKBOOKS_DATE);
        DATE_CARD_EXP_FORMATTER = FastDateFormat.getInstance(DEFAULT_CARD_EXP_DATE);
        DATE_CARD_EXP_LONG_FORMATTER = FastDateFormat.getInstance(DEFAULT_CARD_EXP_DATE_LONG);
        // The formatter is fixed to UTC and writes Z as a literal, so the output is correct only
        // because the time zone and the suffix agree.
        DATE_ZULU_TIME_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));
    }

    // Returns midnight at the start of the following day in the default time zone: it adds one day
    // first, then clears the time. For example, 2:30 PM on one day becomes 00:00 on the next. A
    // null date gives null.
    public static Date nextDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        clearTime(c);
        return c.getTime();
    }

    // Clears the time to midnight first and only then steps back 1 ms, so the result is
    // 23:59:59.999 of the previous day. That makes it usable as an inclusive upper bound.
    public static Date prevDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        clearTime(c);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    // Mutates the calendar passed in and leaves its date fields untouched. Callers read the result
    // with getTime afterwards.
    public static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static Date trimHoursMinutes(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        clearTime(c);
        return c.getTime();
    }

    // Keeps seconds and only zeroes milliseconds, for example before comparing with values stored
    // at second precision.
    public static Date clearMilliseconds(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date parse(String date) throws ParseException {
        return parse(date, FORMAT_SHORT);
    }

    /**
     * Returns a date from a string with an explicitly set date format
     * @param dateString
     * @param format
     * @return the parsed date, or null if dateString is empty
     * @throws ParseException
     */
    public static Date parse(String dateString,
                             int format) throws ParseException {
        // Null or whitespace-only input returns null instead of throwing, so callers must handle a
        // null date.
        if (isEmpty(dateString)) {
            return null;
        }
        Date date;
        // Any code not listed here, such as 0, falls through to the short pattern.
        switch (format) {
            case FORMAT_LONG:
                date = DATE_LONG_FORMATTER.parse(dateString);
                break;
            case FORMAT_TIMESTAMP:
                date = DATE_TIMESTAMP_FORMATTER.parse(dateString);
                break;
            case FORMAT_SQL:
                date = DATE_SQL_FORMATTER.parse(dateString);
                break;
            case FORMAT_QUICKBOOKS:
                date = DATE_QUICKBOOKS_FORMATTER.parse(dateString);
                break;
            case FORMAT_CARD_EXP:
                date = DATE_CARD_EXP_FORMATTER.parse(dateString);
                break;
            case FORMAT_MEDIUM:
                date = DATE_MEDIUM_FORMATTER.parse(dateString);
                break;
            case FORMAT_ZULU:
                date = DATE_ZULU_TIME_FORMATTER.parse(dateString);
                break;
            case FORMAT_DATE_ONLY:
                date = Util.SQL_DATE_ONLY.parse(dateString);
                break;
            case Util.FORMAT_CARD_EXP_LONG:
                date = DATE_CARD_EXP_LONG_FORMATTER.parse(dateString);
                break;
            case FORMAT_SHORT:
            default:
                date = DATE_SHORT_FORMATTER.parse(dateString);
                break;
        }

        //If year only had two digits, fix it
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) < 100) {
            calendar.add(Calendar.YEAR, 2000);
        }
        return calendar.getTime();
    }

    public static String format(Date date) {
        return format(date, FORMAT_SHORT);
    }

    public static String format(Date date, int format) {
        // A null date formats as an empty string rather than failing.
        if (date == null) {
            return "";
        }
        String s;
        // Same code-to-formatter mapping as parse, with unknown codes again using the short
        // pattern.
        switch (format) {
            case FORMAT_LONG:
                s = DATE_LONG_FORMATTER.format(date);
                break;
            case FORMAT_TIMESTAMP:
                s = DATE_TIMESTAMP_FORMATTER.format(date);
                break;
            case FORMAT_SQL:
                s = DATE_SQL_FORMATTER.format(date);
                break;
            case FORMAT_QUICKBOOKS:
                s = DATE_QUICKBOOKS_FORMATTER.format(date);
                break; 
            case FORMAT_CARD_EXP:
                s = DATE_CARD_EXP_FORMATTER.format(date);
                break;  
            case FORMAT_MEDIUM:
                s = DATE_MEDIUM_FORMATTER.format(date);
                break;
            case FORMAT_ZULU:
                s = DATE_ZULU_TIME_FORMATTER.format(date);
                break;
            case FORMAT_DATE_ONLY:
                s = SQL_DATE_ONLY.format(date);
                break;   
            case Util.FORMAT_CARD_EXP_LONG:
                s = DATE_CARD_EXP_LONG_FORMATTER.format(date);
                break;            
            case FORMAT_SHORT:
            default:
                s = DATE_SHORT_FORMATTER.format(date);
                break;
        }
        return s;
    }

    public static Date getTodayNoTime() {
        return trimHoursMinutes(new Date());
    }

    // A null array returns null. Otherwise the bytes are wrapped in a stream and the encoding work
    // is left to the stream overload.
    public static byte[] encodeBytes(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }

        return encodeBytes(new ByteArrayInputStream(bytes));
    }

    // Base64-encodes the stream through MimeUtility. The input stream is not closed here, so the
    // caller keeps ownership of it.
    public static byte[] encodeBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(MimeUtility.encode(byteOut, ENCODING_METHOD))) {
            IOUtils.copyLarge(inputStream, out);
            // Flushing pushes the encoder's buffered output into byteOut before the array
            // snapshot, which is taken while the streams are still open.
            out.flush();
            return byteOut.toByteArray();
        } catch (Exception e) {
            // Any failure, checked or unchecked, is rethrown as an IOException that keeps the
            // original cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    public static byte[] decodeBytes(byte[] bytes) throws IOException {
        return decodeBytes(bytes, null);
    }

    // Null input gives null and an empty array gives an empty array, without touching the cipher.
    // Anything else is base64-decoded and, if a cipher is given, decrypted.
    public static byte[] decodeBytes(byte[] bytes, final Cipher cipher) throws IOException {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return new byte[]{};
        }
        try (ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
             InputStream decodedIn = MimeUtility.decode(bytesIn, ENCODING_METHOD);
             DataInputStream in = new DataInputStream(decodedIn);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Reads the decoded bytes in 1000-byte chunks until read returns -1. A 0 count simply
            // writes nothing and loops again.
            byte[] tempArray = new byte[1000];
            int count;
            while ((count = in.read(tempArray)) >= 0) {
                baos.write(tempArray, 0, count);
            }
            // The cipher must already be initialised by the caller. doFinal runs once over the
            // whole decoded buffer, and failures such as bad padding surface as the wrapped
            // IOException.
            if (cipher != null) {
                return cipher.doFinal(baos.toByteArray());
            }
            return baos.toByteArray();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    // Counter state for generateNewID. The current value counts down from 20000 above the floor
    // held in newGeneratedIDMax.
    protected static Integer newGeneratedID;
    protected static Integer newGeneratedIDMax = -30000;

    // With the default floor of -30000, the first call returns -10000, then -10001, and so on down
    // to -30000. The next call finds -30001 below the floor and restarts at -10000, which gives
    // 20001 distinct values per cycle.
    public static int generateNewID() {
        if (newGeneratedID == null || newGeneratedID < newGeneratedIDMax) {
            newGeneratedID = newGeneratedIDMax + 20000;
        }
        return newGeneratedID--;
    }

    /*
    * Initializes generateNewID with the given max ID
    */
    public static void generateNewIDInit(int maxGenID) {
        // For example, a maxGenID of -50000 makes the following calls return -30000 down to -50000
        // before the counter wraps.
        newGeneratedIDMax = maxGenID;
        newGeneratedID = newGeneratedIDMax + 20000;
    }

    //generic string manipulation functions
    public static boolean hasDigitGroup(String str) {
        // True when str contains at least one digit. str must not be null, since the StringBuilder
        // constructor rejects null.
        StringBuilder sb = new StringBuilder(str);
        StringBuilder digitGroup = new StringBuilder(sb.length());
        Point pt = new Point();

        return findDigitGroupIDs(sb, digitGroup, pt);
    }

    // Finds the last run of digits in sb, copies it into digitGroup and stores its inclusive start
    // and end indices in pt as x and y. For ABC0099X the scan stops at index 6, walks back to C,
    // and reports digitGroup 0099 with pt (3,6). It returns false and leaves both outputs
    // unchanged when sb has no digit.
    public static boolean findDigitGroupIDs(StringBuilder sb, StringBuilder digitGroup, Point pt) {
        int i;
        int beginID = -1;
        int endID = -1;

        for (i = sb.length() - 1; i >= 0; i--) {
            if (Character.isDigit(sb.charAt(i))) {
                endID = i;
                break;
            }
        }
        if (endID == -1) {
            return false;
        }

        // Clears the caller's builder so it can be reused across calls.
        digitGroup.delete(0, digitGroup.length());
        digitGroup.append(sb.charAt(endID));
        for (i = endID - 1; i >= 0; i--) {
            if (!Character.isDigit(sb.charAt(i))) {
                beginID = i + 1;
                break;
            }
            digitGroup.insert(0, sb.charAt(i));
        }
        // The run reaches the start of the string, so no non-digit was found before it.
        if (beginID == -1) {
            beginID = 0;
        }

        // Keep the digit group at 18 digits or fewer so that
        // Long.parseLong in the callers can handle it
        int lenDiff = digitGroup.length() - 18;
        // A run of 20 digits gives lenDiff 2. Only the last 18 digits are kept and beginID moves
        // right by 2, so the two leading digits stay in sb as ordinary text.
        if (lenDiff > 0) {
            StringBuilder sbTemp = new StringBuilder(digitGroup.toString().substring(lenDiff));
            digitGroup.delete(0, digitGroup.length());
            digitGroup.append(sbTemp);
            beginID += lenDiff;
        }

        pt.setLocation(beginID, endID);
        return true;
    }

    // Adds one to the last digit group while keeping its width. ABC0099X becomes ABC0100X, and a
    // string without digits is returned unchanged.
    public static String incrementStr(String str) {
        StringBuilder sb = new StringBuilder(str);
        StringBuilder digitGroup = new StringBuilder(sb.length());
        Point pt = new Point();

        if (!findDigitGroupIDs(sb, digitGroup, pt)) {
            return str;
        }

        int beginID = (int) pt.getX();
        int endID = (int) pt.getY();
        long i = Long.parseLong(digitGroup.toString()) + 1L;
        sb.delete(beginID, endID + 1);

        StringBuilder newDigitGroup = new StringBuilder(Long.toString(i));
        // Left-pads with zeros back to the original width. A carry past that width, as in A999
        // becoming A1000, just lengthens the group.
        while (newDigitGroup.length() < digitGroup.length()) {
            newDigitGroup.insert(0, "0");
        }
        sb.insert(beginID, newDigitGroup.toString());

        return sb.toString();
    }

    // Subtracts one from the last digit group but stops at zero, so A000 stays A000. The zero
    // padding keeps the width, so A010 becomes A009.
    public static String decrementStr(String str) {
        StringBuilder sb = new StringBuilder(str);
        StringBuilder digitGroup = new StringBuilder(sb.length());
        Point pt = new Point();

        if (!findDigitGroupIDs(sb, digitGroup, pt)) {
            return str;
        }

        int beginID = (int) pt.getX();
        int endID = (int) pt.getY();
        long i = Long.parseLong(digitGroup.toString());
        if (i > 0) {
            i -= 1L;
        }
        sb.delete(beginID, endID + 1);

        StringBuilder newDigitGroup = new StringBuilder(Long.toString(i));
        while (newDigitGroup.length() < digitGroup.length()) {
            newDigitGroup.insert(0, "0");
        }
        sb.insert(beginID, newDigitGroup.toString());

        return sb.toString();
    }

    // Increments a string like an odometer from its right end: letters roll A to Z and a to z,
    // digits roll 0 to 9, and each carry moves one place left. AZ becomes BA and 99 becomes 100.
    // Characters outside those ranges are skipped, so 9- becomes 10-. txt must not be null.
    public static String incrementAlphaStr(String txt) {
        String incrementedString = txt;
        int i;
        boolean doingUpperCase = false;
        boolean doingNumeric = false;
        /* add one to the content of text if possible.... */
        for (i = (txt.length() - 1); i >= 0; i--) {
            // The flags are reset on every pass, so after a full carry they describe only the
            // leftmost character processed, and that character alone picks the prefix.
            doingUpperCase = false;
            doingNumeric = false;
            char currentChar = incrementedString.charAt(i);
            if (currentChar >= 'A' && currentChar <= 'Y') {  // If character A to Y increment as normal
                incrementedString = incrementedString.substring(0, i) + (char) (currentChar + 1) + incrementedString.substring(i + 1);
                doingUpperCase = true;
                break;
            }
            if (currentChar >= 'a' && currentChar <= 'y') {  // If character a to y increment as normal
                incrementedString = incrementedString.substring(0, i) + (char) (currentChar + 1) + incrementedString.substring(i + 1);
                break;
            }
            if (currentChar >= '0' && currentChar <= '8') {  //If digit 0 to 8 increment as normal
                incrementedString = incrementedString.substring(0, i) + (char) (currentChar + 1) + incrementedString.substring(i + 1);
                doingNumeric = true;
                break;
            }

            // At this point, we need to handle alpha/numeric mixes.
            // If we got here then a Z/z/9 hit, so replace with next letter starting
            // with A/a or 0 for 9.  Later code will prepend A/a if needed.
            if (currentChar == 'Z') {// If character Z increment as A
                incrementedString = incrementedString.substring(0, i) + "A" + incrementedString.substring(i + 1);
                doingUpperCase = true;
            } else if (currentChar == 'z') {// If character z increment as a
                incrementedString = incrementedString.substring(0, i) + "a" + incrementedString.substring(i + 1);
            } else if (currentChar == '9') {// If character 9 increment as 0
                incrementedString = incrementedString.substring(0, i) + "0" + incrementedString.substring(i + 1);
                doingNumeric = true;
            }
        }
        //Using the info gained here, lets prepend either A,a or 1 as needed.
        if (i == -1) {// only happens if no character could be incremented without a carry
            if (doingNumeric) {
                return "1" + incrementedString;
            }
            if (doingUpperCase) {
                return "A" + incrementedString;
            }
            return "a" + incrementedString;
        }
        return incrementedString;
    }

    // Counts every occurrence of ch. str must not be null.
    public static int numOfChars(String str, char ch) {
        int num = 0;
        int i = 0;
        for (; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                num++;
            }
        }
        return num;
    }

    // Returns str unchanged when it already fits, and otherwise keeps its first maxLength
    // characters.
    public static String trunc(String str, int maxLength) {
        if (str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    // Concatenates every digit in the string, so A1-B2 gives 12. Null, blank or digit-free input
    // gives the string 0, never an empty string.
    public static String getNumbers(String str) {
        if (isEmpty(str)) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (char sChar : str.trim().toCharArray()) {
            if (Character.isDigit(sChar)) {
                sb.append(sChar);
            }
        }

        if (sb.length() == 0) {
            return "0";
        }

        return sb.toString();
    }

    // Keeps only the leading digits after trimming, so 12ab34 gives 12. Input that starts with a
    // non-digit, such as ab12, gives 0.
    public static String getFirstNumbers(String str) {
        if (isEmpty(str)) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (char sChar : str.trim().toCharArray()) {
            if (Character.isDigit(sChar)) {
                sb.append(sChar);
            } else {
                break;
            }
        }

        if (sb.length() == 0) {
            return "0";
        }

        return sb.toString();
    }

    public static final char QUOTE_CHAR = '\"';

    // Quotes a value for CSV by doubling each embedded double quote and wrapping the result, so
    // a"b becomes "a""b". Null or blank input gives an empty string with no quotes.
    public static String csvWrap(String str) {
        if (isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(str);
        int id = 0;
        while (sb.indexOf("\"", id) >= 0) {
            id = sb.indexOf("\"", id);
            sb.insert(id, "\"");
            // Steps past both the original quote and the inserted one, so the same quote is not
            // found and doubled again.
            id += 2;
        }
        return "\"" + sb.toString() + "\"";
    }

    // Trims the input, then removes a leading double quote and, if present, a trailing one, and
    // trims again. Input without a leading quote comes back trimmed only.
    public static String stripSurroundingQuotes(String str) {
        if (isEmpty(str)) {
            return str;
        }

        String tempString = str.trim();
        if (tempString.charAt(0) != QUOTE_CHAR) {
            return tempString;
        }
        int len = tempString.length();
        // A lone quote has length 1, so end stays 1 and the result is an empty string. A value
        // with only an opening quote keeps its last character.
        int end = len > 1 && tempString.charAt(len - 1) == QUOTE_CHAR ? len - 1 : len;

        return tempString.substring(1, end).trim();
    }

    // Adds the separator only when the builder already holds text, so the first item has no
    // leading comma.
    public static void addCommaSeparatedString(StringBuilder sb, String newString) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
        sb.append(newString);
    }

    // Counts non-overlapping matches, because the search resumes after each match: searching aaa
    // for aa gives 1.
    public static int numOfOccurrences(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return 0;
        }
        int count = 0;
        int offset = 0;
        while (offset >= 0 && offset < str.length()) {
            offset = str.indexOf(searchStr, offset);
            if (offset >= 0) {
                count++;
                offset += searchStr.length();
            }
        }
        return count;
    }

    // Wraps each row array with the same idColumn index, which tells DefaultTableRowArray which
    // column holds the row's ID.
    public static List<DefaultTableRowArray> convertToTableRowData(List<Object[]> list,
                                                               int idColumn) {
        List<DefaultTableRowArray> newTableData = new ArrayList<>();
        for (Object[] objArray : list) {
            newTableData.add(new DefaultTableRowArray(objArray, idColumn));
        }
        return newTableData;
    }

    public static ArrayList<ListItem> convertToDefaultListItem(List<Object[]> list) {
        ArrayList<ListItem> newTableData = new ArrayList<>();
        for (Object[] objArray : list) {
            // Each row must have an Integer ID at index 0 and the display object at index 1, or
            // the cast fails.
            int id = (Integer) objArray[0];
            Object obj = objArray[1];
            DefaultListItem item = new DefaultListItem(id, obj);
            newTableData.add(item);
        }
        return newTableData;
    }

    /**
     * Adds spaces to a CamelBack Worded String.
     * Ex: stringOne --> string One
     * Ex: StringTwo --> String Two
     * Ex: STRING --> STRING
     */

    public static String addSpacesToCamelBackStr(String str) {
        // Null or single-character strings are returned unchanged, as are strings that are
        // entirely uppercase.
        if ((str == null) || (str.length() <= 1)) {
            return str;
        }
        if (str.equals(str.toUpperCase(Locale.US))) //e.g. Entire string is upperCase -- an abbreviation type, leave as is.
        {
            return str;
        }

        StringBuilder sb = new StringBuilder(str);
        for (int i = 1; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            if (Character.isUpperCase(ch) || Character.isDigit(ch)) {
                if (i + 1 < sb.length()) { // We are checking if 2 consecutive characters are uppercase or digits (e.g. DD Password = DD Password, not D D Password)
                    // ch now holds the following character, and the insert test below checks that
                    // character rather than the capital itself.
                    ch = sb.charAt(i + 1);
                    if ((Character.isUpperCase(ch) || Character.isDigit(ch))) {
                        // Inside a run of capitals or digits no space is added, so the first
                        // letters of HFSTest stay together until the T before the lowercase e,
                        // giving HFS Test.
                        if (!Character.isLowerCase(sb.charAt(i - 1))) { // If char before one in question is lower case, and ones in question are uppercase, then add space. (e.g. HFSTest -> HFS Test)
                            continue;
                        }
                    }
                }
                // we can't use a else here because we want it to apply to the
                // outer if statement as well
                if (Character.isLetterOrDigit(ch) && sb.charAt(i - 1) != ' ' && i + 1 != sb.length() &&
                        (i + 1 >= sb.length() || sb.charAt(i + 1) != ' ')) //Never insert at the end of the string or next to an existing space
                {
                    // The post-increment skips over the space just inserted, so the capital it
                    // precedes is not examined twice.
                    sb.insert(i++, " ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Escape single quotes in strings when querying on them
     * @param str
     * @param wrap
     * @return
     */
    public static String wrapStrForQuery(String str,
                                         boolean wrap) {
        // Doubles each single quote so that O'Brien becomes O''Brien, and with wrap set returns
        // 'O''Brien' for use as a SQL literal.
        return wrap ? '\'' + StringUtils.replace(str, "'", "''") + '\'' : StringUtils.replace(str, "'", "''");
    }

    /**
     * Returns null if the file can't be read.
     * @param file
     * @return
     */
    public static String readFileToString(File file) {
        try {
            // Decodes the bytes with the platform default charset. Any read failure is logged at
            // warn level and turns into a null result.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            FBLogger.warn(e.getMessage(), e);
            return null;
        }
    }

    // Codes accepted by parse and format. Values outside 1 to 10 use the short pattern.
    public final static int FORMAT_LONG = 1;
    public final static int FORMAT_SHORT = 2;
    public final static int FORMAT_TIMESTAMP = 3;
    public final static int FORMAT_SQL = 4;
    public final static int FORMAT_QUICKBOOKS = 5;
    public final static int FORMAT_CARD_EXP = 6;
    public final static int FORMAT_MEDIUM= 7;
    public final static int FORMAT_ZULU= 8;
    public final static int FORMAT_DATE_ONLY= 9;
    public final static int FORMAT_CARD_EXP_LONG= 10;
    
    // Removes whitespace on both sides of every colon and trims the ends of the whole string. a :
    // b : c becomes a:b : c after the first colon and a:b:c after the second.
    public static String trimAroundColon(String name) {
        boolean foundColon = true;
        String before;
        String after;
        int offset = 0;

        if (name == null) {
            return name;
        }

        while (foundColon) {
            int index = name.indexOf(':', offset);
            if (index == -1) {
                foundColon = false;
            } else {
                if (index == 0) {
                    before = "";
                } else {
                    before = name.substring(0, index);
                    before = before.trim();
                }

                if (index == (name.length() - 1)) {
                    after = "";
                } else {
                    after = name.substring(index + 1);
                    after = after.trim();
                }

                name = before + ":" + after;
                // Restarts the search just past the colon that was just rebuilt, so each colon is
                // visited once even though the string shrinks.
                offset = name.indexOf(before + ":") + before.length() + 1;
            }
        }

        return name;
    }

    //==============
    // IsEmpty null safe checks
    //==============
    public static boolean isEmpty(JTextField textField) {
        // The text field itself must not be null. Whitespace-only text counts as empty.
        return textField.getText() == null || textField.getText().trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only strings count as empty, the same as null.
        return text == null || text.isBlank();
    }

    public static boolean isEmpty(StringBuilder text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(StringJoiner text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Set set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
    public static boolean isEmpty(Object[] list) {
        return list == null || list.length == 0;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    // End ========== IsEmpty checks

    /**
     * Checks whether data starts with search, ignoring case.
     *
     * @param data      - The String that needs to be searched
     * @param search     - The String we are checking for
     * @return        - A boolean value.  True if data starts with search, false otherwise
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "RedundantSuppression", "MethodWithMultipleLoops"})
    public static boolean startsWithIgnoreCase(String data,
                                         String search) {
        // Not null-safe for either argument. Lowercasing with the US locale keeps the comparison
        // from depending on the default locale's casing rules.
        return data.toLowerCase(Locale.US).startsWith(search.toLowerCase(Locale.US));
    }

    /**
     * Null safe, case-insensitive check whether s ends with suffix.
     * @param s
     * @param suffix
     * @return
     */
    public static boolean endsWithIgnoreCase(String s,
                                         String suffix) {
        if (s == null || suffix == null) {
            return false;
        }
        if (suffix.length() > s.length()) {
            return false;
        }
        // Compares the last suffix.length() characters of s one by one, lowercasing each pair.
        int i = s.length() - suffix.length();
        for (int j = 0; j < suffix.length(); j++) {
            if (Character.toLowerCase(s.charAt(i)) != Character.toLowerCase(suffix.charAt(j))) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Cuts text to at most length characters and trims it.
     * @param text
     * @param length
     * @return 
     */
    public static String trimString(String text,
                                    int length) {
        // Cuts first and then trims, so the result can be shorter than length. A null text returns
        // null.
        if (text == null) {
            return null;
        }
        if (text.length() > length) {
            text = text.substring(0, length);
        }
        return text.trim();
    }
    
    public static String removeReturnChars(String oldString) {
        if (oldString == null) {
            return oldString;
        }
        String newString;
        // Removes every line feed and carriage return, joining lines with no space between them.
        newString = oldString.replaceAll("\n", "");
        newString = newString.replaceAll("\r", "");

        return newString;
    }

    public static boolean convertToBoolean(String input) {
        boolean value = false;
        // Only 1 or true, in any case, gives true. Anything else, null included, gives false.
        if ("1".equalsIgnoreCase(input) || "true".equalsIgnoreCase(input)) {
            value = true;
        }
        return value;
    }

    public static boolean isNetworkActive() {
        try {
            // Opens a TCP connection to a public web host on port 80 with no explicit timeout. A
            // successful connect counts as the network being up, and any IOException counts as
            // down.
            Socket socket = new Socket("www.google.com", 80);
            socket.close();
            return true;
        } catch (IOException ignore) {
            return false;
        }
    }

    public static String postToUrl(URLConst url,
                                   List<NameValuePair> paramList) {
        // The client is closed when the try block exits. The response body is read inside the
        // handler, before that close.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(url.getUrl());
            // Sends paramList as an application/x-www-form-urlencoded body.
            post.setEntity(new UrlEncodedFormEntity(paramList));

            return client.execute(post, response -> {
                HttpEntity entity = response.getEntity();
                // A response without an entity yields an empty string. The status code is not
                // checked.
                return entity != null ? EntityUtils.toString(entity) : "";
            });
        } catch (IOException e) {
            FBLogger.error(e.getMessage(), e);
            // The IOException is logged, then rethrown as an unchecked ExceptionMainFree carrying
            // a user-facing message.
            throw new ExceptionMainFree(CodeObjectConst.BLANK, CodeErrorConst.FREE_MESSAGE, e, "Unable to connect to web server.");
        }
    }

    public static String getResponseFromUrl(String url,
                                            Map<String, String> params) {
        // Builds a GET query string. Values are URL-encoded but keys are appended as given, and
        // the order follows the HashMap's iteration. params must not be null.
        StringBuilder urlBuilder = new StringBuilder(url);
        if (!params.isEmpty()) {
            urlBuilder.append("?");
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                urlBuilder.append("&");
            }
            urlBuilder.append(entry.getKey()).append("=").append(urlEncode(entry.getValue()));
            first = false;
        }
        StringBuilder response = new StringBuilder();
        try {
            // escapeUrl then turns any remaining spaces, for example in the base URL or the keys,
            // into %20.
            URL webSite = new URL(escapeUrl(urlBuilder.toString()));
            
            URLConnection connection = webSite.openConnection();
            // Only the connect timeout is set; reading the response has no timeout of its own
            // here.
            connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(15));
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Each line is re-terminated with a newline, because readLine strips line
                    // endings.
                    response.append(inputLine).append("\n");
                }
            }
        } catch (MalformedURLException e) {
            FBLogger.error("Unable to create url for integrated applications.", e);
        } catch (IOException e) {
            FBLogger.error("Stream is invalid.", e);
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        // Every failure is logged rather than thrown, so the caller gets whatever was read before
        // the error, or an empty string, trimmed.
        return response.toString().trim();
    }

    public static String escapeUrl(String urlString) {
        // Only spaces are escaped. Every other character is passed through untouched.
        return urlString.replaceAll(" ", "%20");
    }

    public static boolean checkFeature(String featureKey) {
        // True when the key is null or blank, when a system property of that name equals true, or
        // when the EnvConst dev entry's string contains the key as a substring.
        return isEmpty(featureKey) || Boolean.getBoolean(featureKey) || EnvConst.FishbowlDev.getString().contains(featureKey);
    }

    public static boolean isFishbowlEmployee() {
        return EnvConst.FishbowlSupport.isSet() || EnvConst.FishbowlDev.isSet();
    }
    // Account name that both log methods skip. The comparison is exact and case-sensitive.
    private static final String MASTER_FISHBOWL_ACCOUNT = "MASTER FISHBOWL ACCOUNT";

    public static void logUpdate(String accountName,
                                 String licenseKey, String version,
                                 String type) {
        if (MASTER_FISHBOWL_ACCOUNT.equals(accountName)) {
            return; // the master account is not logged
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", accountName);
        paramMap.put("lkey", licenseKey);
        paramMap.put("version", version);
        // For example, Linux amd64, built from the os.name and os.arch properties.
        paramMap.put("os", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        paramMap.put("type", type);
        // The response is ignored, and getResponseFromUrl already logs any failure, so this call
        // never throws for network errors.
        getResponseFromUrl(URLConst.FB_LOG_UPDATES.getUrl(), paramMap);

    }

    public static void logIndustry(String accountName, String licenseKey,
                                   String version, List<String> businessTypeList,
                                   String industryType) {
        if (MASTER_FISHBOWL_ACCOUNT.equals(accountName)) {
            return; // the master account is not logged
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", accountName);
        paramMap.put("lkey", licenseKey);
        paramMap.put("version", version);
        paramMap.put("os", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        // The list must not be null. Its entries are joined with comma-space into a single
        // parameter.
        String businessTypes = String.join(", ", businessTypeList);
        paramMap.put("businessTypes", businessTypes);
        paramMap.put("industry", industryType);
        getResponseFromUrl(URLConst.FB_LOG_CUSTOMER_INDUSTRY.getUrl(), paramMap);
    }
    
    private static final long KB_FACTOR = 1024L;
    private static final long MB_FACTOR = KB_FACTOR * 1024L;
    private static final long GB_FACTOR = MB_FACTOR * 1024L;

    /**
     * Will return -1 when an incorrect unit is entered.
     * Examples: 12K, 12KB, 10M, 10MB, 1G, 2GB
     * @param humanReadable
     * @return
     */
    public static long parseFileSize(String humanReadable) {
        // Splits the input into its digits and everything else. 12KB gives numbers 12 and unit KB,
        // so the result is 12 × 1024 = 12288.
        StringBuilder numbers = new StringBuilder();
        StringBuilder size = new StringBuilder();
        for (char character : humanReadable.toCharArray()) {
            if (Character.isDigit(character)) {
                numbers.append(character);
            } else {
                size.append(character);
            }
        }
        // Input with no digits leaves an empty string here, which makes Long.valueOf throw
        // NumberFormatException.
        Long ret = Long.valueOf(numbers.toString());
        // The unit match is exact and case-sensitive, so 12kb, 12 KB (with a space) and 1.5G (unit
        // .G) all return -1.
        switch (size.toString()) {
            case "G":
            case "GB":
                return ret * GB_FACTOR;
            case "M":
            case "MB":
                return ret * MB_FACTOR;
            case "K":
            case "KB":
                return ret * KB_FACTOR;
            default:
                return -1L;
        }
    }

    public static boolean isFishbowlHosted() {
        return EnvConst.FishbowlHosted.isSet();
    }

    public static <T extends Serializable> T cloneObject(T obj) {
        // Makes a deep copy by round-tripping through Java serialization, so every object
        // reachable from obj must be serializable.
        return SerializationUtils.deserialize(SerializationUtils.serialize(obj));
    }

    public static String urlEncode(String s) {
        try {
            // Uses form encoding, which turns spaces into + rather than %20.
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            FBLogger.error(e.getMessage(), e);
            return "";
        }
    }

    public static ObjectMapper getJsonObjectMapper() {
        // Builds a new mapper on every call. Dates are written as text through StdDateFormat
        // rather than as numbers, unknown JSON properties are ignored, and null fields are
        // omitted. With a view active, properties without a view annotation are excluded.
        // Quantity, Money and Percent use their own serializers and deserializers.
        return new Jackson2ObjectMapperBuilder()
                .featuresToDisable(
                        SerializationFeature.WRITE_DATES_AS_TIMESTAMPS
                        , DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES
                        , MapperFeature.DEFAULT_VIEW_INCLUSION
                )
                .serializationInclusion(JsonInclude.Include.NON_NULL)
                .dateFormat(new StdDateFormat())
                .propertyNamingStrategy(PropertyNamingStrategies.LOWER_CAMEL_CASE)
                .serializerByType(Quantity.class, new QuantityJsonParser.QuantitySerializer())
                .deserializerByType(Quantity.class, new QuantityJsonParser.QuantityDeSerializer())
                .serializerByType(Money.class, new MoneyJsonParser.MoneySerializer())
                .deserializerByType(Money.class, new MoneyJsonParser.MoneyDeserializer())
                .serializerByType(Percent.class, new PercentJsonParser.PercentSerializer())
                .deserializerByType(Percent.class, new PercentJsonParser.PercentDeserializer())
                .build();
    }

    public static String convertTo3LetterCountryCode(String countryCode) {
        // Maps a two-letter region code to three letters, so US gives USA. Locale.getISO3Country
        // throws MissingResourceException for codes it does not know.
        return Locale.of("en", countryCode).getISO3Country();
    }

    public static boolean isJavaVersionMismatched(String serverJavaVersion) {
        // Compares only major versions, so a local 17.0.2 matches a server 17.
        return !getJavaMajorVersion(System.getProperty("java.version"))
                .equals(getJavaMajorVersion(serverJavaVersion));
    }

    /**
     * Returns the major version of the java version string, e.g. 9 for 9.0.4.
     * Returns 8 for 1.8.x, and a string without a dot, such as a feature release "21", as it is.
     *
     * @param javaVersion
     * @return
     */
    public static String getJavaMajorVersion(String javaVersion) {
        // 1.8.0_292 gives 8, 17.0.2 gives 17, and 21 with no dot is returned as is. Any other
        // string starting with 1. gives 1.
        final int index = javaVersion.indexOf(".");
        if (javaVersion.startsWith("1.8")) {
            return "8";
        }
        if (index == -1) {
            return javaVersion;
        }
        return javaVersion.substring(0, index);
    }

    /**
     * Uses the child first classloading mechanism to load a class from the given paths.
     *
     * @param fullyQualifiedClassName
     * @param paths
     * @return
     */
    public static Class<?> loadDynamically(String fullyQualifiedClassName, Path... paths) throws IOException, ClassNotFoundException {
        // Checks every path before building the loader, so a single missing path fails the whole
        // call with an IOException naming it.
        for (Path path : paths) {
            if (!Files.exists(path)) {
                throw new IOException("Required library not found: " + path);
            }
        }

        // URL conversion failures are rethrown unchecked, because checked exceptions cannot leave
        // the lambda.
        final URL[] urls = Arrays.stream(paths).map(path -> {
            try {
                return path.toUri().toURL();
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        }).toArray(URL[]::new);
        // Uses the current thread's context class loader as the parent. loadClass is called with
        // resolve false, so linking of the class is not forced here.
        final ChildFirstClassLoader classLoader = new ChildFirstClassLoader(urls, Thread.currentThread().getContextClassLoader());
        return classLoader.loadClass(fullyQualifiedClassName, false);
    }
}
