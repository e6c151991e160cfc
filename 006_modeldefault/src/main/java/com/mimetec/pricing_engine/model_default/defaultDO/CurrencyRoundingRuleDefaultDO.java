/*
 * Holds a currency rounding rule as a rounding method plus two Integer settings, all null until
 * set, with extensions inherited from ModelDtoBase.
 */
package com.mimetec.pricing_engine.model_default.defaultDO;

import com.mimetec.pricing_engine.model.md.rounding_rule.CurrencyRoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;

public class CurrencyRoundingRuleDefaultDO extends ModelDtoBase implements CurrencyRoundingRuleDO {

  /**
   * This field is exposed as getRoundMethodCode and setRoundMethodCode and printed as roundMethod,
   * so the accessor names and the field name differ.
   */
  private RoundingMethod roundMethod;
  /**
   * These are Integer rather than int, so an unset value reads as null, and unboxing it into an
   * int would throw NullPointerException.
   */
  private Integer roundDecimalCount;
  private Integer roundDestinationValue;

  public RoundingMethod getRoundMethodCode() {
    return roundMethod;
  }

  public void setRoundMethodCode(RoundingMethod roundMethod) {
    this.roundMethod = roundMethod;
  }

  public Integer getRoundDecimalCount() {
    return roundDecimalCount;
  }

  public void setRoundDecimalCount(Integer roundDecimalCount) {
    this.roundDecimalCount = roundDecimalCount;
  }

  public Integer getRoundDestinationValue() {
    return roundDestinationValue;
  }

  public void setRoundDestinationValue(Integer roundDestinationValue) {
    this.roundDestinationValue = roundDestinationValue;
  }

  @Override
  public String toString() {
    return "CurrencyRoundingRuleDefaultDO [roundMethod=" + roundMethod + ", roundDecimalCount=" + roundDecimalCount
        + ", roundDestinationValue=" + roundDestinationValue + "]";
  }

}
