/*
 * Checks a promotion on merchandise hierarchy group DAIRY. dairyPromotion seeds a promotion with a
 * 20 % rule and a group eligibility of threshold 3, and returns that eligibility so a test can
 * change it before calling calculate. The first test sums pieces over different items of the
 * group. The second forbids mixing, so one item must reach the threshold by itself.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Merchandise hierarchy group promotions priced through the engine's own configuration: 20 % off the group
 * DAIRY from 3 pieces.
 */
class MerchandiseHierarchyPromotionTest extends PricingEngineTestSupport {

    @Test
    void piecesOfAllItemsOfTheGroupCount() {
        dairyPromotion();

        PriceCalculateResponse response = calculate(request(inGroup(sale(0, "4711", "4.50", "2"), "DAIRY"),
                inGroup(sale(1, "0815", "2.00", "1"), "DAIRY"), inGroup(sale(2, "0999", "3.00", "1"), "BAKERY")));

        // 2 + 1 dairy pieces reach 3: 20 % of 9.00 = 1.80, of 2.00 = 0.40; the bakery item is not in the group
        assertModifier(responseSale(response, 0), "1", "21", "1.80", "20", "9.00", "7.20");
        // 0815 at 2.00 x 1: 20 % is 0.40, leaving 1.60; the 9.00 above is 2 x 4.50.
        assertModifier(responseSale(response, 1), "1", "21", "0.40", "20", "2.00", "1.60");
        assertTrue(responseSale(response, 2).getRetailPriceModifier().isEmpty());
    }

    @Test
    void mixingForbiddenNeedsTheThresholdOnOneItem() {
        // The flag goes on the returned eligibility before either calculate call below.
        dairyPromotion().setMixingForbidden(true);

        PriceCalculateResponse mixed = calculate(request(inGroup(sale(0, "4711", "4.50", "2"), "DAIRY"),
                inGroup(sale(1, "0815", "2.00", "1"), "DAIRY")));
        PriceCalculateResponse single = calculate(request(inGroup(sale(0, "4711", "4.50", "3"), "DAIRY"),
                inGroup(sale(1, "0815", "2.00", "1"), "DAIRY")));

        // 2 + 1 pieces of two items: neither item reaches 3 alone
        assertTrue(responseSale(mixed, 0).getRetailPriceModifier().isEmpty());
        assertTrue(responseSale(mixed, 1).getRetailPriceModifier().isEmpty());
        // 3 pieces of 4711: 20 % of 13.50 = 2.70; the single 0815 does not reach 3
        assertModifier(responseSale(single, 0), "1", "21", "2.70", "20", "13.50", "10.80");
        assertTrue(responseSale(single, 1).getRetailPriceModifier().isEmpty());
    }

    private MerchandiseHierarchyPriceDerivationRuleEligibility dairyPromotion() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "20");
        MerchandiseHierarchyPriceDerivationRuleEligibility eligibility = groupEligibility(31, 1, "DAIRY");
        // The threshold counts pieces, the quantity of each matching line, as in 2 + 1 = 3 in the
        // first test.
        eligibility.setThresholdQuantity(new BigDecimal("3"));
        return eligibility;
    }
}
