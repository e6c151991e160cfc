/*
 * Copies each coupon summary of a computed retail transaction onto the matching coupon line item
 * from the request and appends that line item to the response shopping basket. mapTenderCouponBase
 * walks the summary list, and for each entry the request line item is looked up by coupon number
 * through ResponseDataMapperCommons. Its coupon's any-list is then cleared and refilled from the
 * summary. After that, quantity, primary label, reward value, applied quantity and reward type are
 * written only where the summary value is non-null. The line item returned by the lookup is
 * changed in place and added to the basket as it is.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCouponSummary;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.ShoppingBasketBase;
import com.sap.ppengine.client.dto.TenderCouponBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataResponseCouponMapperService extends AbstractDataMapping {

  private static final Logger LOGGER = LoggerFactory.getLogger(DataResponseCouponMapperService.class);

  private final ObjectFactory pricingPromotionObjectFactory;
  private final ResponseDataMapperCommons responseDataMapperCommons;

  public DataResponseCouponMapperService(final ObjectFactory pricingPromotionObjectFactory,
      final ResponseDataMapperCommons responseDataMapperCommons) {
    this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
    this.responseDataMapperCommons = responseDataMapperCommons;
  }

  public void mapTenderCouponBase(
      final DataMappingResponseContext context,
      final RetailTransaction retailTx,
      final ShoppingBasketBase shoppingBasket) {

    // A null summary list means there are no coupons to report, and the basket is left unchanged;
    // an empty list has the same effect through the loop.
    if (retailTx.getRetailTransactionCouponSummaryList() == null) {
      return;
    }

    for (final RetailTransactionCouponSummary couponSummary : retailTx.getRetailTransactionCouponSummaryList()) {
      mapRetailTransactionCouponSummary(context, shoppingBasket, couponSummary);
    }
  }

  private void mapRetailTransactionCouponSummary(
      final DataMappingResponseContext context,
      final ShoppingBasketBase shoppingBasket,
      final RetailTransactionCouponSummary couponSummary) {

    // The coupon number is the lookup key. A summary with no matching request coupon is logged and
    // skipped, so the response holds only coupons found through the request.
    final var requestLineItem = responseDataMapperCommons.getRequestCoupon(context, couponSummary.getKey().getCouponNumber());
    if (requestLineItem == null) {
      SecureLogger.error(LOGGER, "No request coupon found for couponNo: {}",
          couponSummary.getKey().getCouponNumber());
      return;
    }

    final var tenderCoupon = requestLineItem.getCoupon();

    // clear request data
    DataMappingResponseAnyMapperHelper.clearAnyListFromRequestTenderCouponBase(tenderCoupon);
    // This runs after the clear step, so the any-list ends up with the summary's data rather than
    // the request's content plus the summary's data.
    DataMappingResponseAnyMapperHelper.mapToTenderCouponBaseAny(tenderCoupon, couponSummary);

    mapQuantity(couponSummary, tenderCoupon);
    mapPrimaryLabel(couponSummary, tenderCoupon);
    mapRewardValue(couponSummary, tenderCoupon);
    mapAppliedQuantity(couponSummary, tenderCoupon);
    mapRewardType(couponSummary, tenderCoupon);

    // The basket gets one line item per matched summary, in summary-list order.
    shoppingBasket.getLineItem().add(requestLineItem);
  }

  private void mapRewardType(final RetailTransactionCouponSummary couponSummary, final TenderCouponBase tenderCoupon) {
    if (couponSummary.getPrivilegeType() != null) {
      tenderCoupon.setRewardType(couponSummary.getPrivilegeType());
    }
  }

  private void mapAppliedQuantity(final RetailTransactionCouponSummary couponSummary, final TenderCouponBase tenderCoupon) {
    if (couponSummary.getAppliedCount() != null) {
      // The applied count is passed through the inherited scaleQuantity before it is set, unlike
      // the input count in mapQuantity.
      tenderCoupon.setAppliedQuantity(scaleQuantity(couponSummary.getAppliedCount()));
    }
  }

  private void mapRewardValue(final RetailTransactionCouponSummary couponSummary, final TenderCouponBase tenderCoupon) {
    if (couponSummary.getPrivilegeValue() != null) {
      tenderCoupon.setRewardValue(couponSummary.getPrivilegeValue());
    }
  }

  private void mapPrimaryLabel(final RetailTransactionCouponSummary couponSummary, final TenderCouponBase tenderCoupon) {
    if (couponSummary.getKey().getCouponNumber() != null) {
      // The primary label is the same coupon number that was used to find the request coupon.
      tenderCoupon.setPrimaryLabel(couponSummary.getKey().getCouponNumber());
    }
  }

  private void mapQuantity(final RetailTransactionCouponSummary couponSummary, final TenderCouponBase tenderCoupon) {
    if (couponSummary.getInputCount() != null) {
      // The input count is wrapped in a new QuantityCommonData from the factory; only its value is
      // set here.
      final var quantity = pricingPromotionObjectFactory.createQuantityCommonData();
      quantity.setValue(couponSummary.getInputCount());
      tenderCoupon.setQuantity(quantity);
    }
  }

}
