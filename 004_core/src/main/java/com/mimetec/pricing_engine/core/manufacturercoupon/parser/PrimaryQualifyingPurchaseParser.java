/*
 * Reads three consecutive fields after the save value: a length-prefixed purchase requirement, a
 * one-character requirement code and a three-character family code. The raw requirement is
 * converted together with the code into a BigDecimal. Only if that conversion succeeds are the
 * three values written onto the primary qualifying purchase object that the company-code parser
 * attached earlier.
 */
package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Parses the primary purchase: Primary Purchase Requirement (VLI),
 * Purchase Requirement Code (1 char-digit), Family Code (3 char-digit)
 */
@Order(4000)
public class PrimaryQualifyingPurchaseParser extends AbstractGS1FieldParser {

    @Override
    public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon, GS1ParsingResult previousParsingResult) {
        ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase = manufacturerCoupon.getPrimaryQualifyingPurchase();

        GS1ParsingResult parsingResult = parseNextElementWithVLI(gs1Coupon, previousParsingResult.getParsingIndex(), 0);
        String primaryPurchaseRequirement = parsingResult.getParsedValue();

        // Each read starts at the index returned by the read before it, so the three fields are
        // taken back to back with no separator.
        parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), 1);
        String primaryPurchaseRequirementCode = parsingResult.getParsedValue();

        parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), 3);
        String familyCode = parsingResult.getParsedValue();

        BigDecimal convertedPurchaseRequirement = convertPurchaseRequirement(primaryPurchaseRequirement,
                primaryPurchaseRequirementCode);
        // A failed conversion returns a new failed result in place of the partly parsed one and
        // leaves the qualifying purchase untouched, so no requirement code or family code is
        // stored without a valid amount.
        if (convertedPurchaseRequirement == null) {
            return createFailedParsingResult(0);
        }

        mapParsingResultToManufacturerCoupon(primaryQualifyingPurchase, primaryPurchaseRequirementCode, familyCode,
                convertedPurchaseRequirement);
        // The index in this result points just past the family code.
        return parsingResult;
    }

    protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase,
            String primaryPurchaseRequirementCode, String familyCode, BigDecimal convertedPurchaseRequirement) {
        primaryQualifyingPurchase.setPurchaseRequirementCode(primaryPurchaseRequirementCode);
        primaryQualifyingPurchase.setPurchaseRequirement(convertedPurchaseRequirement);
        primaryQualifyingPurchase.setFamilyCode(familyCode);
    }
}
