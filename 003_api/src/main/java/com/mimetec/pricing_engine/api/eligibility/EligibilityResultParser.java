package com.mimetec.pricing_engine.api.eligibility;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

/**
 * This parses the eligibility tree structure. This implementation, because of the
 * upmost leafoff root implementation of the PCE, is to parse from children to parents,
 * to ensure the children structure is correct and valid.
 * 
 * When receiving the list of calculated promotions for each line item in the context,
 * we are able to determine the total number of transaction promotions for each line
 * item.  This is the number of promotions relevant at the line item level plus
 * 1 extra promotion for the entire transaction.
 * A structure of buckets is made starting with the calculate promotions for one line
 * item.  Each bucket is distinct and no promotion is added to multiple buckets.
 * The number of Buckets that are created is the number of transaction promotions for
 * one line item.  The lowest level promotions are saved into the first bucket, etc.
 * When current buckets and future buckets combine, duplicates promotions of each 
 * are removed. When the promotions for the next line item are added, the same
 * creation process happens.  Each promotion is compared against the previous items
 * chosen promotions to see if it belongs in a later bucket.  If the bucket has 
 * promotions in it from a previous line item, they are all preserved only when a
 * promotion trigger is met that associates both item promotions(for example, an item
 * condition between two line items, or a percent discount promotion that recursively
 * threshold affects both line items.  When two buckets share sets of items during a
 * combination, only the larger combination surrives.  This creates a list of chosen
 * promotions by each line item.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface EligibilityResultParser extends PCEPlugin<EligibilityWrapper<?>> {
	
	/**
	 * Gets the relative eligibility type
	 * 
	 * @return the eligibility type
	 */
	public EligibilityType getEligibilityType();
	
	/**
	 * Parses experiences from the eligibility and updates the promotion evaluation result to 
	 * associate items with potential promotions and/or remove the associated items back from 
	 * the main {@link ItemBucketTypeCode#REMAINDER} bucket.
	 * 
	 * Upon the first eligibility that receives this process, a {@link PromotionEvaluationResult}
	 * will need to be created.  
	 * 
	 * The parsing of the eligibility will utilize the current result object to determine the
	 * results.
	 * 
	 * @param promotionEvaluationResult The promotion evaluation 
	 * @param eligibilityWrapper The eligibility wrapper to parse
	 */
	public void parseEligibility(PartialResult<?> promotionEvaluationResult, EligibilityWrapper<?> eligibilityWrapper);
	
	/**
	 * Determines whether this eligibility needs to have its children eligibilities parsed. 
	 * For the {@linkplain BuyXGetYAssociatedItemCondition} there are likely 2 children, one
	 * for sold items, one for return items, and one for the small possibility of return AND
	 * sold items for the actual promotions.  One row of the BuyXGetYAssociatedItemCondition
	 * represents 2 unique promotions.
	 * 
	 * However, with BuyXGetXICC's, aside from the possibility of only there being one child,
	 * the actual number of items directly correlates to the number of children, thus why
	 * there is a need for more than one child.
	 * 
	 * @param eligibilityWrapper The eligibility wrapper object
	 * @return true if parsing the children is necessary
	 */
	public boolean parseChildEligibilitiesRequired(EligibilityWrapper<?> eligibilityWrapper);
	
	/**
	 * Obtains the positional eligibility count as an integral representation of how many
	 * positions are represented a given level.  For example, in a {@linkplain BuyXGetYAssociatedItemConditionEligibility}
	 * The number of positions would be the number of return eligibilities * number of sold eligibilities
	 * TODO: The expected position is defined by the information stated above, there MUST BE EXCEPTION HANDLING for
	 * when that isn't true.
	 * 
	 * @param promotionEvaluationResult The evaluation result
	 * @param includeAllEligibilities Whether all eligibilities are to be counted
	 * @return The position eligibility count of the parsed eligibility
	 */
	public int getPositionEligibilityCount(PartialResult<?> promotionEvaluationResult, boolean includeAllEligibilities);
}
