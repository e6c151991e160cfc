/*
 * Sets up a 10 % line promotion on 4711 and a 10 % receipt promotion. It then prices five 4711
 * lines that differ only in how each is kept out of discounts. The config entry puts price type 01
 * on the exclusion list before calculate reads it. The assertions then check which of the two
 * promotions reached each line: a plain line, a non-discountable line, a line not considered by
 * the engine, a price type 01 line, and a customer order line.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.CustomerOrderForDeliveryBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Items kept out of promotions: NonDiscountableFlag, NotConsideredByPriceEngineFlag, the configured
 * priceTypeCodesWithoutDiscounts and itemTypesWithoutReceiptRelatedDiscounts (SO by default).
 */
class ExcludedItemTest extends PricingEngineTestSupport {

    @Test
    void excludedItemsGetNoLineOrReceiptDiscount() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        // Promotion 2 has sequence 2 after promotion 1's sequence 1, so its receipt discount is
        // worked out on prices already reduced by the line discount.
        promotion(2, 2, 1, 22, 32);
        // 10 % off the receipt
        simpleDiscountRule(22, "SU", "TP", "10");
        // Total purchase eligibility that makes the receipt rule of promotion 2 apply to the whole
        // receipt.
        totalPurchaseEligibility(32, 2, "1");
        config.put("priceTypeCodesWithoutDiscounts", "01");

        LineItemDomainSpecific nonDiscountable = sale(1, "4711", "10.00", "1");
        nonDiscountable.getSale().setNonDiscountableFlag(true);
        LineItemDomainSpecific notConsidered = sale(2, "4711", "10.00", "1");
        notConsidered.getSale().setNotConsideredByPriceEngineFlag(true);
        LineItemDomainSpecific priceType01 = sale(3, "4711", "10.00", "1");
        priceType01.getSale().setPriceTypeCode("01");
        // The customer order line has no sale element: its sequence number is set by hand, and the
        // item data goes into CustomerOrderForDelivery.
        LineItemDomainSpecific customerOrder = new LineItemDomainSpecific();
        customerOrder.getSequenceNumber().add(BigInteger.valueOf(4));
        customerOrder.setCustomerOrderForDelivery(new CustomerOrderForDeliveryBase());
        fillItem(customerOrder.getCustomerOrderForDelivery(), "4711", "10.00", "1");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "1"), nonDiscountable,
                notConsidered, priceType01, customerOrder));

        // line 0: 10 % of 10.00 = 1.00, then its share of the 10 % receipt discount: 10 % of 9.00 = 0.90
        List<RetailPriceModifierDomainSpecific> modifiers = responseSale(response, 0).getRetailPriceModifier();
        assertEquals(2, modifiers.size());
        assertAmount("1.00", modifiers.get(0).getAmount().getValue());
        // The receipt share is taken from 9.00, the price left after the 1.00 line discount, not
        // from 10.00.
        assertAmount("0.90", modifiers.get(1).getAmount().getValue());
        // The non-discountable line gets neither the line nor the receipt discount.
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
        // not considered by the engine: no line promotion (it stays in the receipt's base, see ContextUtils)
        assertTrue(responseSale(response, 2).getRetailPriceModifier().stream()
                .noneMatch(modifier -> "1".equals(modifier.getPromotionID().getValue())));
        // Price type 01 is on the configured exclusion list, so that line gets no modifiers.
        assertTrue(responseSale(response, 3).getRetailPriceModifier().isEmpty());
        // the customer order (SO) gets the item's line promotion but no share of the receipt discount
        List<RetailPriceModifierDomainSpecific> customerOrderModifiers =
                responseLineItems(response).get(4).getCustomerOrderForDelivery().getRetailPriceModifier();
        // A single modifier, for rule 21 of the line promotion; no receipt share follows it.
        assertEquals(1, customerOrderModifiers.size());
        assertEquals("21", customerOrderModifiers.get(0).getPriceDerivationRule().get(0).getPriceDerivationRuleID());
    }
}
