/*
 * Checks that manual triggers in a price-calculation request activate promotions with a manual
 * eligibility, and that a manual (MA) rule takes its discount from the trigger's privilege type
 * and value. Each test fills the shared masterData through the support helpers and the private
 * helpers here. It then attaches triggers to request line items and calls calculate. A trigger
 * reaches an eligibility when its type and value match; both helpers use type 01.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/**
 * Manual-trigger promotions: a trigger in the request activates the promotion and, for a manual rule (MA), sets its
 * privilege type and value.
 */
class ManualTriggerPromotionTest extends PricingEngineTestSupport {

    @Test
    void lineAndTransactionTriggersSetTheManualRules() {
        // The rule and eligibility IDs given here, 21 and 31, are the ones created on the next two
        // lines; the second promotion below repeats this layout with 22 and 32.
        promotion(1, 1, 1, 21, 31);
        manualRule(21, "PO");
        manualEligibility(31, 1, "LINE");
        promotion(2, 2, 1, 22, 32);
        manualRule(22, "SU");
        // TOTAL is the value the transaction trigger sends, and LINE the value the sale's trigger
        // sends, so each trigger reaches only its own promotion.
        manualEligibility(32, 2, "TOTAL");
        LineItemDomainSpecific line = sale(0, "4711", "10.00", "2");
        line.getSale().getPromotionManualTrigger().add(trigger(1, "LINE", "RP", "20"));
        LineItemDomainSpecific transactionTrigger = new LineItemDomainSpecific();
        // This line item has no sale and carries sequence number 2, the same number its trigger
        // gets, and the discount reports 2 back below.
        transactionTrigger.getSequenceNumber().add(BigInteger.TWO);
        transactionTrigger.setPromotionManualTrigger(trigger(2, "TOTAL", "RS", "3.00"));

        // The 0815 line has no trigger and gets no line discount, but its 5.00 enters the 21.00
        // that the transaction discount is taken from.
        PriceCalculateResponse response = calculate(request(line, sale(1, "0815", "5.00", "1"), transactionTrigger));

        // line trigger: 20 % of 2 x 10.00 = 4.00
        RetailPriceModifierDomainSpecific lineModifier = responseSale(response, 0).getRetailPriceModifier().get(0);
        assertAmount("4.00", lineModifier.getAmount().getValue());
        assertAmount("16.00", lineModifier.getNewPrice().getValue());
        // transaction trigger: 3.00 off 16.00 + 5.00 = 21.00
        DiscountBase discount = responseDiscount(response);
        assertAmount("3.00", discount.getAmount().getValue());
        assertAmount("21.00", discount.getPreviousPrice().getValue());
        assertEquals(BigInteger.TWO, discount.getManualTriggerSequenceNumber());
        // shares by ascending amount: line 1 3.00 x 5/21 = 0.71; line 0's pieces of 8.00: 3.00 x 8/21 = 1.14 and
        // the rest 3.00 - 0.71 - 1.14 = 1.15, together 2.29
        assertShares(response, "2.29", "0.71");
    }

    @Test
    void monetaryRuleWithManualEligibilityTakesOnlyTheAlternativeModifierTrigger() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        manualEligibility(31, 1, "LINE");

        // AM keeps the rule: 10 % of 2 x 10.00 = 2.00
        LineItemDomainSpecific line = sale(0, "4711", "10.00", "2");
        // A null value skips the privilege value in trigger(), so the request carries only the
        // privilege type.
        line.getSale().getPromotionManualTrigger().add(trigger(1, "LINE", "AM", null));
        assertAmount("2.00", responseSale(calculate(request(line)), 0).getRetailPriceModifier().get(0).getAmount()
                .getValue());

        line = sale(0, "4711", "10.00", "2");
        // Giving this non-manual rule a privilege type with a value ends in business error
        // GKR-100500 in the response header rather than in a discount.
        line.getSale().getPromotionManualTrigger().add(trigger(1, "LINE", "RP", "20"));
        PriceCalculateResponse response = calculate(request(line));
        assertEquals("GKR-100500", response.getARTSHeader().getResponse().getBusinessError().get(0).getErrorID());

        // With no trigger at all the manual eligibility does not hold, so even the rule's own 10 %
        // is absent.
        assertTrue(responseSale(calculate(request(sale(0, "4711", "10.00", "2"))), 0).getRetailPriceModifier().isEmpty());
    }

    /**
     * Adds an active MA rule with discount method 00 and two decimal places but no discount value
     * of its own; the trigger supplies it.
     */
    private void manualRule(long ruleID, String controlCode) {
        PriceDerivationRule rule = new PriceDerivationRule();
        rule.setPriceDerivationRuleID(ruleID);
        rule.setTypeCode("MA");
        rule.setStatusCode(STATUS_ACTIVE);
        rule.setPriceRuleControlCode(controlCode);
        rule.setDiscountMethodCode("00");
        rule.setDecimalPlaces(2);
        masterData.getPriceDerivationRules().add(rule);
    }

    /**
     * Trigger type 01 and the trigger value must equal those of a request trigger for the
     * promotion to fire.
     */
    private void manualEligibility(long eligibilityID, long conditionID, String triggerValue) {
        ManualPriceDerivationRuleEligibility eligibility =
                eligibility(new ManualPriceDerivationRuleEligibility(), eligibilityID, conditionID, "MANU");
        eligibility.setTriggerType("01");
        eligibility.setTriggerValue(triggerValue);
        masterData.getManualEligibilities().add(eligibility);
    }

    private static PromotionManualTriggerType trigger(int sequenceNumber, String triggerValue, String privilegeType,
            String privilegeValue) {
        PromotionManualTriggerType trigger = new PromotionManualTriggerType();
        trigger.setManualTriggerSequenceNumber(BigInteger.valueOf(sequenceNumber));
        trigger.setManualTriggerType("01");
        trigger.setManualTriggerValue(triggerValue);
        trigger.setPrivilegeType(privilegeType);
        if (privilegeValue != null) {
            trigger.setPrivilegeValue(new AmountCommonData());
            trigger.getPrivilegeValue().setValue(new BigDecimal(privilegeValue));
        }
        return trigger;
    }
}
