package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

/**
 * This interface represents a better way used to load eligibilities most efficiently,
 * and using a known syntax, 'collapse' them. 
 * 
 * This newer version of the EligibilityLoader, utilizes both the {@link Context}
 * for more efficiency, so that the eligibility items can be loaded by a each eligibility
 * type, thereby preserving it into the various context buckets. 
 * 
 * This provides this loader the ability to iterate through all eligibilities, and to load
 * them more efficiently, in bulk.
 * 
 * It is then the responsibility of the LoadEligibility step, which uses this interface, to 
 * use the Context in order to load ALL of the eligibilities and return them.
 * 
 * Why pass in a list of eligibility islands, if you can just iterate over the eligibilities
 * in the context.  This is superior, due to the fact of one call, one return, that we can go
 * through and handle without over complicating.
 * 
 * Although this may seem overly complicated, the goal here is develop a superior eligibility
 * loader which improves performance, and makes handling matching eligibilities to specific
 * aspects of the pipeline to be much cleaner.
 * 
 * Implementing plugins for this interface are expected to handle all of the eligibilities
 * of that type that are IF there is a List<EligibilityWrapper> of the given eligibility type
 * in the {@link Context#getEligbilityIslandMap()}
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityLoader extends PCEPlugin<EligibilityType> {
	
	/**
	 * Loads the eligibilities of this loader's type using the given context.
	 * 
	 * @param context The context used for the call
	 */
	public void execute(Context context);
	
}
