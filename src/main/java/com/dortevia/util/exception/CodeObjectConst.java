/*
 * Tags an ExceptionMainFree with the area it concerns. The tag is stored and returned, and does
 * not shape the message text.
 */
package com.dortevia.util.exception;

/**
 * The object an error is about.
 */
public enum CodeObjectConst
{
	BLANK,
	MONEY,
	QB_EXPORT,
	XML
}
