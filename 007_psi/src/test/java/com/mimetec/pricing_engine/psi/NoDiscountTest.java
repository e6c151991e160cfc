/*
 * Checks the NO rule: a promotion with rule 23, a total purchase eligibility of 5.00 and an
 * English receipt text, priced on a two-line basket of 11.00. The result is a discount line after
 * the two sales with amount zero, the rule's ID, application type None and the text as receipt
 * line. The sale lines keep their amounts.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionText;

import org.junit.jupiter.api.Test;

/**
 * The no-discount rule (type NO) on a subtotal condition of a market basket of at least 5.00.
 */
class NoDiscountTest extends PricingEngineTestSupport {

    @Test
    void noDiscountRuleIsReportedAsAZeroDiscountWithItsRule() {
        // The text added to the promotion here is what the discount rule reports as its receipt
        // line below.
        promotion(3, 1, 1, 23, 33).getPromotionTexts().add(text("Coffee of the month"));
        PriceDerivationRule rule = new PriceDerivationRule();
        rule.setPriceDerivationRuleID(23);
        rule.setTypeCode("NO");
        rule.setStatusCode(STATUS_ACTIVE);
        rule.setPriceRuleControlCode("SU");
        rule.setDiscountMethodCode("00");
        rule.setDecimalPlaces(2);
        masterData.getPriceDerivationRules().add(rule);
        totalPurchaseEligibility(33, 3, "5.00");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));

        // basket 9.00 + 2.00 = 11.00 >= 5.00: a discount line of 0.00, 11.00 before and after
        DiscountBase discount = responseLineItems(response).get(2).getDiscount();
        assertAmount("0", discount.getAmount().getValue());
        assertAmount("11.00", discount.getPreviousPrice().getValue());
        assertAmount("11.00", discount.getNewPrice().getValue());
        PriceDerivationRuleBase discountRule = discount.getPriceDerivationRule().get(0);
        assertEquals("23", discountRule.getPriceDerivationRuleID());
        assertEquals("None", discountRule.getApplicationType());
        assertEquals("Coffee of the month", discountRule.getReceiptLine());
        // The NO rule leaves the sale untouched: it gets no modifier and keeps 2 x 4.50 = 9.00.
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
        assertAmount("9.00", responseSale(response, 0).getExtendedAmount().getValue());
    }

    /**
     * Builds a promotion text in language en with the given receipt text.
     */
    private static PromotionText text(String receiptText) {
        PromotionText text = new PromotionText();
        text.setLanguageCode("en");
        text.setReceiptText(receiptText);
        return text;
    }
}
