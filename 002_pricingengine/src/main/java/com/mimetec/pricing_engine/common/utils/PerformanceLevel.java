package com.mimetec.pricing_engine.common.utils;

/**
 * Definition of the different log levels used by
 * {@link PerformanceUtils#start(org.slf4j.Logger, PerformanceLevel, String, String)}
 * or {@link PerformanceUtils#newStopWatch(org.slf4j.Logger, PerformanceLevel)}.
 * 
 */
public enum PerformanceLevel {

  INFO(20000), DEBUG(10000), TRACE(5000);

  private final int logLevel;

  PerformanceLevel(int loglevel) {
    this.logLevel = loglevel;
  }

  public int getLogLevel() {
    return logLevel;
  }

}
