/*
 * Implements JiBX's character escaper. writeAttribute and writeContent walk the text one char at a
 * time and share the private writeContent(char) for &, < and >. writeCData wraps the whole text in
 * CDATA sections instead.
 */
package com.dortevia.util;

import java.io.IOException;
import java.io.Writer;

import org.jibx.runtime.ICharacterEscaper;

/**
 * Escapes for output in a Unicode encoding: only the characters that XML markup reserves are
 * escaped, and every other character is written as it is.
 */
public class XmlEscaper implements ICharacterEscaper
{
	@Override
	public void writeAttribute(String text, Writer writer) throws IOException
	{
		for (char ch : text.toCharArray())
		{
			// For example, a"b followed by a tab becomes a&quot;b&#9;.
			switch (ch)
			{
				// Only double quotes are escaped, so attribute values must be written inside
				// double quotes. An apostrophe passes through.
				case '"' -> writer.write("&quot;");
				// Tabs and line breaks would be read back as spaces in an attribute value.
				case '\t', '\n', '\r' -> writer.write("&#" + (int) ch + ";");
				default -> writeContent(ch, writer);
			}
		}
	}

	@Override
	public void writeContent(String text, Writer writer) throws IOException
	{
		for (char ch : text.toCharArray())
		{
			writeContent(ch, writer);
		}
	}

	private static void writeContent(char ch, Writer writer) throws IOException
	{
		switch (ch)
		{
			case '&' -> writer.write("&amp;");
			case '<' -> writer.write("&lt;");
			// Escaping > as well keeps "]]>" out of text content.
			case '>' -> writer.write("&gt;");
			default -> writer.write(ch);
		}
	}

	/**
	 * For example, "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>.
	 */
	@Override
	public void writeCData(String text, Writer writer) throws IOException
	{
		// "]]>" would end the section early, so it is split across two sections.
		writer.write("<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>");
	}
}
