/*
 * Checks a rule of type EX that carries an action ID, a text and a parameter instead of a price
 * change. externalActionRule() stores such a rule in masterData. assertExternalAction() reads the
 * first modifier of a line and checks for a zero amount, an unchanged extended amount and the
 * action data copied back into the response. The single test prices the same request twice, before
 * and after enableExternalActionEligibilities is set in config, so the second call sees the
 * changed setting.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.SaleBase;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionRuleParameter;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionRuleText;

import org.junit.jupiter.api.Test;

/**
 * External-action rules (type EX): no price change, the action is handed to the caller.
 */
class ExternalActionTest extends PricingEngineTestSupport {

    @Test
    void externalActionIsReportedWithoutPriceChangeOnEveryLineUnlessEligibilitiesAreEnabled() {
        promotion(2, 1, 1, 22, 32);
        // Rule 22 is the rule that promotion 2 refers to.
        externalActionRule(22);
        itemEligibility(32, 2, "4711");

        // enableExternalActionEligibilities off (default): the eligibility only finds the rule, which goes on all lines
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));
        // 2 x 4.50 = 9.00 stays the extended amount, since the action takes nothing off.
        assertExternalAction(responseSale(response, 0), "9.00");
        // With the setting off, the 0815 line also carries the action even though only 4711 is
        // eligible.
        assertExternalAction(responseSale(response, 1), "2.00");

        // on: only the line of the eligible item
        config.put("enableExternalActionEligibilities", "true");
        response = calculate(request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1")));
        assertExternalAction(responseSale(response, 0), "9.00");
        // With the setting on, the eligibility limits the action to 4711, and the 0815 line has no
        // modifier.
        assertTrue(responseSale(response, 1).getRetailPriceModifier().isEmpty());
    }

    /**
     * Relies on the action being the first modifier of the line, and on the rule text and
     * parameter being the first in their lists.
     */
    private static void assertExternalAction(SaleBase sale, String extendedAmount) {
        RetailPriceModifierDomainSpecific modifier = sale.getRetailPriceModifier().get(0);
        // The action carries an amount of zero.
        assertAmount("0", modifier.getAmount().getValue());
        assertAmount(extendedAmount, sale.getExtendedAmount().getValue());
        PriceDerivationRuleBase rule = modifier.getPriceDerivationRule().get(0);
        // The rule comes back with application type ExternalAction, which marks it apart from a
        // price rule.
        assertEquals("ExternalAction", rule.getApplicationType());
        ExternalActionType action = rule.getExternalAction();
        assertEquals("CINEMA-VOUCHER", action.getID());
        assertEquals("T1", action.getText().get(0).getID());
        assertEquals("Print cinema voucher", action.getText().get(0).getValue());
        assertEquals("VALUE", action.getParameter().get(0).getID());
        assertEquals("5.00", action.getParameter().get(0).getValue());
    }

    /**
     * Builds a line-level ("PO") rule with discount method "00" and 2 decimal places, plus one
     * text and one parameter; these are the values assertExternalAction() expects.
     */
    private void externalActionRule(long ruleID) {
        ExternalActionPriceDerivationRule rule = new ExternalActionPriceDerivationRule();
        rule.setPriceDerivationRuleID(ruleID);
        rule.setTypeCode("EX");
        rule.setStatusCode(STATUS_ACTIVE);
        rule.setPriceRuleControlCode("PO");
        rule.setDiscountMethodCode("00");
        rule.setDecimalPlaces(2);
        rule.setExternalActionId("CINEMA-VOUCHER");
        // The text's language code is set, but the response check reads only its code and text.
        ExternalActionRuleText text = new ExternalActionRuleText();
        text.setTextCode("T1");
        text.setText("Print cinema voucher");
        text.setLanguageCode("en");
        rule.getTexts().add(text);
        ExternalActionRuleParameter parameter = new ExternalActionRuleParameter();
        parameter.setParameterID("VALUE");
        parameter.setValue("5.00");
        rule.getParameters().add(parameter);
        // Stored in the external-action rule list, separate from the rules simpleDiscountRule()
        // creates.
        masterData.getExternalActionPriceDerivationRules().add(rule);
    }
}
