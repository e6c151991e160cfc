package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.ppengine.client.dto.SaleBase;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Thresholds, intervals and limits of an item eligibility, priced through the engine's own configuration.
 * One item 4711 at 4.50; promotion 1 with rule 21.
 */
class ThresholdTest extends PricingEngineTestSupport {

    @Test
    void quantityThresholdAndLimit() {
        // Threshold 3 and limit 4 pieces, 0.50 off each piece.
        thresholdPromotion("RS", "0.50", "QUT", "3", null, "4");

        // below the threshold: 2 pieces, nothing
        assertTrue(basketOf("2").getRetailPriceModifier().isEmpty());
        // at it: 3 x 0.50 = 1.50 off 13.50
        assertModifier(basketOf("3"), "1", "21", "1.50", "0", "13.50", "12.00");
        // the limit caps 5 pieces at 4: 4 x 0.50 = 2.00 off 22.50
        assertModifier(basketOf("5"), "1", "21", "2.00", "0", "22.50", "20.50");
    }

    @Test
    void quantityIntervalsUpToTheLimit() {
        // QUTI adds intervals of 2 pieces after a threshold of 2, capped at 6.
        thresholdPromotion("RS", "0.50", "QUTI", "2", "2", "6");

        // 7 pieces: 2 at the threshold, then intervals of 2 while 2 + 2n <= 6: 6 pieces in 3 applications,
        // 6 x 0.50 = 3.00 off 31.50
        SaleBase sale = basketOf("7");
        assertModifier(sale, "1", "21", "3.00", "0", "31.50", "28.50");
        // Applied count 3: the threshold application plus two intervals.
        assertAmount("3",
                sale.getRetailPriceModifier().get(0).getPriceDerivationRule().get(0).getAppliedCount());
    }

    @Test
    void amountThresholdAndLimit() {
        // Threshold 9.00 needs at least 2 pieces of 4.50; the limit 13.50 is exactly 3 pieces.
        thresholdPromotion("RP", "10", "AMT", "9.00", null, "13.50");

        // below the threshold: 4.50 < 9.00, nothing
        assertTrue(basketOf("1").getRetailPriceModifier().isEmpty());
        // 4 x 4.50 = 18.00, the limit takes 13.50 of it (3 pieces): 3 x 0.45 = 1.35
        assertModifier(basketOf("4"), "1", "21", "1.35", "10", "18.00", "16.65");
    }

    @Test
    void amountIntervalsUpToTheLimit() {
        thresholdPromotion("RP", "10", "AMTI", "10.00", "5.00", "20.00");

        // 5 x 4.50 = 22.50: 10.00 at the threshold, then intervals of 5.00 while 10 + 5n <= 20: 20.00 in
        // 3 applications, 10 % of it = 2.00
        SaleBase sale = basketOf("5");
        // 2.00 off 22.50 leaves 20.50; the 2.50 above the limit is not discounted.
        assertModifier(sale, "1", "21", "2.00", "10", "22.50", "20.50");
        assertAmount("3",
                sale.getRetailPriceModifier().get(0).getPriceDerivationRule().get(0).getAppliedCount());
    }

    @Test
    void thresholdAboveItsLimitMakesTheEligibilityInvalid() {
        // Threshold 3 above limit 2: no discount even though 5 pieces reach the threshold.
        thresholdPromotion("RS", "0.50", "QUT", "3", null, "2");

        assertTrue(basketOf("5").getRetailPriceModifier().isEmpty());
    }

    /**
     * Promotion 1 on item 4711 with a rule 21 and an eligibility of the given threshold type: threshold, interval
     * and limit are quantities for QUT/QUTI, amounts for AMT/AMTI.
     */
    private void thresholdPromotion(String methodCode, String value, String typeCode,
            String threshold, String interval, String limit) {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", methodCode, value);
        ItemPriceDerivationRuleEligibility eligibility = itemEligibility(31, 1, "4711");
        eligibility.setThresholdTypeCode(typeCode);
        // Only the interval variants pass an interval; null leaves it unset.
        BigDecimal intervalValue = interval == null ? null : new BigDecimal(interval);
        // startsWith covers both QUT and QUTI; AMT and AMTI go to the else branch.
        if (typeCode.startsWith("QUT")) {
            eligibility.setThresholdQuantity(new BigDecimal(threshold));
            eligibility.setIntervalQuantity(intervalValue);
            eligibility.setLimitQuantity(new BigDecimal(limit));
        } else {
            // Nulled so the eligibility carries only the amount threshold, interval and limit.
            eligibility.setThresholdQuantity(null);
            eligibility.setLimitQuantity(null);
            eligibility.setThresholdAmount(new BigDecimal(threshold));
            eligibility.setIntervalAmount(intervalValue);
            eligibility.setLimitAmount(new BigDecimal(limit));
        }
    }

    private SaleBase basketOf(String quantity) {
        return responseSale(calculate(request(sale(0, "4711", "4.50", quantity))), 0);
    }
}
