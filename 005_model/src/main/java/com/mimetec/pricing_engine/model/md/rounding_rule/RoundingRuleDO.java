/*
 * Describes a rounding rule by its RoundingMethod code and a BigDecimal multiple, identified
 * through a nested composite key.
 */
package com.mimetec.pricing_engine.model.md.rounding_rule;

import com.mimetec.pricing_engine.model.KeyDto;
import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;

import java.math.BigDecimal;

public interface RoundingRuleDO extends ModelDto {
    RoundingMethod getRoundMethodCode();

    void setRoundMethodCode(RoundingMethod value);

    BigDecimal getMultiple();

    void setMultiple(BigDecimal multiple);

    Key getKey();

    /**
     * The key combines a business unit group ID and a rounding rule ID, and KeyDto<RoundingRuleDO>
     * ties this key type to the rounding rule it identifies.
     */
    public interface Key extends KeyDto<RoundingRuleDO> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        Long getRoundingRuleID();

        void setRoundingRuleID(Long roundingRuleID);
    }
}
