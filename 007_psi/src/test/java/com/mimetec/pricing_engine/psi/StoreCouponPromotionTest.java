/*
 * Checks that a store coupon promotion applies only when the request holds a line with the
 * matching coupon number, and how many coupons the response reports as applied. The test stores a
 * coupon eligibility in the support class's master data, then prices the same basket with a
 * matching coupon, with no coupon and with a different number. The two private helpers build a
 * coupon line item and find it again in the response.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.TenderCouponBase;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/**
 * Store coupon promotions: the coupon line item makes the promotion apply and is consumed by it.
 */
class StoreCouponPromotionTest extends PricingEngineTestSupport {

    @Test
    void twoOffTheSubtotalConsumesOneOfTwoCoupons() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "SU", "RT", "2.00");
        CouponPriceDerivationRuleEligibility coupon = eligibility(new CouponPriceDerivationRuleEligibility(), 31, 1, "COUP");
        // 990001 is the number the request's coupon line must carry as its primary label; the
        // basket with 990002 below gets no discount.
        coupon.setCouponNumber("990001");
        coupon.setConsumptionTypeCode("00");
        masterData.getCouponEligibilities().add(coupon);

        // The coupon line offers quantity 2, yet only one coupon is applied, as the applied
        // quantity assertion checks.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1"),
                coupon(2, "990001", "2")));

        // 2.00 off 25.00; shares 2.00 x 20/25 = 1.60 and 2.00 x 5/25 = 0.40
        DiscountBase discount = responseDiscount(response);
        assertAmount("2.00", discount.getAmount().getValue());
        assertShares(response, "1.60", "0.40");
        // The rule's first eligibility in the response names the coupon type and the coupon number
        // as its reference.
        PriceDerivationRuleEligibility eligibility = discount.getPriceDerivationRule().get(0).getEligibility().get(0);
        assertEquals("StoreCoupon", eligibility.getType());
        assertEquals("990001", eligibility.getReferenceID());
        // consumption 00: one coupon per application, the subtotal discount applies once
        assertAmount("1", responseCoupon(response).getAppliedQuantity());

        // Without any coupon line the same basket gets no discount, so the item lines alone do not
        // trigger the promotion.
        assertNull(responseDiscount(calculate(request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1")))));
        response = calculate(request(sale(0, "4711", "10.00", "2"), sale(1, "0815", "5.00", "1"),
                coupon(2, "990002", "1")));
        assertNull(responseDiscount(response));
        // An unmatched coupon is still returned, with applied quantity 0, which is why
        // responseCoupon can find it here.
        assertAmount("0", responseCoupon(response).getAppliedQuantity());
    }

    /**
     * Builds a request line holding only a sequence number and a coupon with its number as primary
     * label and the given quantity; it has no sale part.
     */
    private static LineItemDomainSpecific coupon(int sequenceNumber, String couponNumber, String quantity) {
        TenderCouponBase coupon = new TenderCouponBase();
        coupon.setPrimaryLabel(couponNumber);
        coupon.setQuantity(new QuantityCommonData());
        coupon.getQuantity().setValue(new BigDecimal(quantity));
        LineItemDomainSpecific lineItem = new LineItemDomainSpecific();
        lineItem.getSequenceNumber().add(BigInteger.valueOf(sequenceNumber));
        lineItem.setCoupon(coupon);
        return lineItem;
    }

    /**
     * Returns the coupon of the first response line that has one; get() throws
     * NoSuchElementException when no line carries a coupon.
     */
    private static TenderCouponBase responseCoupon(PriceCalculateResponse response) {
        return responseLineItems(response).stream().filter(lineItem -> lineItem.getCoupon() != null).findFirst()
                .get().getCoupon();
    }
}
