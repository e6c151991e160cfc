/*
 * Checks single-item discounts with methods "RP", "RS" and "PS", which the test comments trace as
 * percent off, amount off each piece, and new price per piece. It also covers rules that are
 * skipped when they would push the price below zero or above the current price, and request lines
 * with no item ID or with only an external trigger. Each test sets up promotions with item
 * eligibilities, prices a small basket, and checks the modifiers of each line.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PromotionExternalTriggerType;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/**
 * Item promotions priced through the engine's own configuration.
 */
class ItemPromotionTest extends PricingEngineTestSupport {

    @Test
    void tenPercentOffOneItemOfATwoItemBasket() {
        // Promotion 1 with sequence 1, linked to rule 21 and eligibility 31.
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));

        // 2 x 4.50 = 9.00, 10 % of it = 0.90
        SaleBase promoted = responseSale(response, 0);
        assertEquals(1, promoted.getRetailPriceModifier().size());
        RetailPriceModifierDomainSpecific modifier = promoted.getRetailPriceModifier().get(0);
        // compareTo ignores scale, so 0.9 and 0.90 count as equal.
        assertEquals(0, new BigDecimal("0.90").compareTo(modifier.getAmount().getValue()));
        assertEquals(0, new BigDecimal("9.00").compareTo(modifier.getPreviousPrice().getValue()));
        assertEquals(0, new BigDecimal("8.10").compareTo(modifier.getNewPrice().getValue()));
        // The percent comes back as 10, the rule value.
        assertEquals(0, BigDecimal.TEN.compareTo(modifier.getPercent().getValue()));
        assertEquals("1", modifier.getPromotionID().getValue());
        // 0815 has no eligibility, so its line stays unchanged.
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
    }

    @Test
    void amountOffAndNewPriceOnItems() {
        // Promotions 2 and 3 share sequence 1 but target different items, so each line gets
        // exactly one rule.
        promotion(2, 1, 1, 22, 32);
        simpleDiscountRule(22, "PO", "RS", "0.50");
        itemEligibility(32, 2, "4711");
        promotion(3, 1, 1, 23, 33);
        simpleDiscountRule(23, "PO", "PS", "1.50");
        itemEligibility(33, 3, "0815");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "3")));

        // 0.50 off each of 2 x 4.50: 9.00 - 1.00 = 8.00; no percent for an amount
        assertModifier(responseSale(response, 0), "2", "22", "1.00", "0", "9.00", "8.00");
        // new price 1.50 for each of 3 x 2.00: 6.00 -> 4.50, 1.50 off
        assertModifier(responseSale(response, 1), "3", "23", "1.50", "0", "6.00", "4.50");
    }

    @Test
    void noDiscountThatWouldTakeThePriceBelowZeroOrRaiseIt() {
        promotion(2, 1, 1, 22, 32);
        // 5.00 off a single 4.50 piece.
        simpleDiscountRule(22, "PO", "RS", "5.00");
        itemEligibility(32, 2, "4711");
        promotion(3, 1, 1, 23, 33);
        simpleDiscountRule(23, "PO", "PS", "2.50");
        itemEligibility(33, 3, "0815");

        // 5.00 off a 4.50 item would leave -0.50; a new price of 2.50 is above 2.00
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "1"), sale(1, "0815", "2.00", "1")));

        // An amount that would push the price below zero is skipped entirely, not capped at 4.50.
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
        // A new price of 2.50 above the current 2.00 would raise the price, so that rule is
        // skipped too.
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
    }

    @Test
    void anEmptyItemIDListOrATriggerWithoutAmountLeavesTheRestPriced() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        LineItemDomainSpecific withoutItemID = sale(1, "0815", "2.00", "1");
        // Empties the item ID list of the 0815 line.
        withoutItemID.getSale().getItemID().clear();
        // A line with sequence number 1 that carries only an external trigger type, with no sale
        // element.
        LineItemDomainSpecific trigger = new LineItemDomainSpecific();
        trigger.getSequenceNumber().add(BigInteger.ONE);
        trigger.setPromotionExternalTrigger(new PromotionExternalTriggerType());
        trigger.getPromotionExternalTrigger().setExternalTriggerType("T1");

        // both are optional: 10 % of 2 x 4.50 = 0.90 as without them
        for (LineItemDomainSpecific optional : new LineItemDomainSpecific[] {withoutItemID, trigger}) {
            // Each optional line is priced next to the same 4711 line, against the same master
            // data.
            PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), optional));
            // 10 % of 2 x 4.50 = 0.90, the same as a basket with only the 4711 line.
            assertAmount("0.90", responseSale(response, 0).getRetailPriceModifier().get(0).getAmount().getValue());
        }
    }
}
