/*
 * Loads promotion eligibilities through a list of fragments, attaches the items each eligibility
 * applies to, and activates those that pass validation. execute walks the fragments in list order.
 * For each eligibility a fragment loads, it wraps it using the object factory, fills its item
 * buckets, then validates, registers and activates it. Buckets are filled by every item loader
 * that supports the eligibility type, for both sales and returns. If no item loader supports the
 * type, the fragment supplies sales items, unless the type is not item related. Fragments and item
 * loaders come from setters and start empty, so execute does nothing until fragments are supplied.
 */
package com.mimetec.pricing_engine.core.eligibility;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityActivator;
import com.mimetec.pricing_engine.api.eligibility.EligibilityItemLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoader;
import com.mimetec.pricing_engine.api.eligibility.EligibilityLoaderFragment;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.common.eligibility.ThresholdEligibilityProcessor;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCode;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

@Order(1000)
public class DefaultEligibilityLoader implements EligibilityLoader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEligibilityLoader.class);
    
    /**
     * Both lists start empty and are replaced, not appended to, by their setters; the list passed
     * in is kept as given.
     */
    private List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> eligibilityLoaderFragments = new ArrayList<>();
    private List<EligibilityItemLoader<PromotionConditionEligibilitySO>> eligibilityItemLoaders = new ArrayList<>();
    private final EligibilityRegistry eligibilityRegistry;
    private final EligibilityActivator eligibilityActivator;
    private final ThresholdEligibilityProcessor thresholdEligibilityProcessor;
    /**
     * Not final, unlike the other collaborators, so setObjectFactory can swap it after
     * construction.
     */
    private PricingEngineObjectFactory objectFactory;
    
    public DefaultEligibilityLoader(EligibilityRegistry eligibilityRegistry, EligibilityActivator eligibilityActivator, ThresholdEligibilityProcessor thresholdEligibilityProcessor)
    {
        // Taken from the provider at construction, so the provider must already hold a factory
        // before this loader is built.
        this.objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();
        this.eligibilityRegistry = eligibilityRegistry;
        this.eligibilityActivator = eligibilityActivator;
        this.thresholdEligibilityProcessor = thresholdEligibilityProcessor;
    }
    
    @Override
    public void execute(Context context)
    {
        LOGGER.debug("ENTER [execute]");
        
        // Fragments run one after another in list order; each finishes all of its eligibilities
        // before the next fragment loads.
        for (EligibilityLoaderFragment<PromotionConditionEligibilitySO> fragment : eligibilityLoaderFragments)
        {
            executeFragment(context, fragment);
        }
        
        LOGGER.debug("LEAVE [execute]");
    }

    /**
     * Each loaded eligibility is fully handled before the next is wrapped. Activation runs after
     * the buckets are filled, so validation and the threshold check see a wrapper that already
     * holds its items.
     */
    protected void executeFragment(Context context, EligibilityLoaderFragment<PromotionConditionEligibilitySO> fragment)
    {
        List<PromotionConditionEligibilitySO> loadedEligibilities = fragment.loadEligibilities(context);
        for (PromotionConditionEligibilitySO loadedEligibility : loadedEligibilities)
        {
            EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper = getObjectFactory().createEligibilityWrapper(loadedEligibility);
            fillItemBucket(context, fragment, eligibilityWrapper);
            activateEligibility(context, fragment, eligibilityWrapper);
        }
    }

    protected void fillItemBucket(Context context, EligibilityLoaderFragment<PromotionConditionEligibilitySO> fragment, EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper)
    {
        boolean wasLoadingSuccessful = false;
        
        EligibilityType eligibilityType = eligibilityWrapper.getEligibility().getTypeCode();
        // Every supporting loader runs, not just the first: if two loaders support the type, both
        // add sales and returns items to the same wrapper.
        for (EligibilityItemLoader<PromotionConditionEligibilitySO> eligibilityItemLoader : eligibilityItemLoaders)
        {
            if (eligibilityItemLoader.supports(eligibilityType))
            {
                // Sales and returns are loaded separately, each into the bucket of its own item
                // type.
                fillEligibilityWrapperBucketForItemType(context, eligibilityWrapper, eligibilityItemLoader, BucketItemTypeCodeEnum.SALES);
                fillEligibilityWrapperBucketForItemType(context, eligibilityWrapper, eligibilityItemLoader, BucketItemTypeCodeEnum.RETURNS);
                wasLoadingSuccessful = true;
            }
        }
        
        // no item loader supports the type: take the items from the fragment itself
        if (!wasLoadingSuccessful && !EligibilityUtils.isEligibilityNotItemRelated(eligibilityType))
        {
            // This path fills only the SALES bucket; the returns bucket stays empty.
            Collection<NormalizedItem> normalizedItems = fragment.getItemsForEligibility(context, eligibilityWrapper);
            BucketUtils.fillEligibilityWrapperBuckets(eligibilityWrapper, normalizedItems, BucketItemTypeCodeEnum.SALES);
        }
    }

    /**
     * Asks one item loader for the items of one bucket type and adds them to the wrapper's bucket
     * of that type.
     */
    protected void fillEligibilityWrapperBucketForItemType(Context context, EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper,
            EligibilityItemLoader<PromotionConditionEligibilitySO> eligibilityItemLoader, BucketItemTypeCode bucketItemTypeCode)
    {
        Collection<NormalizedItem> normalizedItems = eligibilityItemLoader.getItemsForEligibility(context, eligibilityWrapper, bucketItemTypeCode);
        BucketUtils.fillEligibilityWrapperBuckets(eligibilityWrapper, normalizedItems, bucketItemTypeCode);
    }

    protected void activateEligibility(Context context, 
    		EligibilityLoaderFragment<PromotionConditionEligibilitySO> fragment,
    		EligibilityWrapper<PromotionConditionEligibilitySO> eligibilityWrapper)
    {
        // The fragment registers its context before validation, so this also happens for
        // eligibilities that fail validation and are never registered.
        fragment.registerEligibilityContext(context, eligibilityWrapper);

        //if is invalid do not activate
        if(!getEligibilityRegistry().validateEligibility(context, eligibilityWrapper)){
            return;
        }
        
        // Only valid eligibilities are registered, and this happens before the status is decided,
        // so a threshold eligibility later found INVALID stays registered and is only marked
        // INVALID.
        getEligibilityRegistry().registerEligibility(context, eligibilityWrapper);

        EligibilityStatus status;
        // Threshold eligibilities get their status from the processor. The cast goes through a
        // wildcard wrapper because a direct cast between the two parameterised wrapper types does
        // not compile.
        if (eligibilityWrapper.getEligibility() instanceof ThresholdPromotionConditionEligibility) {
            status = thresholdEligibilityProcessor.checkThresholdEligibility(context, (EligibilityWrapper<ThresholdPromotionConditionEligibility>) (EligibilityWrapper<?>) eligibilityWrapper);
        } else {
            // Non-threshold eligibilities are always treated as ACTIVE once they are valid.
            status = EligibilityStatus.ACTIVE;
        }
        // ACTIVE hands the internal eligibility ID to the activator and INVALID only marks the
        // wrapper. Any other status activates nothing and leaves the wrapper's status unchanged.
        switch (status)
        {
            case ACTIVE:
                getEligibilityActivator().activateEligibility(context, eligibilityWrapper.getEligibility().getInternalEligibilityID());
                break;
            case INVALID:
                eligibilityWrapper.setStatus(EligibilityStatus.INVALID);
                break;
            default:
                break;
        }

        // Reached only by eligibilities that passed validation; rejected ones return earlier and
        // are not logged here.
        LOGGER.debug("Eligibility {} - Finished activation, status: {}", eligibilityWrapper.getEligibility().getInternalEligibilityID(), eligibilityWrapper.getStatus());
    }

    @Override
    public boolean supports(EligibilityType eligibilityType)
    {
        // This loader is a default one. It returns 'true' for every promotion condition eligibility type.
        return true;
    }
    
    /**
     * Returns the live list, not a copy, so changes made through it affect the next execute.
     */
    public List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> getEligibilityLoaderFragments()
    {
        return eligibilityLoaderFragments;
    }
    
    public void setEligibilityLoaderFragments(List<EligibilityLoaderFragment<PromotionConditionEligibilitySO>> eligibilityLoaderFragments)
    {
        this.eligibilityLoaderFragments = eligibilityLoaderFragments;
    }
    
    public EligibilityRegistry getEligibilityRegistry()
    {
        return eligibilityRegistry;
    }
    
    public PricingEngineObjectFactory getObjectFactory()
    {
        return objectFactory;
    }
    
    /**
     * Replaces the factory taken from the provider; executeFragment reads it through
     * getObjectFactory on each eligibility.
     */
    public void setObjectFactory(PricingEngineObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }
    
    public EligibilityActivator getEligibilityActivator()
    {
        return eligibilityActivator;
    }
    
    /**
     * Returns the live item-loader list, so items added to it take part in the next bucket fill.
     */
    public List<EligibilityItemLoader<PromotionConditionEligibilitySO>> getEligibilityItemLoaders()
    {
        return eligibilityItemLoaders;
    }
    
    public void setEligibilityItemLoaders(List<EligibilityItemLoader<PromotionConditionEligibilitySO>> eligibilityItemLoaders)
    {
        this.eligibilityItemLoaders = eligibilityItemLoaders;
    }
}
