/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.brivotra.mysdk.util;

public class ConvertUtils {
}
