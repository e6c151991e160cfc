/*
 * Runs ten spoiled variants of a two-line basket through one engine and checks that each comes
 * back Rejected with its error ID. The first ten characters of each map key are that ID, and the
 * whole key is the failure message. A request without header gets a response without header. A
 * final untouched basket is priced OK, showing the rejections left the engine usable.
 */
package com.mimetec.pricing_engine.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Requests that the request checks reject: each answers Rejected with its business error, and the same engine
 * then prices a good request.
 */
class RejectedRequestTest extends PricingEngineTestSupport {

    @Test
    void badRequestsAreRejectedAndTheNextGoodOneIsPriced() {
        promotion(1, 1, 1, 21, 31);
        simpleDiscountRule(21, "PO", "RP", "10");
        itemEligibility(31, 1, "4711");

        // LinkedHashMap keeps the cases in the order listed, so failures are reported in that
        // order.
        Map<String, Consumer<PriceCalculate>> badRequests = new LinkedHashMap<>();
        badRequests.put("GKR-100500 no body", r -> r.getPriceCalculateBody().clear());
        badRequests.put("GKR-100500 unknown mode", r -> r.getPriceCalculateBody().get(0).setCalculationMode("Foo"));
        badRequests.put("GKR-100500 line item mode in version 1",
                r -> r.getPriceCalculateBody().get(0).setCalculationMode("LineItem"));
        // Line items need sequence numbers 0 then 1; these pairs give a wrong start (1, 2), a gap
        // (0, 2) and a duplicate (0, 0).
        badRequests.put("GKR-100500 first sequence number 1", r -> sequenceNumbers(r, 1, 2));
        badRequests.put("GKR-100500 sequence gap", r -> sequenceNumbers(r, 0, 2));
        badRequests.put("GKR-100505 duplicate sequence number", r -> sequenceNumbers(r, 0, 0));
        // 2 + 1 pieces against a limit of 2
        badRequests.put("GKR-100520 quantity limit", r -> config.put("calculationQuantityLimit", "2"));
        // With the check on and no version set in the request, GKR-100508 is expected.
        badRequests.put("GKR-100508 no version", r -> config.put("checkApiVersion", "true"));
        badRequests.put("GKR-100500 version 4.0", r -> version(r, 4, 0));
        badRequests.put("GKR-100500 version 3.1", r -> version(r, 3, 1));

        for (Map.Entry<String, Consumer<PriceCalculate>> badRequest : badRequests.entrySet()) {
            // Drops keys an earlier case put in, so each case sees only its own configuration.
            config.clear();
            // A fresh basket each time, since every consumer changes the request in place.
            PriceCalculate request = basket();
            badRequest.getValue().accept(request);

            ARTSCommonHeaderType.Response response = calculate(request).getARTSHeader().getResponse();

            assertEquals("Rejected", response.getResponseCode(), badRequest.getKey());
            // "GKR-100500" is ten characters, so substring(0, 10) cuts the error ID from the key.
            assertEquals(badRequest.getKey().substring(0, 10), response.getBusinessError().get(0).getErrorID(),
                    badRequest.getKey());
        }

        // a request without header is rejected as well, but its response has no header to carry the code
        config.clear();
        PriceCalculate headless = basket();
        headless.setARTSHeader(null);
        assertNull(calculate(headless).getARTSHeader());

        // Same engine as the rejected calls; the first line is 2 x 4.50.
        PriceCalculateResponse response = calculate(basket());

        // 2 x 4.50 = 9.00, 10 % of it = 0.90
        assertEquals("OK", response.getARTSHeader().getResponse().getResponseCode());
        // compareTo ignores scale, so 0.9 and 0.900 both pass.
        assertEquals(0, new BigDecimal("0.90").compareTo(
                responseSale(response, 0).getRetailPriceModifier().get(0).getAmount().getValue()));
    }

    /**
     * Three pieces in all: 2 of 4711 at sequence 0 and 1 of 0815 at sequence 1.
     */
    private static PriceCalculate basket() {
        return request(sale(0, "4711", "4.50", "2"), sale(1, "0815", "2.00", "1"));
    }

    /**
     * Overwrites the single sequence number that sale gave each of the two line items.
     */
    private static void sequenceNumbers(PriceCalculate request, int first, int second) {
        request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem().get(0).getSequenceNumber()
                .set(0, BigInteger.valueOf(first));
        request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem().get(1).getSequenceNumber()
                .set(0, BigInteger.valueOf(second));
    }

    /**
     * Not static because it also turns on the API version check in the shared config.
     */
    private void version(PriceCalculate request, int major, int minor) {
        config.put("checkApiVersion", "true");
        request.setInternalMajorVersion(BigInteger.valueOf(major));
        request.setInternalMinorVersion(BigInteger.valueOf(minor));
    }
}
