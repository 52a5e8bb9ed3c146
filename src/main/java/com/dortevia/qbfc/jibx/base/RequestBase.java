/*
 * Base for the requests placed in a message. Each subclass supplies text naming its record, such
 * as "Invoice 1001" in the tests.
 */
package com.dortevia.qbfc.jibx.base;

/**
 * A request that a caller puts in a qbXML message. Its error details name the record it is about,
 * for the error message shown when the request fails.
 */
public abstract class RequestBase {
	public abstract String getErrorDetails();
}
