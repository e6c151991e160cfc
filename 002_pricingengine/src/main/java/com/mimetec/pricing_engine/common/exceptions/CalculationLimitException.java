/*
 * Checked exception carrying an int code for which calculation limit was hit: condition count,
 * variant count or calculation time.
 */
package com.mimetec.pricing_engine.common.exceptions;

public class CalculationLimitException
    extends Exception
{
  private static final long serialVersionUID = -4177745252476227146L;

  public static final int CONDITION_COUNT_LIMIT = 1;
  public static final int VARIANT_COUNT_LIMIT = 2;
  public static final int CALCULATION_TIME_LIMIT = 3;

  private final int type;

  public CalculationLimitException(int aType)
  {
    // The code is stored as given, with no check against the three constants.
    type = aType;
  }

  public int getType()
  {
    return type;
  }
}
