/*
 * Stand-in for SAP's interface of the same name, which no registry serves. Written only from the
 * calls that 007_psi makes on it (PromotionPricingServiceImpl); it is not SAP's code.
 */
package com.sap.ppengine.client.service;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateResponse;

import java.util.Map;

/**
 * Prices a basket: answers a {@link PriceCalculate} request with a {@link PriceCalculateResponse}.
 */
public interface PromotionPricingService {

    /**
     * Calculates the request.
     *
     * @param request the basket to price
     * @param configParams the configuration parameters of this call
     * @return the priced basket
     */
    PriceCalculateResponse calculate(PriceCalculate request, Map<String, String> configParams);
}
