/*
 * Checks a merchandise set promotion. Set 500 holds item 4711 and group BAKERY, its eligibility
 * needs 2 pieces (threshold type QUT), and the rule takes 1.00 off each matching piece. member
 * adds one set member, either by item ID or by group ID, to the shared masterData. The test then
 * turns the merchandiseSetsEnabled setting off in config and prices again.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.InMemoryPromotionService.MerchandiseSetMember;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Merchandise set promotions priced through the engine's own configuration.
 */
class MerchandiseSetPromotionTest extends PricingEngineTestSupport {

    @Test
    void setHoldsAnItemAndAGroupFromTwoPieces() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RS", "1.00");
        MerchandiseSetPriceDerivationRuleEligibility eligibility =
                eligibility(new MerchandiseSetPriceDerivationRuleEligibility(), 31, 1, "MSET");
        eligibility.setMerchandiseSetID(500);
        eligibility.setThresholdTypeCode("QUT");
        eligibility.setThresholdQuantity(new BigDecimal("2"));
        eligibility.setLimitQuantity(new BigDecimal("99999"));
        masterData.getMerchandiseSetEligibilities().add(eligibility);
        // 4711 belongs by item ID, so its DAIRY group does not matter; 0815 is also DAIRY but is
        // not a member.
        member(500, "4711", null);
        member(500, null, "BAKERY");

        PriceCalculateResponse response = calculate(request(inGroup(sale(0, "4711", "4.50", "1"), "DAIRY"),
                inGroup(sale(1, "0815", "2.00", "1"), "DAIRY"), inGroup(sale(2, "0999", "3.00", "1"), "BAKERY")));

        // 4711 (as item) and 0999 (as bakery) make 2 pieces of the set: 1.00 off each; 0815 is not in the set
        assertModifier(responseSale(response, 0), "1", "21", "1.00", "0", "4.50", "3.50");
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
        assertModifier(responseSale(response, 2), "1", "21", "1.00", "0", "3.00", "2.00");

        // With sets turned off, 2 pieces of 4711 would reach the threshold of 2 and still give no
        // modifier.
        config.put("merchandiseSetsEnabled", "false");
        response = calculate(request(sale(0, "4711", "4.50", "2")));
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
    }

    private void member(long merchandiseSetID, String itemID, String groupID) {
        MerchandiseSetMember member = new MerchandiseSetMember();
        member.setMerchandiseSetID(merchandiseSetID);
        member.setItemID(itemID);
        member.setMerchandiseHierarchyGroupID(groupID);
        // The MHG qualifier is set only for a group member; an item member keeps it null.
        member.setMerchandiseHierarchyGroupIDQualifier(groupID == null ? null : "MHG");
        masterData.getMerchandiseSetMembers().add(member);
    }
}
