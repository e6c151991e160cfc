/*
 * Checks how modifiers flagged as calculated by an external system pass through the engine and
 * limit the engine's own promotions. fillExternalModifier() gives every external modifier
 * promotion 900, rule 901, sequence 5 and resolution 1. externalModifier() wraps it as a line
 * modifier, and externalDiscountLine() as a transaction discount line. The tests put these into
 * requests next to own promotions with sequences below and above 5. They then check which own
 * modifiers appear, and that the external ones come back unchanged.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Modifiers calculated outside the engine (ExternalSystemOriginatorFlag) are kept, and their rule sequence steers
 * which of the engine's own promotions still apply (ExternalPromotionsTransactionAnalyzer).
 */
class ExternalModifierTest extends PricingEngineTestSupport {

    @Test
    void externalLineModifierIsKeptAndBlocksOnlyLowerSequencesOnItsLine() {
        // The second argument of promotion() is the sequence, as the trace below reads it:
        // promotion 1 has sequence 1, promotion 2 has sequence 10.
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        promotion(2, 10, 1, 22, 32);
        simpleDiscountRule(22, "PO", "RS", "0.50");
        itemEligibility(32, 2, "4711");
        // Promotion 3, sequence 1, on 0815, whose line carries no external modifier.
        promotion(3, 1, 1, 23, 33);
        simpleDiscountRule(23, "PO", "RP", "10");
        itemEligibility(33, 3, "0815");
        LineItemDomainSpecific external = sale(0, "4711", "4.50", "2");
        RetailPriceModifierDomainSpecific externalModifier = externalModifier(0, "1.00");
        // The external modifier covers both pieces of the line.
        externalModifier.setQuantity(new QuantityCommonData());
        externalModifier.getQuantity().setValue(new BigDecimal("2"));
        // The external modifier is attached to the request line before pricing, as if it had come
        // from outside.
        external.getSale().getRetailPriceModifier().add(externalModifier);

        PriceCalculateResponse response = calculate(request(external, sale(1, "0815", "2.00", "1")));

        // line 0: 9.00 - 1.00 external (sequence 5) = 8.00; promotion 1 (sequence 1 <= 5) is left out,
        // promotion 2 (sequence 10) takes 2 x 0.50 = 1.00 of the 8.00 = 7.00
        SaleBase sale = responseSale(response, 0);
        // Two modifiers: the kept external one first, then promotion 2.
        assertEquals(2, sale.getRetailPriceModifier().size());
        RetailPriceModifierDomainSpecific kept = sale.getRetailPriceModifier().get(0);
        assertTrue(kept.isExternalSystemOriginatorFlag());
        assertEquals("900", kept.getPromotionID().getValue());
        assertAmount("1.00", kept.getAmount().getValue());
        RetailPriceModifierDomainSpecific own = sale.getRetailPriceModifier().get(1);
        assertEquals("2", own.getPromotionID().getValue());
        // Promotion 2 starts from 8.00, the price after the external 1.00, so external modifiers
        // are applied ahead of own ones.
        assertAmount("8.00", own.getPreviousPrice().getValue());
        assertAmount("1.00", own.getAmount().getValue());
        // 9.00 - 1.00 external - 1.00 own = 7.00.
        assertAmount("7.00", sale.getExtendedAmount().getValue());
        // line 1 has no external modifier: promotion 3 (sequence 1) takes 10 % of 2.00 = 0.20
        assertAmount("0.20", responseSale(response, 1).getRetailPriceModifier().get(0).getAmount().getValue());
    }

    @Test
    void externalDiscountLineIsKeptAndBlocksLinePromotions() {
        // Sequence 10 is above the external rule's 5, yet it is still blocked below.
        promotion(1, 10, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        // Line item 1 carries the external discount of 1.00 on the whole transaction.
        LineItemDomainSpecific discountLine = externalDiscountLine();

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), discountLine));

        // a transaction-related external modifier stops all further line promotions, even of higher sequence
        assertTrue(responseSale(response, 0).getRetailPriceModifier().isEmpty());
        // The external discount stays on line item 1 with its flag and amount.
        DiscountBase kept = responseLineItems(response).get(1).getDiscount();
        assertTrue(kept.isExternalSystemOriginatorFlag());
        assertAmount("1.00", kept.getAmount().getValue());
    }

    @Test
    void externalDiscountWithoutSequenceStopsTransactionPromotionsDespiteALaterExternalReward() {
        // Transaction-level rule of promotion 1 with sequence 10 and a total purchase eligibility
        // at 1.00.
        promotion(1, 10, 1, 21, 31);
        simpleDiscountRule(21, "SU", "RT", "1.00");
        totalPurchaseEligibility(31, 1, "1.00");
        LineItemDomainSpecific discountLine = externalDiscountLine();
        // Clears the sequence on the external discount's rule, which is the case this test checks.
        discountLine.getDiscount().getPriceDerivationRule().get(0).setPromotionPriceDerivationRuleSequence(null);
        LineItemDomainSpecific rewardLine = new LineItemDomainSpecific();
        // The reward line is line item 2, after the discount line.
        rewardLine.getSequenceNumber().add(BigInteger.TWO);
        LoyaltyRewardBase reward = new LoyaltyRewardBase();
        reward.setPromotionID("902");
        reward.setTypeCode("Award");
        reward.setExternalSystemOriginatorFlag(true);
        reward.getPointsAwarded().add(new LoyaltyRewardBase.PointsAwarded());
        reward.getPointsAwarded().get(0).setValue(BigDecimal.TEN);
        reward.setPriceDerivationRule(new PriceDerivationRuleBase());
        reward.getPriceDerivationRule().setPriceDerivationRuleID("903");
        // The reward has a sequence of 5, below promotion 1's 10.
        reward.getPriceDerivationRule().setPromotionPriceDerivationRuleSequence(BigInteger.valueOf(5));
        reward.getPriceDerivationRule().setPromotionPriceDerivationRuleResolution(BigInteger.ONE);
        rewardLine.setLoyaltyReward(reward);

        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), discountLine, rewardLine));

        // the external discount's rule has no sequence: no transaction promotion follows it, and the external
        // reward (sequence 5, 10 points) does not let promotion 1 (sequence 10) back in
        assertEquals(List.of("900=1"), discountAmounts(response));
    }

    /**
     * Line item 1: a discount of 1.00 off the transaction, calculated by an external system.
     */
    private static LineItemDomainSpecific externalDiscountLine() {
        // Line sequence 1, while the modifier inside it takes sequence 0.
        LineItemDomainSpecific discountLine = new LineItemDomainSpecific();
        discountLine.getSequenceNumber().add(BigInteger.ONE);
        DiscountBase discount = new DiscountBase();
        fillExternalModifier(discount, 0, "1.00");
        discountLine.setDiscount(discount);
        return discountLine;
    }

    private static RetailPriceModifierDomainSpecific externalModifier(int sequenceNumber, String amount) {
        RetailPriceModifierDomainSpecific modifier = new RetailPriceModifierDomainSpecific();
        fillExternalModifier(modifier, sequenceNumber, amount);
        return modifier;
    }

    /**
     * An amount off from promotion 900 (rule 901, sequence 5), calculated by an external system.
     */
    private static void fillExternalModifier(RetailPriceModifierBase modifier, int sequenceNumber, String amount) {
        // Position of the modifier within its line, set by the caller.
        modifier.setSequenceNumber(BigInteger.valueOf(sequenceNumber));
        modifier.setPromotionID(new RetailPriceModifierBase.PromotionID());
        modifier.getPromotionID().setValue("900");
        modifier.setAmount(new RetailPriceModifierBase.Amount());
        modifier.getAmount().setValue(new BigDecimal(amount));
        // The action is "Subtract", so the amount is taken off the price.
        modifier.getAmount().setAction("Subtract");
        modifier.setExternalSystemOriginatorFlag(true);
        PriceDerivationRuleBase rule = new PriceDerivationRuleBase();
        rule.setPriceDerivationRuleID("901");
        // Sequence 5 is the value the tests set own promotion sequences against: 1 and 10.
        rule.setPromotionPriceDerivationRuleSequence(BigInteger.valueOf(5));
        rule.setPromotionPriceDerivationRuleResolution(BigInteger.ONE);
        modifier.getPriceDerivationRule().add(rule);
    }
}
