/*
 * Copies the promotion external trigger from the first request line item that has one into a new
 * response line item, which is appended to the response shopping basket. Only the first
 * PriceCalculateBody of the request is read, and the loop stops at the first success, so each call
 * adds at most one trigger line item. The new line item gets the trigger type and the trigger
 * amount, with the amount's currency overwritten from the context. It also gets any-elements from
 * the retail transaction when one is given, and the first sequence number of the request line
 * item.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PromotionExternalTriggerType;
import com.sap.ppengine.client.dto.ShoppingBasketBase;

import java.math.BigInteger;

public class DataResponseExternalTriggerMapperService {

  private final ObjectFactory pricingPromotionObjectFactory;

  public DataResponseExternalTriggerMapperService(final ObjectFactory pricingPromotionObjectFactory) {
    this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
  }

  public void mapPromotionExternalTriggerTypeFromRequest(final DataMappingResponseContext context,
      final RetailTransaction retailTx,
      final ShoppingBasketBase shoppingBasket) {

    final var request = context.getRequest();

    // This single line item is created before the loop. It reaches the basket only if some request
    // line item has a trigger; otherwise it is dropped.
    final var lineItem = pricingPromotionObjectFactory.createLineItemDomainSpecific();

    // Copy the external trigger of the first request line item that has one into the response
    final var lineItemSize = request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem().size();

    // Example: with request items A (no trigger), B (trigger) and C (trigger), A returns false, B
    // is copied and the loop breaks, so C's trigger is never read.
    for (int i = 0; i < lineItemSize; i++) {
      final var lineItemFromRequest = request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem().get(i);

      final var isMapped = mapPromotionExternalTrigger(context, retailTx, shoppingBasket, request, lineItem, i, lineItemFromRequest);

      if (isMapped) {
        break;
      }
    }
  }

  private boolean mapPromotionExternalTrigger(final DataMappingResponseContext context, final RetailTransaction retailTx,
      final ShoppingBasketBase shoppingBasket, final PriceCalculate request,
      final LineItemDomainSpecific lineItem, final int i, final LineItemDomainSpecific lineItemFromRequest) {

    if (lineItemFromRequest.getPromotionExternalTrigger() != null) {
      final var promotionExternalTrigger = pricingPromotionObjectFactory.createPromotionExternalTriggerType();

      mapExternalTriggerType(lineItemFromRequest, promotionExternalTrigger);

      mapExternalTriggerAmount(context, lineItemFromRequest, promotionExternalTrigger);

      // With a null retail transaction the trigger is still mapped, just without any-elements.
      if (retailTx != null) {
        DataMappingResponseAnyMapperHelper.mapToPromotionExternalTriggerTypeAny(promotionExternalTrigger, retailTx);
      }

      lineItem.setPromotionExternalTrigger(promotionExternalTrigger);

      // Index i is the position of lineItemFromRequest, so this reads that same item's sequence
      // numbers and keeps only the first. The code assumes the list is non-empty.
      final BigInteger sequenceNumber = request.getPriceCalculateBody().get(0).getShoppingBasket().getLineItem()
          .get(i).getSequenceNumber().get(0);
      lineItem.getSequenceNumber().add(sequenceNumber);

      shoppingBasket.getLineItem().add(lineItem);

      return true;
    }
    return false;
  }

  private void mapExternalTriggerAmount(final DataMappingResponseContext context,
      final LineItemDomainSpecific lineItemFromRequest,
      final PromotionExternalTriggerType promotionExternalTrigger) {

    if (lineItemFromRequest.getPromotionExternalTrigger().getExternalTriggerAmount() != null) {
      // The currency is written onto the request's amount object, and that same object is then set
      // on the response trigger, so request and response share one amount carrying the context
      // currency.
      mapCurrency(context, lineItemFromRequest);
      promotionExternalTrigger.setExternalTriggerAmount(lineItemFromRequest.getPromotionExternalTrigger().getExternalTriggerAmount());
    }
  }

  private void mapCurrency(final DataMappingResponseContext context, final LineItemDomainSpecific lineItemFromRequest) {
    // With no context currency, the amount keeps whatever currency the request gave it.
    if (context.getRegularSalesUnitPriceCurrency() != null) {
      lineItemFromRequest.getPromotionExternalTrigger().getExternalTriggerAmount().setCurrency(context.getRegularSalesUnitPriceCurrency());
    }
  }

  private void mapExternalTriggerType(final LineItemDomainSpecific lineItemFromRequest,
      final PromotionExternalTriggerType promotionExternalTrigger) {

    if (lineItemFromRequest.getPromotionExternalTrigger().getExternalTriggerType() != null) {
      promotionExternalTrigger.setExternalTriggerType(lineItemFromRequest.getPromotionExternalTrigger().getExternalTriggerType());
    }
  }
}
