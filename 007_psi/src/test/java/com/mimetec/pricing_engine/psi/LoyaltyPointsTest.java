/*
 * Checks a 10 % rule paid out as loyalty points instead of money, at line level ("PO") and at
 * transaction level ("SU"). pointsPromotion() sets up promotion 1 with rule 21 flagged
 * rewardGrantedAsLoyaltyPoints and an eligibility on 4711. The @BeforeEach method sets
 * pointsFactor to 100 before each test. pointsRequest() builds the 4711 and 0815 lines, both
 * marked eligible for points, and loyaltyReward() finds the reward line in the response. Points
 * are amount x 100 x 10 %, and each point is worth 0.01.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.FrequentShopperPointsModifierType;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.SaleBase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A 10 % rule granted as loyalty points (rewardGrantedAsLoyaltyPoints) on item 4711, with pointsFactor 100 and the
 * default pointsRating 0.01 (money value of one point).
 */
class LoyaltyPointsTest extends PricingEngineTestSupport {

    @BeforeEach
    void pointsFactor() {
        // Set before each test so that every calculation in it uses the factor 100.
        config.put("pointsFactor", "100");
    }

    @Test
    void lineRuleAwardsPointsOnTheLineInsteadOfADiscount() {
        pointsPromotion("PO");

        PriceCalculateResponse response = calculate(pointsRequest());

        // per piece 4.50 x 100 = 450, 10 % = 45 points; 2 pieces = 90 points, worth 90 x 0.01 = 0.90
        SaleBase sale = responseSale(response, 0);
        // The line keeps its price and has no price modifier, because the reward comes as points.
        assertTrue(sale.getRetailPriceModifier().isEmpty());
        // 2 x 4.50 = 9.00, unchanged by the rule.
        assertAmount("9.00", sale.getExtendedAmount().getValue());
        FrequentShopperPointsModifierType points = sale.getFrequentShopperPointsModifier().get(0);
        assertAmount("90", points.getPointsAwarded().get(0).getValue());
        assertAmount("0.90", points.getPointsAwardedAmount().getValue());
        // The points modifier's rule is marked with the frequent shopper points flag.
        assertEquals(Boolean.TRUE, points.getPriceDerivationRule().isFrequentShopperPointsFlag());
        // 0815 is eligible for points but has no item eligibility, so it gets none.
        assertTrue(responseSale(response, 1).getFrequentShopperPointsModifier().isEmpty());
    }

    @Test
    void transactionRuleAwardsPointsAsALoyaltyRewardLineItem() {
        pointsPromotion("SU");

        PriceCalculateResponse response = calculate(pointsRequest());

        // a points rule takes the whole basket as base (no trigger reduction): 9.00 + 2.00 = 11.00,
        // 11.00 x 100 x 10 % = 110 points, worth 1.10
        LoyaltyRewardBase reward = loyaltyReward(response);
        // 11.00 x 100 = 1100, and 10 % of that is 110.
        assertAmount("110", reward.getPointsAwarded().get(0).getValue());
        assertAmount("1.10", reward.getPointsAwardedAmount().getValue());
        // The base takes in 0815 although only 4711 met the eligibility.
        assertAmount("11.00", reward.getComputationBaseAmount().getValue());
        assertEquals("21", reward.getPriceDerivationRule().getPriceDerivationRuleID());
        // A points rule leaves the line price unchanged.
        assertAmount("9.00", responseSale(response, 0).getExtendedAmount().getValue());
    }

    @Test
    void transactionRulePointsGoOnlyToTheLinesThatTriggeredIt() {
        pointsPromotion("SU");
        // A third points-eligible line, 5555, adds 5.00 to the base.
        LineItemDomainSpecific bread = sale(2, "5555", "5.00", "1");
        bread.getSale().setFrequentShopperPointsEligibilityFlag(true);
        PriceCalculate request = pointsRequest();
        // Appended to the basket that pointsRequest() built.
        request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem().add(bread);

        PriceCalculateResponse response = calculate(request);

        // base 9.00 + 2.00 + 5.00 = 16.00, x 100 x 10 % = 160 points worth 1.60; only 4711 triggered, so its line
        // carries all 160 points, worth 160 x 0.01 = 1.60, and 0815 and 5555 carry none
        LoyaltyRewardBase reward = loyaltyReward(response);
        assertAmount("160", reward.getPointsAwarded().get(0).getValue());
        FrequentShopperPointsModifierType points = responseSale(response, 0).getFrequentShopperPointsModifier().get(0);
        // The triggering 4711 line carries all 160 points, so the line shares add up to the
        // reward.
        assertAmount("160", points.getPointsAwarded().get(0).getValue());
        assertAmount("1.60", points.getPointsAwardedAmount().getValue());
        assertTrue(responseSale(response, 1).getFrequentShopperPointsModifier().isEmpty());
        assertTrue(responseSale(response, 2).getFrequentShopperPointsModifier().isEmpty());
    }

    /**
     * Three pieces of 4711, so the points have to be split by piece.
     */
    @Test
    void correctedLastShareIsWorthItsCorrectedPoints() {
        pointsPromotion("SU");
        LineItemDomainSpecific coffee = sale(0, "4711", "4.50", "3");
        LineItemDomainSpecific milk = sale(1, "0815", "2.00", "1");
        LineItemDomainSpecific bread = sale(2, "5555", "5.00", "1");
        for (LineItemDomainSpecific lineItem : new LineItemDomainSpecific[] {coffee, milk, bread}) {
            lineItem.getSale().setFrequentShopperPointsEligibilityFlag(true);
        }

        // A request built directly from the three flagged lines rather than from pointsRequest().
        PriceCalculateResponse response = calculate(request(coffee, milk, bread));

        // base 13.50 + 2.00 + 5.00 = 20.50, x 100 x 10 % = 205 points; shared per piece of 4711 as 68 + 68 + 68, the
        // last corrected to 69, so the line carries 205 points worth 205 x 0.01 = 2.05, as the reward
        assertAmount("2.05", loyaltyReward(response).getPointsAwardedAmount().getValue());
        FrequentShopperPointsModifierType points = responseSale(response, 0).getFrequentShopperPointsModifier().get(0);
        // 205 / 3 rounds down to 68 per piece; the last share is corrected to 205 - 2 x 68 = 69,
        // giving 68 + 68 + 69 = 205.
        assertAmount("205", points.getPointsAwarded().get(0).getValue());
        assertAmount("2.05", points.getPointsAwardedAmount().getValue());
    }

    private static LoyaltyRewardBase loyaltyReward(PriceCalculateResponse response) {
        // Scans every line and keeps the last reward found; if none has a reward, assertNotNull
        // fails.
        LoyaltyRewardBase reward = null;
        for (LineItemDomainSpecific lineItem : responseLineItems(response)) {
            if (lineItem.getLoyaltyReward() != null) {
                reward = lineItem.getLoyaltyReward();
            }
        }
        assertNotNull(reward);
        return reward;
    }

    private void pointsPromotion(String controlCode) {
        promotion(1, 1, 1, 21, 31);
        // The flag is set on the rule that simpleDiscountRule() returns, so the same rule is paid
        // out in points.
        simpleDiscountRule(21, controlCode, "RP", "10").setRewardGrantedAsLoyaltyPoints(true);
        itemEligibility(31, 1, "4711");
    }

    private static PriceCalculate pointsRequest() {
        LineItemDomainSpecific coffee = sale(0, "4711", "4.50", "2");
        LineItemDomainSpecific milk = sale(1, "0815", "2.00", "1");
        // Both lines are marked eligible for points, but only 4711 matches the eligibility.
        coffee.getSale().setFrequentShopperPointsEligibilityFlag(true);
        milk.getSale().setFrequentShopperPointsEligibilityFlag(true);
        return request(coffee, milk);
    }
}
