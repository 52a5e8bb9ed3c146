package com.peldatec.util.function;

import java.io.IOException;

/**
 * Like BiFunction, but apply may throw the checked IOException.
 */
@FunctionalInterface
public interface IOExceptionalBiFunction<T, U, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t the first function argument
     * @param u the second function argument
     * @return the function result
     */
    R apply(T t, U u) throws IOException;

}
