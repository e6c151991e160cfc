/*
 * Holds the expected and actual values behind a business error as strings, converting Integer and
 * BigInteger inputs so that the message builder needs only one type.
 */
package com.mimetec.pricing_engine.common.exceptions;

import java.io.Serializable;
import java.math.BigInteger;

public class ErrorAssertion implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String expected;
    private String actual;

    public ErrorAssertion(String expected, String actual) {
        this.expected = expected;
        this.actual = actual;
    }
    /**
     * A null argument leaves its field null rather than the text "null". A null expected value
     * therefore removes the Expected part of the error description, while a null actual value
     * prints as "null".
     */
    public ErrorAssertion(Integer expected, Integer actual){
        if (expected!=null)
        this.expected = expected.toString();
        if (actual!=null)
        this.actual = actual.toString();
    }
    public ErrorAssertion(BigInteger bigintExpected, BigInteger bigintActual){
        if (bigintExpected!=null)
        this.expected = bigintExpected.toString();
        if (bigintActual!=null)
        this.actual = bigintActual.toString();
    }

    public String getExpected()
    {
        return expected;
    }

    public String getActual()
    {
        return actual;
    }

}
