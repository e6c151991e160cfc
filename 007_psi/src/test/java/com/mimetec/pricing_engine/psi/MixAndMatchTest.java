/*
 * Checks mix-and-match pricing. mixAndMatchPromotion builds promotion 1 with MM rule 21, whose
 * combination code and limit count come from the test, two matching items, and an OR combination
 * eligibility 30 whose children are item eligibilities for 4711 and 0815. With && each set needs
 * the required quantity of every matching item, and only whole sets are discounted. With || each
 * matching piece is discounted until the limit count is used up across all items. Tests may add
 * matching items or change the list after the helper runs, relying on the order in which it adds
 * them.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionalProduct;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Mix-and-match rules (type MM): 4711 one euro off a piece (RS 1.00), 0815 for 1.50 a piece (PS 1.50), one piece
 * of each required; the condition's eligibility is an OR combination of the two items.
 */
class MixAndMatchTest extends PricingEngineTestSupport {

    @Test
    void andRuleDiscountsOneSetAndNeedsEveryMatchingItem() {
        // An AND rule with no limit count.
        mixAndMatchPromotion("&&", null);

        // Only one 0815, so only one set: one 4711 piece loses 1.00, and 9.00 becomes 8.00.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));

        // one set: one piece of 4711 (4.50 - 1.00) and one of 0815 (2.00 -> 1.50)
        assertMixAndMatchModifier(responseSale(response, 0), "1.00", "8.00");
        assertMixAndMatchModifier(responseSale(response, 1), "0.50", "1.50");

        // 0815 missing: the eligibility holds on 4711 alone, but the AND rule needs both
        response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "9999", "2.00", "1")));
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
    }

    @Test
    void andRuleWithAnIncompleteSetDiscountsNothing() {
        mixAndMatchPromotion("&&", null);
        // Index 1 is the 0815 item, since matchingItem adds 4711 (41) before 0815 (42); it now
        // needs 2 pieces per set.
        masterData.getMixAndMatchPriceDerivationItems().get(1).setRequiredQuantity(new BigDecimal("2"));
        matchingItem(43, "5555", "PS", "1.50");
        // Eligibility 33 also hangs under combination 30, so 5555 alone satisfies the OR
        // eligibility; only the AND rule's set stays incomplete.
        childOf(30, itemEligibility(33, 0, "5555"));

        // the set is 1 x 4711, 2 x 0815 and 1 x 5555: one 0815 short, then no 5555 at all
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1"),
                sale(2, "5555", "2.00", "1")));
        for (int index = 0; index < 3; index++) {
            assertTrue(responseSale(response, index).getRetailPriceModifier().isEmpty());
        }
        // Two 0815 pieces now fill that part of the set, but 5555 is absent.
        response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "2")));
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
    }

    @Test
    void orRuleDiscountsMatchingPiecesUpToTheLimitCount() {
        mixAndMatchPromotion("||", new BigDecimal("3"));

        // Three matching pieces against a limit of 3: all are discounted, and 4711 goes from 9.00
        // - 2.00 to 7.00.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));

        // limit 3 pieces: both 4711 (2 x 1.00) and the 0815 (2.00 -> 1.50)
        assertMixAndMatchModifier(responseSale(response, 0), "2.00", "7.00");
        assertMixAndMatchModifier(responseSale(response, 1), "0.50", "1.50");
    }

    @Test
    void orRuleLimitCountIsSharedAcrossItsMatchingItems() {
        mixAndMatchPromotion("||", new BigDecimal("3"));

        // Four matching pieces against a limit of 3: one 0815 piece stays at full price.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "2")));

        // limit 3 pieces: both 4711 (2 x 1.00) and one of the two 0815 (2.00 -> 1.50): 4.00 - 0.50 = 3.50
        assertMixAndMatchModifier(responseSale(response, 0), "2.00", "7.00");
        assertMixAndMatchModifier(responseSale(response, 1), "0.50", "3.50");
    }

    private static void assertMixAndMatchModifier(SaleBase sale, String amount, String extendedAmount) {
        assertEquals(1, sale.getRetailPriceModifier().size());
        RetailPriceModifierDomainSpecific modifier = sale.getRetailPriceModifier().get(0);
        assertAmount(amount, modifier.getAmount().getValue());
        // The application type on the modifier's first rule marks the discount as mix-and-match.
        assertEquals("MixMatch", modifier.getPriceDerivationRule().get(0).getApplicationType());
        assertAmount(extendedAmount, sale.getExtendedAmount().getValue());
    }

    /**
     * Only the rule takes the given combination code. The eligibility stays OR (||) in every test,
     * so it holds as soon as one matching item is in the basket.
     */
    private void mixAndMatchPromotion(String combinationCode, BigDecimal limitCount) {
        promotion(1, 1, 1, 21, 30);
        MixAndMatchPriceDerivationRule rule = new MixAndMatchPriceDerivationRule();
        rule.setPriceDerivationRuleID(21);
        rule.setTypeCode("MM");
        rule.setStatusCode(STATUS_ACTIVE);
        rule.setPriceRuleControlCode("PO");
        rule.setDiscountMethodCode("00");
        rule.setDecimalPlaces(2);
        rule.setCombinationCode(combinationCode);
        rule.setMixAndMatchLimitCount(limitCount);
        masterData.getMixAndMatchPriceDerivationRules().add(rule);
        matchingItem(41, "4711", "RS", "1.00");
        matchingItem(42, "0815", "PS", "1.50");

        CombinationPriceDerivationRuleEligibility combination =
                eligibility(new CombinationPriceDerivationRuleEligibility(), 30, 1, "COMB");
        combination.setCombinationCode("||");
        masterData.getCombinationEligibilities().add(combination);
        childOf(30, itemEligibility(31, 0, "4711"));
        childOf(30, itemEligibility(32, 0, "0815"));
    }

    /**
     * Adds a matching item of rule 21 that requires one piece; PS stores the value as the new
     * price, any other method code as the modification amount.
     */
    private void matchingItem(long itemID, String productID, String methodCode, String value) {
        MixAndMatchPriceDerivationItem item = new MixAndMatchPriceDerivationItem();
        item.setMixAndMatchPriceDerivationItemID(itemID);
        item.setPriceDerivationRuleID(21);
        item.setRequiredQuantity(BigDecimal.ONE);
        item.setPriceModificationMethodCode(methodCode);
        if ("PS".equals(methodCode)) {
            item.setNewPriceAmount(new BigDecimal(value));
        } else {
            item.setPriceModificationAmount(new BigDecimal(value));
        }
        PromotionalProduct product = new PromotionalProduct();
        product.setTypeCode("IT");
        product.setItemID(productID);
        product.setUnitOfMeasureCode("PCE");
        item.setPromotionalProduct(product);
        masterData.getMixAndMatchPriceDerivationItems().add(item);
    }

    /**
     * Sets parent and root to the same ID, making the combination both the direct parent and the
     * root of the item eligibility.
     */
    private static void childOf(long parentID, ItemPriceDerivationRuleEligibility child) {
        child.setParentPriceDerivationRuleEligibilityID(parentID);
        child.setRootPriceDerivationRuleEligibilityID(parentID);
    }
}
