/*
 * Extends the promotion condition rule, not an eligibility, with an external action ID, a
 * description, and two lists of parameter and text objects. All four fields start null and the
 * setters keep the passed references. A caller who later changes a list it handed in therefore
 * changes this rule too.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;

import java.util.List;

public class ExternalActionPromotionConditionRuleDefaultSO extends PromotionConditionRuleDefaultSO
    implements ExternalActionPromotionConditionRuleSO {

  private String externalActionID;
  private String externalActionDescription;
  /**
   * The ? extends wildcard lets the setter take a list of any ExternalActionParameterSO subtype,
   * but callers cannot add anything except null through the list the getter returns. The text list
   * below works the same way.
   */
  private List<? extends ExternalActionParameterSO> externalActionParameterList;
  private List<? extends ExternalActionTextSO> externalActionTextList;

  public String getExternalActionID() {
    return externalActionID;
  }

  public void setExternalActionID(String externalActionID) {
    this.externalActionID = externalActionID;
  }

  public String getExternalActionDescription() {
    return externalActionDescription;
  }

  public void setExternalActionDescription(String externalActionDescription) {
    this.externalActionDescription = externalActionDescription;
  }

  public List<? extends ExternalActionParameterSO> getExternalActionParameterList() {
    return externalActionParameterList;
  }

  public void setExternalActionParameterList(List<? extends ExternalActionParameterSO> externalActionParameterList) {
    this.externalActionParameterList = externalActionParameterList;
  }

  public List<? extends ExternalActionTextSO> getExternalActionTextList() {
    return externalActionTextList;
  }

  public void setExternalActionTextList(List<? extends ExternalActionTextSO> externalActionTextList) {
    this.externalActionTextList = externalActionTextList;
  }

  @Override
  public String toString() {
    // Prints both lists through their elements' toString calls, then the superclass's toString.
    return "ExternalActionPromotionConditionRuleDefaultSO [externalActionID=" + externalActionID
        + ", externalActionDescription=" + externalActionDescription + ", externalActionParameterList="
        + externalActionParameterList + ", externalActionTextList=" + externalActionTextList + ", toString()="
        + super.toString() + "]";
  }

}
