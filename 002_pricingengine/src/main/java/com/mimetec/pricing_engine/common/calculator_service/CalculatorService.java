/*
 * Declares, for a SummaryResult type S, steps that act on a PartialResult within a Context:
 * preparing it, checking coupons, calculating rebate, applying the price derivation rule and
 * distributing rebate. Five of the seven methods return void, so they work through the shared
 * PartialResult. distributeRebate returns a boolean, and the search returns a Bucket of
 * LineItemSummaryResult.
 */
package com.mimetec.pricing_engine.common.calculator_service;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;

public interface CalculatorService<S extends SummaryResult> {

	public void preparePartialResult(final Context context, final PartialResult<S> partialResult);
	
	public void checkCoupons(final Context context, final PartialResult<S> partialResult);
	
	public void calculateRebate(final Context context, final PartialResult<S> partialResult);
	
	public void applyPriceDerivationRule(final Context context, final PartialResult<S> partialResult);
	
	public boolean distributeRebate(final Context context, final PartialResult<S> partialResult);
	
	public Bucket<LineItemSummaryResult> searchLineItemSummaryReference(final Context context, final PartialResult<S> partialResult);
	
	/**
	 * Unlike every other method here, it needs neither Context nor PartialResult, only the rule.
	 */
	public boolean isLineItemSummaryReferenceSearchRequired( final PromotionConditionRuleSO rule);
	
}
