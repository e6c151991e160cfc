/*
 * Checks how a combination eligibility with code "&&", "||" or "OR" decides whether discount rule
 * 21 of promotion 1 applies. combination() registers combination 31 in masterData, and child()
 * hangs item or group eligibilities 32 and 33 under it by setting 31 as both parent and root. Each
 * test builds its master data first, then prices one or more baskets through the support class and
 * checks the modifier of each line, or that a line has none.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Combination promotions (AND, OR and item-or of child eligibilities) priced through the engine's own
 * configuration. Children are eligibilities 32 and 33 of the combination 31 of promotion 1, rule 21.
 */
class CombinationPromotionTest extends PricingEngineTestSupport {

    @Test
    void andNeedsEveryChild() {
        // AND combination with rule method "RP" at 10, which the assertions below show as 10 % off
        // each matching line.
        combination("&&", "RP", "10");
        child(itemEligibility(32, 0, "4711"));
        child(itemEligibility(33, 0, "0815"));

        PriceCalculateResponse both = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));
        // Same master data, but the basket lacks 0815, so the AND fails and 4711 gets nothing.
        PriceCalculateResponse one = calculate(request(sale(0, "4711", "4.50", "2")));

        // both children there: 10 % of 9.00 = 0.90 and of 2.00 = 0.20
        assertModifier(responseSale(both, 0), "1", "21", "0.90", "10", "9.00", "8.10");
        // The 0815 line is discounted as well, so a satisfied combination reaches the items of
        // every child, not only the first.
        assertModifier(responseSale(both, 1), "1", "21", "0.20", "10", "2.00", "1.80");
        assertTrue(responseSale(one, 0).getRetailPriceModifier().isEmpty());
    }

    @Test
    void orNeedsOneChild() {
        // OR combination: the 4711 child alone is enough, with no 0815 line in the basket.
        combination("||", "RP", "10");
        child(itemEligibility(32, 0, "4711"));
        child(itemEligibility(33, 0, "0815"));

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2")));

        // 10 % of 9.00
        assertModifier(responseSale(response, 0), "1", "21", "0.90", "10", "9.00", "8.10");
    }

    @Test
    void itemOrCountsThePiecesOfAllChildren() {
        CombinationPriceDerivationRuleEligibility combination = combination("OR", "RS", "1.00");
        // Threshold type QUT with quantity 3: the pieces on lines matching any child are added up
        // and must reach 3.
        combination.setThresholdTypeCode("QUT");
        combination.setThresholdQuantity(new BigDecimal("3"));
        // A limit of 99999 lies far above the 3 pieces in these baskets.
        combination.setLimitQuantity(new BigDecimal("99999"));
        // Both children take type "COMB", the same code combination() gives the parent; the second
        // child matches by item group, not by item ID.
        child(itemEligibility(32, 0, "4711")).setThresholdTypeCode("COMB");
        child(groupEligibility(33, 0, "BAKERY")).setThresholdTypeCode("COMB");

        PriceCalculateResponse three = calculate(request(sale(0, "4711", "4.50", "2"),
                inGroup(sale(1, "0999", "3.00", "1"), "BAKERY")));
        // 2 pieces of 4711 and no bakery line stay below 3, so nothing is discounted.
        PriceCalculateResponse two = calculate(request(sale(0, "4711", "4.50", "2")));

        // 2 pieces of 4711 and 1 bakery piece reach 3: 1.00 off each piece
        assertModifier(responseSale(three, 0), "1", "21", "2.00", "0", "9.00", "7.00");
        // Rule "RS" 1.00 is a fixed 1.00 per piece: 1 bakery piece at 3.00 gives 2.00, and 2
        // pieces of 4711 give 2.00 off 9.00.
        assertModifier(responseSale(three, 1), "1", "21", "1.00", "0", "3.00", "2.00");
        assertTrue(responseSale(two, 0).getRetailPriceModifier().isEmpty());
    }

    /**
     * Sets up promotion 1 with rule 21 and eligibility 31, stores 31 as a combination, and returns
     * it so a test can add threshold settings. Each test calls it once, before it adds the
     * children.
     */
    private CombinationPriceDerivationRuleEligibility combination(String combinationCode, String methodCode,
            String value) {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", methodCode, value);
        CombinationPriceDerivationRuleEligibility combination =
                eligibility(new CombinationPriceDerivationRuleEligibility(), 31, 1, "COMB");
        combination.setCombinationCode(combinationCode);
        masterData.getCombinationEligibilities().add(combination);
        return combination;
    }

    /**
     * Makes the eligibility a child of the combination 31.
     */
    private static <E extends PriceDerivationRuleEligibility> E child(E eligibility) {
        // The tree has a single level, so parent and root are both the combination 31.
        eligibility.setParentPriceDerivationRuleEligibilityID(31L);
        eligibility.setRootPriceDerivationRuleEligibilityID(31L);
        return eligibility;
    }
}
