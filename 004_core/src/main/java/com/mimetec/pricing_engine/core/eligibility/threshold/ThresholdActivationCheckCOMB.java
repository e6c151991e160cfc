/*
 * Evaluates a child eligibility of threshold type COMB by deferring to its parent combination
 * eligibility. The parent is looked up by ID in the promotion condition context, or registered
 * through the registry when absent, and is then validated. Only an ITEM_OR parent is supported,
 * and the child must be an item or MSTR eligibility. The child's original buckets are copied into
 * the parent, an active parent activates the child, and the threshold processor then evaluates the
 * parent. Failures mark the affected wrappers INVALID for all activation types.
 */
package com.mimetec.pricing_engine.core.eligibility.threshold;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityRegistry;
import com.mimetec.pricing_engine.api.eligibility.EligibilityStatus;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.eligibility.ThresholdActivationCheck;
import com.mimetec.pricing_engine.common.eligibility.ThresholdEligibilityProcessor;
import com.mimetec.pricing_engine.common.impl.dto.BucketKeyImpl;
import com.mimetec.pricing_engine.common.utils.BucketUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.BucketClassifierEnum;
import com.mimetec.pricing_engine.model.typecodes.BucketItemTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Spring sorts this check between the QUT check at 1000 and the AMQU check at 4000.
 */
@Order(3_000)
public class ThresholdActivationCheckCOMB implements ThresholdActivationCheck {

	private static final Logger LOGGER = LoggerFactory.getLogger(ThresholdActivationCheckCOMB.class);

	/**
	 * Used only to register the parent eligibility when the context map has no entry for its ID.
	 */
	private final EligibilityRegistry eligibilityRegistry;
	private final PricingEngineObjectFactory objectFactory;
	/**
	 * Runs the threshold evaluation on the parent combination eligibility after the child's
	 * buckets have been copied into it.
	 */
	private final ThresholdEligibilityProcessor thresholdEligibilityProcessor;

	public
	ThresholdActivationCheckCOMB(
			EligibilityRegistry eligibilityRegistry,
			PricingEngineObjectFactory objectFactory,
			ThresholdEligibilityProcessor thresholdEligibilityProcessor
	)
	{this.eligibilityRegistry = eligibilityRegistry;
		this.objectFactory = objectFactory;
		this.thresholdEligibilityProcessor = thresholdEligibilityProcessor;}


	@Override
	public boolean supports(ThresholdType delimiter) {
		return ThresholdTypeEnum.COMB.is(delimiter);
	}


	/**
	 * Reads none of the child's own threshold values; the status comes from evaluating the parent
	 * combination.
	 */
	@Override
	public <E extends ThresholdPromotionConditionEligibility> EligibilityStatus
			activate(Context context, EligibilityWrapper<E> eligibilityWrapper)
	{
		return processItemOrEligibility(context, eligibilityWrapper);
	}

	protected <E extends
			ThresholdPromotionConditionEligibility> EligibilityStatus
			processItemOrEligibility(
					Context context, EligibilityWrapper<E> childEligibilityWrapper)
	{
		Map<Long, EligibilityWrapper<?>> mapById = context.getPromotionConditionContext()
				.getPromotionConditionEligibilityMapByID();

		Long parentEligibilityID = childEligibilityWrapper.getEligibility()
				.getParentEligibilityID();
		EligibilityWrapper<?> combinationEligibilityWrapper =
				findParentEligibility(context, mapById, parentEligibilityID);

		// On failure, isParentEligibilityValid has already marked the affected wrappers INVALID,
		// so only the status is returned here.
		if (!isParentEligibilityValid(
				combinationEligibilityWrapper, parentEligibilityID, childEligibilityWrapper))
		{
			return EligibilityStatus.INVALID;
		}
		// The cast holds because isParentEligibilityValid rejects any parent whose eligibility is
		// not a CombinationPromotionConditionEligibilitySO.
		CombinationPromotionConditionEligibilitySO combinationEligibility =
				(CombinationPromotionConditionEligibilitySO) combinationEligibilityWrapper.getEligibility();
		CombinationCode combinationCode = combinationEligibility.getCombinationCode();

		if (CombinationCodeEnum.ITEM_OR.is(combinationCode)) {
			//threshold check for item or:
			//1. only item and mstr eligibilities are allowed on child
			//2. child will be activated if parent is activated
			//3. after we processed the child, we check the threshold at parent level

			ThresholdPromotionConditionEligibility childEligibility =
					childEligibilityWrapper.getEligibility();
			// A disallowed child type marks both the parent and the child INVALID for every
			// activation type.
			if (!isChildEligibilityTypeAllowed(childEligibility)) {
				EligibilityUtils.updateEligibilityStatusForAllActivationTypes(
						combinationEligibilityWrapper, EligibilityStatus.INVALID);
				EligibilityUtils.updateEligibilityStatusForAllActivationTypes(childEligibilityWrapper, EligibilityStatus.INVALID);
				return EligibilityStatus.INVALID;
			}

			// The buckets are copied before the parent is evaluated, so the threshold check on the
			// parent sees this child's sales and returns.
			fillCombinationeligibilityItemBuckets(
					childEligibilityWrapper, combinationEligibilityWrapper);

			//child inherits parent status
			if (EligibilityStatus.ACTIVE.equals(combinationEligibilityWrapper.getStatus())) {
				EligibilityUtils.activateChildEligibility(childEligibilityWrapper, combinationEligibilityWrapper);
			}

			// The unchecked cast only retypes the wildcard wrapper for the processor. With erased
			// generics, it performs no check at run time.
			EligibilityStatus status = thresholdEligibilityProcessor
					.checkThresholdEligibility(context, (EligibilityWrapper<ThresholdPromotionConditionEligibility>) combinationEligibilityWrapper);

			// An INVALID result is pushed to every activation type of the parent, not just to its
			// overall status.
			if (EligibilityStatus.INVALID.equals(status)) {
				EligibilityUtils.updateEligibilityStatusForAllActivationTypes(
						combinationEligibilityWrapper, EligibilityStatus.INVALID);
			}

			// The child returns the status computed for the parent, not one derived from its own
			// thresholds.
			return status;
		}

		else {
			// Any combination code other than ITEM_OR invalidates the parent. On this path the
			// child wrapper's statuses are not updated; only the returned status is INVALID.
			LOGGER.error(
					"Unsupported combination code ({}), only ITEM_OR eligibility is allowed to have child eligibility with threshold type COMB",
					combinationCode);
			EligibilityUtils.updateEligibilityStatusForAllActivationTypes(combinationEligibilityWrapper, EligibilityStatus.INVALID);
			return EligibilityStatus.INVALID;
		}
	}


	/**
	 * Copies the child's original sales and returns buckets into the combination eligibility.
	 */
	protected void fillCombinationeligibilityItemBuckets(
			EligibilityWrapper<?> childEligibilityWrapper,
			EligibilityWrapper<?> combinationEligibilityWrapper)
	{
		BucketUtils.fillEligibilityWrapperBuckets(
				combinationEligibilityWrapper,
				childEligibilityWrapper.getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.SALES)),
				BucketItemTypeCodeEnum.SALES
		);

		BucketUtils.fillEligibilityWrapperBuckets(
				combinationEligibilityWrapper,
				childEligibilityWrapper.getItemBucketFor(new BucketKeyImpl(BucketClassifierEnum.ORIGINAL, BucketItemTypeCodeEnum.RETURNS)),
				BucketItemTypeCodeEnum.RETURNS
		);
	}


	/**
	 * Accepts only ITEM and MSTR type codes. Any other type is logged at debug level and rejected.
	 */
	private boolean isChildEligibilityTypeAllowed(PromotionConditionEligibilitySO childEligibility)
	{
		EligibilityType childTypeCode = childEligibility.getTypeCode();

		if (!EligibilityTypeEnum.ITEM.is(childTypeCode) && !EligibilityTypeEnum.MSTR.is(childTypeCode)) {
			LOGGER.debug(
					"Only item eligibilities, and merchandise hierarchy group eligibilities are allowed as children of itemOr combination eligibility. Child Eligibility {} has {} as typeCode.",
					childEligibility.getInternalEligibilityID(),
					childTypeCode
			);
			return false;
		}
		return true;
	}

	/**
	 * Returns false in three cases: no parent wrapper, a parent already INVALID, or a parent
	 * eligibility that is not a combination. With no parent, only the child is invalidated, since
	 * there is no parent to mark. In the other two cases, both wrappers are marked INVALID for all
	 * activation types.
	 */
	protected boolean isParentEligibilityValid(
			EligibilityWrapper<?> eligibilityWrapper,
			Long parentEligibilityID,
			EligibilityWrapper<?> childEligibilityWrapper)
	{
		boolean isValid = true;
		if (eligibilityWrapper == null) {
			LOGGER.error("Unable to find combination eligibility {}", parentEligibilityID);
			EligibilityUtils.updateEligibilityStatusForAllActivationTypes(childEligibilityWrapper, EligibilityStatus.INVALID);
			isValid = false;
		}
		else if (EligibilityStatus.INVALID.equals(eligibilityWrapper.getStatus())
				|| !(eligibilityWrapper.getEligibility()
				instanceof CombinationPromotionConditionEligibilitySO))
		{
			EligibilityUtils.updateEligibilityStatusForAllActivationTypes(eligibilityWrapper, EligibilityStatus.INVALID);
			EligibilityUtils.updateEligibilityStatusForAllActivationTypes(childEligibilityWrapper, EligibilityStatus.INVALID);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Prefers the wrapper already in the context map and asks the registry to register the parent
	 * only on a miss. If that still yields null, isParentEligibilityValid treats the parent as
	 * missing.
	 */
	protected EligibilityWrapper<?> findParentEligibility(
			Context context, Map<Long, EligibilityWrapper<?>> mapById, Long parentEligibilityID)
	{
		EligibilityWrapper<?> eligibilityWrapper = mapById.get(parentEligibilityID);

		if (eligibilityWrapper == null) {
			eligibilityWrapper =
					eligibilityRegistry.registerParentEligibilityInfo(context, parentEligibilityID);
		}

		return eligibilityWrapper;
	}

	public PricingEngineObjectFactory getObjectFactory() {
		return objectFactory;
	}
}
