package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

/**
 * A class that is responsible for managing all {@link EligibilityWrapper}'s in their life cycles during a single
 * transaction analysis.  The relevant information used in the runtime only {@link Eligibility} 
 * extensions is encapsulated in the controllers.  
 * 
 * It is the eligibility registry's responsibility to register all eligibility controllers into the context.
 * Doing so will allow lower level wrappers to access not just their children, but also parent wrappers, through
 * the use of an object tree-)esque hierarchy structure, from the top of the tree to the individual {@link ItemConditionEligibility}'s.
 * 
 * By registering {@link EligibilityWrapper}'s at the controller level, we further abstract the status and also
 * we are managing it at both the {@link LoadingStatus} as well as the {@link EligibilityStatus} levels.
 */
@Api
public interface EligibilityRegistry {
	
	/**
	 * Registers the received eligibility wrapper
	 * 
	 * @param context The context that will have it added to its registry
	 * @param eligibilityWrapper The wrapped eligibility to register
	 */
	public void registerEligibility(Context context, EligibilityWrapper<?> eligibilityWrapper);

	/**
	 * Used to register just the parent eligibility information in the context as well as any parents of that parent.
	 * 
	 * @param context The context that will have it added to its registry
	 * 
	 * @param parentEligibilityID The ID of the parent eligibility
	 * 
	 * @return The {@link EligibilityWrapper} of the parent, whether or not to continue
	 */
	public EligibilityWrapper<CombinationPromotionConditionEligibilitySO> registerParentEligibilityInfo(Context context, long parentEligibilityID);
	
	/**
	 * This determines whether the eligibility is valid
	 * 
	 * @param context The transaction analyzer context object
	 * @param eligibilityWrapper The controller for that specific eligibility
	 * 
	 * @return true if the eligibility is valid after testing conditions of the controller
	 */
	public <E extends PromotionConditionEligibilitySO> boolean validateEligibility(Context context, EligibilityWrapper<E> eligibilityWrapper);
	
}
