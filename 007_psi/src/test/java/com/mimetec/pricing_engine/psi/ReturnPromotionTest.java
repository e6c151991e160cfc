package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.PriceCalculateResponse;
import com.sap.ppengine.client.dto.ReturnBase;

import java.math.BigInteger;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Return line items in a sale: the promotions' sale/return type code decides whether a promotion is activated for
 * the sold items, the returned items or the sales minus the returns.
 */
class ReturnPromotionTest extends PricingEngineTestSupport {

    @Test
    void returnLineItemsGetTheReturnPromotionsAndReduceASalesMinusReturnsSubtotal() {
        // 01 sales only, 02 returns only
        promotion(1, 1, 1, 21, 31);
        // Type 01: the sold 4711 gets promotion 1, the returned one does not.
        condition(1).setSaleReturnTypeCode("01");
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");
        promotion(2, 1, 1, 22, 32);
        // Type 02: only the returned 4711 gets promotion 2.
        condition(2).setSaleReturnTypeCode("02");
        simpleDiscountRule(22, "PO", "RS", "1");
        itemEligibility(32, 2, "4711");
        // 00 sales and returns with calculation base 01: activated for the sales minus the returns
        promotion(3, 10, 1, 23, 33);
        condition(3).setSaleReturnTypeCode("00");
        simpleDiscountRule(23, "SU", "RP", "10").setCalculationBase("01");
        totalPurchaseEligibility(33, 3, "1");

        // The return counts at 9.00 in the subtotal, after its own 1.00 off.
        PriceCalculateResponse response = calculate(request(sale(0, "4711", "10.00", "1"),
                returnItem(1, "4711", "10.00", "1"), sale(2, "0815", "20.00", "1")));

        // sold 4711: 10 % of 10.00 = 1.00; returned 4711: 1.00 off
        assertEquals(List.of("1=1"), lineModifierAmounts(responseSale(response, 0)));
        assertEquals(List.of("2=1"), lineModifierAmounts(responseLineItems(response).get(1).getReturn()));
        // 10 % of the sales 9.00 + 20.00 less the return 9.00 = 20.00: 2.00
        assertEquals(List.of("3=2"), discountAmounts(response));
    }

    /**
     * Filled like a sale item but set as the line's return; the sequence number is kept alongside
     * the other lines'.
     */
    private static LineItemDomainSpecific returnItem(int sequenceNumber, String itemID, String unitPrice,
            String quantity) {
        ReturnBase returnItem = new ReturnBase();
        fillItem(returnItem, itemID, unitPrice, quantity);
        LineItemDomainSpecific lineItem = new LineItemDomainSpecific();
        lineItem.getSequenceNumber().add(BigInteger.valueOf(sequenceNumber));
        lineItem.setReturn(returnItem);
        return lineItem;
    }
}
