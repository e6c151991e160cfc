/*
 * Reads the length-prefixed save value that follows the offer code and stores it on the coupon as
 * its raw string, with no numeric conversion.
 */
package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Parses the Save Value (VLI-prefixed).
 */
@Order(3000)
public class SaveValueParser extends AbstractGS1FieldParser {

    @Override
    public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult previousParsingResult) {
        // @Order(3000) puts this between the offer code (2000) and the primary purchase (4000);
        // the primary purchase parser begins at this result's index.
        GS1ParsingResult parsingResult = parseNextElementWithVLI(gs1Coupon, previousParsingResult.getParsingIndex(), 0);

        mapParsingResultToManufacturerCoupon(manufacturerCoupon, parsingResult);
        return parsingResult;
    }

    protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult parsingResult) {
        manufacturerCoupon.setSaveValueStringRepresentation(parsingResult.getParsedValue());
    }
}
