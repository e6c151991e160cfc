/*
 * Runs one single-item request under API versions 1.0, 2.0, 2.1 and 3.0 against a 10 % promotion
 * that has an English receipt text, and checks which response elements each version fills.
 * Calculation mode, requested languages and multi-language receipt lines appear from major version
 * 2 on. The master data source system ID appears for minor version 1 or major version 3, and the
 * computation base amount appears only in major version 3.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What a response echoes in the API versions 1, 2 and 3 (ApiVersionUtils and the response mappers).
 */
class ApiVersionTest extends PricingEngineTestSupport {

    @Test
    void eachVersionEchoesItsElements() {
        PromotionText text = new PromotionText();
        text.setLanguageCode("en");
        text.setReceiptText("Coffee -10%");
        promotion(1, 1, 1, 21, 31).getPromotionTexts().add(text);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        // Set once before the loop, so every version runs with the same configuration.
        config.put("checkApiVersion", "true");

        // {major, minor}: minor versions 0 and 1 of major 2 differ in the master data source system ID
        for (int[] version : new int[][] {{1, 0}, {2, 0}, {2, 1}, {3, 0}}) {
            // A new request is built for each version because the loop adds to header lists;
            // reusing one request would append "en" again on every pass.
            PriceCalculate request = request(sale(0, "4711", "4.50", "2"));
            request.setInternalMajorVersion(BigInteger.valueOf(version[0]));
            request.setInternalMinorVersion(BigInteger.valueOf(version[1]));
            request.getARTSHeader().setMasterDataSourceSystemID("ERP-1");
            request.getARTSHeader().getRequestedMultiLanguage().add("en");
            String name = "version " + version[0] + "." + version[1];

            PriceCalculateResponse response = calculate(request);

            // v2 holds for 2.0, 2.1 and 3.0. For 1.0, the test expects no calculation mode, an
            // empty language list and no multi-language receipt lines, while the plain receipt
            // line is still expected.
            boolean v2 = version[0] >= 2;
            assertEquals(v2 ? "Basket" : null, response.getPriceCalculateBody().get(0).getCalculationMode(), name);
            assertEquals(v2 ? List.of("en") : List.of(), response.getARTSHeader().getRequestedMultiLanguage(), name);
            // Traced per version: 1.0 gives null, 2.0 gives null, 2.1 gives ERP-1 and 3.0 gives
            // ERP-1.
            assertEquals(version[1] == 1 || version[0] == 3 ? "ERP-1" : null,
                    response.getARTSHeader().getMasterDataSourceSystemID(), name);
            RetailPriceModifierDomainSpecific modifier = responseSale(response, 0).getRetailPriceModifier().get(0);
            PriceDerivationRuleBase rule = modifier.getPriceDerivationRule().get(0);
            assertEquals("Coffee -10%", rule.getReceiptLine(), name);
            assertEquals(v2 ? 1 : 0, rule.getReceiptLineMultiLanguage().size(), name);
            // the computation base is the 2 x 4.50 = 9.00 the 10 % were taken of, from version 3 on
            if (version[0] == 3) {
                // compareTo is used instead of equals, so a base of the same value with another
                // scale, such as 9.0, still passes.
                assertEquals(0, new BigDecimal("9.00").compareTo(modifier.getComputationBaseAmount().getValue()));
            } else {
                assertNull(modifier.getComputationBaseAmount(), name);
            }
        }
    }
}
