/*
 * Pairs each error kind with a MessageFormat pattern, which ExceptionMainUtil fills from an
 * exception's parameters. MessageFormat rules apply, so a literal apostrophe or brace in a pattern
 * needs quoting.
 */
package com.dortevia.util.exception;

/**
 * The kinds of error, each with the message it stands for. {0} stands for the first parameter.
 */
public enum CodeErrorConst
{
	/**
	 * The first parameter is the whole message.
	 */
	FREE_MESSAGE("{0}"),
	COMMUNICATION("Communication error: {0}"),
	XML_PARSING("Unable to parse the XML: {0}"),
	MONEY_MULTIPLY("Unable to multiply money by {0}");

	private final String message;

	CodeErrorConst(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
