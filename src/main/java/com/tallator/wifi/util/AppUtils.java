/*
 * Declares a public utility class that has no fields or methods.
 */
package com.tallator.wifi.util;

public class AppUtils {
}
