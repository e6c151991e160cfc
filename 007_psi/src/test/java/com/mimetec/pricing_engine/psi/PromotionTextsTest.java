/*
 * Sets up one 10 % promotion on item 4711, with English and German texts and a coupon print-out on
 * its rule, then prices a one-item basket twice through the same engine. The engine is started by
 * the first calculate call over the master data set up before it. Each check reads the rule
 * attached to the first retail price modifier of line item 0. The first request sets no internal
 * major version; the second sets version 2 and asks for both languages in its header.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.DescriptionCommonData;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionText;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Promotion texts in English and German and a coupon print-out on a 10 % item promotion.
 */
class PromotionTextsTest extends PricingEngineTestSupport {

    @Test
    void textsAndCouponPrintoutAreReportedAndMultiLanguageTextsFromVersionTwo() {
        // Promotion 1's condition (ID 1) points at rule 21 and eligibility 31; the texts go in
        // English first, the order assertTexts expects back.
        Promotion promotion = promotion(1, 1, 1, 21, 31);
        promotion.getPromotionTexts().add(text("en", "10% off coffee", "Coffee -10%", "You save 10%", "Coffee 10%"));
        promotion.getPromotionTexts().add(text("de", "10% auf Kaffee", "Kaffee -10%", "Sie sparen 10%", "Kaffee 10%"));
        ItemPriceDerivationRule rule = simpleDiscountRule(21, "PO", "RP", "10");
        // Checked in the first response as getCouponPrintoutID, with the 14 days as the BigInteger
        // getPrintoutValidityPeriod.
        rule.setCouponPrintOutID("CPN-NEXT-VISIT");
        rule.setCouponValidityInDays(14);
        // Links condition 1 to item 4711, so the single sale line at 4.50 gets exactly one
        // modifier to read.
        itemEligibility(31, 1, "4711");

        // version 1: the first text only
        PriceDerivationRuleBase ruleV1 = calculatedRule(request(sale(0, "4711", "4.50", "1")));
        assertEquals("Coffee -10%", ruleV1.getReceiptLine());
        assertEquals("10% off coffee", ruleV1.getPromotionDescription());
        assertEquals("CPN-NEXT-VISIT", ruleV1.getCouponPrintoutID());
        assertEquals(BigInteger.valueOf(14), ruleV1.getPrintoutValidityPeriod());
        assertTrue(ruleV1.getReceiptLineMultiLanguage().isEmpty());

        // version 2: every language, and the requested languages echoed
        PriceCalculate request = request(sale(0, "4711", "4.50", "1"));
        // Without this major version the multi-language lists stay empty, as the first request
        // shows.
        request.setInternalMajorVersion(BigInteger.TWO);
        // These codes are expected to come back unchanged in the response header.
        request.getARTSHeader().getRequestedMultiLanguage().addAll(List.of("en", "de"));
        PriceCalculateResponse response = calculate(request);
        PriceDerivationRuleBase ruleV2 = responseSale(response, 0).getRetailPriceModifier().get(0)
                .getPriceDerivationRule().get(0);
        assertEquals(List.of("en", "de"), response.getARTSHeader().getRequestedMultiLanguage());
        assertEquals("Coffee -10%", ruleV2.getReceiptLine());
        assertTexts(ruleV2.getReceiptLineMultiLanguage(), "Coffee -10%", "Kaffee -10%");
        assertTexts(ruleV2.getPromotionDescriptionMultiLanguage(), "10% off coffee", "10% auf Kaffee");
        assertTexts(ruleV2.getCustomerDisplayText(), "You save 10%", "Sie sparen 10%");
        assertTexts(ruleV2.getOperatorDisplayText(), "Coffee 10%", "Kaffee 10%");
    }

    private PriceDerivationRuleBase calculatedRule(PriceCalculate request) {
        return responseSale(calculate(request), 0).getRetailPriceModifier().get(0).getPriceDerivationRule().get(0);
    }

    /**
     * Requires exactly two entries, English at index 0 and German at index 1, each with matching
     * language code and value.
     */
    private static void assertTexts(List<DescriptionCommonData> texts, String english, String german) {
        assertEquals(2, texts.size());
        assertEquals("en", texts.get(0).getLanguage());
        assertEquals(english, texts.get(0).getValue());
        assertEquals("de", texts.get(1).getLanguage());
        assertEquals(german, texts.get(1).getValue());
    }

    /**
     * Only builds the text; the caller adds it to the promotion's text list, which lives in the
     * in-memory master data.
     */
    private static PromotionText text(String language, String description, String receipt, String customerDisplay,
            String operatorDisplay) {
        PromotionText text = new PromotionText();
        text.setLanguageCode(language);
        text.setDescription(description);
        text.setReceiptText(receipt);
        text.setCustomerDisplayText(customerDisplay);
        text.setOperatorDisplayText(operatorDisplay);
        return text;
    }
}
