/*
 * Groups static XML helpers: timestamp formatting and parsing in one second-precision pattern,
 * XPath extraction of text under a tag, escaping of reserved characters, and JiBX conversion
 * between bound objects and XML strings. The conversion methods get their encoding from getEncode,
 * which reads the eventEncode system property. That encoding sets both the byte form of the
 * document and, through createEscaper, how getXML escapes characters. Conversion failures are
 * logged through FBLogger and rethrown as ExceptionMainFree tagged with the XML object code.
 */
package com.dortevia.util;

import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;
import com.dortevia.util.logging.FBLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.ICharacterEscaper;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.ISO88591Escaper;
import org.jibx.runtime.impl.USASCIIEscaper;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class UtilXML
{

	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * FastDateFormat instances can be shared across threads, so one static formatter serves every
	 * call. getInstance with only a pattern uses the JVM default time zone and locale, so the text
	 * depends on those settings.
	 */
	private static final FastDateFormat FAST_TIMESTAMP_FORMATTER = FastDateFormat.getInstance(TIMESTAMP_FORMAT);

	private UtilXML()
	{
	}

	public static String getEncode()
	{
		// The property is looked up on every call, so a later change to it affects later
		// conversions. With the property unset, the result is "UTF-8".
		return System.getProperty(PropertyConst.EVENT_ENCODE.getName(), StandardCharsets.UTF_8.name());
	}

	public static String formatDate(Date date)
	{
		// A null date becomes the empty string. The pattern drops milliseconds, so
		// parseDate(formatDate(d)) can differ from d by up to 999 ms.
		if (date == null)
		{
			return "";
		}
		return FAST_TIMESTAMP_FORMATTER.format(date);
	}


	public static Date parseDate(String text)
	{
		try
		{
			// Text must match the pattern from its start, as formatDate output does. On a
			// ParseException the caller gets null, not an exception, so results need a null check.
			return FAST_TIMESTAMP_FORMATTER.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}


	public static List<String> getValuesFromNode(Document doc, String tagName) throws XPathExpressionException
	{
		List<String> notes = new ArrayList<String>();
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		// Selects every text node directly under any element with the given name anywhere in the
		// document. tagName is spliced in unescaped, so it must form a valid XPath name test, or
		// evaluate throws XPathExpressionException.
		NodeList xText = (NodeList) xPath.evaluate("//" + tagName + "/text()", doc, XPathConstants.NODESET);

		// Child elements split an element's text into several text nodes, and each is added
		// separately. For <n> a </n><n> </n> the result is ["a"], because whitespace-only text
		// trims to empty and is skipped.
		for (int i = 0; i < xText.getLength(); i++)
		{
			Text textElt = (Text) xText.item(i);
			String noteTxt = textElt.getTextContent().trim();
			if (!noteTxt.isEmpty())
			{
				notes.add(noteTxt.trim());
			}
		}
		return notes;
	}

	/**
	 * Escapes the XML reserved characters and the percent sign.
	 *
	 * @param valueString The string to escape.
	 * @return The escaped string.
	 */
	public static String removeReservedChar(String valueString)
	{
		// Counts how much longer each escape is than the character it replaces. "&amp;" has five
		// characters, so 4; "a<b" needs 3 and becomes "a&lt;b", six characters. This table must
		// list the same characters as the switch below. A character escaped there but counted as 0
		// here would be left unescaped whenever it is the only reserved one, because of the early
		// return.
		int extraCharsNeeded = valueString.codePoints().map(codePoint -> {
			switch (codePoint)
			{
				case '&':
				case '%':
					return 4;
				case '<':
				case '>':
					return 3;
				case '"':
				case '\'':
					return 5;
				default:
					return 0;
			}
		}).sum();

		if (extraCharsNeeded == 0)
		{
			return valueString;
		}

		// The capacity is exact. "a<b&c" has 5 characters plus 3 and 4 extra, and becomes
		// "a&lt;b&amp;c", 12 characters.
		StringBuilder escaped = new StringBuilder(valueString.length() + extraCharsNeeded);

		valueString.codePoints().forEach(
				(int codePoint) -> {
					switch (codePoint)
					{
						case '<':
							escaped.append("&lt;");
							break;
						case '>':
							escaped.append("&gt;");
							break;
						case '&':
							escaped.append("&amp;");
							break;
						case '"':
							escaped.append("&quot;");
							break;
						case '\'':
							escaped.append("&apos;");
							break;
						case '%':
							// XML's predefined named entities do not include the percent sign, so
							// a numeric character reference is used.
							escaped.append("&#37;");
							break;
						default:
							// appendCodePoint writes supplementary characters back as their
							// surrogate pair, so text outside the Basic Multilingual Plane passes
							// through unchanged.
							escaped.appendCodePoint(codePoint);
							break;
					}
				});
		return escaped.toString();
	}

	public static String getXML(Object obj)
	{
		try
		{
			// The binding is found from obj's runtime class, so that class needs a compiled JiBX
			// binding. A null obj throws NullPointerException, which neither catch below handles.
			IBindingFactory bindingFactory = BindingDirectory.getFactory(obj.getClass());
			IMarshallingContext marshallingContext = bindingFactory.createMarshallingContext();
			// Nested elements are indented by two space characters per level.
			marshallingContext.setIndent(2, null, ' ');
			// An encoding with no escaper, such as "windows-1252", makes createEscaper throw
			// JiBXException, which the first catch rethrows as ExceptionMainFree.
			ICharacterEscaper escaper = createEscaper(getEncode());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			marshallingContext.setOutput(bos, getEncode(), escaper);
			marshallingContext.marshalDocument(obj, getEncode(), Boolean.FALSE);
			return bos.toString(Charset.forName(getEncode()));
		}
		catch (JiBXException e)
		{
			FBLogger.debug("Object: " + obj.getClass());
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.XML_PARSING, e, "XMLParse exception " + e.getMessage());
		}
		catch (IllegalStateException e)
		{
			FBLogger.debug("Object: " + obj.getClass());
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.XML_PARSING, e, "XMLParse exception");
		}
	}

	private static ICharacterEscaper createEscaper(String enc) throws JiBXException
	{
		// Names are compared ignoring case, so "utf-8" matches. Aliases that Charset would accept,
		// such as "UTF8", fall through to the exception.
		if ("UTF-8".equalsIgnoreCase(enc) || "UTF-16".equalsIgnoreCase(enc) || "UTF-16BE".equalsIgnoreCase(enc)
		    || "UTF-16LE".equalsIgnoreCase(enc))
		{
			return new XmlEscaper();
		}
		else if ("ISO-8859-1".equalsIgnoreCase(enc))
		{
			return ISO88591Escaper.getInstance();
		}
		else if ("US-ASCII".equalsIgnoreCase(enc))
		{
			return USASCIIEscaper.getInstance();
		}
		else
		{
			throw new JiBXException("No character escaper defined for encoding " + enc);
		}
	}

	public static <T> T getObject(String xml, T o)
	{
		try
		{
			// The instance o supplies only its runtime class. The method returns what the
			// unmarshaller builds and never passes o to it, so o is left untouched.
			IBindingFactory bindingFactory = BindingDirectory.getFactory(o.getClass());
			IUnmarshallingContext unmarshallingContext = bindingFactory.createUnmarshallingContext();
			// The string is turned back into bytes in the configured encoding for the parser. An
			// unknown encoding name throws UnsupportedEncodingException, which the general catch
			// rethrows as an XML parsing error.
			InputStream stream = new ByteArrayInputStream(xml.getBytes(UtilXML.getEncode()));
			return (T) unmarshallingContext.unmarshalDocument(stream, UtilXML.getEncode());
		}
		catch (ClassCastException e)
		{
			FBLogger.debug(xml);
			FBLogger.error(e.getMessage(), e);
			String message = "Unable to convert XML to class: " + o.getClass().getName();
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.FREE_MESSAGE, message, e, e.getMessage(), "");
		}
		catch (Exception e)
		{
			FBLogger.debug(xml);
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.XML_PARSING, e, e.getMessage());
		}
	}

	public static <T> T getObject(String xml, Class<T> clazz)
	{
		try
		{
			// Works like the overload above, but the binding comes straight from clazz, so no
			// instance is needed.
			IBindingFactory bindingFactory = BindingDirectory.getFactory(clazz);
			IUnmarshallingContext unmarshallingContext = bindingFactory.createUnmarshallingContext();
			InputStream stream = new ByteArrayInputStream(xml.getBytes(UtilXML.getEncode()));
			return (T) unmarshallingContext.unmarshalDocument(stream, UtilXML.getEncode());
		}
		catch (ClassCastException e)
		{
			FBLogger.debug(xml);
			FBLogger.error(e.getMessage(), e);
			String message = "Unable to convert XML to class: " + clazz.getName();
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.FREE_MESSAGE, message, e, e.getMessage(), "");
		}
		catch (Exception e)
		{
			FBLogger.debug(xml);
			FBLogger.error(e.getMessage(), e);
			throw new ExceptionMainFree(CodeObjectConst.XML, CodeErrorConst.XML_PARSING, e, e.getMessage());
		}
	}
}
