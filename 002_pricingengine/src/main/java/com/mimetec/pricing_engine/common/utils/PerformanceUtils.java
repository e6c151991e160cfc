package com.mimetec.pricing_engine.common.utils;

import net.jperf.LoggingStopWatch;
import net.jperf.slf4j.Slf4JStopWatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to encapsulate the creation of {@link Slf4JStopWatch}'s to
 * decrease the amount of repeating code.
 */
public class PerformanceUtils {

  private static final String LOGGER_PREFIX = "performance.pricing-engine.";

  private static final long PERFORMANCE_THRESHOLD = 1L;

  private PerformanceUtils() {
    // no need to instantiate me.
  }

  /**
   * Get value of {@link #PERFORMANCE_THRESHOLD}. The StopWatch logs a message
   * when stopping if it took longer than this time.
   * 
   * @return Threshold time in milliseconds.
   */
  public static long getPerformanceThreshold() {
    return PERFORMANCE_THRESHOLD;
  }

  /**
   * Create a new {@link LoggingStopWatch} with the specified log level of
   * logger e.g
   * performance.pricing-engine.&lt;module&gt;.&lt;caller_classname&gt;.
   * 
   * @param module
   * @param caller
   * @param level
   * @return
   */
  public static LoggingStopWatch newStopWatch(String module, Class<?> caller, PerformanceLevel level) {
    return newStopWatch(getPerfLog(module, caller), level);
  }

  /**
   * Create a new {@link LoggingStopWatch} for the given logger with the
   * specified log level.
   * 
   * @param perfLog
   * @param level
   * @return
   */
  public static LoggingStopWatch newStopWatch(Logger perfLog, PerformanceLevel level) {
    LoggingStopWatch watch = new Slf4JStopWatch(perfLog, level.getLogLevel());
    watch.setTimeThreshold(PERFORMANCE_THRESHOLD);
    return watch;
  }

  /**
   * Get a new logger for the specified module and caller e.g
   * performance.pricing-engine.&lt;module&gt;.&lt;caller_classname&gt;.
   * 
   * @param module
   * @param caller
   * @return
   */
  public static Logger getPerfLog(String module, Class<?> caller) {
    return LoggerFactory.getLogger(LOGGER_PREFIX + module + "." + caller.getName());
  }

  /**
   * Create a new {@link LoggingStopWatch} for the given logger and log level
   * and start timing.
   * 
   * @param perfLog
   * @param level
   * @param tag
   * @param message
   * @return
   */
  public static LoggingStopWatch start(Logger perfLog, PerformanceLevel level, String tag, String message) {
    LoggingStopWatch watch = newStopWatch(perfLog, level);
    if (watch.isLogging()) {
      watch.start(tag, message);
      return watch;
    } else {
      return null;
    }
  }

  /**
   * Stop the logging watch, if it exists and it is in logging state.
   * 
   * @param watch
   */
  public static void stop(LoggingStopWatch watch) {
    if ((watch != null) && watch.isLogging()) {
      watch.stop();
    }
  }

  /**
   * Stop the logging watch, if it exists and it is in logging state.
   * 
   * @param watch
   * @param tag
   * @param message
   */
  public static void stop(LoggingStopWatch watch, String tag, String message) {
    if ((watch != null) && watch.isLogging()) {
      watch.stop(tag, message);
    }
  }

  /**
   * Stop the logging watch, if it exists and it is in logging state and lap the
   * logging watch.
   * 
   * @param watch
   * @param tag
   * @param message
   */
  public static void lap(LoggingStopWatch watch, String tag, String message) {
    if ((watch != null) && watch.isLogging()) {
      watch.lap(tag, message);
    }
  }
}
