package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class for operations on ManufacturerCoupons.
 */
public class ManufacturerCouponUtils {

  private ManufacturerCouponUtils() {
  }

  /**
   * Get the SaveValueCode from given ManufacturerCoupon. If not set, ZERO ('0') is returned.
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return SaveValueCode of given ManufacturerCoupon, ZERO ('0') if not set.
   */
  public static String getSaveValueCode(ManufacturerCouponSO manufacturerCoupon) {
    return (manufacturerCoupon.getSaveValueCode() != null) ? manufacturerCoupon.getSaveValueCode() : "0";
  }

  /**
   * Check if AdditionalPurchaseRulesCode has the given value ('3').
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return true if given value, else false
   */
  public static boolean isAdditionalPurchaseRulesCode3(ManufacturerCouponSO manufacturerCoupon) {
    String additionalPurchaseRulesCode = manufacturerCoupon.getAdditionalPurchaseRulesCode();
    return "3".equals(additionalPurchaseRulesCode);
  }

  /**
   * Check if AdditionalPurchaseRulesCode has the given value ('0').
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return true if given value, else false
   */
  public static boolean isAdditionalPurchaseRulesCodeZero(ManufacturerCouponSO manufacturerCoupon) {
    String additionalPurchaseRulesCode = manufacturerCoupon.getAdditionalPurchaseRulesCode();
    return "0".equals(additionalPurchaseRulesCode);
  }

  /**
   * Get the SaveValueAppliesTo from given ManufacturerCoupon. If not set, ZERO ('0') is returned.
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return SaveValueAppliesTo of given ManufacturerCoupon, ZERO ('0') if not set.
   */
  public static String getSaveValueAppliesTo(ManufacturerCouponSO manufacturerCoupon) {
    String saveValueAppliesTo = manufacturerCoupon.getSaveValueAppliesTo();
    return (saveValueAppliesTo != null) ? saveValueAppliesTo : "0";
  }

  /**
   * Does SaveValueAppliesTo value has to be considered, this depends in the value of AdditionalPurchaseRulesCode.
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return SaveValueAppliesTo value has to be considered
   */
  public static boolean isSaveValueAppliesToConsidered(ManufacturerCouponSO manufacturerCoupon) {
    String additionalPurchaseRulesCode = manufacturerCoupon.getAdditionalPurchaseRulesCode();
    return ("1".equals(additionalPurchaseRulesCode)) || ("2".equals(additionalPurchaseRulesCode));
  }

  /**
   * Resolve the given purchase requirement code to a UOM code value.
   *
   * @param purchaseRequirementCode purchase requirement code
   * @return related UOM code, null if the code is unknown
   */
  public static String getUomCodeForMatchingItem(String purchaseRequirementCode) {
    // =========================================================================
    // Purchase requirement code - UOM code
    // 0  - PCE
    // 1  - _ALL
    // 2  - _ALL
    // 3  - LBS
    // 4  - KG
    // =========================================================================
    if (purchaseRequirementCode == null) {
      return null;
    }

    switch (purchaseRequirementCode) {
      case "0":
        return "PCE";
      case "1":
      case "2":
        return "_ALL";
      case "3":
        return "LBS";
      case "4":
        return "KG";
      default:
        return null;
    }
  }

  /**
   * Check if the given ManufacturerCoupon has multiple purchase requirements.
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return true if ManufacturerCoupon has multiple purchase requirements, else false
   */
  public static boolean hasMultiplePurchaseRequirements(ManufacturerCouponSO manufacturerCoupon) {
    return manufacturerCoupon.getAdditionalPurchaseRulesCode() != null;
  }

  /**
   * Does ManufacturerCoupon have SaveValueCode '6'.
   *
   * @param manufacturerCoupon ManufacturerCoupon to check
   * @return true if SaveValueCode '6'
   */
  public static boolean hasSaveValueCode6(ManufacturerCouponSO manufacturerCoupon) {
    return "6".equals(manufacturerCoupon.getSaveValueCode());
  }

  /**
   * Is given SaveValueCode and SaveValue a free item with maximum discount amount.
   *
   * @param saveValueCode SaveValueCode
   * @param saveValue     SaveValue
   * @return true if free item with maximum discount amount
   */
  public static boolean isSaveValueCodeForFreeItemWithAmountLimit(String saveValueCode, BigDecimal saveValue) {
    return ("1".equals(saveValueCode) && (NumberUtils.isGreaterZero(saveValue)));
  }

  /**
   * Check if the line items properties are sufficient for a valid manufacturer coupon.
   *
   * @param companyCode company code to check
   * @param uomCode     UOM code to check
   * @return true if the manufacturer coupon is valid
   */
  public static boolean isLineItemManufacturerCouponValid(String companyCode, String uomCode) {
    return StringUtils.isNotEmpty(companyCode) && StringUtils.isNotEmpty(uomCode);
  }

  /**
   * Is the manufacturer coupon affected by the shopping cart quantity.
   *
   * @param purchaseRequirementCode Purchase Requirement Code
   * @return true if the purchase requirement code is quantity related ('0', '3' or '4')
   */
  public static boolean isQuantityRelatedPurchaceRequirement(String purchaseRequirementCode) {
    return ("0".equals(purchaseRequirementCode))
            || ("3".equals(purchaseRequirementCode))
            || ("4".equals(purchaseRequirementCode));
  }
}
