/*
 * Builds the eligibility tree for an ad hoc promotion's first condition from a manufacturer
 * coupon's qualifying purchases. The entry method draws a root ID from the context, maps the
 * primary purchase requirement (skipped when
 * ManufacturerCouponUtils.isAdditionalPurchaseRulesCode3 is true), and for coupons with multiple
 * requirements also maps the second and third ones and joins them under a combination node chosen
 * by the additional purchase rules code. Otherwise the single mapped eligibility becomes the root.
 * Threshold type, amounts and item codes come from each purchase requirement code, and save value
 * code 6 wraps an eligibility in an AND with an extra amount threshold. IDs come from
 * context.getNextAdHocPromotionID in call order, and combination nodes set their children's parent
 * IDs.
 */
package com.mimetec.pricing_engine.core.adhoc.mapper;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.adhoc.mapper.AdhocPromotionMapperService;
import com.mimetec.pricing_engine.common.adhoc.mapper.ManufacturerCouponAdhocPromotionMapper;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.ManufacturerCouponUtils;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Maps Eligibility Data for {@link 
 * com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO ManufacturerCouponSO}
 * to {@link PromotionConditionEligibilitySO CombinationPromotionConditionEligibilitySO} or
 * {@link PromotionConditionEligibilitySO ManufacturerCouponPromotionConditionEligibilitySO} <br> 
 */
@Order(3000)
public class ManufacturerCouponEligibilityMapper
    implements ManufacturerCouponAdhocPromotionMapper {
    
    private static final Logger LOGGER
        = LoggerFactory.getLogger(ManufacturerCouponEligibilityMapper.class);
    
    /**
     * Upper amount limit used only for purchase requirement code "2", where no real limit applies.
     */
    private static final BigDecimal LIMIT_999999
        = NumberUtils.toBigDecimal(999999d);
    
    /**
     * Creates the empty eligibility and combination objects that this mapper fills.
     */
    private IPromotionSOFactory promotionFactory;
    
    /**
     * Fills default, coupon-specific and combination values into the created eligibility objects.
     */
    private AdhocPromotionMapperService promotionMapperService;
    
    /**
     * Constructor.
     * 
     * @param promotionFactory
     * @param promotionMapperService
     */
    public ManufacturerCouponEligibilityMapper(
        IPromotionSOFactory promotionFactory,
        AdhocPromotionMapperService promotionMapperService) {
        
        this.promotionFactory = promotionFactory;
        this.promotionMapperService = promotionMapperService;
    }

    /**
     * Returns false without touching the condition when there is no condition, the primary
     * requirement cannot be mapped, or the combination cannot be built; on success the condition
     * receives the root eligibility and its ID.
     */
    @Override
    public boolean mapManufacturerCouponAdHocPromotion(
        Context context,
        ManufacturerCouponSO manufacturerCoupon, 
        PromotionSO adhocPromotion) {
        
        // Checked before any ID is drawn, so a promotion without conditions consumes no IDs from
        // the context.
        if (CollectionUtils.isEmpty(adhocPromotion.getConditionList())) {
            return false;
        }
        
        // Only the first condition receives the eligibility tree; any further conditions are left
        // unchanged.
        PromotionConditionSO condition = (PromotionConditionSO) adhocPromotion.getConditionList().get(0);
        
        //either return one eligibility or one combination eligibility = root of tree
        PromotionConditionEligibilitySO rootEligibility;
        // Drawn before any child so that every child can be mapped with this root ID; it later
        // becomes the ID of the root node itself.
        Long rootEligibilityID = context.getNextAdHocPromotionID();

        // When this is false, the primary purchase is not a child of its own; instead its
        // requirement code and value are applied to each optional requirement.
        boolean isPrimaryPurchaseEligibilityRequired = 
            !ManufacturerCouponUtils.isAdditionalPurchaseRulesCode3(manufacturerCoupon);
        
        PromotionConditionEligibilitySO primaryRequirementEligibility = null;
        if (isPrimaryPurchaseEligibilityRequired) {
            primaryRequirementEligibility = mapEligibilityForPurchaseRequirement(
                context, 
                manufacturerCoupon,
                manufacturerCoupon.getPrimaryQualifyingPurchase(),
                rootEligibilityID);
        }
        
        // The combination path needs either a mapped primary eligibility or no primary at all; a
        // required primary that failed to map falls through to the else branch and returns false.
        if (ManufacturerCouponUtils.hasMultiplePurchaseRequirements(manufacturerCoupon)
            && (primaryRequirementEligibility != null 
                || !isPrimaryPurchaseEligibilityRequired)) {
            
            List<PromotionConditionEligibilitySO> optionalQualifyingPurchaseEligibilities 
                = mapOptionalPurchaseRequirementEligibilities(context, manufacturerCoupon, 
                    rootEligibilityID);
            
            rootEligibility = mapCombinationEligibilityByAdditionalPurchaseRulesCode(context,
                manufacturerCoupon, 
                rootEligibilityID,
                primaryRequirementEligibility, 
                optionalQualifyingPurchaseEligibilities);
        } else {
            
            //no primary eligibility? no map
            if (primaryRequirementEligibility == null) {
                // Also reached for a single-requirement coupon whose primary is not required,
                // since nothing else would form the tree.
                return false;
            }
            
            // The root points to itself as parent, as the combination root does further down; its
            // internal ID already equals rootEligibilityID because single-requirement mapping uses
            // the root ID directly.
            primaryRequirementEligibility.setParentEligibilityID(rootEligibilityID);
            rootEligibility = primaryRequirementEligibility;
            
        }
        
        // The combination mapping returns null for a missing or unsupported additional purchase
        // rules code.
        if (rootEligibility == null) {
            return false;
        }

        condition.setEligibility(rootEligibility);
        condition.setInternalEligibilityID(rootEligibility.getInternalEligibilityID());

        return true;
    }
    
    /**
     * Maps all second, third etc. threshold requirements of the coupon and returns them as
     * independent eligibility list.
     * 
     * @param context
     * @param manufacturerCoupon
     * @param rootEligibilityID 
     * @return list
     */
    protected List<PromotionConditionEligibilitySO> mapOptionalPurchaseRequirementEligibilities(
        Context context,
        ManufacturerCouponSO manufacturerCoupon, 
        Long rootEligibilityID) {
        
        // Returns an immutable empty list for single-requirement coupons, so callers must not add
        // to the result.
        if (!ManufacturerCouponUtils.hasMultiplePurchaseRequirements(manufacturerCoupon)) {
            return Collections.emptyList();
        }
        
        List<PromotionConditionEligibilitySO> optionalEligibilities 
            = new ArrayList<PromotionConditionEligibilitySO>();
        
        // Second and then third requirement, in that order; each missing or unmappable one is
        // skipped, so the list holds zero to two entries and IDs are drawn in the same order.
        mapOptionalPurchaseRequirementEligibility(context,
            manufacturerCoupon, 
            manufacturerCoupon.getSecondQualifyingPurchase(), rootEligibilityID,
            optionalEligibilities);
        
        mapOptionalPurchaseRequirementEligibility(context,
            manufacturerCoupon, 
            manufacturerCoupon.getThirdQualifyingPurchase(), rootEligibilityID,
            optionalEligibilities);
        
        return optionalEligibilities;
    }
    
    /**
     * Maps an optional require purchase elibility
     * 
     * @param context
     * @param manufacturerCoupon
     * @param qualifyingPurchase
     * @param rootEligibilityID 
     * @param eligibilityList
     */
    protected void mapOptionalPurchaseRequirementEligibility(
        Context context,
        ManufacturerCouponSO manufacturerCoupon, 
        ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
        Long rootEligibilityID,
        List<PromotionConditionEligibilitySO> eligibilityList) {
    
        // A coupon without this qualifying purchase adds nothing and draws no ID.
        if (qualifyingPurchase != null) {
            PromotionConditionEligibilitySO eligibility = mapEligibilityForPurchaseRequirement(
                context, 
                manufacturerCoupon, qualifyingPurchase, rootEligibilityID);
            if (eligibility != null) {
                eligibilityList.add(eligibility);
            }
        }
    }
    
    /**
     * Maps one purchase requirement to an eligibility.
     * 
     * @param context
     * @param manufacturerCoupon
     * @param qualifyingPurchase
     * @param rootEligibilityID 
     */
    protected PromotionConditionEligibilitySO mapEligibilityForPurchaseRequirement(
        Context context,
        ManufacturerCouponSO manufacturerCoupon, 
        ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
        Long rootEligibilityID) {
       
        // On mapping failure null is returned before any ID is drawn from the context.
        ManufacturerCouponPromotionConditionEligibilitySO eligibility
            = mapManufacturerCouponEligibility(
                manufacturerCoupon,
                qualifyingPurchase, rootEligibilityID);
        
        if (eligibility == null) {
            return null;
        }
        
        Long eligibilityID;
        // With several requirements the root ID belongs to the combination node, so each
        // requirement needs its own ID; a single requirement is itself the root and takes the root
        // ID.
        if (ManufacturerCouponUtils.hasMultiplePurchaseRequirements(manufacturerCoupon)) {
            eligibilityID = context.getNextAdHocPromotionID();
        } else {
            eligibilityID = rootEligibilityID;
        }
        
        // With save value code 6 the caller gets a combination node carrying eligibilityID instead
        // of the plain eligibility, so for a single requirement the root becomes that AND node.
        if (ManufacturerCouponUtils.hasSaveValueCode6(manufacturerCoupon)) {
            return mapEligibilityForSaveValueCode6(context, manufacturerCoupon,
                rootEligibilityID, eligibility, eligibilityID);
        }
            
        // Only reached without save value code 6; in that case the eligibility keeps this ID
        // unchanged.
        eligibility.setInternalEligibilityID(eligibilityID);
        return eligibility;
    }
    
    /**
     * Creates and appends another threshold requirement if the save value is used, that contains
     * information about the coupon save value.
     * @param context
     * @param manufacturerCoupon
     * @param rootEligibilityID
     * @param eligibility
     * @param eligibilityID
     * @return combination eligibility
     */
    protected CombinationPromotionConditionEligibilitySO mapEligibilityForSaveValueCode6(
        Context context,
        ManufacturerCouponSO manufacturerCoupon, Long rootEligibilityID,
        ManufacturerCouponPromotionConditionEligibilitySO eligibility, long eligibilityID) {
        
        // Second AND child that requires the coupon's save value as a purchase amount on any item:
        // company "_ALL", family "000", unit "_ALL", quantity zero, and threshold and limit both
        // equal to the save value.
        ManufacturerCouponPromotionConditionEligibilitySO secondChildEligibility = 
            promotionFactory.createManufacturerCouponPromotionConditionEligibilitySO();
                
        BigDecimal thresholdAmount = manufacturerCoupon.getSaveValue();
        promotionMapperService.mapManufacturerCouponEligibilityDefaultValues(rootEligibilityID, 
            secondChildEligibility);
        promotionMapperService.mapManufacturerCouponEligibilityCouponSpecificValues(
            secondChildEligibility, 
            "_ALL", 
            "000",
            ThresholdTypeEnum.AMT,
            "_ALL",
            NumberUtils.ZERO,
            thresholdAmount,
            thresholdAmount);
        // The save-value child takes the next ID and the purchase child the one after it, while
        // eligibilityID, already drawn or equal to the root, goes to the combination node; for a
        // single requirement two extra IDs are consumed.
        secondChildEligibility.setInternalEligibilityID(context.getNextAdHocPromotionID());
        
        // The flag is cleared only on the purchase-requirement child; the save-value child keeps
        // whatever the default mapping set.
        eligibility.setParseEligibilityFlag(false);
        eligibility.setInternalEligibilityID(context.getNextAdHocPromotionID());
        
        // Both children get eligibilityID as parent inside createCombinationEligibility.
        return createCombinationEligibility(rootEligibilityID, eligibilityID,
            CombinationCodeEnum.AND, Arrays.asList(
                (PromotionConditionEligibilitySO) eligibility, 
                secondChildEligibility));
    }
    
    /**
     * A fresh eligibility gets default values keyed to the root ID, then code-specific thresholds;
     * if the code cannot be mapped the half-filled object is dropped and null is returned.
     */
    protected ManufacturerCouponPromotionConditionEligibilitySO mapManufacturerCouponEligibility(
        ManufacturerCouponSO manufacturerCoupon, 
        ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase,
        Long rootEligibilityID) {
        
        ManufacturerCouponPromotionConditionEligibilitySO eligibility
            = promotionFactory.createManufacturerCouponPromotionConditionEligibilitySO();
        
        promotionMapperService.mapManufacturerCouponEligibilityDefaultValues(rootEligibilityID, 
            eligibility);

        boolean mappingSuccessful = mapManufacturerCouponEligibilityByPurchaseRequirementCode(
            manufacturerCoupon, qualifyingPurchase, eligibility);
        
        return (mappingSuccessful) ? eligibility : null;
    }
    
    /**
     * Maps the threshold values of the eligibility depending on the purchase requirement code.
     * @param manufacturerCoupon
     * @param qualifyingPurchase
     * @param eligibility
     * @return false if the purchase requirement code is missing or not supported
     */
    protected boolean mapManufacturerCouponEligibilityByPurchaseRequirementCode(
        ManufacturerCouponSO manufacturerCoupon, 
        ManufacturerCouponQualifyingPurchaseSO qualifyingPurchase, 
        ManufacturerCouponPromotionConditionEligibilitySO eligibility) {
        
        ManufacturerCouponQualifyingPurchaseSO primaryQualifyingPurchase 
            = manufacturerCoupon.getPrimaryQualifyingPurchase();
        
        // With this rule every optional requirement reuses the primary's requirement code and
        // amount, while company and family codes still come from the requirement being mapped.
        boolean usePrimaryPurchaseRequirement 
            = ManufacturerCouponUtils.isAdditionalPurchaseRulesCode3(
                manufacturerCoupon);

        ManufacturerCouponQualifyingPurchaseSO qualifyingPurchaseToUse = 
            (usePrimaryPurchaseRequirement) ? primaryQualifyingPurchase : qualifyingPurchase;
        
        // A missing code makes the whole requirement unmappable; the callers treat the resulting
        // null as "no eligibility".
        String purchaseRequirementCode = qualifyingPurchaseToUse.getPurchaseRequirementCode();
        if (purchaseRequirementCode == null) {
            return false;
        }
        
        String companyCode = qualifyingPurchase.getCompanyCode();
        String familyCode = qualifyingPurchase.getFamilyCode();
        
        // The unit of measure depends only on the requirement code, not on the item codes.
        String uomCode = ManufacturerCouponUtils.getUomCodeForMatchingItem(purchaseRequirementCode);
        
        // Amount and limit stay zero for quantity thresholds, and quantity stays zero for amount
        // thresholds.
        BigDecimal thresholdQuantity = NumberUtils.ZERO;
        BigDecimal thresholdAmount = NumberUtils.ZERO;
        BigDecimal limitAmount = NumberUtils.ZERO;
        
        ThresholdType thresholdType;
        
        switch (purchaseRequirementCode) {
            // Spend exactly the requirement amount: a requirement of 5.00 gives threshold 5.00 and
            // limit 5.00.
            case "1":
                thresholdType = ThresholdTypeEnum.AMT;
                thresholdAmount = qualifyingPurchaseToUse.getPurchaseRequirement();
                limitAmount = thresholdAmount;
                break;
            // Spend at least the requirement amount on any item: a requirement of 5.00 gives
            // threshold 5.00 and limit 999999, and the purchase's own company and family codes are
            // replaced by "_ALL" and "000".
            case "2":
                thresholdType = ThresholdTypeEnum.AMT;
                thresholdAmount = qualifyingPurchaseToUse.getPurchaseRequirement();
                limitAmount = LIMIT_999999;
                companyCode = "_ALL";
                familyCode = "000";
                break;
            // Buy a number of matching items: a requirement of 2 gives quantity threshold 2 with
            // amount and limit left at zero.
            case "0":
            case "3":
            case "4":
                thresholdType = ThresholdTypeEnum.QUT;
                thresholdQuantity = qualifyingPurchaseToUse.getPurchaseRequirement();
                break;
            // Unknown codes are logged and rejected; the eligibility already holds default values
            // but is discarded by the caller.
            default:
                
                SecureLogger.error(LOGGER, 
                    "Purchase requirement code {} is not supported for manufacturer coupons.",
                    purchaseRequirementCode);
                
                return false;
                
        }
        
        // Called only after a supported code has set all threshold values.
        promotionMapperService.mapManufacturerCouponEligibilityCouponSpecificValues(
            eligibility, companyCode, familyCode, thresholdType, uomCode, 
            thresholdQuantity, thresholdAmount, limitAmount);
        
        return true;
    }
    
    /**
     * Based on the additional purchase rules code the eligibilities are mapped
     * into one combination eligibility tree.
     * 
     * @param context
     * @param manufacturerCoupon
     * @param rootID
     * @param primaryRequirementEligibility
     * @param optionalEligibilities
     */
    protected CombinationPromotionConditionEligibilitySO 
    mapCombinationEligibilityByAdditionalPurchaseRulesCode(
        Context context, ManufacturerCouponSO manufacturerCoupon, Long rootID,
        PromotionConditionEligibilitySO primaryRequirementEligibility,
        List<PromotionConditionEligibilitySO> optionalEligibilities) {

        // A null rules code yields null, which makes the entry method return false; IDs already
        // drawn for the children stay consumed.
        if (manufacturerCoupon.getAdditionalPurchaseRulesCode() == null) {
            return null;
        }
        
        CombinationCode combinationCode;
        List<PromotionConditionEligibilitySO> childEligibilities;
        
        // "0" and "1" combine the primary and optional requirements with OR and AND, "3" combines
        // only the optional ones with OR, and "2" requires the primary AND any optional one.
        switch (manufacturerCoupon.getAdditionalPurchaseRulesCode()) {
            case "0":
                
                combinationCode = CombinationCodeEnum.OR;
                childEligibilities 
                    = getChildEligibilityList(primaryRequirementEligibility, optionalEligibilities);
                break;
                
            case "1":
                
                combinationCode = CombinationCodeEnum.AND;
                childEligibilities 
                    = getChildEligibilityList(primaryRequirementEligibility, optionalEligibilities);
                break;
                
            case "3":
                
                combinationCode = CombinationCodeEnum.OR;
                // In this case the primary is not mapped separately, since each optional
                // eligibility already carries the primary's requirement.
                childEligibilities = optionalEligibilities;
                break;
                
            case "2":
                
                combinationCode = CombinationCodeEnum.AND;
                
                // The nested OR node takes a new ID as its own and the root ID as root, and its
                // optional children are reparented to that new ID.
                PromotionConditionEligibilitySO nestedChildEligibility 
                    = createCombinationEligibility(rootID, context.getNextAdHocPromotionID(),
                        CombinationCodeEnum.OR, optionalEligibilities);
                
                // The nested node is the second child, so the primary keeps the first position.
                childEligibilities = 
                    Arrays.asList(primaryRequirementEligibility, nestedChildEligibility);
                break;
            default:
                SecureLogger.error(LOGGER, 
                    "Additional purchase rules code {} is not supported for manufacturer coupons "
                        + "with multiple purchase requirements.", 
                    manufacturerCoupon.getAdditionalPurchaseRulesCode());
                return null;
                
        }
        // The top node uses rootID both as root and as its own ID, so its direct children get
        // rootID as parent.
        CombinationPromotionConditionEligibilitySO combinationEligibility 
            = createCombinationEligibility(rootID, rootID, combinationCode, childEligibilities);
        // Set after the call so the root node points to itself, matching the single-requirement
        // root.
        combinationEligibility.setParentEligibilityID(rootID);
        
        return combinationEligibility;
    }
    
    /**
     * Combines the primary eligibility and the optional eligibilities into one list.
     * 
     * @param primaryRequirementEligibility
     * @param optionalEligibilities
     * @return list of child eligibilities
     */
    protected List<PromotionConditionEligibilitySO> getChildEligibilityList(
        PromotionConditionEligibilitySO primaryRequirementEligibility, 
        List<PromotionConditionEligibilitySO> optionalEligibilities) {
        
        // A new mutable list in which the primary always comes first, followed by the optional
        // eligibilities in second and third order.
        List<PromotionConditionEligibilitySO> eligibilities 
            = new ArrayList<PromotionConditionEligibilitySO>();
        
        eligibilities.add(primaryRequirementEligibility);
        eligibilities.addAll(optionalEligibilities);
        
        return eligibilities;
        
    }
    
    /**
     * Creates a combination eligibility and sets it as parent of the given child eligibilities.
     * 
     * @param rootEligibilityID
     * @param eligibilityID
     * @param combinationCode
     * @param childEligibilities
     */
    protected CombinationPromotionConditionEligibilitySO createCombinationEligibility(
        Long rootEligibilityID, Long eligibilityID,
        CombinationCode combinationCode, 
        List<PromotionConditionEligibilitySO> childEligibilities) {
        
        CombinationPromotionConditionEligibilitySO combinationEligibility 
            = promotionFactory.createCombinationPromotionConditionEligibilitySO();
        
        // The mapper service receives the children before their parent IDs are overwritten below.
        promotionMapperService.mapCombinationEligibility(rootEligibilityID, eligibilityID, 
            combinationCode, childEligibilities, combinationEligibility);

        // A null or empty child list builds a combination node without reparenting anything.
        if (CollectionUtils.isNotEmpty(childEligibilities)) {
            for (PromotionConditionEligibilitySO childEligibility : childEligibilities) {
                // Overwrites any parent ID set earlier, for example the root ID applied by the
                // default-value mapping, so each child points to its direct combination node.
                childEligibility.setParentEligibilityID(eligibilityID);
            }
        }
        
        return combinationEligibility;
        
    }
    
    /**
     * Applies to every non-null context; no coupon data is checked here.
     */
    @Override
    public boolean supports(Context context) {
        return context != null;
    }
    
}
