/*
 * Checks LambdaBase through two subclasses. The expected toString texts are what
 * getGenericInterfaces()[0].toString() gives for Add and what getName() gives for Plain, which
 * implements no interface. getArity is expected to return the number passed to the super
 * constructor.
 */
package app.functional;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import org.junit.Test;

public class LambdaBaseTest {
    static class Add extends LambdaBase implements BiFunction<Integer, Integer, Integer> {
        Add() {
            super(2);
        }

        @Override
        public Integer apply(Integer a, Integer b) {
            return a + b;
        }
    }

    static class Plain extends LambdaBase {
        Plain() {
            super(0);
        }
    }

    @Test
    public void showsItsFunctionTypeAndArity() {
        // The generic interface prints with its type arguments in full.
        assertEquals("java.util.function.BiFunction<java.lang.Integer, java.lang.Integer, java.lang.Integer>", new Add().toString());
        assertEquals(2, new Add().getArity());
        // getName uses $ for a nested class, unlike the dotted canonical name.
        assertEquals("app.functional.LambdaBaseTest$Plain", new Plain().toString());
    }
}
