package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;

/**
 * Based on information in the eligibility object, using other database information in the {@link Metadata}
 * we can locally determine if promotions are valid. By locally determining if the promotion is valid
 * we forslone the need for network and/or query requests.
 * 
 * It is recommended that unloaded eligiblities return true, and if they actually invalid
 * related to an unloaded eligibility, then the validation will be performed there.
 * 
 * This step is consistently run for all eligibilities, including nested child, and parent eligibilities.
 * When this is received by the controller, it sets the status information as well as the eligibilities validation.
 * 
 * The eligibility will return true if it is valid.
 * 
 * To change the eligibilities validation state, you must update the given controller object.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityValidator extends PCEPlugin<EligibilityWrapper<?>> {

	/**
	 * This method allows for converting an eligibility into a local validation structure.
	 * 
	 * @param context The context used to obtain some of the {@link Metadata}'s information
	 * @param eligibilityWrapper The wrapped eligibility to use for validation
	 * 
	 * @return true if the eligibility is valid
	 */
	public <E extends PromotionConditionEligibilitySO> boolean isEligibilityValid(Context context, EligibilityWrapper<E> eligibilityWrapper);

}
