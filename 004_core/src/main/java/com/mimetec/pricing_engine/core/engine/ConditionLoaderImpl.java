package com.mimetec.pricing_engine.core.engine;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.engine.ConditionLoader;
import com.mimetec.pricing_engine.api.engine.ConditionLoaderFragment;
import com.mimetec.pricing_engine.api.engine.ConditionRegistry;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.rules.PromotionConditionWrapperImpl;
import com.mimetec.pricing_engine.common.utils.ContextUtils;
import com.mimetec.pricing_engine.common.utils.EligibilityUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionLoaderImpl implements ConditionLoader {

  private static final Logger LOGGER = LoggerFactory.getLogger(ConditionLoaderImpl.class);

  private PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();

  private List<CalculationRuleProcessor> calculationRuleProcessors = new ArrayList<>();

  private List<RebateDistributionProcessor> rebateDistributionProcessors = new ArrayList<>();

  private List<ConditionLoaderFragment> conditionLoaderFragments;

  private List<ConditionRegistry> conditionRegistryList;

  /**
   * This method is used to process the promotion conditions that should be considered for the
   * calculation based on the eligibilities activated for each condition loader fragment.
   * <p>
   * The condition itself and its rule are checked if all data is loaded successfully and if the
   * rule is active. If these checks are passed, the condition is registered.
   *
   * @param context the context of the calculation
   */
  @Override
  public void execute(Context context) {
    SecureLogger.debug(LOGGER, "ENTER [execute] businessUnitGroupID={}", context.getBusinessUnitGroupID());
    for (ConditionLoaderFragment fragment : conditionLoaderFragments) {
      Collection<Long> activatedEligibilities = fragment.getActivatedEligibilities(context);

      if (CollectionUtils.isEmpty(activatedEligibilities)) {
        continue;
      }

      executeFragment(context, fragment, activatedEligibilities);
    }

    LOGGER.debug("LEAVE [execute]");
  }

  private void executeFragment(Context context, ConditionLoaderFragment fragment, Collection<Long> activatedEligibilities) {
    Map<Long, PromotionConditionWrapper> conditionsByEligibilityId = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();

    for (Long eligibilityId : activatedEligibilities) {
      PromotionConditionWrapper condition = conditionsByEligibilityId.get(eligibilityId);

      if (condition == null || condition.getPromotionCondition() == null) {
        PromotionConditionWrapper wrapper = preRegisterPromotionCondition(fragment, context, eligibilityId);

        // the status codes are set in preRegisterPromotionCondition, isRuleStatusInvalid and loadPromotion
        switch (wrapper.getConditionStatus()) {
          case 0:
          case 1:
            condition = wrapper;
            break;

          case 2:
            LOGGER.error("[executeFragment] Loading promotion price derivation condition with ID {} was unsuccessful",
                wrapper.getPromotionCondition().getPromotionID());
            continue;

          case 3:
            LOGGER.info("[executeFragment] Promotion {} has expired!",
                wrapper.getPromotionCondition().getPromotionID());
            continue;

          case 4:
            SecureLogger.warn(LOGGER,
                "[executeFragment] Failed to initialize PromotionConditionWrapper for PromotionCondition {}",
                wrapper.getPromotionCondition());
            continue;

          case 5:
            LOGGER.warn("[executeFragment] Could not load rule data for condition ID {}",
                wrapper.getPromotionCondition().getConditionID());
            continue;

          case 6:
            LOGGER.warn("[executeFragment] No promotion was loaded from the DAL.");
            continue;

          case 7:
            LOGGER.debug(
                "[executeFragment] Promotion price derivation rule with eligibility {} does not have status 'Active'",
                eligibilityId);
            SecureLogger.trace(LOGGER, "[preRegisterPromotionCondition] PromotionConditionWrapper: {}", condition);
            continue;

          default:
            LOGGER.error(
                "[executeFragment] Promotion price derivation rule has an unknown status with eligibility ID {} status {}",
                eligibilityId, wrapper.getConditionStatus());
            continue;
        }
      }

      checkStatus(context, eligibilityId, condition);
    }
  }

  private void checkStatus(Context context, Long eligibilityId, PromotionConditionWrapper condition) {
    PromotionConditionSO promoCondition = condition.getPromotionCondition();
    PromotionConditionRuleSO promoConditionRule = promoCondition.getRule();

    if (condition.getConditionStatus() == 0) {
      boolean isRuleValid = checkValidManualRule(context, condition, promoConditionRule);
      if (!isRuleValid) {
        LOGGER.debug("LEAVE [execute] No valid rule found for condition");
        return;
      }

      // check if manual triggers exist or are already checked
      //   and if not check if there are any manual eligibilities to register in the context
      condition.setConditionStatus(1);

      boolean findByParentId =
          context.getPromotionConditionContext().getManualPromotionTriggerMapByEligibilityID().get(eligibilityId) == null;

      if (findByParentId && EligibilityUtils.findManualEligibilityByParentIDFromContext(eligibilityId, context).isEmpty()) {
        registerCondition(context, condition);
      } else {
        registerManualPromotionCondition(context, condition);
      }
    }

    if (condition.getConditionStatus() == 1) {
      checkStatusActive(context, promoConditionRule);
    }
  }

  /**
   * Check if we have a manual eligibility attached to the condition
   * and if we can find and add the trigger to the PromotionConditionRuleMapByManualTrigger
   * and register the condition
   *
   * @param context   the context of the calculation
   * @param condition the promotion condition wrapper
   */
  private void registerManualPromotionCondition(Context context, PromotionConditionWrapper condition) {
    // We only expect 1 manual eligibility for a given condition
    List<ManualPromotionConditionEligibilitySO> manualEligibilities =
        EligibilityUtils.findManualEligibilitiesForCondition(context, condition);

    if (manualEligibilities == null
        || manualEligibilities.isEmpty()
        || manualEligibilities.size() > 1) {
      return;
    }

    // attach the manual eligibility to the condition
    ManualPromotionConditionEligibilitySO manualEligibility = manualEligibilities.get(0);
    condition.setManualEligibility(manualEligibility);

    List<ManualPromotionTrigger> triggerList =
        context.getPromotionConditionContext().getManualPromotionTriggerMapByEligibilityID().get(manualEligibility.getInternalEligibilityID());

    if (triggerList == null) {
      // no triggers for this manual eligibility
      return;
    }

    checkManualPromotionTrigger(context, condition, triggerList);
  }

  private void checkManualPromotionTrigger(Context context, PromotionConditionWrapper condition, List<ManualPromotionTrigger> triggerList) {
    PromotionConditionRuleSO rule = condition.getPromotionCondition().getRule();

    // the first trigger uses the condition itself, every further trigger registers a copy
    boolean isFirstTrigger = true;

    for (ManualPromotionTrigger trigger : triggerList) {
      if (isFirstTrigger) {
        condition.setManualTriggerAddend(trigger.getTriggerSequenceAddend());
        registerCondition(context, condition);
        isFirstTrigger = false;
      } else {
        PromotionConditionWrapper conditionToRegister = new PromotionConditionWrapperImpl(condition);
        conditionToRegister.setManualTriggerAddend(trigger.getTriggerSequenceAddend());
        registerCondition(context, conditionToRegister);
      }
      context.getPromotionConditionContext().getPromotionConditionRuleMapByManualTrigger().put(trigger, rule);
    }
  }

  /**
   * checkValidManualRule - check if we can find a valid rule from the promoCondition,
   * we look if we have a manual eligibility linked to this condition
   * and if so check if its manual trigger level fits the condition
   *
   * @param context            the context of the calculation
   * @param promoCondition     the promotion condition to be checked
   * @param promoConditionRule the promotion condition rule
   * @return true if the rule is valid
   */
  private boolean checkValidManualRule(Context context, PromotionConditionWrapper promoCondition,
                                       PromotionConditionRuleSO promoConditionRule) {
    PromotionConditionSO promotionCondition = promoCondition.getPromotionCondition();

    List<ManualPromotionConditionEligibilitySO> manualEligibilities =
      EligibilityUtils.findManualEligibilitiesForCondition(context, promoCondition);

    if (manualEligibilities.size() > 1) {
      LOGGER.error("[checkValidManualRule] It's not allowed to have more than one manual eligibility per condition (EL_ID = {}, RULE_ID = {})",
          promotionCondition.getInternalEligibilityID(),
          promotionCondition.getInternalRuleID());

      return false;
    }

    if (manualEligibilities.isEmpty()) {
      SecureLogger.trace(LOGGER,
        "[checkValidManualRule] No manual eligibility is related to the condition (EL_ID = {})",
        promotionCondition.getInternalEligibilityID());

      return true;
    }

    ManualPromotionConditionEligibilitySO manualEligibility = manualEligibilities.get(0);
    Long manualEligibilityId = manualEligibility.getInternalEligibilityID();
    // Check if this rule needs to be overridden by manual eligibility
    checkManualEligibilitiesToOverride(promoCondition, manualEligibility);

    // Now check if the manual eligibility is valid for the given rule
    boolean isLineItemRelatedCondition =
        PromotionConditionRuleUtils.isLineItemRelatedCondition(promoConditionRule);

    boolean isManualTriggerLevelCorrectForCondition = isManualTriggerLevelCorrectForCondition(context, isLineItemRelatedCondition, manualEligibility);

    if (!isManualTriggerLevelCorrectForCondition) {
      LOGGER.debug(
          "[checkValidManualRule] No related manual trigger found for eligibility {}, skipping condition",
          manualEligibilityId);
      return false;
    }
    return true;

  }

  private void checkStatusActive(Context context, PromotionConditionRuleSO promoConditionRule) {
    boolean isPositionCondition = PromotionConditionRuleUtils.isLineItemRelatedCondition(promoConditionRule);

    if (isPositionCondition) {
      context.setRecalculateLineItems(true);
    } else {
      context.setRecalculateTransaction(true);
    }
  }

  /**
   * Once the condition gets an associated manual eligibility, we need to check if that manual
   * eligibility is to override the condition, based on the rule criterion, and if so we set the
   * override flag on the condition wrapper
   *
   * @param promoCondition     wrapper of the condition
   * @param manualEligibility  manual eligibility matched for this condition
   */
  private void checkManualEligibilitiesToOverride(PromotionConditionWrapper promoCondition,
                                                         ManualPromotionConditionEligibilitySO manualEligibility)  {
    if(promoCondition.isOverridden()) {
      // once overridden, no more needed
      return;
    }

    PromotionConditionRuleSO rule = promoCondition.getPromotionCondition().getRule();
    if (EligibilityUtils.isManualEligibilityToOverride(manualEligibility,rule)) {
      promoCondition.setOverridden(true);
    }
  }

  private boolean isManualTriggerLevelCorrectForCondition(Context context, boolean isLineItemRule,
                                                          ManualPromotionConditionEligibilitySO eligibility) {
    if (eligibility == null) {
      return false;
    }

    List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> manualEligibilitiesFromContext = getManualEligibilitiesFromContext(context, isLineItemRule);
    for (EligibilityWrapper<ManualPromotionConditionEligibilitySO> eligibilityFromContext : manualEligibilitiesFromContext) {
      if (eligibilityFromContext.getEligibility() != null && eligibility.getInternalEligibilityID() != null
          && eligibility.getInternalEligibilityID().equals(eligibilityFromContext.getEligibility().getInternalEligibilityID())) {
        if (isLineItemRule) {
          return !eligibilityFromContext.getAssociatedRetailTransactionLineItemKeys().isEmpty();
        } else {
          return eligibilityFromContext.isManualTriggerTransactionLevel();
        }
      }
    }

    return false;
  }

  private List<EligibilityWrapper<ManualPromotionConditionEligibilitySO>> getManualEligibilitiesFromContext(Context context,
                                                                                                            boolean isLineItemRule) {
    return isLineItemRule ? context.getEligibilityLoaderContext().getManualPromotionEligibilityListForPositions() :
        context.getEligibilityLoaderContext().getManualPromotionEligibilityListForTransaction();
  }

  /**
   * This method will do the following steps:
   * <ul>
   * <li>Load PromotionCondition</li>
   * <li>Create a new PromotionConditionWrapper object</li>
   * <li>Set up the CalculationRuleProcessor into the PromotionConditionWrapper</li>
   * <li>Set up the RebateDistributionProcessor into the PromotionConditionWrapper</li>
   * <li>Register the wrapper in the context promotionConditionMapByEligibilityID</li>
   * <li>Load the rule and the promotion (promotionMapByPromotionID)</li>
   * <li>Check if the promotion is valid and the rule is active</li>
   * </ul>
   *
   * @param fragment      the fragment used to load the promotion condition
   * @param context       the pricing engine context
   * @param eligibilityID the eligibility id
   * @return {@link PromotionConditionWrapper#getConditionStatus()} gives back if the loading of the entity was successful
   */
  private PromotionConditionWrapper preRegisterPromotionCondition(ConditionLoaderFragment fragment, Context context, Long eligibilityID) {
    Map<Long, PromotionConditionWrapper> conditions = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();

    List<PromotionConditionSO> promotionConditionList = fragment.loadPromotionConditions(context, eligibilityID);

    PromotionConditionWrapper wrapper = objectFactory.createPromotionConditionWrapper();

    if (CollectionUtils.isEmpty(promotionConditionList)) {
      wrapper.setConditionStatus(6);
      return wrapper;
    }

    wrapper.setPromotionCondition(promotionConditionList.get(0));

    initializeRuleWrapper(wrapper);
    if (wrapper.getCalculationRuleProcessor() == null || wrapper.getRebateDistributionProcessor() == null) {
      wrapper.setConditionStatus(4);
      return wrapper;
    }

    conditions.put(eligibilityID, wrapper);

    PromotionConditionRuleSO conditionRule = fragment.loadConditionRule(context, wrapper);
    wrapper.getPromotionCondition().setRule(conditionRule);

    if (conditionRule == null) {
      wrapper.setConditionStatus(5);
      return wrapper;
    }

    PromotionSO promotionSO = loadPromotion(fragment, context, wrapper);
    if (promotionSO == null) {
      wrapper.setConditionStatus(6);
      return wrapper;
    }

    if (!ContextUtils.isPromotionValid(context, promotionSO)) {
      wrapper.setConditionStatus(3);
      return wrapper;
    }

    isRuleStatusInvalid(context, wrapper);

    return wrapper;
  }

  private boolean isRuleStatusInvalid(Context context, PromotionConditionWrapper wrapper) {
    PromotionConditionSO condition = wrapper.getPromotionCondition();
    PromotionConditionRuleSO conditionRule = condition.getRule();
    if (conditionRule == null) {
      wrapper.setConditionStatus(2);
      LOGGER.error("[preRegisterPromotionCondition] Rule is missing");
      return false;
    }

    // only rules with status code "AC" (active) or without a status code are used
    String statusCode = conditionRule.getStatusCode();
    if (statusCode != null && !"AC".equals(statusCode)) {
      wrapper.setConditionStatus(7);
      return true;
    }

    context.getPromotionConditionContext().getPromotionConditionRuleMapByID().put(conditionRule.getInternalRuleID(), conditionRule);

    return false;
  }

  private void initializeRuleWrapper(PromotionConditionWrapper wrapper) {
    PromotionConditionSO promotionCondition = wrapper.getPromotionCondition();
    if (promotionCondition == null) {
      return;
    }

    PromotionConditionRuleSO rule = promotionCondition.getRule();
    wrapper.setCalculationRuleProcessor(getCalculationRuleProcessor(rule));
    wrapper.setRebateDistributionProcessor(getRebateDistributionProcessor(rule));
  }

  private CalculationRuleProcessor getCalculationRuleProcessor(PromotionConditionRuleSO rule) {

    for (CalculationRuleProcessor calculationRuleProcessor : calculationRuleProcessors) {
      if (calculationRuleProcessor.supports(rule)) {
        return calculationRuleProcessor;
      }
    }

    LOGGER.warn("Unsupported rule type {}", rule.getTypeCode());

    return null;
  }

  private RebateDistributionProcessor getRebateDistributionProcessor(PromotionConditionRuleSO rule) {

    for (RebateDistributionProcessor distributionService : rebateDistributionProcessors) {
      if (distributionService.supports(rule)) {
        return distributionService;
      }
    }

    LOGGER.warn("Unsupported rule type {}", rule.getTypeCode());

    return null;
  }

  /**
   * Load Promotion
   *
   * @param fragment         the fragment used for the conditions.
   * @param context          the pricing engine context
   * @param conditionWrapper the PromotionCondition with its needed status
   * @return {@link PromotionSO} if loading was successful or null.
   */
  private PromotionSO loadPromotion(ConditionLoaderFragment fragment, Context context,
                                    PromotionConditionWrapper conditionWrapper) {

    Map<Long, PromotionSO> promotionMapByPromotionID =
        context.getPromotionConditionContext().getPromotionMapByPromotionID();

    Long promotionID = conditionWrapper.getPromotionCondition().getPromotionID();
    PromotionSO promotionSO = fragment.loadPromotionForCondition(context, conditionWrapper);

    if (promotionSO == null) {
      LOGGER.error("[loadPromotion] Unable to find promotion for promotion ID {}", promotionID);
      conditionWrapper.setConditionStatus(2);
      return null;
    }

    promotionMapByPromotionID.put(promotionID, promotionSO);

    return promotionSO;
  }

  private void registerCondition(Context context, PromotionConditionWrapper conditionWrapper) {
    for (ConditionRegistry conditionRegistry : conditionRegistryList) {
      if (conditionRegistry.supports(context)) {
        conditionRegistry.registerCondition(context, conditionWrapper);
        return;
      }
    }
  }

  public void setCalculationRuleProcessors(List<CalculationRuleProcessor> calculationRuleProcessors) {
    this.calculationRuleProcessors = calculationRuleProcessors;
  }

  public void setRebateDistributionProcessors(List<RebateDistributionProcessor> rebateDistributionProcessors) {
    this.rebateDistributionProcessors = rebateDistributionProcessors;
  }

  public void setObjectFactory(PricingEngineObjectFactory objectFactory) {
    this.objectFactory = objectFactory;
  }

  public void setConditionLoaderFragments(List<ConditionLoaderFragment> conditionLoaderFragments) {
    this.conditionLoaderFragments = conditionLoaderFragments;
  }

  public List<ConditionLoaderFragment> getConditionLoaderFragments() {
    return conditionLoaderFragments;
  }

  public List<ConditionRegistry> getConditionRegistryList() {
    return conditionRegistryList;
  }

  public void setConditionRegistryList(List<ConditionRegistry> conditionRegistryList) {
    this.conditionRegistryList = conditionRegistryList;
  }

}
