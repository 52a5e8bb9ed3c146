/*
 * Stores an object code, an error code and a message chosen once in the constructor. getMessage
 * returns this stored text, not the text given to RuntimeException, so setMsgErr can replace what
 * callers see while the codes stay fixed.
 */
package com.dortevia.util.exception;

/**
 * An unchecked error carrying its object and error codes. Its message is the one set, else the
 * one given, else the one built from the codes and parameters.
 */
public class ExceptionMainFree extends RuntimeException
{
	private final CodeObjectConst codeObj;
	private final CodeErrorConst codeErr;
	private String msgErr;

	public ExceptionMainFree(CodeObjectConst codeObj, CodeErrorConst codeErr, Object... params)
	{
		// The (String) cast picks the constructor that takes a message, so the bare null is not
		// matched to the Throwable overload.
		this(codeObj, codeErr, (String) null, null, params);
	}

	public ExceptionMainFree(CodeObjectConst codeObj, CodeErrorConst codeErr, Throwable cause, Object... params)
	{
		this(codeObj, codeErr, (String) null, cause, params);
	}

	public ExceptionMainFree(CodeObjectConst codeObj, CodeErrorConst codeErr, String message, Throwable cause, Object... params)
	{
		// super receives the raw message, which may be null. Only getMessage below sees the built
		// text.
		super(message, cause);
		this.codeObj = codeObj;
		this.codeErr = codeErr;
		// For example, COMMUNICATION with the parameter "x" gives "Communication error: x".
		this.msgErr = message != null ? message : ExceptionMainUtil.getErrorMessage(codeObj, codeErr, params);
	}

	public CodeObjectConst getCodeObj()
	{
		return codeObj;
	}

	public CodeErrorConst getCodeErr()
	{
		return codeErr;
	}

	public void setMsgErr(String msgErr)
	{
		this.msgErr = msgErr;
	}

	@Override
	public String getMessage()
	{
		return msgErr;
	}
}
