/*
 * Builds the item buckets that promotion conditions work on, starting from the summary result's
 * line item summaries. initBase stores the summary result, its customer group factor and the
 * condition wrapper. It then filters the summary's line item bucket and copies the context's
 * merchandise-hierarchy-group position cache. The getNormalized... methods select normalized items
 * from eligibility working buckets, an item ID with unit of measure, a hierarchy group or a
 * merchandise set. They then give the bucket a position comparator chosen from the choose-item
 * method and the return direction. initBase has to run first, because these methods read the
 * wrapper, the filtered bucket and the cache map, which are null before it.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResultBase;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityUnitOfMeasureCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the partial result bases of position and transaction related conditions: the line item summaries of the
 * summary result that the condition may use, and the item buckets taken from them.
 */
public abstract class AbstractPartialResultBase <S extends SummaryResult>
implements PartialResultBase<S> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPartialResultBase.class);
    protected S summaryResult;
    /**
     * Maps each item information to the line item keys of its merchandise hierarchy group. It is
     * filled only by initBase and read by the hierarchy-group selection.
     */
    private Map<ItemInformation, Set<SaleReturnLineItem.Key>> positionMapByMerchandiseHierarchyGroup;
    private EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter;
    private PromotionConditionWrapper promotionConditionWrapper;
    /**
     * Holds the summary result's line item bucket after the rebatable and manual-trigger filters.
     * Every selection method starts from this bucket and uses it for summary lookups and
     * comparators.
     */
    private Bucket<LineItemSummaryResult> filteredLineItemSummaryResultBucket;
    /**
     * The factory is fetched from the provider once, when the instance is created, and is used for
     * every new bucket, filter and comparator.
     */
    private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider
            .getPricingEngineObjectFactory();
    /**
     * The factor stays zero until initBase copies it from the summary result.
     */
    private BigDecimal customerGroupFactor = NumberUtils.ZERO;

    @Override
    public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
        return filteredLineItemSummaryResultBucket;
    }

    public void setLineItemSummaryResultBucket(
            Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
        this.filteredLineItemSummaryResultBucket = lineItemSummaryResultBucket;
    }

    @Override
    public BigDecimal getCustomerGroupFactor() {
        return customerGroupFactor;
    }

    protected void setCustomerGroupFactor(BigDecimal customerGroupFactor) {
        this.customerGroupFactor = customerGroupFactor;
    }

    /**
     * Merges working buckets by activation type. SALES takes the sales working bucket, RETURNS
     * takes the returns one, and SALES_MINUS_RETURNS adds both, sales first. Any other type yields
     * an empty bucket, so the result is never null.
     */
    protected Bucket<NormalizedItem> createBucketFromEligibilityWorkingBucket(EligibilityWrapper<?> eligibilityWrapper, EligibilityActivationType eligibilityActivationType) {
        Bucket<NormalizedItem> workingBucket = objectFactory.createNormalizedItemBucket(0);
        if (EligibilityActivationType.SALES.is(eligibilityActivationType) || EligibilityActivationType.SALES_MINUS_RETURNS.is(eligibilityActivationType)) {
            workingBucket.addAll(getWorkingBucketForActivationType(eligibilityWrapper, BucketItemTypeCodeEnum.SALES));
        }
        if (EligibilityActivationType.RETURNS.is(eligibilityActivationType) || EligibilityActivationType.SALES_MINUS_RETURNS.is(eligibilityActivationType)) {
            workingBucket.addAll(getWorkingBucketForActivationType(eligibilityWrapper, BucketItemTypeCodeEnum.RETURNS));
        }
        return workingBucket;
    }

    /**
     * A missing WORKING bucket for the given type code becomes a new empty bucket, which lets the
     * caller addAll without a null check.
     */
    protected Bucket<NormalizedItem> getWorkingBucketForActivationType(EligibilityWrapper<?> eligibilityWrapper, BucketItemTypeCode bucketItemTypeCode) {
        Bucket<NormalizedItem> eligibilityWorkingBucket = eligibilityWrapper.getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.WORKING, bucketItemTypeCode));
        if (eligibilityWorkingBucket == null) {
            return objectFactory.createNormalizedItemBucket(0);
        }
        return eligibilityWorkingBucket;
    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    /**
     * Keeps the summary result and the condition, and fills the line item summaries the condition may use.
     */
    protected void initBase(Context context, S summaryResult, PromotionConditionWrapper promotionConditionWrapper) {
        this.summaryResult = summaryResult;
        // The customer group factor comes from the summary result, so the partial result reports
        // the same factor as its summary.
        this.setCustomerGroupFactor(summaryResult.getCustomerGroupFactor());
        this.promotionConditionWrapper = promotionConditionWrapper;
        // Filtering reads summaryResult, so this call must come after the assignment above.
        this.fillFilteredLineItemSummaryResultBucket(context, promotionConditionWrapper);
        // The entries are copied into a new map, so later changes to this map leave the context's
        // cache map untouched. The Set values are still the same objects.
        positionMapByMerchandiseHierarchyGroup = new HashMap<ItemInformation, Set<SaleReturnLineItem.Key>>();
        positionMapByMerchandiseHierarchyGroup.putAll(context.getTransactionAnalyzerContext().getPositionsByMerchandiseHierarchyGroupCache());
    }

    protected void fillFilteredLineItemSummaryResultBucket(Context context,
            PromotionConditionWrapper promotionConditionWrapper) {

        List<BucketFilter<LineItemSummaryResult>> bucketFilters = initializeBucketFilters(context, promotionConditionWrapper);
        // Both filters are handed to applyFilters together, and the bucket it returns replaces any
        // earlier filtered bucket.
        setLineItemSummaryResultBucket(summaryResult.getLineItemSummaryResultBucket().applyFilters(bucketFilters));
    }

    private List<BucketFilter<LineItemSummaryResult>> initializeBucketFilters(Context context, PromotionConditionWrapper promotionCondition) {
        List<BucketFilter<LineItemSummaryResult>> bucketFilters = new ArrayList<BucketFilter<LineItemSummaryResult>>();

        BucketFilter<LineItemSummaryResult> manualTriggerFilter = getObjectFactory()
                .createManualTriggerFilter(promotionCondition, context);
        
        BucketFilter<LineItemSummaryResult> rebatableLineItemSummaryResultBucketFilter = getObjectFactory()
                .createRebatableLineItemSummaryResultBucketFilter(context, promotionCondition);
        
        // The manual-trigger filter is created first, but the rebatable filter is added to the
        // list first. The list is passed to applyFilters in this order.
        bucketFilters.add(rebatableLineItemSummaryResultBucketFilter);
        bucketFilters.add(manualTriggerFilter);

        return bucketFilters;
    }	
	
	/**
	 * With no eligibility wrapper this returns a new empty bucket without a comparator. Otherwise
	 * the merged working bucket, which may be empty but not null, gets the position comparator.
	 */
	@Override
	public Bucket<NormalizedItem> getNormalizedItemBucket(Context context, EligibilityWrapper<?> eligibilityWrapper, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {

		Bucket<NormalizedItem> workingBucket = null;
		if (eligibilityWrapper != null) {
			workingBucket = createBucketFromEligibilityWorkingBucket(eligibilityWrapper, promotionConditionWrapper.getEligibilityActivationType());
		}
		if (workingBucket == null) {
		    LOGGER.debug("[getRetailTransactionLineItemList] No eligible items were found");
        	return getObjectFactory().createNormalizedItemBucket(0);
        }

		setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, chooseItemMethod);
		return workingBucket;
	}
	
	/**
	 * The concrete type of the item information decides the selection. ItemInfo matches by ID,
	 * with its qualifier used as the unit-of-measure code, and MhgItemInfo matches through the
	 * hierarchy-group cache. A null value or any other type gives an empty bucket without a
	 * comparator.
	 */
	public Bucket<NormalizedItem> getNormalizedMatchingItemBucket(Context context, ItemInformation itemInformation, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {

		Bucket<NormalizedItem> workingBucket = null;
		if (itemInformation != null) {
			if (itemInformation instanceof ItemInfo) {
				workingBucket = selectMatchingItemsByItemInformation(itemInformation.getID(), itemInformation.getQualifier());
			} else if (itemInformation instanceof MhgItemInfo) {
				workingBucket = selectMatchingItemsByMhgInformation(itemInformation);
			}
		}
		if (workingBucket == null) {
		    LOGGER.debug("[getRetailTransactionLineItemList] No matching items were found for Item: {}", itemInformation);
        	return getObjectFactory().createNormalizedItemBucket(0);
        }

		setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, chooseItemMethod);
		return workingBucket;
	}	
	
	/**
	 * Keeps only trigger positions whose item ID is in itemIDs. An empty result is logged as an
	 * error with the merchandise set ID and replaced by a new empty bucket.
	 */
	public Bucket<NormalizedItem> getNormalizedItemBucketForMerchandiseSet(long merchandiseSetId, List<String> itemIDs, 
			boolean forRebateCalculation, ChooseItemMethod itemChooseMethod){	

		Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());
		
		for (NormalizedItem item : workingBucket.asList()) {
			// The summary result is looked up by line item key in the filtered bucket, to read its
			// trigger-position flag. The cast requires that the lookup returns a
			// LineItemSummaryResult.
			LineItemSummaryResult result = (LineItemSummaryResult)getLineItemSummaryResultBucket().getItemByLineItemKey(item.getKey());
			if (!itemIDs.contains(item.getItemID()) || !result.isTriggerPosition()) {
				workingBucket.remove(item, false);
			}			
		}
		if (workingBucket.isEmpty()) {
			LOGGER.error("[getRetailTransactionLineItemList] No matching LineItems found for Merchandise set: {}", merchandiseSetId);
			return getObjectFactory().createNormalizedItemBucket(0);
		}
		setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);
		return workingBucket;
	}	

    public EligibilityMatchingItemBucketSorter getEligibilityMatchingItemBucketSorter() {
        return eligibilityMatchingItemBucketSorter;
    }
    
    public void setEligibilityMatchingItemBucketSorter(EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter) {
        this.eligibilityMatchingItemBucketSorter = eligibilityMatchingItemBucketSorter;
    }    
	
	/**
	 * Keeps only items whose line item key is in the cached set for this item information. If the
	 * map has no entry for it, every item is removed and the bucket comes back empty. The lookup
	 * depends on ItemInformation's equals and hashCode.
	 */
	private Bucket<NormalizedItem> selectMatchingItemsByMhgInformation(ItemInformation mhgInformation) {		
		
		Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());
		
		for (NormalizedItem item : workingBucket.asList()) {
			if (positionMapByMerchandiseHierarchyGroup.get(mhgInformation) == null
					|| !positionMapByMerchandiseHierarchyGroup.get(mhgInformation).contains(item.getKey())) {
				workingBucket.remove(item);
			}			
		}
		return workingBucket;
	}
	
    /**
     * Keeps trigger positions of itemID whose unit of measure matches. A null uomCode, the ALL
     * code or an equal unit-of-measure code all count as a match. For example, itemID "A" with a
     * null uomCode keeps every trigger position of item A, whatever its unit. itemID must be
     * non-null, because equals is called on it.
     */
    protected Bucket<NormalizedItem> selectMatchingItemsByItemInformation(String itemID, String uomCode) {

        Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());

        for (NormalizedItem item : workingBucket.asList()) {
            LineItemSummaryResult result = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(item.getKey());
            if (!itemID.equals(item.getItemID()) || !((uomCode == null || uomCode.equals(item.getUnitOfMeasureCode()) || 
                    EligibilityUnitOfMeasureCodeEnum.ALL.is(uomCode)) && result.isTriggerPosition())) {
            	workingBucket.remove(item, false);
            }
        }
        // Sorting uses the comparator the bucket has at this point. Callers set the position
        // comparator afterwards.
        workingBucket.sort();
        return workingBucket;
    }
    
    /**
     * Picks the sort direction. Ascending applies for lowest-first (LOWEST_FIRST or
     * LOWEST_FIRST_INT) when the activation type is not RETURNS, and for any other method when it
     * is RETURNS. For example, RETURNS with LOWEST_FIRST gives the descending comparator.
     * SALES_MINUS_RETURNS counts as non-return.
     */
    protected void setWorkingBucketPositionComparator(Bucket<NormalizedItem> workingBucket, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {
        Comparator<NormalizedItem> comparator;
        boolean isChooseItemMethodLowestFirst = ChooseItemMethodEnum.LOWEST_FIRST.is(chooseItemMethod)
                                             || ChooseItemMethodEnum.LOWEST_FIRST_INT.is(chooseItemMethod);

        boolean isReturnCalculation = EligibilityActivationType.RETURNS.is(promotionConditionWrapper.getEligibilityActivationType());

        boolean isAscendingSorting;

        if (isReturnCalculation) {
            // "Lowest First" equal to "highest first" on return
            isAscendingSorting = !isChooseItemMethodLowestFirst;
        } else {
            isAscendingSorting = isChooseItemMethodLowestFirst;
        }

        if (isAscendingSorting) {
            // The comparator gets the negated rebate-calculation flag and the filtered summary
            // bucket for its position data.
            comparator = getObjectFactory().createPositionAscendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        } else {
            comparator = getObjectFactory().createPositionDescendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        }

        workingBucket.setComparator(comparator);
    }

	/**
	 * Tries the sources in a fixed order: the eligibility wrapper, then the item key, then the
	 * merchandise structure key. When none is given, it logs an error and returns a new empty
	 * bucket.
	 */
	public Bucket<NormalizedItem> getNormalizedItemBucket(boolean forRebateCalculation, String itemID, 
			String merchandiseStructureKey, ChooseItemMethod itemChooseMethod, EligibilityWrapper<?> eligibilityWrapper) {
		
		Bucket<NormalizedItem> workingBucket = null;
		if (eligibilityWrapper != null) {
			workingBucket = createBucketFromEligibilityWorkingBucket(eligibilityWrapper, promotionConditionWrapper.getEligibilityActivationType());
		} else if (itemID != null) {
			// Indexes 0 and 1 are read, so the item key must split into at least an item ID and a
			// unit-of-measure code.
			String[] itemKey = ContextUtils.splitMapKey(itemID);
			String matchingItemID = itemKey[0];
			String matchingItemUom = itemKey[1];
			workingBucket = selectMatchingItemsByItemInformation(matchingItemID, matchingItemUom);
		} else if (merchandiseStructureKey != null) {
			workingBucket = selectMatchingItemsByMerchandiseStructureKey(merchandiseStructureKey);
		}
		
		if (workingBucket == null) {
			LOGGER.error("[getRetailTransactionLineItemList] No matching LineItems found for ItemId: {}, Mhg: {}", itemID, merchandiseStructureKey);
			return getObjectFactory().createNormalizedItemBucket(0);
		}
		setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);
		
		return workingBucket;
	}	
	
	/**
	 * Builds hierarchy-group information from the split key and tries up to three type-code sets,
	 * stopping at the first non-empty result. The sets are {SALES_RETURNS, SALES}, then that set
	 * plus RETURNS, then {SALES_RETURNS, RETURNS}.
	 */
	@Deprecated
	private Bucket<NormalizedItem> selectMatchingItemsByMerchandiseStructureKey(String mhgKey) {
		String[] splitkey = ContextUtils.splitMapKey(mhgKey);
		ItemInformation mhgInformation = new MhgItemInfo(splitkey[0], splitkey[1], new HashSet<>());
		mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES_RETURNS);
		mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES);
		Bucket<NormalizedItem> workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
		
		if (workingBucket.isEmpty()) {
			// The same set object is changed in place between attempts, so each retry adds to or
			// removes from the previous set.
			mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.RETURNS);
			workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
		}
		
		if (workingBucket.isEmpty()) {
			mhgInformation.getSaleReturnTypeCodeSet().remove(SaleReturnTypeCodeEnum.SALES);
			workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
		}
		
		return workingBucket;
	}
}
