/*
 * Composite key combining an eligibility type classifier with an eligibility type; the getters
 * expose each part as its string value, and equality and hashing consider both parts together.
 */
package com.mimetec.pricing_engine.common.impl.dto;

import com.mimetec.pricing_engine.api.dto.EligibilityMixedKey;
import com.mimetec.pricing_engine.model.typecodes.EligibilityTypeClassifier;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.util.Objects;

public class EligibilityMixedKeyImpl implements EligibilityMixedKey {

	private EligibilityTypeClassifier classifierEnum;
	private EligibilityType eligibilityType;

	public EligibilityMixedKeyImpl(EligibilityTypeClassifier classifierEnum, EligibilityType eligibilityType) {
		this.classifierEnum = classifierEnum;
		this.eligibilityType = eligibilityType;
	}

	public String getClassifierEnumValue() {
		return classifierEnum.getValue();
	}

	public String getEligibilityTypeValue() {
		return eligibilityType.value();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		EligibilityMixedKeyImpl mixedKeyImpl = (EligibilityMixedKeyImpl) o;
		// Both fields are compared with ==, so two keys match only when each field refers to the
		// same instance.
		return classifierEnum == mixedKeyImpl.classifierEnum && eligibilityType == mixedKeyImpl.eligibilityType;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys produce equal hash codes.
		return Objects.hash(classifierEnum, eligibilityType);
	}

	@Override
	public String toString() {
		return "EligibilityMixedKeyImpl{" +
				"classifierEnum=" + classifierEnum +
				", eligibilityType=" + eligibilityType +
				'}';
	}

}
