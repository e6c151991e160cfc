/*
 * Builds the body of a price calculation response from the request and the calculated transaction
 * held in a DataMappingResponseContext. mapBody copies header values from the first request body
 * element and delegates loyalty, line item, discount, coupon, manual trigger and external trigger
 * mapping to injected services. Every line it produces is collected in a single shopping basket.
 * The order of steps matters: the basket is attached before the helper copies extension objects
 * onto it, the rounding rule is set before its extensions are added, and sorting runs last over
 * all lines.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.IDCommonData;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.RoundingRuleType;
import com.sap.ppengine.client.dto.ShoppingBasketBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataResponseBody {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataResponseBody.class);
    private final ObjectFactory pricingPromotionObjectFactory;
    private final ApiVersionUtils apiVersionUtils;
    private final DataResponseLineItemMapperService dataResponseLineItemMapperService;
    private final DataResponsePromotionManualTriggerTypeMapperService manualTriggerTypeMapperService;
    private final DataResponseLoyaltyRewardService dataResponseLoyaltyRewardService;
    private final DataResponseCouponMapperService dataResponseCouponMapperService;
    private final DataResponseExternalTriggerMapperService dataResponseExternalTriggerMapperService;
    private final ResponseDataMapperCommons responseDataMapperCommons;

    public DataResponseBody(
            ObjectFactory pricingPromotionObjectFactory,
            ApiVersionUtils apiVersionUtils,
            DataResponseLineItemMapperService dataResponseLineItemMapperService,
            DataResponsePromotionManualTriggerTypeMapperService manualTriggerTypeMapperService,
            DataResponseLoyaltyRewardService dataResponseLoyaltyRewardService,
            DataResponseCouponMapperService dataResponseCouponMapperService,
            DataResponseExternalTriggerMapperService dataResponseExternalTriggerMapperService, 
            ResponseDataMapperCommons responseDataMapperCommons) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
        this.apiVersionUtils = apiVersionUtils;
        this.dataResponseLineItemMapperService = dataResponseLineItemMapperService;
        this.manualTriggerTypeMapperService = manualTriggerTypeMapperService;
        this.dataResponseLoyaltyRewardService = dataResponseLoyaltyRewardService;
        this.dataResponseCouponMapperService = dataResponseCouponMapperService;
        this.dataResponseExternalTriggerMapperService = dataResponseExternalTriggerMapperService;
        this.responseDataMapperCommons = responseDataMapperCommons;
    }

    /**
     * Returns a new PriceCalculateBase each call. Only element 0 of the request's price calculate
     * body is read, so that list must hold at least one element.
     */
    public PriceCalculateBase mapBody(DataMappingResponseContext responseContext) {
        LoggingUtils.logEnter(LOGGER, "[mapBody]");
        
        PriceCalculate request = responseContext.getRequest();
        Transaction transactionResult = responseContext.getTransaction();
        
        PriceCalculateBase body = pricingPromotionObjectFactory.createPriceCalculateBase();
        
        mapCalculationMode(request, body);
        
        //transactionID
        mapTransactionID(transactionResult, body);

        //dateTime
        //Date and time of the request will be copied to the response
        body.setDateTime(request.getPriceCalculateBody().get(0).getDateTime());

        //loyaltyReward
        dataResponseLoyaltyRewardService.mapLoyaltyFromRequest(responseContext, body, transactionResult);

        //ShoppingBasket
        ShoppingBasketBase shoppingBasket = pricingPromotionObjectFactory.createShoppingBasketBase();
        // Attached now because mapToPriceCalculateBaseAny later reads the basket from the body to
        // add the retail transaction's extension objects.
        body.setShoppingBasket(shoppingBasket);

        // RetailTransaction
        RetailTransaction retailTransactionResult = transactionResult.getRetailTransaction();
        // Each retail transaction line item can add up to three lines before sorting, in this
        // order: an item line, a discount line and a loyalty reward line.
        for (RetailTransactionLineItem retailTxLineItem : retailTransactionResult.getRetailTransactionLineItemList()) {
            mapRetailTransactionLineItem(responseContext, request, shoppingBasket, retailTransactionResult,
                    retailTxLineItem);
        }

        // Coupons and both trigger kinds are mapped only after every retail transaction line item
        // has been processed.
        dataResponseCouponMapperService.mapTenderCouponBase(responseContext, retailTransactionResult, shoppingBasket);
        manualTriggerTypeMapperService.mapPromotionManualTriggerTypeFromRequest(responseContext, shoppingBasket);
        dataResponseExternalTriggerMapperService.mapPromotionExternalTriggerTypeFromRequest(
        		responseContext, retailTransactionResult, shoppingBasket);        
        //regularSalesUnitPriceRoundingRule
        mapRegularSalesUnitPriceRoundingRule(request, body);
        
        // Must come after the rounding rule is set, since the helper adds ROUNDING_RULE extension
        // objects only to an existing rule.
        DataMappingResponseAnyMapperHelper.mapToPriceCalculateBaseAny(body, transactionResult);
        
        // Runs last, so every line added above, whichever mapper produced it, takes part in the
        // reordering.
        responseDataMapperCommons.sortLineItems(shoppingBasket);

        LoggingUtils.logLeave(LOGGER, "[mapBody]");
        return body;
    }

    /**
     * Besides the rounding rule, this also copies the transaction type and the net price flag from
     * the first request body element.
     */
    private void mapRegularSalesUnitPriceRoundingRule(PriceCalculate request, PriceCalculateBase body) {
        body.setRegularSalesUnitPriceRoundingRule(
                request.getPriceCalculateBody().get(0).getRegularSalesUnitPriceRoundingRule());
    
        if (request.getPriceCalculateBody() != null) {
            // Only the first element is used; any further body elements are ignored.
            PriceCalculateBase requestPriceCalculateBase = request.getPriceCalculateBody().get(0);
            
            //transactionType
            body.setTransactionType(requestPriceCalculateBase.getTransactionType());
            
            //netPriceFlag
            body.setNetPriceFlag(requestPriceCalculateBase.isNetPriceFlag());
        }
    }

    /**
     * A sale/return line item gets an item line, built from its matching request line item and the
     * request's rounding rule. Discount and loyalty reward mapping run for every line item,
     * whether or not it is a sale/return item.
     */
    private void mapRetailTransactionLineItem(DataMappingResponseContext responseContext, PriceCalculate request,
            ShoppingBasketBase shoppingBasket, RetailTransaction retailTransactionResult,
            RetailTransactionLineItem retailTxLineItem) {
        // LineItemDomainSpecific
        if (retailTxLineItem.getSaleReturnLineItem() != null) {

            RoundingRuleType requestRoundingRuleType = request.getPriceCalculateBody().get(0).getRegularSalesUnitPriceRoundingRule();

            SaleReturnLineItem saleReturnLineItem = retailTxLineItem.getSaleReturnLineItem();

            Short retailTransactionLineItemSequenceNumber = saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber();
            LineItemDomainSpecific requestLineItem = responseDataMapperCommons.getRequestLineItem(responseContext, retailTransactionLineItemSequenceNumber);
            LineItemDomainSpecific lineItemItem = dataResponseLineItemMapperService
                    .mapLineItemItem(responseContext, requestLineItem, saleReturnLineItem, retailTransactionResult, requestRoundingRuleType);
            // When the mapper returns null, neither extension objects nor a basket entry are added
            // for the item.
            if (lineItemItem != null) {
                // The line item's single extension object is set on each line it produces, so the
                // item, discount and reward lines all share it.
                DataMappingResponseAnyMapperHelper.mapToLineItemDomainSpecificAny(lineItemItem, retailTxLineItem);
                shoppingBasket.getLineItem().add(lineItemItem);
            }
        }

        // The request line item found for the discount is returned and reused for the loyalty
        // reward, which avoids another search.
        LineItemDomainSpecific requestLineItem = mapLineItemDiscount(responseContext, shoppingBasket, retailTransactionResult, retailTxLineItem);

        mapLoyaltyReward(responseContext, shoppingBasket, retailTransactionResult, retailTxLineItem, requestLineItem);

    }

    private void mapLoyaltyReward(DataMappingResponseContext responseContext, ShoppingBasketBase shoppingBasket,
            RetailTransaction retailTransactionResult, RetailTransactionLineItem retailTxLineItem,
            LineItemDomainSpecific requestLineItem) {
        LineItemDomainSpecific lineItemLoyaltyReward = dataResponseLoyaltyRewardService.mapLineItemLoyaltyReward(responseContext, requestLineItem, retailTxLineItem, retailTransactionResult);
        if (lineItemLoyaltyReward != null) {
            DataMappingResponseAnyMapperHelper.mapToLineItemDomainSpecificAny(lineItemLoyaltyReward, retailTxLineItem);
            shoppingBasket.getLineItem().add(lineItemLoyaltyReward);
        }
    }

    /**
     * Returns the request line item it looked up, not the discount line. It does so whether or not
     * a discount line was produced.
     */
    private LineItemDomainSpecific mapLineItemDiscount(DataMappingResponseContext responseContext, ShoppingBasketBase shoppingBasket,
            RetailTransaction retailTransactionResult, RetailTransactionLineItem retailTxLineItem) {
        LineItemDomainSpecific requestLineItem = responseDataMapperCommons.getRequestLineItem(responseContext, retailTxLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        LineItemDomainSpecific lineItemDiscount = dataResponseLineItemMapperService
                .mapLineItemDiscount(responseContext, requestLineItem, retailTxLineItem, retailTransactionResult);
        if (lineItemDiscount != null) {
            DataMappingResponseAnyMapperHelper.mapToLineItemDomainSpecificAny(lineItemDiscount, retailTxLineItem);
            shoppingBasket.getLineItem().add(lineItemDiscount);
        }
        return requestLineItem;
    }

    /**
     * Leaves transactionID unset when the transaction key has no ID, instead of sending an empty
     * IDCommonData.
     */
    private void mapTransactionID(Transaction transactionResult, PriceCalculateBase body) {
        if (transactionResult.getKey().getTransactionID() != null) {
            IDCommonData data = pricingPromotionObjectFactory.createIDCommonData();
            data.setValue(transactionResult.getKey().getTransactionID());
            body.setTransactionID(data);
        }
    }

    /**
     * Copies the calculation mode only when apiVersionUtils accepts the request for API_VERSION_2
     * with this value; otherwise the response carries no calculation mode.
     */
    private void mapCalculationMode(PriceCalculate request, PriceCalculateBase body) {
        String calculationMode = request.getPriceCalculateBody().get(0).getCalculationMode();
        if (apiVersionUtils.checkAPIVersionWithNonnullValue(request, calculationMode,	ConfigConstants.API_VERSION_2)) {
            body.setCalculationMode(calculationMode);
        }
    }

}
