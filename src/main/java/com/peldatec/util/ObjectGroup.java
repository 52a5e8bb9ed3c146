/*
 * Stores values in a map under string keys: both setter and getter turn a KeyConst into its
 * getString() text and any other key into its toString(), so keys with the same text share one
 * entry.
 */
package com.peldatec.util;

import java.util.HashMap;

public class ObjectGroup {

    private HashMap<Object, Object> values = new HashMap<>();

    public Object setValue(Object key, Object value) {
        String myKey;
        if (key instanceof KeyConst) {
            KeyConst constKey = (KeyConst)key;
            myKey = constKey.getString();
        } else {
            myKey = key.toString();
        }

        return this.values.put(myKey, value);
    }

    public Object getValue(Object key) {
        String myKey;
        if (key instanceof KeyConst) {
            KeyConst constKey = (KeyConst)key;
            myKey = constKey.getString();
        } else {
            myKey = key.toString();
        }

        return this.values.get(myKey);
    }

    /**
     * Returns the backing map itself, keyed by the converted strings.
     */
    public HashMap<Object, Object> getValues() {
        return this.values;
    }
}
