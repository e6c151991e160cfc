package com.mimetec.pricing_engine.psi.util;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.GkMath;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.sap.ppengine.client.dto.RoundingMethodEnumeration;
import com.sap.ppengine.client.dto.RoundingRuleType;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for handling with rounding rule types.
 *
 */
public class RoundingRuleTypeUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoundingRuleTypeUtils.class);

    public static BigDecimal getMultiple(RoundingRuleType roundingRuleType) {
        BigDecimal multiple = null;

        if (roundingRuleType != null) {
            multiple = roundingRuleType.getMultiple();
        }

        return multiple;
    }

    public static boolean isValidMultiple(RoundingRuleType roundingRuleType) {
        BigDecimal multiple = getMultiple(roundingRuleType);
        String multipleString = String.valueOf(multiple);

        String regex = "((1|5)0*?(([,]?|[.]?)?0*?))|(0*?(([,]?|[.]?)?0*?(1|5)0*?))";

        return Pattern.matches(regex, multipleString);
    }

    public static String getRoundingMethod(RoundingRuleType roundingRuleType) {
        if (roundingRuleType == null) {
            return null;
        }

        return roundingRuleType.getRoundingMethod();
    }

    /**
     * Rounds with roundingRuleType if not null. Otherwise with default.
     *
     * @param value the value to round
     * @param roundingRuleType the rule or null
     * @param defaultMultiple the default
     * @return the rounded value or null if value is null
     */
    public static BigDecimal round(Double value, RoundingRuleType roundingRuleType, double defaultMultiple) {
        if (value == null) {
            return null;
        }

        BigDecimal ruleMultiple = checkMultiple(roundingRuleType);
        double multiple = ruleMultiple == null ? defaultMultiple : ruleMultiple.doubleValue();

        RoundingMethod roundMethod = convertRuleToRoundingMethod(roundingRuleType);
        return GkMath.scaleDoubleToDenom(value, multiple, roundMethod);
    }

    /**
     * Rounds with roundingRuleType if not null. Otherwise with default.
     *
     * @param value the value to round
     * @param roundingRuleType the rule or null
     * @param defaultMultiple the default
     * @return the rounded value or null if value is null
     */
    public static BigDecimal round(BigDecimal value, RoundingRuleType roundingRuleType, BigDecimal defaultMultiple) {
        if (value == null) {
            return null;
        }

        BigDecimal ruleMultiple = checkMultiple(roundingRuleType);
        BigDecimal multiple = ruleMultiple == null ? defaultMultiple : ruleMultiple;

        RoundingMethod roundMethod = convertRuleToRoundingMethod(roundingRuleType);
        return GkMath.scaleBigDecimalToDenom(value, multiple, roundMethod);
    }

    /**
     * Check multiple of RoundingRule.
     *
     * @param roundingRuleType may be null
     * @return multiple if available or null
     */
    private static BigDecimal checkMultiple(RoundingRuleType roundingRuleType) {
        final BigDecimal multipleFromRule = getMultiple(roundingRuleType);
        if (multipleFromRule != null) {
            if (isValidMultiple(roundingRuleType)) {
                return roundingRuleType.getMultiple();
            } else {
                LOGGER.error("Invalid rounding rule multiple: {}", multipleFromRule);
                throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("RoundingRuleType", null, null),
                        new ErrorAssertion(null, String.valueOf(multipleFromRule)), null);
            }
        }
        return null;
    }

    /**
     * Convert RoundingRule to RoundingMethod.
     *
     * @param roundingRuleType may be null
     * @return the found rounding or HALF_UP if none is given
     */
    private static RoundingMethod convertRuleToRoundingMethod(RoundingRuleType roundingRuleType) {
        final String roundMethodFromRule = getRoundingMethod(roundingRuleType);

        final RoundingMethodEnum rme;
        if (RoundingMethodEnumeration.COMMERCIAL.value().equals(roundMethodFromRule) || roundMethodFromRule == null) {
            rme = RoundingMethodEnum.HALF_UP;
        } else if (RoundingMethodEnumeration.DOWN.value().equals(roundMethodFromRule)) {
            rme = RoundingMethodEnum.DOWN;
        } else if (RoundingMethodEnumeration.UP.value().equals(roundMethodFromRule)) {
            rme = RoundingMethodEnum.UP;
        } else {
            LOGGER.error("Invalid rounding method: {}", roundMethodFromRule);
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("RoundingRuleType", "RoundingMethod", null),
                    new ErrorAssertion(ArrayUtils.toString(RoundingMethodEnumeration.values()), roundMethodFromRule), null);
        }

        return rme;
    }
}
