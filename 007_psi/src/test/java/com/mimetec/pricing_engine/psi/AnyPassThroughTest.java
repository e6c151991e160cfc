/*
 * Builds one request that carries an extension ("Any") value at each level: the request, header,
 * body, basket, rounding rule, loyalty program, both line items, the sale item, its price modifier
 * and the discount. It then runs the request through the engine with the inherited calculate and
 * checks that each value returns at the matching spot in the response. Every value is a distinct
 * string, so a value that lands at the wrong level fails the matching assertion.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyAccountCommonData;
import com.sap.ppengine.client.dto.LoyaltyAccountType;
import com.sap.ppengine.client.dto.LoyaltyProgramIDType;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.RetailPriceModifierBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingRuleType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Extension elements ("Any") of the request come back in the same places of the response
 * (DataMappingRequestAnyMapperHelper, the model's getAny(), DataMappingResponseAnyMapperHelper).
 */
class AnyPassThroughTest extends PricingEngineTestSupport {

    @Test
    void extensionsComeBackInPlace() {
        LineItemDomainSpecific saleLine = sale(0, "4711", "4.50", "2");
        // On line items, Any is a single value set with setAny, while on the other elements it is
        // a list filled through getAny().add. The assertions mirror this, using assertSame for the
        // lines and a one-element list for the rest.
        saleLine.setAny("sale line");
        saleLine.getSale().getAny().add("sale item");
        // A modifier flagged as externally originated with a 0.50 Subtract amount is put on the
        // sale item, so the response's first sale line is expected to carry a modifier at index 0
        // with its "modifier" extension.
        RetailPriceModifierDomainSpecific modifier = new RetailPriceModifierDomainSpecific();
        modifier.setSequenceNumber(BigInteger.ZERO);
        modifier.setExternalSystemOriginatorFlag(true);
        modifier.setAmount(amount("0.50"));
        modifier.getAny().add("modifier");
        saleLine.getSale().getRetailPriceModifier().add(modifier);
        // The second line item has sequence number 1 and holds a 1.00 discount, also flagged as
        // externally originated. It is expected back as the second response line.
        LineItemDomainSpecific discountLine = new LineItemDomainSpecific();
        discountLine.getSequenceNumber().add(BigInteger.ONE);
        discountLine.setAny("discount line");
        discountLine.setDiscount(new DiscountBase());
        discountLine.getDiscount().setSequenceNumber(BigInteger.ZERO);
        discountLine.getDiscount().setExternalSystemOriginatorFlag(true);
        discountLine.getDiscount().setAmount(amount("1.00"));
        discountLine.getDiscount().getAny().add("discount");
        PriceCalculate request = request(saleLine, discountLine);
        request.getAny().add("request");
        request.getARTSHeader().getAny().add("header");
        PriceCalculateBase body = request.getPriceCalculateBody().get(0);
        body.getAny().add("body");
        body.getShoppingBasket().getAny().add("basket");
        // The rounding rule and loyalty program are otherwise empty apart from what they need to
        // exist: the program gets ID G1 and the account gets customer ID C1.
        body.setRegularSalesUnitPriceRoundingRule(new RoundingRuleType());
        body.getRegularSalesUnitPriceRoundingRule().getAny().add("rounding rule");
        LoyaltyAccountType program = new LoyaltyAccountType();
        program.getLoyaltyProgramID().add(new LoyaltyProgramIDType());
        program.getLoyaltyProgramID().get(0).setValue("G1");
        program.getAny().add("loyalty program");
        body.getLoyalty().add(new LoyaltyAccountCommonData());
        body.getLoyalty().get(0).setCustomerID("C1");
        body.getLoyalty().get(0).getLoyaltyProgram().add(program);

        PriceCalculateResponse response = calculate(request);

        // The response code is checked first, so a failed calculation shows up as that failure and
        // not as a list of missing extensions.
        assertEquals("OK", response.getARTSHeader().getResponse().getResponseCode());
        assertEquals(List.of("request"), response.getAny());
        assertEquals(List.of("header"), response.getARTSHeader().getAny());
        PriceCalculateBase responseBody = response.getPriceCalculateBody().get(0);
        assertEquals(List.of("body"), responseBody.getAny());
        assertEquals(List.of("basket"), responseBody.getShoppingBasket().getAny());
        assertEquals(List.of("rounding rule"), responseBody.getRegularSalesUnitPriceRoundingRule().getAny());
        assertEquals(List.of("loyalty program"), responseBody.getLoyalty().get(0).getLoyaltyProgram().get(0).getAny());
        List<LineItemDomainSpecific> lines = responseLineItems(response);
        // The line's Any must come back as the very same String object, not merely an equal one.
        assertSame("sale line", lines.get(0).getAny());
        assertEquals(List.of("sale item"), lines.get(0).getSale().getAny());
        assertEquals(List.of("modifier"), lines.get(0).getSale().getRetailPriceModifier().get(0).getAny());
        assertSame("discount line", lines.get(1).getAny());
        assertEquals(List.of("discount"), lines.get(1).getDiscount().getAny());
    }

    /**
     * Builds an amount with the Subtract action. The value is parsed from a string so that its
     * scale is kept exactly; for example, "0.50" has scale 2.
     */
    private static RetailPriceModifierBase.Amount amount(String value) {
        RetailPriceModifierBase.Amount amount = new RetailPriceModifierBase.Amount();
        amount.setValue(new BigDecimal(value));
        amount.setAction("Subtract");
        return amount;
    }
}
