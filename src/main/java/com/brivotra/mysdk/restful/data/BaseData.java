/*
 * Abstract base type whose only member is a TAG holding its simple class name.
 */
package com.brivotra.mysdk.restful.data;

public abstract class BaseData {
	public static final String TAG = BaseData.class.getSimpleName();
}
