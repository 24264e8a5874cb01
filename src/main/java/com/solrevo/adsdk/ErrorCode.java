/*
 * Carries an error number and message, as passed to AdListener.onError; toString joins them with a
 * pipe, so 2 and "Already clicked" print as 2|Already clicked.
 */
package com.solrevo.adsdk;

public class ErrorCode {
	public int errorCode;
	public String errorMessage;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + "|" + errorMessage;
	}
}
