package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model_default.PromotionSODefaultFactory;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.ManufacturerCouponDefaultSO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Parsing of GS1 manufacturer coupon scan codes by the parsers in their order.
 */
class GS1CouponParserServiceImplTest {

    /** 8110, company 0+123456, offer 654321, save value 3+150, requirement 1+1, code 0, family 789 */
    private static final String BASE = "8110" + "0123456" + "654321" + "3150" + "11" + "0" + "789";

    /**
     * One service per test instance, built in the constructor before each test method runs.
     */
    private final GS1CouponParserServiceImpl service;

    /**
     * The parsers are handed over in the order they run: the fixed primary fields first, then the
     * optional data fields by number.
     */
    GS1CouponParserServiceImplTest() {
        PromotionSODefaultFactory factory = new PromotionSODefaultFactory();
        service = new GS1CouponParserServiceImpl(Arrays.asList(new PrimaryCompanyCodeParser(factory),
                new OfferCodeParser(), new SaveValueParser(), new PrimaryQualifyingPurchaseParser(),
                new DataField1Parser(factory), new DataField2Parser(factory), new DataField3Parser(),
                new DataField4Parser(), new DataField5Parser(), new DataField6Parser(), new DataField9Parser()),
                factory);
    }

    @Test
    void optionalDataFieldsAndValueCodes() {
        String scanCode = "8110" + "0123456" + "654321"
                + "3025"                      // save value 025
                + "41000" + "1" + "789"       // requirement 1000 with code 1 (2 decimals) = 10.00, family 789
                + "1" + "1" + "12" + "0" + "456" + "9" // data field 1: rules 1, requirement 2 pieces, family 456,
                                                       // company 9 = the primary company
                + "3" + "261231"              // data field 3: expiration date
                + "4" + "261201"              // data field 4: start date
                + "9" + "5001";               // data field 9: save value code 5 (value as it is), do not multiply

        // The cast gives access to the getters of the default coupon built by the factory.
        ManufacturerCouponDefaultSO coupon =
                (ManufacturerCouponDefaultSO) service.parseRetailTransactionManufacturerCoupon(null, scanCode);

        assertEquals("654321", coupon.getOfferCode());
        assertQualifyingPurchase(coupon.getPrimaryQualifyingPurchase(), "10.00", "1", "789", "123456");
        assertEquals("1", coupon.getAdditionalPurchaseRulesCode());
        // Company 9 in data field 1 takes over the primary company code 123456 instead of keeping
        // 9.
        assertQualifyingPurchase(coupon.getSecondQualifyingPurchase(), "2", "0", "456", "123456");
        assertNull(coupon.getThirdQualifyingPurchase());
        assertEquals(LocalDate.of(2026, 12, 31), coupon.getExpirationDate());
        assertEquals(LocalDate.of(2026, 12, 1), coupon.getStartDate());
        // code 5 takes 025 as it is: 25 (code 0, the default, would give 0.25)
        assertEquals(0, new BigDecimal("25").compareTo(coupon.getSaveValue()));
        assertTrue(coupon.isDoNotMultiplyFlag());
    }

    @Test
    void malformedOrTooShortScanCodesGiveNoCoupon() {
        String[] scanCodes = {
                "8110" + "0123",                          // company code cut short: 0 + 6 digits expected
                "8110" + "X123456" + "654321" + "3150",   // length indicator not a digit
                "8110" + "0123456" + "6543",              // offer code cut short
                BASE.substring(0, BASE.length() - 1),     // family code cut short
                BASE.replace("11" + "0" + "789", "11" + "7" + "789"), // unknown purchase requirement code 7
                BASE + "1" + "1" + "1",                   // second qualifying purchase cut short
                BASE + "3" + "2612",                      // expiration date cut short
                BASE + "9" + "3001",                      // unknown save value code 3
        };
        // Each scan code is passed as the assertion message, so a failure names the code that
        // still parsed.
        for (String scanCode : scanCodes) {
            assertNull(service.parseRetailTransactionManufacturerCoupon(null, scanCode), scanCode);
        }
        // the base itself is a coupon
        assertEquals(BASE, service.parseRetailTransactionManufacturerCoupon(null, BASE).getBarcode());
    }

    private static void assertQualifyingPurchase(ManufacturerCouponQualifyingPurchaseSO purchase, String requirement,
            String requirementCode, String familyCode, String companyCode) {
        // compareTo ignores scale, so "10.00" also matches 10.0 or 10.000 from the parser.
        assertEquals(0, new BigDecimal(requirement).compareTo(purchase.getPurchaseRequirement()));
        assertEquals(requirementCode, purchase.getPurchaseRequirementCode());
        assertEquals(familyCode, purchase.getFamilyCode());
        assertEquals(companyCode, purchase.getCompanyCode());
    }
}
