/*
 * Reverses the usual parent-first lookup. loadClass returns a class this loader has already
 * defined, else tries findClass on its own URLs, and delegates to the parent chain only when that
 * fails.
 */
package com.peldatec.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Looks for a class in its own jars first and asks the parent only for what they lack, so a jar
 * can bring its own version of a class that the parent also has.
 */
public class ChildFirstClassLoader extends URLClassLoader {

    public ChildFirstClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The per-name lock stops two threads from defining the same class at once, which would
        // throw LinkageError.
        synchronized (getClassLoadingLock(name)) {
            Class<?> loadedClass = findLoadedClass(name);
            if (loadedClass == null) {
                try {
                    // Names the parent also knows are looked up here first, which is what lets a
                    // jar's own copy win.
                    loadedClass = findClass(name);
                } catch (ClassNotFoundException e) {
                    // super.loadClass runs the normal parent-first search and resolves as asked,
                    // so its result is returned directly.
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(loadedClass);
            }
            return loadedClass;
        }
    }
}
