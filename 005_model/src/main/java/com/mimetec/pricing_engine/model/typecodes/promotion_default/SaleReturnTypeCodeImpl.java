/*
 * SaleReturnTypeCodeEnum.fromValue wraps a code string in this class when StringENUM returns no
 * constant.
 */
package com.mimetec.pricing_engine.model.typecodes.promotion_default;

import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

public class SaleReturnTypeCodeImpl implements SaleReturnTypeCode {

    private final String value;

    public SaleReturnTypeCodeImpl(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean is(String value) {
        return this.value.equalsIgnoreCase(value);
    }

    /**
     * Holding "01" makes is(SaleReturnTypeCodeEnum.SALES) true, because matching uses only the
     * strings, ignoring case; null gives false.
     */
    @Override
    public boolean is(SaleReturnTypeCode other) {
        return other!=null && is(other.value());
    }
}
