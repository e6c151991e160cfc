/*
 * Adds an employee discount group ID to the general condition eligibility data it extends. The ID
 * starts null and is stored and returned as given. toString prints the ID and then embeds the
 * parent's own string.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.WorkerDiscountGroupPromotionConditionEligibilitySO;

public class WorkerDiscountGroupPromotionConditionEligibilityDefaultSO extends PromotionConditionEligibilityDefaultSO implements WorkerDiscountGroupPromotionConditionEligibilitySO
{
	private Long employeeDiscountGroupID;
	
	public WorkerDiscountGroupPromotionConditionEligibilityDefaultSO()
	{
		super();
	}

	@Override
	public Long getEmployeeDiscountGroupID()
	{
		return employeeDiscountGroupID;
	}

	@Override
	public void setEmployeeDiscountGroupID(Long employeeDiscountGroupID)
	{
		this.employeeDiscountGroupID = employeeDiscountGroupID;
	}

	@Override
	public String toString()
	{
		return "WorkerDiscountGroupPromotionConditionEligibilityDefaultSO [employeeDiscountGroupID=" + employeeDiscountGroupID + ", toString()=" + super.toString() + "]";
	}

}
