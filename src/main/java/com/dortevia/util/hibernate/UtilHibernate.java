/*
 * Copies a Hibernate persistent bag into a plain ArrayList, element by element, so callers get a
 * list not tied to Hibernate; any other list, including null, is returned unchanged.
 */
package com.dortevia.util.hibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.collection.spi.PersistentBag;

public final class UtilHibernate {

    private UtilHibernate()
    {
    }

    public static <T> List<T> getList(List list)
    {
        if (list instanceof PersistentBag)
        {
            List<T> tempList = new ArrayList<>();
            for (Object info : list)
            {
                tempList.add((T)info);
            }

            list = tempList;
        }

        return list;
    }
}
