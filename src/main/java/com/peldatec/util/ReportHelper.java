package com.peldatec.util;

import java.util.HashMap;

/**
 * Helps resolve report parameter values, such as boolean defaults given as
 * text expressions.
 */
public final class ReportHelper {

	/*
	 * NB: Do not directly instantiate this helper class!
	 */
	private ReportHelper() {

	}

	/**
	 * Puts a value in a HashMap when both key and value are non-null.
	 *
	 * @param map
	 *            target map
	 * @param key
	 *            reporting parameter key
	 * @param val
	 *            value to store
	 * @return always false
	 */
	@SuppressWarnings("unchecked")
  public static boolean addMapValue( Object map, final String key,
			final Object val ) {
		// Returns false on both paths.
		if ( (key == null) || (val == null) ) {
			return false;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
    final HashMap<String, Object> tMap = (HashMap<String, Object>) map;
		tMap.put( key, val );
		return false;
	}

	/**
	 * Resolve a boolean default expression. Accepted forms: true/false, 1/0,
	 * a leading ! to negate, Boolean.getBoolean(systemProperty),
	 * Boolean.getBoolean(QBVersion,country), PropertyX (value of system
	 * property X) and PropertyNotX (negated Boolean.getBoolean of X).
	 *
	 * @param paramDefault
	 * @return true or false
	 */
	public static Boolean resolveBooleanDefault( String paramDefault ) {

		String propertyString;
		String additionalKeyQualifier="";
		if ( null == paramDefault )
			paramDefault = Boolean.FALSE.toString();
		// "1" and "0" are mapped before "!" is stripped. A lone "!" is not read as negation.
		if ("1".equals(paramDefault.trim()))
			paramDefault = Boolean.TRUE.toString();
		if ("0".equals(paramDefault.trim()))
			paramDefault = Boolean.FALSE.toString();
		boolean  reverse = paramDefault.startsWith("!") && (paramDefault.length() > 1);
		// The negation flag is used only by the Boolean.getBoolean(...) branch below.
		if ( reverse )
			paramDefault = paramDefault.substring(1);
		propertyString = "Boolean.getBoolean(";
		if ( paramDefault.startsWith( propertyString )
				&& paramDefault.endsWith( ")" ) ) {

			int i1 = paramDefault.indexOf('(');
			int i2 = paramDefault.lastIndexOf(')');
			propertyString = paramDefault.substring(i1+1, i2);
			if(propertyString.contains(","))
				additionalKeyQualifier = ",";
			// For "Boolean.getBoolean(QBVersion,CA)", CA is compared case-insensitively with
			// system property QBVersion, which defaults to "US". Anything other than exactly two
			// comma parts yields false.
			if(propertyString.startsWith( ("QBVersion")) && additionalKeyQualifier.equalsIgnoreCase(",")) {
				String fbCountryVersion = System.getProperty("QBVersion", "US");
				String reportCountryVersion;
				String[] values = propertyString.split(",");
				if(values.length != 2)
					return false;
				reportCountryVersion = values[1];
				if(reverse) {
					paramDefault = Boolean.toString(!reportCountryVersion.equalsIgnoreCase(fbCountryVersion));
				}
				else {
					paramDefault = Boolean.toString(reportCountryVersion.equalsIgnoreCase(fbCountryVersion));
				}
			} else
					paramDefault = getBooleanValue(reverse, propertyString);
		}
		// Earlier branches leave only "true" or "false", so this prefix test cannot match them.
		propertyString = "Property";
		if ( paramDefault.startsWith( propertyString ) ) {
			String propertyReverse = "PropertyNot", nothing = "";
			// "PropertyNot" is tested first because it also starts with "Property".
			if ( paramDefault.startsWith( propertyReverse ) )
				paramDefault = reverseSystemProperty(paramDefault, propertyReverse, nothing);
			else
				paramDefault = System.getProperty( paramDefault.replace(
						propertyString, nothing ) );
		}
		// Only a case-insensitive "true" gives true. Null or any other text gives false.
		return Boolean.valueOf( paramDefault );
	}

	private static String getBooleanValue(boolean reverse, String propertyString) {
		if(reverse)
			return Boolean.toString(!Boolean.getBoolean(propertyString));
		else
			return Boolean.toString(Boolean.getBoolean(propertyString));
	}

	private static String reverseSystemProperty(String paramDefault, String propertyReverse, String nothing) {
		return Boolean.toString(
				!(Boolean.getBoolean( paramDefault.replace(
						propertyReverse, nothing)) ) );
	}
}
