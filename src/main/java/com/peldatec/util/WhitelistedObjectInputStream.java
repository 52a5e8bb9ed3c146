/*
 * Limits Java deserialization to an allowlist of classes. Every class descriptor read from the
 * stream passes through resolveClass. There its binary name is checked against a set of exact
 * names, filled once in a static block, and then against a regex of package prefixes and
 * exception-name rules. A name that matches is loaded by the default resolution. Any other name
 * throws InvalidClassException, which ends the readObject call. Callers wrap a stream and call
 * readObject as usual.
 */
package com.peldatec.util;

import com.jidesoft.converter.AbstractContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.hibernate.collection.spi.AbstractPersistentCollection;
import org.hibernate.collection.spi.PersistentBag;
import org.hibernate.collection.spi.PersistentSet;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.proxy.AbstractSerializableProxy;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.pojo.bytebuddy.SerializableProxy;

public class WhitelistedObjectInputStream extends ObjectInputStream {

	/**
	 * Holds exact names in Class.getName form, so an int array is "[I" and a String array is
	 * "[Ljava.lang.String;". The set is filled during class initialisation and only read after
	 * that.
	 */
	private static final Set<String> WHITELIST_SET = new HashSet<>();

	// pattern: (^(\\[L)?com\\.peldatec\\.)|(^(\\[L)?com\\.dortevia\\.)|(^(\\[L)?com\\.jdc\\.)|(^(\\[L)?net\\.sf\\.jasperreports\\.)|(^(\\[L)?net\\.sourceforge\\.barbecue\\.)|(^(\\[L)?org\\.jfree\\.)|(^(java|jakarta\\.persistence|org\\.hibernate)\\.[\\w.$]*(Exception|Error)$)|(^(\\[L)?java\\.util\\.Collections\\$)|(^(\\[L)?java\\.util\\.Arrays\\$)
	private static final Pattern WHITELIST_PATTERN = Pattern.compile(
		"(^(\\[L)?com\\.peldatec\\.)|" +
			"(^(\\[L)?com\\.dortevia\\.)|" +
			"(^(\\[L)?com\\.jdc\\.)|" +
			"(^(\\[L)?net\\.sf\\.jasperreports\\.)|" +
			"(^(\\[L)?net\\.sourceforge\\.barbecue\\.)|" +
			"(^(\\[L)?org\\.jfree\\.)|" +
			"(^(java|jakarta\\.persistence|org\\.hibernate)\\.[\\w.$]*(Exception|Error)$)|" +
			"(^(\\[L)?java\\.util\\.Collections\\$)|" + "(^(\\[L)?java\\.util\\.Arrays\\$)");
	static {
		WHITELIST_SET.add(boolean.class.getName());
		WHITELIST_SET.add(Boolean.class.getName());
		WHITELIST_SET.add(boolean[].class.getName());
		WHITELIST_SET.add(Boolean[].class.getName());
		WHITELIST_SET.add(byte.class.getName());
		WHITELIST_SET.add(Byte.class.getName());
		WHITELIST_SET.add(byte[].class.getName());
		WHITELIST_SET.add(Byte[].class.getName());
		WHITELIST_SET.add(short.class.getName());
		WHITELIST_SET.add(Short.class.getName());
		WHITELIST_SET.add(short[].class.getName());
		WHITELIST_SET.add(Short[].class.getName());
		WHITELIST_SET.add(int.class.getName());
		WHITELIST_SET.add(Integer.class.getName());
		WHITELIST_SET.add(int[].class.getName());
		WHITELIST_SET.add(Integer[].class.getName());
		WHITELIST_SET.add(long.class.getName());
		WHITELIST_SET.add(Long.class.getName());
		WHITELIST_SET.add(long[].class.getName());
		WHITELIST_SET.add(Long[].class.getName());
		WHITELIST_SET.add(AtomicLong.class.getName());
		WHITELIST_SET.add(float.class.getName());
		WHITELIST_SET.add(Float.class.getName());
		WHITELIST_SET.add(float[].class.getName());
		WHITELIST_SET.add(Float[].class.getName());
		WHITELIST_SET.add(double.class.getName());
		WHITELIST_SET.add(Double.class.getName());
		WHITELIST_SET.add(double[].class.getName());
		WHITELIST_SET.add(Double[].class.getName());
		WHITELIST_SET.add(char.class.getName());
		WHITELIST_SET.add(Character.class.getName());
		WHITELIST_SET.add(char[].class.getName());
		WHITELIST_SET.add(Character[].class.getName());
		// A serialized Class object carries its own class descriptor, which is resolved here as
		// well, so the class it refers to must also pass the check.
		WHITELIST_SET.add(Class.class.getName());
		WHITELIST_SET.add(Class[].class.getName());
		// Superclass descriptors are also resolved one by one, so each class in a hierarchy needs
		// its own entry or pattern match. Listing Object allows only Object itself, not its
		// subclasses.
		WHITELIST_SET.add(Object.class.getName());
		WHITELIST_SET.add(Object[].class.getName());
		WHITELIST_SET.add(String.class.getName());
		WHITELIST_SET.add(String[].class.getName());
		WHITELIST_SET.add(Number.class.getName());
		// An enum constant's descriptor has java.lang.Enum as its superclass descriptor, so every
		// enum needs this entry as well as its own.
		WHITELIST_SET.add(Enum.class.getName());
		WHITELIST_SET.add(Properties.class.getName());
		WHITELIST_SET.add(BigDecimal.class.getName());
		WHITELIST_SET.add(BigInteger.class.getName());
		WHITELIST_SET.add(ArrayList.class.getName());
		WHITELIST_SET.add(Vector.class.getName());
		WHITELIST_SET.add(HashSet.class.getName());
		WHITELIST_SET.add(HashMap.class.getName());
		WHITELIST_SET.add(Hashtable.class.getName());
		WHITELIST_SET.add(LinkedHashMap.class.getName());
		WHITELIST_SET.add(Date.class.getName());
		WHITELIST_SET.add(Time.class.getName());
		WHITELIST_SET.add(Timestamp.class.getName());
		// Objects loaded through Hibernate can hold proxies or lazy persistent collections; these
		// entries let such objects be read back.
		WHITELIST_SET.add(SerializableProxy.class.getName());
		WHITELIST_SET.add(AbstractSerializableProxy.class.getName());
		WHITELIST_SET.add(PersistentBag.class.getName());
		WHITELIST_SET.add(PersistentSet.class.getName());
		WHITELIST_SET.add(HibernateProxy.class.getName());
		WHITELIST_SET.add(AbstractPersistentCollection.class.getName());
		WHITELIST_SET.add(DefaultTreeModel.class.getName());
		WHITELIST_SET.add(Color.class.getName());
		WHITELIST_SET.add(UUID.class.getName());
		WHITELIST_SET.add(EventListenerList.class.getName());
		WHITELIST_SET.add(DefaultMutableTreeNode.class.getName());
		WHITELIST_SET.add(PropertyChangeSupport.class.getName());
		// A subclass of JPanel in an allowed package also sends descriptors for JPanel,
		// JComponent, Container and Component, so each one has to be listed.
		WHITELIST_SET.add(JComponent.class.getName());
		WHITELIST_SET.add(Container.class.getName());
		WHITELIST_SET.add(Component.class.getName());
		WHITELIST_SET.add(Component[].class.getName());
		WHITELIST_SET.add(Locale.class.getName());
		WHITELIST_SET.add(ComponentOrientation.class.getName());
		WHITELIST_SET.add(Font.class.getName());
		WHITELIST_SET.add(DecimalFormat.class.getName());
		WHITELIST_SET.add(NumberFormat.class.getName());
		WHITELIST_SET.add(Format.class.getName());
		WHITELIST_SET.add(RoundingMode.class.getName());
		WHITELIST_SET.add(DecimalFormatSymbols.class.getName());
		WHITELIST_SET.add(TreeMap.class.getName());
		WHITELIST_SET.add(BasicStroke.class.getName());
		WHITELIST_SET.add(Rectangle2D.class.getName());
		WHITELIST_SET.add(Ellipse2D.class.getName());
		WHITELIST_SET.add(Polygon.class.getName());
		WHITELIST_SET.add(java.sql.Date.class.getName());
		WHITELIST_SET.add(EnumMap.class.getName());
		// A literal name needs no compile-time reference to the class.
		WHITELIST_SET.add("org.hibernate.envers.RevisionType");
		WHITELIST_SET.add(Property.class.getName());
		WHITELIST_SET.add(EditorContext.class.getName());
		WHITELIST_SET.add(AbstractContext.class.getName());
		// The suffix rule needs a name ending in Exception or Error. Throwable and
		// StackTraceElement fail that rule, yet any exception in the stream brings a descriptor
		// for Throwable and usually an array of stack trace elements.
		WHITELIST_SET.add(Error.class.getName());
		WHITELIST_SET.add(Throwable.class.getName());
		WHITELIST_SET.add(StackTraceElement[].class.getName());
		WHITELIST_SET.add(StackTraceElement.class.getName());

		WHITELIST_SET.add(Serializable[].class.getName());
		WHITELIST_SET.add(ImageIcon.class.getName());
		WHITELIST_SET.add(JPanel.class.getName());

		// These are enum names from an outside library, given as literals so no compile-time
		// reference is needed.
		WHITELIST_SET.add("com.intuit.ipp.data.AccountTypeEnum");
		WHITELIST_SET.add("com.intuit.ipp.data.AccountSubTypeEnum");
		WHITELIST_SET.add(ConstraintViolationException.class.getName());
		// The nested enum's name ends in $ConstraintKind, so the exception suffix rule does not
		// match it. The enclosing exception already matches that rule.
		WHITELIST_SET.add(ConstraintViolationException.ConstraintKind.class.getName());
		// This is the private serial form written for the JDK's immutable List.of, Set.of and
		// Map.of collections. The Collections$ pattern does not cover it.
		WHITELIST_SET.add("java.util.CollSer");
	}

	public WhitelistedObjectInputStream(InputStream in) throws IOException {
		// The ObjectInputStream constructor reads the stream header at once, so construction
		// blocks until those bytes arrive and fails on a stream that is not a serialization
		// stream.
		super(in);
	}
	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {

		// This is the name exactly as written in the stream, checked before any class is loaded.
		final String name = desc.getName();
		// find() is unanchored, so each package alternative carries its own ^. The optional "[L"
		// admits one-dimensional object arrays of those packages, but not "[[L". The suffix
		// alternative admits a class whose name ends in Exception or Error only in the JDK's java
		// packages, Jakarta Persistence and Hibernate, whose exceptions the listed ones extend.
		// Collections$ and Arrays$ cover nested JDK types such as Arrays.asList results.
		if (WHITELIST_SET.contains(name) || WHITELIST_PATTERN.matcher(name).find()) {
			// Only names that passed the check reach the default loader.
			return super.resolveClass(desc);
		}
		// The exception carries the rejected name. It propagates out of readObject, so no partly
		// built object is returned.
		throw new InvalidClassException(name);

	}

}
