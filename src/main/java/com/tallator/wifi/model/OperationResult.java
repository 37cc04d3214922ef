/*
 * Holds one operation outcome as three untyped values: a code plus error or success content, which
 * GetWifiListTask casts to Integer, String and a network list.
 */
package com.tallator.wifi.model;

public class OperationResult {

	private Object code;
	private Object errorContent;
	private Object successContent;

	public Object getCode() {
		return code;
	}

	public void setCode(Object code) {
		this.code = code;
	}

	public Object getErrorContent() {
		return errorContent;
	}

	public void setErrorContent(Object errorContent) {
		this.errorContent = errorContent;
	}

	public Object getSuccessContent() {
		return successContent;
	}

	public void setSuccessContent(Object successContent) {
		this.successContent = successContent;
	}
}
