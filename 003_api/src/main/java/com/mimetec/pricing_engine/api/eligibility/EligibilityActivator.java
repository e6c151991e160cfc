package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.context.Context;

/**
 * Instances of this class are responsible for updating the status of all {@link EligibilityWrapper}'s
 * on a given {@link Context}, with the provided {Link #eligibilityID}.  In this interface is
 * contained the instructions for activating eligibilities, given the implicit code logic used
 * by the PCE for eligibility chaining.
 * 
 * Its responsibility is to, going bottom up:
 * <ol>
 * <li> ensure that status changes for eligible children eligibilities propagate up to their parents
 *      under appropriate logical circumstances.</li>
 * <li> when an eligibility is eligible, to activate itself, as well as trigger a status change for parent/parents</li>
 * <li> when all conditions have been met and an eligibility is eligible, perform post processing for each
 *      {@link EligibilityType} only when all of the associated {@link EligibilityWrapper}'s are eligible, and only if
 *      no child eligibility's status was in contention.</li>
 * <li> set an invalid status on eligibility tree, bubbling down from each of the invalid children/promotions,
 *      only when all children/promotions (where applicable) are invalid.</li>
 * <li> perform the response to the previous step, by removing any invalidly applied eligibilities and clearing
 *      their respective transaction promotion id's from the result, paired with the removal of 
 *      the respective {@link ItemBucketTypeCode.PROMOTION} item bucket traces.</li>
 * </ol>
 *
 */
@Api
public interface EligibilityActivator {
	
	/**
	 * Responsible for activating eligibilities, updating the state of parents/children as necessary.
	 * 
	 * @param context The context holding the eligibilities
	 * @param eligibilityID The ID of the eligibility to activate
	 */
	public void activateEligibility(Context context, Long eligibilityID);

}
