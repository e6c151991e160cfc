package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.ppengine.client.dto.PriceCalculateResponse;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Exclusive promotions (PromotionPriceDerivationRule.exclusive) holding off the promotions of later sequences.
 */
class ExclusivePromotionTest extends PricingEngineTestSupport {

    /**
     * Promotion 1 (sequence 1) is exclusive. Promotion 2 (sequence 2) wants the same item, and
     * promotion 3 has the same sequence 2 but another item.
     */
    @Test
    void exclusiveLinePromotionHoldsOffLaterLinePromotionsOnItsItemOnly() {
        promotion(1, 1, 1, 21, 31);
        condition(1).setExclusive(true);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        promotion(2, 2, 1, 22, 32);
        simpleDiscountRule(22, "PO", "RS", "1");
        itemEligibility(32, 2, "4711");
        promotion(3, 2, 1, 23, 33);
        simpleDiscountRule(23, "PO", "RS", "1");
        itemEligibility(33, 3, "0815");
        // The subtotal promotion runs last, in sequence 10.
        promotion(5, 10, 1, 25, 35);
        simpleDiscountRule(25, "SU", "RS", "1");
        totalPurchaseEligibility(35, 5, "1");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "1"), sale(1, "0815", "20.00", "1")));

        // 4711: 10 % of 10.00 = 1.00, the later 1.00 off is held off; 0815 gets its 1.00 off;
        // the exclusive check handler lets subtotal promotions through
        assertEquals(List.of("1=1"), lineModifierAmounts(responseSale(response, 0)));
        assertEquals(List.of("3=1"), lineModifierAmounts(responseSale(response, 1)));
        assertEquals(List.of("5=1"), discountAmounts(response));
    }

    /**
     * Promotion 5 is exclusive at subtotal level, in sequence 10. Promotion 6 follows in sequence
     * 20.
     */
    @Test
    void usedExclusiveSubtotalPromotionHoldsOffLinePromotionsAndLaterSubtotalPromotions() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        promotion(5, 10, 1, 25, 35);
        condition(5).setExclusive(true);
        simpleDiscountRule(25, "SU", "RP", "10");
        totalPurchaseEligibility(35, 5, "1");
        promotion(6, 20, 1, 26, 36);
        simpleDiscountRule(26, "SU", "RS", "1");
        totalPurchaseEligibility(36, 6, "1");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "1"), sale(1, "0815", "20.00", "1")));

        // the exclusive subtotal promotion applies, so no line promotion is calculated: 10 % of 30.00 = 3.00;
        // the later subtotal promotion is held off
        assertEquals(List.of(), lineModifierAmounts(responseSale(response, 0)));
        assertEquals(List.of("5=3"), discountAmounts(response));
    }
}
