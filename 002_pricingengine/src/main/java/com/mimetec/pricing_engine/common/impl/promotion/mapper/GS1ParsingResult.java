/*
 * Carries the result of one GS1 parsing step: the extracted string, an int parsing index and a
 * validity flag. The constructor sets all three, and the setters let a parser change them later.
 */
package com.mimetec.pricing_engine.common.impl.promotion.mapper;

public class GS1ParsingResult {

    private String parsedValue;
    private int parsingIndex;
    private boolean isResultValid;

    public GS1ParsingResult(String parsedValue, int parsingIndex, boolean isResultValid) {
        super();
        this.parsedValue = parsedValue;
        this.parsingIndex = parsingIndex;
        this.isResultValid = isResultValid;
    }

    public String getParsedValue() {
        return parsedValue;
    }

    public void setParsedValue(String parsedValue) {
        this.parsedValue = parsedValue;
    }

    public int getParsingIndex() {
        return parsingIndex;
    }

    public void setParsingIndex(int parsingIndex) {
        this.parsingIndex = parsingIndex;
    }

    public boolean isResultValid() {
        return isResultValid;
    }

    public void setResultValid(boolean isResultValid) {
        this.isResultValid = isResultValid;
    }

}
