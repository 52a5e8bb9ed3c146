package com.peldatec.util;

import java.util.Comparator;

/**
* An implementation of the <code>Comparator</code> interface that compares Object[] by an element of array
*/

public class ArrayElementComparator implements Comparator {
    private int index = 0;
    private boolean ignoreCase;
    private Comparator c = null;

    /**
    * Initializes the Array instance by index 0 and case sensitivity set to true.
    * @see ArrayElementComparator
    */

    public ArrayElementComparator() {
        this(0, true);
    }

    /**
    * Initializes the Array instance by the specified index and case sensitivity set to true.
    * @param onIndex the index of the array
    * @see ArrayElementComparator
    */

    public ArrayElementComparator(int onIndex) {
        this(onIndex, true);
    }

    /**
    * Initializes the Array instance by the specified index and case sensitivity.
    * @param onIndex the index of the array
    * @param caseSensitive the case sensitivity for the comparator
    * @see ArrayElementComparator
    */

    public ArrayElementComparator(int onIndex, boolean caseSensitive) {
        // A negative index is clamped to 0, so every instance compares on a valid non-negative
        // position.
        if (onIndex < 0) onIndex = 0;
        index = onIndex;
        ignoreCase = !caseSensitive;
    }

    /**
    * Initializes the Array instance by the specified index and comparator
    * @param onIndex the index of the array
    * @param compareWith the comparator which is used to compare the element 
    * @see java.util.Comparator
    * @see ArrayElementComparator
    */

    public ArrayElementComparator(int onIndex, Comparator compareWith) {
        // With a comparator given, ignoreCase is never consulted, so the false passed here has no
        // effect on ordering.
        this(onIndex, false);
        c = compareWith;
    }

    @Override
    public final int compare(Object a, Object b) { 
			// Nulls sort before non-null values, and any pair that is not two Object[] arrays
			// compares as equal.
			if(a == null) return (b == null) ? 0 : -1;
			if(b == null) return 1;
    	if (a instanceof Object[] && b instanceof Object[]) return compare((Object[])a, (Object[])b);
    	return 0;
    }
    
    @SuppressWarnings("java:S1319")
    private int compare(Object[] a, Object[] b) {
    	// This is checked before the comparator is used, so it never sees an out-of-range element;
    	// a short array ties with anything.
    	if (a.length <= index || b.length <= index) return 0;
        if (c != null)
            return c.compare(a[index], b[index]);

		if(a[index] == null) return (b[index] == null) ? 0 : -1;
		if(b[index] == null) return 1;

        // Without a comparator, elements are compared as text, e.g. 10 and 9 give "10" before "9".
        String sa = a[index].toString();
        String sb = b[index].toString();

        return ignoreCase ? sa.compareToIgnoreCase(sb) : sa.compareTo(sb);
    }
}
