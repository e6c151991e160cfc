package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Promotions calculated one after the other: by sequence, within a sequence by resolution, each on the price the
 * rule names as its calculation base.
 */
class PromotionSequenceTest extends PricingEngineTestSupport {

    @Test
    void laterPromotionsArePricedOnTheBaseTheirRuleNames() {
        // 0815 at 20.00: 10 % off in each of the sequences 1 to 4
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "0815");
        promotion(2, 2, 1, 22, 32);
        // Without this flag rule 23 would price on 16.20 and take 1.62 instead of 1.80.
        simpleDiscountRule(22, "PO", "RP", "10").setNoEffectOnSubsequentRules(true);
        itemEligibility(32, 2, "0815");
        promotion(3, 3, 1, 23, 33);
        simpleDiscountRule(23, "PO", "RP", "10");
        itemEligibility(33, 3, "0815");
        promotion(4, 4, 1, 24, 34);
        ItemPriceDerivationRule considersPrevious = simpleDiscountRule(24, "PO", "RP", "10");
        considersPrevious.setConsiderPreviousPriceRules(true);
        // With previous rules considered, base sequence 2 makes rule 24 subtract rule 22's 1.80
        // despite its no-effect flag, while sequence 3's 1.80 stays out of its base.
        considersPrevious.setCalculationBaseSequence(2);
        itemEligibility(34, 4, "0815");
        // 4711 at 10.00: in sequence 1 resolution 1 (1.00 off) comes before resolution 2 (50 % off)
        promotion(5, 1, 2, 25, 35);
        simpleDiscountRule(25, "PO", "RP", "50");
        itemEligibility(35, 5, "4711");
        // Declared after promotion 5 but with resolution 1, so it takes the single 4711 first; the
        // order of declaration does not decide.
        promotion(6, 1, 1, 26, 36);
        simpleDiscountRule(26, "PO", "RS", "1");
        itemEligibility(36, 6, "4711");
        // 10 % off the subtotal in the sequences 10, 20 and 30
        promotion(7, 10, 1, 27, 37);
        simpleDiscountRule(27, "SU", "RP", "10");
        totalPurchaseEligibility(37, 7, "1");
        promotion(8, 20, 1, 28, 38);
        simpleDiscountRule(28, "SU", "RP", "10");
        totalPurchaseEligibility(38, 8, "1");
        promotion(9, 30, 1, 29, 39);
        // Base 0 lets rules 27 and 28 both see the full subtotal; -2 makes rule 29 take both of
        // their 2.18 off first.
        simpleDiscountRule(29, "SU", "RP", "10").setCalculationBaseSequence(-2);
        totalPurchaseEligibility(39, 9, "1");

        // 0815 carries four line promotions, so the 7.22 taken from the subtotal is 2.00 + 1.80 +
        // 1.80 + 1.62.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "1"), sale(1, "0815", "20.00", "1")));

        // 1: 10 % of 20.00 = 2.00; 2: of 18.00 = 1.80 (no effect on later ones);
        // 3: of 20.00 - 2.00 = 18.00 (2 left out) = 1.80;
        // 4: considers all previous up to its calculation base sequence 2: of 20.00 - 2.00 - 1.80 = 16.20 = 1.62
        assertEquals(List.of("1=2", "2=1.8", "3=1.8", "4=1.62"), lineModifierAmounts(responseSale(response, 1)));
        // resolution 1 uses the item in sequence 1, resolution 2 finds none left
        assertEquals(List.of("6=1"), lineModifierAmounts(responseSale(response, 0)));
        // subtotal after the line promotions: 9.00 + 20.00 - 7.22 = 21.78;
        // 7 and 8 (calculation base sequence 0: none before) take 10 % of it = 2.18 each;
        // 9 (-2: all previous) 10 % of 21.78 - 2.18 - 2.18 = 17.42 = 1.74
        assertEquals(List.of("7=2.18", "8=2.18", "9=1.74"), discountAmounts(response));
    }
}
