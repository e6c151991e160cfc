package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Subtotal discounts of a total-purchase (market basket) promotion, prorated over the basket's lines.
 */
class SubtotalDiscountTest extends PricingEngineTestSupport {

    @Test
    void fiveOffFromThirtyProratedOverThreeLines() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "SU", "RT", "5.00");
        // Kept so the trigger amount can be raised after the first calculation.
        TotalPurchaseMarketBasketPriceDerivationRuleEligibility basketAmount = totalPurchaseEligibility(31, 1, "30.00");

        PriceCalculateResponse response = calculate(threeLinesOfTen());

        // the basket 3 x 10.00 = 30.00 reaches 30.00: 5.00 off, 30.00 -> 25.00
        DiscountBase discount = responseDiscount(response);
        assertAmount("5.00", discount.getAmount().getValue());
        assertAmount("30.00", discount.getPreviousPrice().getValue());
        assertAmount("25.00", discount.getNewPrice().getValue());
        // shares (SHARE): 5.00 x 10/30 = 1.6667 -> 1.67; lines by ascending amount, then descending sequence
        // number (2, 1, 0): the last, line 0, takes the rest 5.00 - 3.34 = 1.66
        assertShares(response, "1.66", "1.67", "1.67");

        // 30.01 against a basket of 30.00: the trigger counts at exactly 30.00 and the promotion
        // drops just above it.
        basketAmount.setTransactionItemTotalRetailTriggerAmount(new BigDecimal("30.01"));
        assertNull(responseDiscount(calculate(threeLinesOfTen())));
    }

    @Test
    void sharesFollowTheShareMethodAndRoundingKeys() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "SU", "RT", "5.00");
        totalPurchaseEligibility(31, 1, "30.00");

        // STANDARD takes the lines in sequence order, the last (line 2) takes the rest; Down: -1.6667 -> -1.66,
        // rest 5.00 - 3.32 = 1.68
        config.put("rebateShareMethod", "STANDARD");
        // Down rounds the negative share toward zero, so -1.6667 becomes -1.66, not -1.67.
        config.put("rebateShareRoundingMethod", "Down");
        assertShares(calculate(threeLinesOfTen()), "1.66", "1.66", "1.68");

        // SHARE, steps of 5 in the first decimal: 1.6667 -> 1.5 (half up), line 0 last: 5.00 - 3.00 = 2.00
        config.clear();
        config.put("rebateShareDecimalPlacesCount", "1");
        // Destination 5 at one decimal gives steps of 0.5: 1.6667 is nearer 1.5 than 2.0.
        config.put("rebateShareRoundingDestinationValue", "5");
        assertShares(calculate(threeLinesOfTen()), "2.00", "1.50", "1.50");
    }

    @Test
    void percentAndNewTotalPriceOffTheSubtotal() {
        promotion(1, 1, 1, 21, 31);
        // Kept to switch the same rule to a new total price below.
        ItemPriceDerivationRule rule = simpleDiscountRule(21, "SU", "TP", "10");
        // The basket of 25.00 reaches the 20.00 trigger in both calculations.
        totalPurchaseEligibility(31, 1, "20.00");

        // basket 2 x 10.00 + 5.00 = 25.00; 10 % = 2.50, shared as 10 % of each line: 2.00 and 0.50
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1")));
        assertAmount("2.50", responseDiscount(response).getAmount().getValue());
        assertShares(response, "2.00", "0.50");

        // new total price 20.00 (control code SP): 25.00 - 20.00 = 5.00, shares 5.00 x 20/25 = 4.00, 5.00 x 5/25 = 1.00
        rule.setPriceRuleControlCode("SP");
        rule.setPriceModificationMethodCode("PT");
        rule.setNewPriceAmount(new BigDecimal("20.00"));
        response = calculate(request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1")));
        assertAmount("5.00", responseDiscount(response).getAmount().getValue());
        assertAmount("20.00", responseDiscount(response).getNewPrice().getValue());
        assertShares(response, "4.00", "1.00");
    }

    @Test
    void sharesStopOnceTheyAddUpToTheDiscount() {
        promotion(1, 1, 1, 21, 31);
        // 0.02 over four lines of 1.00 makes each raw share 0.005, which rounds up to 0.01, so two
        // shares use it all.
        simpleDiscountRule(21, "SU", "RT", "0.02");
        totalPurchaseEligibility(31, 1, "4.00");

        PriceCalculateResponse response = calculate(request(sale(0, "A", "1.00", "1"), sale(1, "B", "1.00", "1"),
                sale(2, "C", "1.00", "1"), sale(3, "D", "1.00", "1")));

        // shares 0.02 x 1/4 = 0.005 -> 0.01; lines 3 and 2 (descending sequence number) add up to 0.02, so lines 1
        // and 0 get no share and keep their 1.00
        assertAmount("0.02", responseDiscount(response).getAmount().getValue());
        assertShares(response, null, null, "0.01", "0.01");
        for (int index = 0; index < 4; index++) {
            assertAmount(index < 2 ? "1.00" : "0.99", responseSale(response, index).getExtendedAmount().getValue());
        }
    }

    /**
     * Three lines of 10.00 = 30.00, exactly the trigger amount.
     */
    private static PriceCalculate threeLinesOfTen() {
        return request(sale(0, "A", "10.00", "1"), sale(1, "B", "10.00", "1"), sale(2, "C", "10.00", "1"));
    }
}
