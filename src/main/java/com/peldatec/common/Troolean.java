/*
 * Three-valued flag that maps to and from a nullable Boolean: UNSET stands for null, and FALSE and
 * TRUE stand for the two boolean values, so getTroolean and getBoolean undo each other.
 */
package com.peldatec.common;

public enum Troolean
{
    UNSET, FALSE, TRUE;

    public boolean isUnset()
    {
        return this == UNSET;
    }

    public boolean isFalse()
    {
        return this == FALSE;
    }

    public boolean isTrue()
    {
        return this == TRUE;
    }

    public Boolean getBoolean() {
        switch (this) {
            // The default label shares the UNSET branch, so the switch always returns.
            default:
            case UNSET:
                return null;
            case FALSE:
                return Boolean.FALSE;
            case TRUE:
                return Boolean.TRUE;
        }
    }

    public static Troolean getTroolean(Boolean bool)
    {
        if (bool == null)
        {
            return UNSET;
        } else if (bool)
        {
            return TRUE;
        }
        return FALSE;
    }
}
