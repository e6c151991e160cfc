/*
 * Checks a 10 % subtotal discount limited to customer group GOLD. The customer group is taken from
 * the loyalty program ID on the request. basket() builds a two-line request and attaches a loyalty
 * account with the given customer ID and program ID. The single test prices three baskets against
 * the same master data: a matching program, a non-matching program, and a program with no
 * customer.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.ppengine.client.dto.LoyaltyAccountCommonData;
import com.sap.ppengine.client.dto.LoyaltyAccountType;
import com.sap.ppengine.client.dto.LoyaltyProgramIDType;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;

import org.junit.jupiter.api.Test;

/**
 * Promotions for a customer group, which the request names by the loyalty program of its customer.
 */
class CustomerGroupPromotionTest extends PricingEngineTestSupport {

    @Test
    void tenPercentOffTheSubtotalForGoldMembers() {
        promotion(1, 1, 1, 21, 31);
        // Control code "SU" with method "TP" 10 is a 10 % discount on the whole subtotal, not on a
        // single line.
        simpleDiscountRule(21, "SU", "TP", "10");
        CustomerPriceDerivationRuleEligibility gold =
                eligibility(new CustomerPriceDerivationRuleEligibility(), 31, 1, "CGRP");
        gold.setCustomerGroupID("GOLD");
        masterData.getCustomerEligibilities().add(gold);

        // 10 % of 2 x 10.00 + 5.00 = 25.00 -> 2.50, shared as 10 % of each line: 2.00 and 0.50
        PriceCalculateResponse response = calculate(basket("C-1", "GOLD"));
        assertAmount("2.50", responseDiscount(response).getAmount().getValue());
        // The 2.50 is split across lines in proportion to their amounts: 20.00 gives 2.00 and 5.00
        // gives 0.50.
        assertShares(response, "2.00", "0.50");
        // The response echoes the loyalty program ID from the request.
        assertEquals("GOLD", response.getPriceCalculateBody().get(0).getLoyalty().get(0).getLoyaltyProgram().get(0)
                .getLoyaltyProgramID().get(0).getValue());

        // SILVER matches no eligibility, so no subtotal discount is returned.
        assertNull(responseDiscount(calculate(basket("C-1", "SILVER"))));
        // a loyalty program without its customer is rejected
        response = calculate(basket(null, "GOLD"));
        // With a null customer ID the whole request is rejected, and the header carries the
        // rejection and a business error ID.
        assertEquals("Rejected", response.getARTSHeader().getResponse().getResponseCode());
        assertEquals("GKR-100506", response.getARTSHeader().getResponse().getBusinessError().get(0).getErrorID());
    }

    /**
     * customerID may be null; the rejection case passes null on purpose.
     */
    private static PriceCalculate basket(String customerID, String loyaltyProgramID) {
        PriceCalculate request = request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1"));
        LoyaltyAccountCommonData loyalty = new LoyaltyAccountCommonData();
        loyalty.setCustomerID(customerID);
        LoyaltyAccountType program = new LoyaltyAccountType();
        // Adds one empty program ID and then fills it, so get(0) is the element just added.
        program.getLoyaltyProgramID().add(new LoyaltyProgramIDType());
        program.getLoyaltyProgramID().get(0).setValue(loyaltyProgramID);
        loyalty.getLoyaltyProgram().add(program);
        request.getPriceCalculateBody().get(0).getLoyalty().add(loyalty);
        return request;
    }
}
