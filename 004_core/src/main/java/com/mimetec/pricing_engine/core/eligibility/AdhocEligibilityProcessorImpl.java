package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.eligibility.AdhocEligibilityProcessor;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdhocEligibilityProcessorImpl implements AdhocEligibilityProcessor
{
    private PricingEngineObjectFactory objectFactory;
    
    /**
     * Take adhoc eligibility as input. If it is combination, then it expands it
     * and adds all of it's child eligibilities to the results. If it is
     * recursive combination, then all of it's children will be added recursively.
     * This method also registers all combination eligibilities into context. That
     * is done to be able to refer them by eligibility > parent relation. Thanks to
     * that, when all of child eligibilities will be activated, it would be possible
     * to check if their combination eligibility has been achieved. (when combination
     * eligibility is expanded, it is replaced with it's childs).
     */
    @Override
    public void processEligibilities(Context context, PromotionConditionEligibilitySO eligibility, List<PromotionConditionEligibilitySO> loadedEligibilities)
    {
        if (eligibility == null)
        {
            return;
        }
        
        if (eligibility instanceof CombinationPromotionConditionEligibilitySO)
        {
            CombinationPromotionConditionEligibilitySO combinationEligibility = (CombinationPromotionConditionEligibilitySO) eligibility;
            registerAdhocCombinationEligibilitiesInContext(context, combinationEligibility);
            
            if (combinationEligibility.getChildEligibilityList() != null)
            {
                for (PromotionConditionEligibilitySO childEligibility : combinationEligibility.getChildEligibilityList())
                {
                    processEligibilities(context, childEligibility, loadedEligibilities);
                }
            }
        }
        else
        {
            loadedEligibilities.add(eligibility);
        }
    }

    /**
     * Register combination eligibility itself into context.
     */
    protected void registerAdhocCombinationEligibilitiesInContext(Context context, CombinationPromotionConditionEligibilitySO combinationEligibility)
    {
        Map<Long, EligibilityWrapper<?>> eligibilityMapByID = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID();
        
        Long eligibilityID = combinationEligibility.getInternalEligibilityID();
        if (!eligibilityMapByID.containsKey(eligibilityID))
        {
            EligibilityWrapper<CombinationPromotionConditionEligibilitySO> eligibilityWrapper = getObjectFactory().createEligibilityWrapper(combinationEligibility);
            if (combinationEligibility.getChildEligibilityList() != null)
            {
                /*
                 * set full children count on loading
                 */
                eligibilityWrapper.setChildCount(combinationEligibility.getChildEligibilityList().size());
            }
            eligibilityMapByID.put(eligibilityID, eligibilityWrapper);
        }
    }
    
    @Override
    public void registerEligibilityToContextByParentID(Context context, EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper)
    {
        if (eligibilityWrapper == null)
        {
            return;
        }
        
        Long eligibilityID = eligibilityWrapper.getEligibility().getInternalEligibilityID();
        Long parentID = eligibilityWrapper.getEligibility().getParentEligibilityID();
        
        if (eligibilityID.equals(parentID))
        {
            return;
        }
        
        Map<Long,List<EligibilityWrapper<?>>> eligibilitiesByParentID = context.getPromotionConditionContext().getPromotionConditionEligibilityMapByParentID();
        eligibilitiesByParentID.computeIfAbsent(parentID, k -> new ArrayList<>());
        
        if (!eligibilitiesByParentID.get(parentID).contains(eligibilityWrapper))
        {
            eligibilitiesByParentID.get(parentID).add(eligibilityWrapper);
        }
        
        @SuppressWarnings("unchecked")
        EligibilityWrapper<PromotionConditionEligibilitySO> parentEligibility = (EligibilityWrapper<PromotionConditionEligibilitySO>) context.getPromotionConditionContext().getPromotionConditionEligibilityMapByID().get(parentID);
        
        /*
         * recursively register parent's parents
         */
        registerEligibilityToContextByParentID(context,parentEligibility);
    }
    
    public PricingEngineObjectFactory getObjectFactory()
    {
        return objectFactory;
    }
    
    public void setObjectFactory(PricingEngineObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }
}
