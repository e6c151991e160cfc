package com.mimetec.pricing_engine.model.typecodes.transaction;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.StringENUM;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction_default.UnitOfMeasuresImpl;

/**
 * UnitOfMeasureCode enumeration class.
 */
public enum UnitOfMeasureCodeEnum implements UnitOfMeasureCode {

	PIECE("01"),
	LENGTH("02"),
	AREA("03"),
	VOLUME("04"),
	WEIGHT("05"),
	MEASUREMENT("06"),
	PARTITION("07");

	private String value;

	UnitOfMeasureCodeEnum(String value) {
		this.value = value;
	}

	/**
	 * Returns this code's constant value.
	 *
	 * @return the constant value
	 */
	public String value() {
		return this.value;
	}

	/**
	 * Compares this enumeration constant against the given value. Case insensitive.
	 *
	 * @param value value to compare
	 * @return true if this constant value equals value
	 */
	public boolean is(String value) {
		return this.value.equalsIgnoreCase(value);
	}

	/**
	 * Compares this enumeration constant against the given value. Case insensitive.
	 *
	 * @param other value to compare
	 * @return true if this constant value equals value
	 */
	public boolean is(UnitOfMeasureCode other) {
		return other != null && is(other.value());
	}

	/**
	 * Checks whether a promotion condition rule is PO or PC line item related, based on its
	 * transaction control break code.<br/>
	 *
	 * @param promotionConditionRule promotion condition rule, null returns false
	 * @return true, if the rule is a line item related condition
	 */
	public static boolean isLineItemRelatedCondition(PromotionConditionRuleSO promotionConditionRule) {
		boolean isLineItemRelatedCondition = false;
		if (promotionConditionRule != null) {
			RuleControlType ruleControlType = promotionConditionRule.getTransactionControlBreakCode();
			isLineItemRelatedCondition = RuleControlTypeEnum.PO.is(ruleControlType)|| RuleControlTypeEnum.PC.is(ruleControlType);
		}
		return isLineItemRelatedCondition;
	}

	/**
	 * Handy method for getting the constant value of a code. Returns null if the
	 * provided code is null.
	 *
	 * @param e     code to obtain the value of, null returns null
	 * @return value of the code, or null if the given code is null
	 */
	public static String getValue(UnitOfMeasureCode e) {
		return e != null ? e.value() : null;
	}

	/**
	 * Obtains a code from the list of codes using a string value. If there is no code with that value, then a
	 * generic implementation is returned with the given value.
	 * The given string value is case insensitive when checking within the enumeration list,
	 * but the string value is kept as-is on the generic code instance.
	 *
	 * @param value string value to obtain the code by
	 * @return a code whose value equals the given value
	 */
	public static UnitOfMeasureCode fromValue(String value) {
		UnitOfMeasureCode code = StringENUM.fromValue(value, UnitOfMeasureCodeEnum.class);
		if (code == null) {
			code = new UnitOfMeasuresImpl(value);
		}
		return code;
	}

}
