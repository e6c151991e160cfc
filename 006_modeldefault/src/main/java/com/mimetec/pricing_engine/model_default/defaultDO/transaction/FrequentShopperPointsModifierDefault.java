/*
 * Holds one frequent shopper points modifier record for a transaction line item. Its nullable
 * rule, promotion, amount, quantity and points fields are set one at a time through setters. Its
 * identity is a composite key of business unit group, transaction, line item sequence number and
 * modifier sequence number. Equality and hashing of the outer object delegate entirely to the
 * nested key class, so two records with the same four key values are equal whatever their amounts
 * or points. The key object is created once per record, either from the four values or empty, and
 * its fields can later be changed through the key's own setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;

/**
 * Default implementation of the data object for 'FrequentShopperPointsModifier'
 */
public class FrequentShopperPointsModifierDefault extends TxModelDtoBase implements FrequentShopperPointsModifier {
	
	private Short  prorateFrom;
	private Long priceDerivationRuleEligibilityID;
	private Long priceDerivationRuleID;
	private BigDecimal  computationBaseAmount;
	/**
	 * Starts as false rather than null, unlike the other payload fields here. The setter still
	 * accepts null, after which the getter returns null.
	 */
	private Boolean externalSystemOriginatorFlag = false;
	private String  eligibilityTypeCode;
	private BigDecimal frequentShopperPointsEarnedCount;
	private BigDecimal  frequentShopperPointsEarnedAmount;
	private BigDecimal appliedQuantity;
	private BigDecimal pointsPercentage;
	private Long promotionID;
	private Short triggerSequenceNumber;
	/**
	 * Final and assigned by both constructors, so it is never null. Its own fields can still
	 * change through the key's setters, and such a change also changes this record's equals and
	 * hashCode results.
	 */
	final FrequentShopperPointsModifierDefaultKey key;
    
    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
     * @param frequentShopperPointsModifierSequenceNumber sequence number of the frequent shopper point modifier
     */
    public FrequentShopperPointsModifierDefault(Long businessUnitGroupID, String transactionID,
                                                Short retailTransactionLineItemSequenceNumber,
                                                Short frequentShopperPointsModifierSequenceNumber) {
    	super();
    	// No checks are made, so any of the four values may be null; the key's equals treats two
    	// nulls as matching.
    	key = new FrequentShopperPointsModifierDefaultKey(businessUnitGroupID, transactionID, 
    			retailTransactionLineItemSequenceNumber, frequentShopperPointsModifierSequenceNumber);
    }  
    
    /**
     * No-arg constructor.
     */
    public FrequentShopperPointsModifierDefault() {
    	super();
    	// All four key fields stay null here, so two records built this way are equal to each
    	// other and both hash to 0 until key values are set.
    	key = new FrequentShopperPointsModifierDefaultKey();
    }
    
    /**
     * Returns the key object held by this record rather than a new one, typed as the interface, so
     * changes made through it show up in this record's equality.
     */
    public FrequentShopperPointsModifier.Key getKey() {
	    return key;
	}
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means an instance of a subclass never equals an
        // instance of this class, even with an identical key.
        if (o == null || getClass() != o.getClass()) return false;
        final FrequentShopperPointsModifierDefault that = (FrequentShopperPointsModifierDefault) o;
        // Only the key is compared; prorateFrom, the amounts, the points fields and every other
        // payload field are ignored.
        return key != null ? key.equals(that.key) : that.key == null;
    }
    
    @Override
    public int hashCode() {
        // Hashes only the key, matching equals, so records that compare equal always share a hash
        // code.
        return key != null ? key.hashCode() : 0;
    }
    
    /**
     * Composite identity of a modifier record: equality needs all four fields to match, and any of
     * them may be null.
     */
    static class FrequentShopperPointsModifierDefaultKey implements FrequentShopperPointsModifier.Key {
    	
		private Long businessUnitGroupID;
		private String transactionID;
		private Short retailTransactionLineItemSequenceNumber;
		private Short frequentShopperPointsModifierSequenceNumber;
		
		/**
	     * No-arg constructor.
	     */
		public FrequentShopperPointsModifierDefaultKey() {
			// Leaves all four fields null; the outer no-arg constructor relies on this and expects
			// them to be filled later through the setters below.
			super();
		}

		/**
	     * Constructor.
	     * @param businessUnitGroupID the Business Unit Group ID
	     * @param transactionID the transaction ID
	     * @param retailTransactionLineItemSequenceNumber sequence number of the retail transaction line item
	     * @param frequentShopperPointsModifierSequenceNumber sequence number of the frequent shopper point modifier
	     */
		FrequentShopperPointsModifierDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber,
				Short frequentShopperPointsModifierSequenceNumber) {
			super();
			this.businessUnitGroupID = businessUnitGroupID;
			this.transactionID = transactionID;
			this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
			this.frequentShopperPointsModifierSequenceNumber = frequentShopperPointsModifierSequenceNumber;
		}

		public Long getBusinessUnitGroupID() {
			return businessUnitGroupID;
		}

		/**
		 * This setter and the three after it change both the key's and the owning record's equals
		 * and hashCode. A record should not be altered this way while it sits in a HashSet or
		 * serves as a HashMap key, or lookups may search the wrong bucket.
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

		public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
			this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
		}

		public Short getFrequentShopperPointsModifierSequenceNumber() {
			return frequentShopperPointsModifierSequenceNumber;
		}

		public void setFrequentShopperPointsModifierSequenceNumber(
				Short frequentShopperPointsModifierSequenceNumber) {
			this.frequentShopperPointsModifierSequenceNumber = frequentShopperPointsModifierSequenceNumber;
		}
		
		@Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;
	        final FrequentShopperPointsModifierDefaultKey that = (FrequentShopperPointsModifierDefaultKey) o;
	        // Each field check treats two nulls as equal and null against non-null as different,
	        // returning false at the first mismatch in field order.
	        if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
	        if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
	        if (retailTransactionLineItemSequenceNumber != null ?
	        		!retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null) return false;
	        return frequentShopperPointsModifierSequenceNumber != null ?
	        		frequentShopperPointsModifierSequenceNumber.equals(that.frequentShopperPointsModifierSequenceNumber) : that.frequentShopperPointsModifierSequenceNumber == null;
	    }
	
	    @Override
	    public int hashCode() {
	        // Folds the four fields with multiplier 31, counting null as 0. For example, IDs 1,
	        // "A", 2, 3 give 1, then 31*1+65=96, then 31*96+2=2978, then 31*2978+3=92321.
	        int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
	        result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
	        result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
	        result = 31 * result + (frequentShopperPointsModifierSequenceNumber != null ? frequentShopperPointsModifierSequenceNumber.hashCode() : 0);
	        return result;
	    }
		
		@Override
		public String toString() {
			// Lists the four key values, printing nulls as "null"; the outer toString appends this
			// text after its payload fields.
			return "FrequentShopperPointsModifierDefaultKey [businessUnitGroupID="
					+ businessUnitGroupID + ", transactionID=" + transactionID
					+ ", retailTransactionLineItemSequenceNumber="
					+ retailTransactionLineItemSequenceNumber
					+ ", frequentShopperPointsModifierSequenceNumber="
					+ frequentShopperPointsModifierSequenceNumber + "]";
		}
    
    }
    
    /**
     * @return the prorateFrom
     */
    public Short getProrateFrom() {
    	return prorateFrom;
    }

	/**
     * @param prorateFrom the prorateFrom to set
     */
	public void setProrateFrom(Short prorateFrom) {
	    this.prorateFrom = prorateFrom;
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
	    // The @Override shows this setter is declared by the implemented interface; the value is
	    // stored as given, null included.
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
	    // Passing null replaces the false default, so later reads of the flag can then yield null.
	    this.externalSystemOriginatorFlag = externalSystemOriginatorFlag;
	}

	/**
     * @return the eligibilityTypeCode
     */
    public String getEligibilityTypeCode() {
    	return eligibilityTypeCode;
    }
    
    /**
     * @param eligibilityTypeCode the eligibilityTypeCode to set
     */
    public void setEligibilityTypeCode(String eligibilityTypeCode) {
	    this.eligibilityTypeCode = eligibilityTypeCode;
	}
    
	/**
     * @return the frequentShopperPointsEarnedCount
     */
    public BigDecimal getFrequentShopperPointsEarnedCount() {
    	return frequentShopperPointsEarnedCount;
    }

	/**
     * @param frequentShopperPointsEarnedCount the frequentShopperPointsEarnedCount to set
     */
    @Override
    public void setFrequentShopperPointsEarnedCount(
			BigDecimal frequentShopperPointsEarnedCount) {
	    // The count is held as a BigDecimal, so this setter accepts fractional and negative values
	    // without any check.
	    this.frequentShopperPointsEarnedCount = frequentShopperPointsEarnedCount;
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
    public void setFrequentShopperPointsEarnedAmount(BigDecimal frequentShopperPointsEarnedAmount) {
	    this.frequentShopperPointsEarnedAmount = frequentShopperPointsEarnedAmount;
	}

	/**
     * @return the appliedQuantity
     */
    public BigDecimal getAppliedQuantity() {
    	return appliedQuantity;
    }

	/**
     * @param appliedQuantity the appliedQuantity to set
     */
    @Override
    public void setAppliedQuantity(BigDecimal appliedQuantity) {
	    // Declared by the interface like the other @Override setters; the quantity is stored
	    // unchecked, so zero or null pass through unchanged.
	    this.appliedQuantity = appliedQuantity;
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
	    // Prints every payload field and then the key through its own toString, so one line shows
	    // both the data and the identity of the record.
	    return "FrequentShopperPointsModifierDefault [prorateFrom="
			    + prorateFrom + ", priceDerivationRuleEligibilityID="
			    + priceDerivationRuleEligibilityID + ", priceDerivationRuleID="
			    + priceDerivationRuleID + ", computationBaseAmount="
			    + computationBaseAmount + ", externalSystemOriginatorFlag="
			    + externalSystemOriginatorFlag + ", eligibilityTypeCode="
			    + eligibilityTypeCode + ", frequentShopperPointsEarnedCount="
			    + frequentShopperPointsEarnedCount
			    + ", frequentShopperPointsEarnedAmount="
			    + frequentShopperPointsEarnedAmount + ", appliedQuantity="
			    + appliedQuantity + ", pointsPercentage=" + pointsPercentage
			    + ", promotionID=" + promotionID
			    + ", triggerSequenceNumber=" + triggerSequenceNumber
			    + ", key=" + key + "]";
    }

}
