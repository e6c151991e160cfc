package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Item promotions priced through the engine's own configuration.
 */
class ItemPromotionTest extends PricingEngineTestSupport {

    @Test
    void tenPercentOffOneItemOfATwoItemBasket() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));

        // 2 x 4.50 = 9.00, 10 % of it = 0.90
        SaleBase promoted = responseSale(response, 0);
        assertEquals(1, promoted.getRetailPriceModifier().size());
        RetailPriceModifierDomainSpecific modifier = promoted.getRetailPriceModifier().get(0);
        assertEquals(0, new BigDecimal("0.90").compareTo(modifier.getAmount().getValue()));
        assertEquals(0, new BigDecimal("9.00").compareTo(modifier.getPreviousPrice().getValue()));
        assertEquals(0, new BigDecimal("8.10").compareTo(modifier.getNewPrice().getValue()));
        assertEquals("1", modifier.getPromotionID().getValue());
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
    }
}
