package com.brasano.tid_alerts;

/**
 * Each parameter names the check it belongs to through rule(). In RuleIndex, pressure, tread depth
 * and temperature checks have a conversion category. Periodicity and tyre age checks have none, so
 * their day counts are returned unconverted.
 */
public enum RuleParameterType {
  /**
   * Pressure range check red value (unit the pressure reference)
   */
  UNDER_INFLATED_RED_VALUE(RuleCheckType.PRESSURE_RANGE_CHECK),
  /**
   * Pressure range check orange value (unit the pressure reference)
   */
  UNDER_INFLATED_ORANGE_VALUE(RuleCheckType.PRESSURE_RANGE_CHECK),
  /**
   * Pressure range check nominal pressure value (unit the pressure reference)
   */
  NOMINAL_PRESSURE(RuleCheckType.PRESSURE_RANGE_CHECK),
  /**
   * Pressure range check red value (unit the pressure reference)
   */
  OVER_INFLATED_RED_VALUE(RuleCheckType.PRESSURE_RANGE_CHECK),
  /**
   * Pressure range check orange value (unit the pressure reference)
   */
  OVER_INFLATED_ORANGE_VALUE(RuleCheckType.PRESSURE_RANGE_CHECK),
  /**
   * Tread depth check minimum to replace value to replace (unit the tread depth reference)
   */
  TD_MINIMUM_TO_REPLACE(RuleCheckType.TREAD_DEPTH_CHECK),
  /**
   * Tread depth check minimum to regroove value to replace (unit the tread depth reference)
   */
  TD_MINIMUM_TO_REGROOVE(RuleCheckType.TREAD_DEPTH_CHECK),
  /**
   * Tread depth check maximum to regroove value to replace (unit the tread depth reference)
   */
  TD_MAXIMUM_TO_REGROOVE(RuleCheckType.TREAD_DEPTH_CHECK),
  /***
   * Tread depth difference check le unvceptable value to replace (unit the tread depth reference)
   */
  TD_DIFF_UNACCEPTABLE_THRESHOLD(RuleCheckType.TREAD_DEPTH_DIFFERENCE_CHECK),
  /***
   * Tread depth difference check le warning value to replace (unit the tread depth reference)
   */
  TD_DIFF_WARNING_THRESHOLD(RuleCheckType.TREAD_DEPTH_DIFFERENCE_CHECK),
  /***
   * Tyre periodicity check: number of days after the last check
   */
  UNCHECKED_NB_DAYS(RuleCheckType.PERIODICITY_CHECK),
  /***
   * Tyre maximum age check: number of days after the tyre condition is verfied by a technician
   */
  MAXIMUM_AGE_TYRE_NB_DAYS(RuleCheckType.MAXIMUM_AGE_TYRE_CHECK),
  /***
   * Tyre maximum temperarure check threshold value
   */
  MAX_TEMPERATURE_THRESHOLD(RuleCheckType.TEMPERATURE_CHECK),
  /***
   * Tyre temperarure average check threshold value
   */
  MAX_DIFF_TEMPERATURE_THRESHOLD(RuleCheckType.TEMPERATURE_AVERAGE_CHECK),
  /***
   * Tread depth axle difference check LE value to replace (unit the tread depth reference)
   */
  TD_DIFF_AXLE_UNACCEPT_THRESHOLD(RuleCheckType.TREAD_DEPTH_DIFF_AXLE_CHECK),
  /***
   * Tread depth axle difference check LE warning value to replace (unit the tread depth reference)
   */
  TD_DIFF_AXLE_WARNING_THRESHOLD(RuleCheckType.TREAD_DEPTH_DIFF_AXLE_CHECK);


  /**
   * Never null: each constant passes a fixed check type.
   */
  private final RuleCheckType mRuleCode;

  RuleParameterType(RuleCheckType rulecode) {
    this.mRuleCode = rulecode;
  }

  /**
   * Several parameters share one check, for example the five pressure values all return
   * PRESSURE_RANGE_CHECK.
   */
  public final RuleCheckType rule() {
    return mRuleCode;
  }
}
