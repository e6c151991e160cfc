/*
 * Reads the six-character offer code of a GS1 coupon, starting where the previous parser's result
 * stopped, and stores it unchanged on the manufacturer coupon.
 */
package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Parses the offer code (fixed length of 6 digits).
 */
@Order(2000)
public class OfferCodeParser extends AbstractGS1FieldParser {

    @Override
    public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult previousParsingResult) {
        // @Order(2000) places this after the company-code parser (1000); its start index comes
        // from that parser's result, so the order in which the parsers run matters.
        GS1ParsingResult parsingResult = parseNextElementFixedLength(gs1Coupon, previousParsingResult.getParsingIndex(), 6);

        mapParsingResultToManufacturerCoupon(manufacturerCoupon, parsingResult);
        return parsingResult;
    }

    protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult parsingResult) {
        manufacturerCoupon.setOfferCode(parsingResult.getParsedValue());
    }
}
