/*
 * Declares calculations driven by a Context. Two return a MarketBasketAnalyzerResult subtotal,
 * with or without applied discounts, and the rest return BigDecimal amounts.
 */
package com.mimetec.pricing_engine.common.calculator_service;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.math.BigDecimal;
import java.util.List;

public interface TransactionCalculationService {
	
	public MarketBasketAnalyzerResult calculateSubtotalWithAppliedDiscounts(final Context context);

	public MarketBasketAnalyzerResult calculateSubtotal(final Context context);
	
	/**
	 * Takes the ids of non-receipt-related promotions as Strings in a list.
	 */
	public BigDecimal calculateSubtotalNonReceiptRelated(final Context context, final List<String> nonReceiptRelatedPromotionIds);
	
	/**
	 * Overloaded with the next method: this form takes a list of RetailPriceModifier for one
	 * SaleReturnLineItem, the other takes a single modifier.
	 */
	public BigDecimal calculateExtraAmount(final Context context, final SaleReturnLineItem saleReturnLineItem, final List<RetailPriceModifier> retailPriceModifiers);
	
	public BigDecimal calculateExtraAmount(final Context context, final SaleReturnLineItem saleReturnLineItem, final RetailPriceModifier retailPriceModifier);
	
}
