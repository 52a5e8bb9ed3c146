/*
 * Reflection helpers for JUnit tests of JavaBean classes walk the readable or writable bean
 * properties (skipping class), compare values between instances and fill setters with random data.
 * Failures are not thrown but collected into a caller-supplied map, keyed by property name or by
 * Exception when reflection fails. validateResults turns a non-empty map into one assertion
 * failure. testClone chains the others: it fills an instance through setRandomValues, calls its
 * clone method reflectively, then checks that values are equal and that mutable properties are not
 * shared.
 */
package com.dortevia.util.test;

import com.dortevia.util.logging.FBLogger;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Assertions;

public class UtilTesting {


    /**
     * Compares every readable property of the two instances with Objects.equals, so two nulls
     * match. Each mismatch stores a message under the property name, and a reflection exception
     * stops the loop and stores its message under Exception.
     */
    public static <T> void testEquivalentProperties(Class<T> clazz, T expectedValuesInstance, T testingInstance, Map<String, String> results)
    {
        FBLogger.info("testEquivalentProperties for type %s".formatted(clazz.getName()));
        //Should not be referencing the same instance in memory
        Assertions.assertNotSame(expectedValuesInstance, testingInstance);

        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
                if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                    final Object expectedPropertyValue = pd.getReadMethod().invoke(expectedValuesInstance);
                    final Object testingPropertyValue = pd.getReadMethod().invoke(testingInstance);
    
                    //Every property should be equal on the instances
                    if (!Objects.equals(expectedPropertyValue, testingPropertyValue))
                    {
                        results.put(pd.getName(), "Values are not equal for method: %s (%s != %s)".formatted(pd.getName(), expectedPropertyValue, testingPropertyValue));
                    }
                }
            }
        }
        catch (InvocationTargetException | IllegalAccessException | IntrospectionException ex)
        {
            results.put("Exception", ex.getMessage());
        }
    }

    /**
     * Fills the instance with random values, clones it and checks that the clone
     * has equal, deep-copied properties. Failures are collected in results.
     */
    public static <T> T testClone(Class<T> clazz, T instance, RandomPropertyGenerator generator, Map<String, String> results)
    {
        T clone = null;
        FBLogger.info("testClone for type %s".formatted(clazz.getName()));

        setRandomValues(clazz, instance, generator, results);


        // Any entry already in results, whether from setRandomValues or from before this call,
        // makes the method return null before clone is invoked.
        if (!results.isEmpty())
        {
            return null;
        }

        try {
            // getDeclaredMethod only finds a no-argument clone declared in clazz itself, so a
            // clone inherited from a superclass ends up as a NoSuchMethodException entry.
            final Method cloneMethod = clazz.getDeclaredMethod("clone", (Class[]) null);
            clone = (T)cloneMethod.invoke(instance);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex)
        {
            results.put("Exception", ex.toString());
        }

        if (!results.isEmpty())
        {
            return null;
        }

        Assertions.assertNotNull(clone);

        //A new instance in memory should be created for the clone
        Assertions.assertNotSame(instance, clone);

        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
                if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                    final Object testingPropertyValue = pd.getReadMethod().invoke(instance);
                    final Object clonePropertyValue = pd.getReadMethod().invoke(clone);
    
                    //Every property should be equal within the instances
                    if (!Objects.equals(testingPropertyValue, clonePropertyValue))
                    {
                        results.put(pd.getName(), "Values are not equal for property: %s (%s != %s)".formatted(pd.getName(), clonePropertyValue, testingPropertyValue));
                    }

                    // Only primitives, String and Boolean may share an instance with the original;
                    // any other type counts as mutable.
                    final boolean isImmutable = pd.getPropertyType().isPrimitive() || String.class.equals(pd.getPropertyType())
                            || Boolean.class.equals(pd.getPropertyType());
                    // This is a reference comparison; two null values also count as the same
                    // instance, so a null property of a mutable type such as List is reported
                    // here.
                    final boolean sameInstance = clonePropertyValue == testingPropertyValue;

                    if (sameInstance && !isImmutable)
                    {
                        // Because results is keyed by property name, this message replaces an
                        // earlier not-equal message for the same property.
                        results.put(pd.getName(), "A deep-copy should be performed for property %s (of type %s) when being cloned".formatted(pd.getName(), pd.getPropertyType()));
                    }
                }
            }
        }
        catch (InvocationTargetException | IllegalAccessException | IntrospectionException ex)
        {
            results.put("Exception", ex.toString());
        }

        return clone;
    }


    /**
     * Assigns a random value to every writable property of the instance,
     * using the generator for types not handled here.
     */
    public static <T> void setRandomValues(Class<T> clazz, T instance, RandomPropertyGenerator generator, Map<String, String> results)
    {
        // The generator is unseeded, so each run fills different values; it is also handed to the
        // generator for types not covered below.
        final Random random = new Random();

        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
                if (pd.getWriteMethod() != null && !"class".equals(pd.getName())) {
                    final Class<?> propertyType = pd.getPropertyType();
                    Object value = null;

                    // Only these six types are filled here, so wrapper types such as Integer or
                    // Double, and long, go to the generator.
                    if (boolean.class.equals(propertyType) || Boolean.class.equals(propertyType)) {
                        value = random.nextBoolean();
                    }
                    else if (int.class.equals(propertyType)) {
                        value = random.nextInt();
                    }
                    else if (double.class.equals(propertyType)) {
                        value = random.nextDouble();
                    }
                    else if (String.class.equals(propertyType)) {
                        // Produces the decimal text of a random int, which may be negative, e.g.
                        // "-12345".
                        value = String.valueOf(random.nextInt());
                    }
                    else if (Date.class.equals(propertyType)) {
                        // Any long is accepted as milliseconds from the epoch, so dates before
                        // 1970 are possible.
                        value = new Date(random.nextLong());
                    }
                    else if (generator != null)
                    {
                        value = generator.getRandomValue(pd.getPropertyType(), random);
                    }
                    else
                    {
                        // With no generator, the property is recorded as a failure and skipped, so
                        // its setter is never called.
                        results.put(pd.getName(), "Unable to assign a random value for the %s property, which requires a %s type".formatted(pd.getName(), propertyType.getName()));
                        continue;
                    }

                    pd.getWriteMethod().invoke(instance, value);
                }
            }
        }
        catch (InvocationTargetException | IllegalAccessException | IntrospectionException ex)
        {
            results.put("Exception", ex.toString());
        }
    }

    /**
     * Passes when the map is empty; otherwise it fails with the stored messages joined by newlines
     * under a Failures heading, with the keys omitted.
     */
    public static void validateResults(Map<String, String> results)
    {
        Assertions.assertTrue(results.isEmpty(), "Failures:\n"+results.values().stream().collect(Collectors.joining("\n")));
    }


    /**
     * Supplies values for property types that setRandomValues does not handle; it receives the
     * property type and the same Random, and whatever it returns, null included, is passed to the
     * setter.
     */
    @FunctionalInterface
    public interface RandomPropertyGenerator
    {
        Object getRandomValue(Class<?> propertyType, Random random);
    }
}
