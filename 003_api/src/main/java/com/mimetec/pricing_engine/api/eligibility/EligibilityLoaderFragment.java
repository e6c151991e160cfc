package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.Collection;
import java.util.List;

/**
 * We utilize this loader fragment in order to convert the Eligibility SO's to runtime objects
 * that we can use in further more within-engine-important steps and processes.  This utilizes
 * the fragments to access them in a simple fashion. 
 * 
 * It additionally will load all of the items related to the promotion, so that we can begin the
 * initial process of creating buckets for transaction processing. This allows us to know how
 * The local items within the eligibilities so that later at the first possible moment, after their
 * use in final qualification, items can be "returned" back if not used in such a way. This allows
 * themt to be reused for qualifying promotions higher up that may require further eligibilities.
 * 
 * It also calls the methods to validate the eligibilities against the loaded local merchandise
 * hierarchy and item tables.
 * 
 * @param <E> The eligibility implementation
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityLoaderFragment<E extends PromotionConditionEligibilitySO>
		extends PCEPlugin<EligibilityType> {

	/**
	 * It is expected that the fragment implementer will perform custom logic specific to that interface
	 * fragment in order to load eligibilities
	 * 
	 * @param context The context used for the call
	 * @return A list of loaded eligibilities; the fragment implementation is then responsible for wrapping each eligibility
	 */
	public List<E> loadEligibilities(Context context);
	
	/**
	 * This method as called by the implementer fragments will take a wrapper around one of the particular
	 * eligibilities that the fragment is responsible for and register it in the various contextual buckets
	 * similar to that of the Engine (e.g. {@link Context#addIslandByLoadingStatus(EligibilityWrapper, LoadingStatus)}, etc.)
	 * 
	 * @param context The related context
	 * @param eligibilityWrapper The wrapped eligibility to register
	 */
	public void registerEligibilityContext(Context context, EligibilityWrapper<E> eligibilityWrapper);
	
	/**
	 * Retrieves the items necessary based on the {@link ItemConditionEligibility}
	 * conditions. Plug-in implementations may determine the entire set of items needed
	 * or they may override on the Engine to choose a subset, if they wish to merely use
	 * the Engine for one part that it does well (e.g. sourcing the items).
	 * 
	 * @param context The context the fragment's methods will use 
	 * @param eligibilityWrapper The eligibility container associated with the given eligibility
	 * @return The collection of items that satisfy the loader's requirements to separate supportive items
	 */
	@Deprecated
	public Collection<NormalizedItem> getItemsForEligibility(Context context, EligibilityWrapper<E> eligibilityWrapper);

}
