/*
 * Walks the transaction's line items, registering every one in the context and also adding each
 * item that no supporting filter rejects as a promotion-relevant line item. The supports check
 * requires both a context and a transaction, which process then reads without its own null check.
 * The filters can be given through the constructor or replaced later through the setter.
 */
package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.context.ContextPostProcessor;
import com.mimetec.pricing_engine.common.transaction.PromotionRelevantItemFilter;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.TransactionUtils;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.List;

import org.springframework.core.annotation.Order;

/**
 * This class implements the Context Post Processor interface to create the transaction line items and prepare the 
 * promotion relevant line items inside of the Context.
 */
@Order(1000)
public class ContextItemInitializer implements ContextPostProcessor
{
	/**
	 * Filters are consulted in list order, and an empty list makes every line item promotion
	 * relevant.
	 */
	private List<PromotionRelevantItemFilter> promotionRelevantItemFilters;

	public ContextItemInitializer(List<PromotionRelevantItemFilter> promotionRelevantItemFilters) 
	{
		this.promotionRelevantItemFilters = promotionRelevantItemFilters;
	}

	/**
	 * @see com.mimetec.pricing_engine.api.context.ContextPostProcessor#process(com.mimetec.pricing_engine.api.context.Context)
	 */
	@Override
	public void process(Context context)
	{
		Transaction transaction = context.getTransaction();

		for (RetailTransactionLineItem lineItem : TransactionUtils.getLineItems(transaction))
		{
			// Each item is added before the relevance check, so items that filters reject still
			// appear among the context's transaction line items.
			context.addTransactionLineItem(lineItem);

			if (!checkPromotionRelevantItem(context, lineItem)) {
				continue;
			}
			ContextUtils.addPromotionRelevantLineItemToTheContext(context, lineItem);
		}
	}

	/**
	 * An item is promotion relevant unless a filter that supports it rejects it.
	 */
	protected boolean checkPromotionRelevantItem(Context context, RetailTransactionLineItem lineItem) {
		for (PromotionRelevantItemFilter promotionRelevantItemFilter : promotionRelevantItemFilters) {
			// A filter that does not support the item is skipped. The first supporting filter that
			// rejects the item ends the loop with false, and later filters are not asked. For
			// example, with filter A not supporting the item and filter B supporting but rejecting
			// it, the result is false.
			if (promotionRelevantItemFilter.supports(lineItem)
				&& ! promotionRelevantItemFilter.isItemPromotionRelevant(context, lineItem)) {
				return false;
			}
		}

		return true;
	}

	public List<PromotionRelevantItemFilter> getPromotionRelevantItemFilters() {
		return promotionRelevantItemFilters;
	}

	public void setPromotionRelevantItemFilters(List<PromotionRelevantItemFilter> promotionRelevantItemFilters) {
		this.promotionRelevantItemFilters = promotionRelevantItemFilters;
	}

	@Override
	public boolean supports(Context context)
	{
		// This guards process, which calls getTransaction and iterates its line items.
		return (context != null && context.getTransaction() != null);
	}
}
