/*
 * Holds one loyalty reward line item of a transaction. Its nullable promotion, rule, coupon, gift
 * certificate, points and reward type fields are filled through setters. Its identity is a
 * composite key of business unit group, transaction and line item sequence number. Equality and
 * hashing of the record delegate entirely to the nested key, so two records with the same three
 * key values are equal whatever their reward data. The key object is created once per record,
 * either from the three values or empty, and its fields can later be changed through its own
 * setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'LoyaltyRewardLineItem'
 */
public class LoyaltyRewardLineItemDefault extends TxModelDtoBase implements LoyaltyRewardLineItem {
	
	private Long promotionID;
	private Long priceDerivationRuleID;
	private Long priceDerivationRuleEligibilityID;
	private BigDecimal computationBaseAmount;
	/**
	 * The only payload field given a starting value: false rather than null. The setter still
	 * accepts null.
	 */
	private Boolean externalSystemOriginatorFlag = false;
	private String couponNumber;
	private BigDecimal couponAmount;
	private BigDecimal giftCertificateFaceValueAmount;
	private BigDecimal pointsPercentage;
	private BigDecimal pointsAwardedCount;
	private String loyaltyRewardTypeCode;
	private BigDecimal frequentShopperPointsEarnedAmount;
	private Short triggerSequenceNumber;
	/**
	 * Final and assigned by both constructors, so it is never null. Its fields remain changeable
	 * through the key's setters, which moves this record's equality and hash code with them.
	 */
	final LoyaltyRewardLineItemDefaultKey key;
	
	/**
     * No-arg constructor.
     */
	public LoyaltyRewardLineItemDefault() {
		super();
		// Creates a key whose three fields are all null, so records made this way equal one
		// another and hash to 0 until the key is filled.
		key = new LoyaltyRewardLineItemDefaultKey();
	}
	
	/**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction item
     */
	public LoyaltyRewardLineItemDefault(Long businessUnitGroupID, String transactionID,
			Short retailTransactionLineItemSequenceNumber) {
	    super();
		// No validation is done; null for any of the three values is stored as is and matches null
		// in the key's equals.
		key = new LoyaltyRewardLineItemDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber);
    }

	/**
	 * Hands out the key this record holds, not a new one, so edits through it alter this record's
	 * identity.
	 */
	public LoyaltyRewardLineItem.Key getKey() {
		return key;
	}

   @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test makes instances of any subclass unequal to instances of this class,
        // even with the same key.
        if (o == null || getClass() != o.getClass()) return false;
        final LoyaltyRewardLineItemDefault that = (LoyaltyRewardLineItemDefault) o;
        // Reward data such as couponAmount, pointsAwardedCount and loyaltyRewardTypeCode play no
        // part; only the key decides equality.
        return key != null ? key.equals(that.key) : that.key == null;
    }
	   
    @Override
    public int hashCode() {
        // Uses only the key, matching equals, so equal records always produce the same hash code.
        return key != null ? key.hashCode() : 0;
    }
    
    /**
     * Unlike the modifier key, identity here has three parts with no per-item sequence number, so
     * one line item maps to at most one distinct reward record.
     */
    static class LoyaltyRewardLineItemDefaultKey implements LoyaltyRewardLineItem.Key {
    	
    	private Long businessUnitGroupID;
		private String transactionID;
		private Short retailTransactionLineItemSequenceNumber;
		
		/**
	     * No-arg constructor.
	     */
		public LoyaltyRewardLineItemDefaultKey() {
			super();
		}

		/**
	     * Constructor.
	     * @param businessUnitGroupID the Business Unit Group ID
	     * @param transactionID the transaction ID
	     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction item
	     */
		LoyaltyRewardLineItemDefaultKey(Long businessUnitGroupID,
				String transactionID,
				Short retailTransactionLineItemSequenceNumber) {
			super();
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
		}
		
		public Long getBusinessUnitGroupID() {
			return businessUnitGroupID;
		}
		
		/**
		 * Changing any key field, here or in the two setters below, changes the hash code. A
		 * record should not be modified this way while it is held in a HashSet or used as a
		 * HashMap key.
		 */
		public void setBusinessUnitGroupID(Long businessUnitGroupID) {
			this.businessUnitGroupID = businessUnitGroupID;
		}

		public String getTransactionID() {
			return transactionID;
		}

		public void setTransactionID(String transactionID) {
			this.transactionID = transactionID;
		}

		public Short getRetailTransactionLineItemSequenceNumber() {
			return retailTransactionLineItemSequenceNumber;
		}
		
		public void setRetailTransactionLineItemSequenceNumber(
				Short retailTransactionLineItemSequenceNumber) {
			this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
		}
		
		@Override
		public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;
	        final LoyaltyRewardLineItemDefaultKey that = (LoyaltyRewardLineItemDefaultKey) o;
	        // Two nulls count as equal and null against non-null as different; the method returns
	        // false at the first field that differs.
	        if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
	        if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
	        return retailTransactionLineItemSequenceNumber != null ?
	        		retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber == null;
	    }
	
	    @Override
	    public int hashCode() {
	        // Folds the three fields with multiplier 31, null counting as 0. For example, IDs 1,
	        // "A", 2 give 1, then 31*1+65=96, then 31*96+2=2978.
	        int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
	        result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
	        result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
	        return result;
	    }
	    
		@Override
	    public String toString() {
		    // Prints the three key values, nulls shown as "null"; the outer toString embeds this
		    // text at its end.
		    return "LoyaltyRewardLineItemDefaultKey [businessUnitGroupID="
				    + businessUnitGroupID + ", transactionID=" + transactionID
				    + ", retailTransactionLineItemSequenceNumber="
				    + retailTransactionLineItemSequenceNumber + "]";
	    }
    }

	/**
     * @return the promotionID
     */
    public Long getPromotionID() {
    	return promotionID;
    }

	/**
     * @param promotionID the promotionID to set
     */
	public void setPromotionID(Long promotionID) {
	    this.promotionID = promotionID;
	}

	/**
     * @return the priceDerivationRuleID
     */
    public Long getPriceDerivationRuleID() {
    	return priceDerivationRuleID;
    }

	/**
     * @param priceDerivationRuleID the priceDerivationRuleID to set
     */
	public void setPriceDerivationRuleID(Long priceDerivationRuleID) {
	    this.priceDerivationRuleID = priceDerivationRuleID;
	}

	/**
     * @return the priceDerivationRuleEligibilityID
     */
    public Long getPriceDerivationRuleEligibilityID() {
    	return priceDerivationRuleEligibilityID;
    }

	/**
     * @param priceDerivationRuleEligibilityID the priceDerivationRuleEligibilityID to set
     */
	public void setPriceDerivationRuleEligibilityID(
			Long priceDerivationRuleEligibilityID) {
	    this.priceDerivationRuleEligibilityID = priceDerivationRuleEligibilityID;
	}

	/**
     * @return the computationBaseAmount
     */
    public BigDecimal getComputationBaseAmount() {
    	return computationBaseAmount;
    }

	/**
     * @param computationBaseAmount the computationBaseAmount to set
     */
	@Override
	public void setComputationBaseAmount(BigDecimal computationBaseAmount) {
	    // The @Override marks this setter as declared by the implemented interface; the value is
	    // stored unchecked, null included.
	    this.computationBaseAmount = computationBaseAmount;
	}

	/**
     * @return the externalSystemOriginatorFlag
     */
    public Boolean getExternalSystemOriginatorFlag() {
    	return externalSystemOriginatorFlag;
    }

	/**
     * @param externalSystemOriginatorFlag the externalSystemOriginatorFlag to set
     */
	@Override
	public void setExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag) {
	    // Passing null here replaces the false default, so the getter can afterwards return null.
	    this.externalSystemOriginatorFlag = externalSystemOriginatorFlag;
	}

	/**
     * @return the couponNumber
     */
    public String getCouponNumber() {
    	return couponNumber;
    }

	/**
     * @param couponNumber the couponNumber to set
     */
	public void setCouponNumber(String couponNumber) {
	    this.couponNumber = couponNumber;
	}

	/**
     * @return the couponAmount
     */
    public BigDecimal getCouponAmount() {
    	return couponAmount;
    }

	/**
     * @param couponAmount the couponAmount to set
     */
	@Override
	public void setCouponAmount(BigDecimal couponAmount) {
	    // Declared by the interface, as are the gift certificate and points earned setters below.
	    // The coupon number setter carries no @Override.
	    this.couponAmount = couponAmount;
	}

	/**
     * @return the giftCertificateFaceValueAmount
     */
    public BigDecimal getGiftCertificateFaceValueAmount() {
    	return giftCertificateFaceValueAmount;
    }

	/**
     * @param giftCertificateFaceValueAmount the giftCertificateFaceValueAmount to set
     */
	@Override
	public void setGiftCertificateFaceValueAmount(
			BigDecimal giftCertificateFaceValueAmount) {
	    this.giftCertificateFaceValueAmount = giftCertificateFaceValueAmount;
	}

	/**
     * @return the pointsPercentage
     */
    public BigDecimal getPointsPercentage() {
    	return pointsPercentage;
    }

	/**
     * @param pointsPercentage the pointsPercentage to set
     */
	public void setPointsPercentage(BigDecimal pointsPercentage) {
	    this.pointsPercentage = pointsPercentage;
	}

	/**
     * @return the pointsAwardedCount
     */
    public BigDecimal getPointsAwardedCount() {
    	return pointsAwardedCount;
    }

	/**
     * @param pointsAwardedCount the pointsAwardedCount to set
     */
	public void setPointsAwardedCount(BigDecimal pointsAwardedCount) {
	    this.pointsAwardedCount = pointsAwardedCount;
	}

	/**
     * @return the loyaltyRewardTypeCode
     */
    public String getLoyaltyRewardTypeCode() {
    	return loyaltyRewardTypeCode;
    }

	/**
     * @param loyaltyRewardTypeCode the loyaltyRewardTypeCode to set
     */
	public void setLoyaltyRewardTypeCode(String loyaltyRewardTypeCode) {
	    this.loyaltyRewardTypeCode = loyaltyRewardTypeCode;
	}

	/**
     * @return the frequentShopperPointsEarnedAmount
     */
    public BigDecimal getFrequentShopperPointsEarnedAmount() {
    	return frequentShopperPointsEarnedAmount;
    }

	/**
     * @param frequentShopperPointsEarnedAmount the frequentShopperPointsEarnedAmount to set
     */
	@Override
	public void setFrequentShopperPointsEarnedAmount(
			BigDecimal frequentShopperPointsEarnedAmount) {
	    this.frequentShopperPointsEarnedAmount = frequentShopperPointsEarnedAmount;
	}
	
	/**
	 * @return the triggerSequenceNumber
	 */
	public Short getTriggerSequenceNumber() {
		return triggerSequenceNumber;
	}

	/**
	 * @param triggerSequenceNumber the triggerSequenceNumber to set
	 */
	public void setTriggerSequenceNumber(Short triggerSequenceNumber) {
		this.triggerSequenceNumber = triggerSequenceNumber;
	}

	@Override
	public String toString() {
	    // Prints every payload field followed by the key's own text, giving the full data and
	    // identity on one line.
	    return "LoyaltyRewardLineItemDefault [promotionID=" + promotionID
			    + ", priceDerivationRuleID=" + priceDerivationRuleID
			    + ", priceDerivationRuleEligibilityID="
			    + priceDerivationRuleEligibilityID
			    + ", computationBaseAmount=" + computationBaseAmount
			    + ", externalSystemOriginatorFlag="
			    + externalSystemOriginatorFlag + ", couponNumber="
			    + couponNumber + ", couponAmount=" + couponAmount
			    + ", giftCertificateFaceValueAmount="
			    + giftCertificateFaceValueAmount + ", pointsPercentage="
			    + pointsPercentage + ", pointsAwardedCount="
			    + pointsAwardedCount + ", loyaltyRewardTypeCode="
			    + loyaltyRewardTypeCode
			    + ", frequentShopperPointsEarnedAmount="
			    + frequentShopperPointsEarnedAmount
			    + ", triggerSequenceNumber=" + triggerSequenceNumber
			    + ", key=" + key + "]";
    }

}
