package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Calculation mode LineItem (request body, API version 2 or later): each line item is priced as if it were alone.
 */
class LineItemModeTest extends PricingEngineTestSupport {

    @Test
    void eachLineItemIsPricedOnItsOwn() {
        // 1.00 off each piece of 4711 from 2 pieces on; 10 % off 0815
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RS", "1");
        // Two pieces are needed, so a single 4711 line of 1 piece never qualifies on its own.
        itemEligibility(31, 1, "4711").setThresholdQuantity(new BigDecimal("2"));
        promotion(2, 1, 1, 22, 32);
        simpleDiscountRule(22, "PO", "RP", "10");
        itemEligibility(32, 2, "0815");

        // the basket holds 2 pieces of 4711 in two lines: 1.00 off each
        PriceCalculateResponse basket = calculate(basket("Basket"));
        // In Basket mode the two single-piece 4711 lines count together and reach the threshold.
        assertEquals(List.of("1=1"), lineModifierAmounts(responseSale(basket, 0)));
        assertEquals(List.of("1=1"), lineModifierAmounts(responseSale(basket, 1)));

        // alone, each line holds 1 piece: no discount; 0815 alone: 10 % of 20.00 = 2.00
        PriceCalculateResponse lineItems = calculate(basket("LineItem"));
        // The response echoes the calculation mode of the body.
        assertEquals("LineItem", lineItems.getPriceCalculateBody().get(0).getCalculationMode());
        assertEquals(List.of(), lineModifierAmounts(responseSale(lineItems, 0)));
        assertEquals(List.of(), lineModifierAmounts(responseSale(lineItems, 1)));
        assertEquals(List.of("2=2"), lineModifierAmounts(responseSale(lineItems, 2)));
    }

    private static PriceCalculate basket(String calculationMode) {
        PriceCalculate request = request(sale(0, "4711", "10.00", "1"), sale(1, "4711", "10.00", "1"),
                sale(2, "0815", "20.00", "1"));
        // The calculation mode is covered from version 2 on, so the version is raised before the
        // mode is set on the first body.
        request.setInternalMajorVersion(BigInteger.TWO);
        request.getPriceCalculateBody().get(0).setCalculationMode(calculationMode);
        return request;
    }
}
