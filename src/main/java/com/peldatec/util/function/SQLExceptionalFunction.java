package com.peldatec.util.function;

import java.sql.SQLException;

/**
 * Like Function, but apply may throw the checked SQLException.
 */
@FunctionalInterface
public interface SQLExceptionalFunction<T, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     */
    R apply(T t) throws SQLException;

}
