package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Promotions competing for the same items in one sequence and resolution: the conflict handler of the configured
 * strategy picks the better one, the condition limit ends the calculation.
 */
class BestPriceTest extends PricingEngineTestSupport {

    /**
     * Promotions 1 and 2 have the same sequence 2 and resolution 1, so they compete for the same
     * 4711 pieces.
     */
    @Test
    void greedyAndBruteForcePickWhatTheirComparisonRatesBetterAndTheConditionLimitEndsTheCalculation() {
        // 4711 at 10.00: 3.00 off each piece per 2 pieces, or 2.00 off each piece
        promotion(1, 2, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RS", "3");
        ItemPriceDerivationRuleEligibility perTwoPieces = itemEligibility(31, 1, "4711");
        // With a threshold and an interval of 2, the 4 pieces form 2 intervals: 4 x 3.00 = 12.00.
        perTwoPieces.setThresholdTypeCode("QUTI");
        perTwoPieces.setThresholdQuantity(new BigDecimal("2"));
        perTwoPieces.setIntervalQuantity(new BigDecimal("2"));
        promotion(2, 2, 1, 22, 32);
        simpleDiscountRule(22, "PO", "RS", "2");
        itemEligibility(32, 2, "4711");
        // an earlier 10 % off 0815 at 20.00 and a later 1.00 off the subtotal
        promotion(3, 1, 1, 23, 33);
        simpleDiscountRule(23, "PO", "RP", "10");
        itemEligibility(33, 3, "0815");
        promotion(4, 10, 1, 24, 34);
        simpleDiscountRule(24, "SU", "RS", "1");
        totalPurchaseEligibility(34, 4, "1");

        // 4 pieces: promotion 1 gives 12.00 in 2 intervals (6.00 each), promotion 2 gives 8.00 in 1 interval.
        // Greedy rates the amount per interval and takes 2 first, after which 1 finds no piece: 8.00
        PriceCalculateResponse greedy = calculate(basket());
        // Each entry reads promotion ID = amount.
        assertEquals(List.of("2=8"), lineModifierAmounts(responseSale(greedy, 0)));
        assertEquals(List.of("3=2"), lineModifierAmounts(responseSale(greedy, 1)));
        assertEquals(List.of("4=1"), discountAmounts(greedy));

        // brute force rates the total of each combination: 12.00
        config.put("conflictHandlerStrategy", "BruteForce");
        PriceCalculateResponse bruteForce = calculate(basket());
        assertEquals(List.of("1=12"), lineModifierAmounts(responseSale(bruteForce, 0)));
        assertEquals(List.of("4=1"), discountAmounts(bruteForce));

        // the second valid result of sequence 2 exceeds a limit of 1: the calculation stops there, sequence 1 stays,
        // sequence 2 and the subtotal are not applied
        config.put("conditionLimit", "1");
        PriceCalculateResponse limited = calculate(basket());
        // Reaching the limit ends the calculation but does not reject the request.
        assertEquals("OK", limited.getARTSHeader().getResponse().getResponseCode());
        assertEquals(List.of(), lineModifierAmounts(responseSale(limited, 0)));
        assertEquals(List.of("3=2"), lineModifierAmounts(responseSale(limited, 1)));
        assertEquals(List.of(), discountAmounts(limited));
    }

    /**
     * 4 x 10.00 of 4711 and 1 x 20.00 of 0815. 10 % of 20.00 gives the "3=2" above.
     */
    private static PriceCalculate basket() {
        return request(sale(0, "4711", "10.00", "4"), sale(1, "0815", "20.00", "1"));
    }
}
