/*
 * Builds an error code's user-facing message by formatting its pattern with MessageFormat.
 */
package com.dortevia.util.exception;

import java.text.MessageFormat;

public final class ExceptionMainUtil
{
	private ExceptionMainUtil()
	{
	}

	/**
	 * Builds the user-facing message of the error code with the parameters filled in.
	 */
	public static String getErrorMessage(CodeObjectConst codeObj, CodeErrorConst codeErr, Object... params)
	{
		// A null array becomes one null argument, so {0} prints as "null". A pattern whose
		// argument is missing keeps "{0}" as written.
		return MessageFormat.format(codeErr.getMessage(), params == null ? new Object[] {null} : params);
	}
}
