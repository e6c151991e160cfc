package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.ItemInformation;
import com.mimetec.pricing_engine.api.eligibility.EligibilityMatchingItemBucketSorter;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PositionSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.impl.dto.ItemInfo;
import com.mimetec.pricing_engine.common.impl.dto.MhgItemInfo;
import com.mimetec.pricing_engine.common.services.ManufacturerCouponService;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.LineItemSummaryResultUtils;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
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

public class PositionPartialResultBase extends AbstractPartialResultBase<PositionSummaryResult> {

	private static final Logger LOGGER = LoggerFactory.getLogger(PositionPartialResultBase.class);
	protected PositionSummaryResult summaryResult;
	private Map<ItemInformation, Set<SaleReturnLineItem.Key>> positionMapByMerchandiseHierarchyGroup; 
	private EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter;
	private final ManufacturerCouponService manufacturerCouponService;
	private PromotionConditionWrapper promotionConditionWrapper;
	
	public PositionPartialResultBase(ManufacturerCouponService manufacturerCouponService) {
		this.manufacturerCouponService = manufacturerCouponService;
	}	
		
	@Override
	public void init(Context context,
			         PositionSummaryResult positionSummaryResult,
			         PromotionConditionWrapper promotionConditionWrapper) {
		
		this.summaryResult = positionSummaryResult;
		this.setCustomerGroupFactor(summaryResult.getCustomerGroupFactor());
		this.promotionConditionWrapper = promotionConditionWrapper;
		this.fillFilteredLineItemSummaryResultBucket(context, promotionConditionWrapper);
		LineItemSummaryResultUtils.recalculateLineItemSummariesForPositionDiscounts(getLineItemSummaryResultBucket(),
				                                                                    getPromotionConditionRuleSO(promotionConditionWrapper.getPromotionCondition()));
		positionMapByMerchandiseHierarchyGroup = new HashMap<ItemInformation, Set<SaleReturnLineItem.Key>>();
		positionMapByMerchandiseHierarchyGroup.putAll(context.getTransactionAnalyzerContext().getPositionsByMerchandiseHierarchyGroupCache());
		
	}
	
	private PromotionConditionRuleSO getPromotionConditionRuleSO(PromotionConditionSO promotionCondition) {
		PromotionConditionRuleSO rule = null;
		if (promotionCondition != null) {
			rule = promotionCondition.getRule();
		}
		return rule;
	}
	
    protected void fillFilteredLineItemSummaryResultBucket(Context context,
            PromotionConditionWrapper promotionConditionWrapper) {

        List<BucketFilter<LineItemSummaryResult>> bucketFilters = initializeBucketFilters(context, promotionConditionWrapper);
        setLineItemSummaryResultBucket(summaryResult.getLineItemSummaryResultBucket().applyFilters(bucketFilters));
    }

    private List<BucketFilter<LineItemSummaryResult>> initializeBucketFilters(Context context, PromotionConditionWrapper promotionCondition) {
        List<BucketFilter<LineItemSummaryResult>> bucketFilters = new ArrayList<BucketFilter<LineItemSummaryResult>>();

        BucketFilter<LineItemSummaryResult> manualTriggerFilter = getObjectFactory()
                .createManualTriggerFilter(promotionCondition, context);
        
        BucketFilter<LineItemSummaryResult> rebatableLineItemSummaryResultBucketFilter = getObjectFactory()
                .createRebatableLineItemSummaryResultBucketFilter(context, promotionCondition);
        
        bucketFilters.add(rebatableLineItemSummaryResultBucketFilter);
        bucketFilters.add(manualTriggerFilter);

        return bucketFilters;
    }	
	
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
	
	public Bucket<NormalizedItem> getNormalizedItemBucketForMerchandiseSet(long merchandiseSetId, List<String> itemIDs, 
			boolean forRebateCalculation, ChooseItemMethod itemChooseMethod){	

		Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());
		
		for (NormalizedItem item : workingBucket.asList()) {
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

	public Bucket<NormalizedItem> getNormalizedItemBucketForManufacturerCoupon(Context context, MatchingItemSO matchingItem, boolean forRebateCalculation, 
	        ChooseItemMethod itemChooseMethod) {
	    
	    Bucket<NormalizedItem> lineItemsFromBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());
        Bucket<NormalizedItem> workingBucket = manufacturerCouponService.getWorkingBucketForMatchingItems(context, lineItemsFromBucket, matchingItem);
	    setWorkingBucketPositionComparator(workingBucket, forRebateCalculation, itemChooseMethod);
	    return workingBucket;
	}

    public EligibilityMatchingItemBucketSorter getEligibilityMatchingItemBucketSorter() {
        return eligibilityMatchingItemBucketSorter;
    }
    
    public void setEligibilityMatchingItemBucketSorter(EligibilityMatchingItemBucketSorter eligibilityMatchingItemBucketSorter) {
        this.eligibilityMatchingItemBucketSorter = eligibilityMatchingItemBucketSorter;
    }    
	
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
	
    protected Bucket<NormalizedItem> selectMatchingItemsByItemInformation(String itemID, String uomCode) {

        Bucket<NormalizedItem> workingBucket = BucketUtils.getLineItemsFromBucket(getLineItemSummaryResultBucket());

        for (NormalizedItem item : workingBucket.asList()) {
            LineItemSummaryResult result = (LineItemSummaryResult) getLineItemSummaryResultBucket().getItemByLineItemKey(item.getKey());
            if (!itemID.equals(item.getItemID()) || !((uomCode == null || uomCode.equals(item.getUnitOfMeasureCode()) || 
                    EligibilityUnitOfMeasureCodeEnum.ALL.is(uomCode)) && result.isTriggerPosition())) {
            	workingBucket.remove(item, false);
            }
        }
        workingBucket.sort();
        return workingBucket;
    }
    
    private void setWorkingBucketPositionComparator(Bucket<NormalizedItem> workingBucket, boolean forRebateCalculation, ChooseItemMethod chooseItemMethod) {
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
            comparator = getObjectFactory().createPositionAscendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        } else {
            comparator = getObjectFactory().createPositionDescendingComparator(!forRebateCalculation, getLineItemSummaryResultBucket());
        }

        workingBucket.setComparator(comparator);
    }

	public BigDecimal getAwardedPointsSum() {
		return null;
	}

	@Override
	public SummaryResult getSummaryResult() {
		return this.summaryResult;
	}
	
	public Bucket<NormalizedItem> getNormalizedItemBucket(boolean forRebateCalculation, String itemID, 
			String merchandiseStructureKey, ChooseItemMethod itemChooseMethod, EligibilityWrapper<?> eligibilityWrapper) {
		
		Bucket<NormalizedItem> workingBucket = null;
		if (eligibilityWrapper != null) {
			workingBucket = createBucketFromEligibilityWorkingBucket(eligibilityWrapper, promotionConditionWrapper.getEligibilityActivationType());
		} else if (itemID != null) {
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
	
	@Deprecated
	private Bucket<NormalizedItem> selectMatchingItemsByMerchandiseStructureKey(String mhgKey) {
		String[] splitkey = ContextUtils.splitMapKey(mhgKey);
		ItemInformation mhgInformation = new MhgItemInfo(splitkey[0], splitkey[1], new HashSet<>());
		mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES_RETURNS);
		mhgInformation.getSaleReturnTypeCodeSet().add(SaleReturnTypeCodeEnum.SALES);
		Bucket<NormalizedItem> workingBucket = selectMatchingItemsByMhgInformation(mhgInformation);
		
		if (workingBucket.isEmpty()) {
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
