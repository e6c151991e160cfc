/*
 * Checks two separate roundings in one pricing run: the rule's own step rounding of a discount
 * amount, and the request-wide rounding rule on unit prices and extended amounts. Each test builds
 * master data through the support class's helpers, builds a request, calls calculate and compares
 * amounts read from the response lines by index.
 */
package com.mimetec.pricing_engine.psi;

import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingRuleType;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The rule's rounding (decimal places, round destination value) on the modifier amount and the request's
 * RegularSalesUnitPriceRoundingRule on unit prices and extended amounts.
 */
class RoundingTest extends PricingEngineTestSupport {

    @Test
    void ruleRoundsTheDiscountAndTheRequestRuleRoundsPricesAndExtendedAmounts() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "15").setRoundDestinationValue(5);
        itemEligibility(31, 1, "4711");
        LineItemDomainSpecific weighed = sale(1, "0815", "1.99", "1");
        // The second line becomes a weighed sale: its first quantity carries 0.75 units, so its
        // extended amount is the unit price times 0.75 rather than a whole count.
        QuantityCommonData quantity = weighed.getSale().getQuantity().get(0);
        quantity.setUnits(new BigDecimal("0.75"));
        quantity.setUnitOfMeasureCode("KGM");
        PriceCalculate request = request(sale(0, "4711", "4.99", "1"), weighed);
        RoundingRuleType roundingRule = new RoundingRuleType();
        roundingRule.setMultiple(new BigDecimal("0.05"));
        roundingRule.setRoundingMethod("Down");
        // The rule is set on the first price calculate body, and the assertions show it reaching
        // the unit prices of both lines (4.99 to 4.95, 1.99 to 1.95).
        request.getPriceCalculateBody().get(0).setRegularSalesUnitPriceRoundingRule(roundingRule);

        PriceCalculateResponse response = calculate(request);

        // 4.99 down to 0.05 = 4.95; 15 % = 0.7425, rule step 5 x 0.01 = 0.05 half up = 0.75 (rounding 0.0075)
        RetailPriceModifierDomainSpecific modifier = responseSale(response, 0).getRetailPriceModifier().get(0);
        assertAmount("4.95", modifier.getPreviousPrice().getValue());
        assertAmount("0.75", modifier.getAmount().getValue());
        assertAmount("0.0075", modifier.getRounding().getValue());
        // 4.20 is the rounded previous price 4.95 less the rounded discount 0.75, so both
        // roundings must happen before the subtraction.
        assertAmount("4.20", responseSale(response, 0).getExtendedAmount().getValue());
        // 1.99 down to 1.95; 1.95 x 0.75 kg = 1.4625, down to 0.05 = 1.45
        assertAmount("1.45", responseSale(response, 1).getExtendedAmount().getValue());
    }

    @Test
    void aDiscountWithFewerDecimalsThanTheRoundingStepRoundsToAMultipleOfIt() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10").setRoundDestinationValue(25);
        itemEligibility(31, 1, "4711");

        // One line with one piece keeps the discount equal to 10 % of the line amount, with no
        // quantity or request rounding in the way.
        RetailPriceModifierDomainSpecific modifier =
                responseSale(calculate(request(sale(0, "4711", "7.00", "1"))), 0).getRetailPriceModifier().get(0);

        // 10 % of 7.00 = 0.7; rule step 25 x 0.01 = 0.25: 0.7 / 0.25 = 2.8, half up 3 x 0.25 = 0.75
        // (not 0.75 rounded back to the one decimal of 0.7, which gave 0.8)
        assertAmount("0.75", modifier.getAmount().getValue());
    }
}
