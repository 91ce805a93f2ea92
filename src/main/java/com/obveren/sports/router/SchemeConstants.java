/*
 * Host and scheme strings that route step-page URIs to the sports handler.
 */
package com.obveren.sports.router;

/**
 * Scheme Constants
 */
public class SchemeConstants {
  public static final String HOST = "trc";
  public static final String PATH = "pedometer";
}
