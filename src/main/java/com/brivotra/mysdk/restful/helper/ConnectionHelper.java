/*
 * Declares a class whose only member is a TAG constant holding its simple class name.
 */
package com.brivotra.mysdk.restful.helper;

public class ConnectionHelper {
	public static final String TAG = ConnectionHelper.class.getSimpleName();

}
