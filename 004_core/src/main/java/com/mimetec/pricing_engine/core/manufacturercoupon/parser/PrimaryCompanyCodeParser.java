/*
 * Reads the primary company code from a GS1 coupon string and wraps it in a newly created primary
 * qualifying purchase on the manufacturer coupon. The qualifying-purchase parser (order 4000)
 * later fills that same object, so this parser must run before it.
 */
package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Parses the primary company code (variable length, starting at index 4).
 */
@Order(1000)
public class PrimaryCompanyCodeParser extends AbstractGS1FieldParser {

    private IPromotionSOFactory promotionFactory;

    public PrimaryCompanyCodeParser(IPromotionSOFactory promotionFactory) {
        this.promotionFactory = promotionFactory;
    }

    @Override
    public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult previousParsingResult) {
        // Ignores the previous result and always starts at index 4, which fits its place as the
        // lowest-ordered of these parsers; the index in the returned result is where the offer
        // code parser begins.
        GS1ParsingResult parsingResult = parseNextElementWithVLI(gs1Coupon, 4, 6);

        mapParsingResultToManufacturerCoupon(manufacturerCoupon, parsingResult);
        return parsingResult;
    }

    protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult parsingResult) {
        ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase = this.promotionFactory
                .createManufacturerCouponQualifyingPurchaseSO();
        primaryQualifyingPurchase.setCompanyCode(parsingResult.getParsedValue());
        manufacturerCoupon.setPrimaryQualifyingPurchase(primaryQualifyingPurchase);
    }
}
