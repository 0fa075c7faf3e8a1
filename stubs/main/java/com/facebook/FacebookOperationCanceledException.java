/*
 * Stand-in for the Facebook SDK 3 error that a cancelled dialog reports.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
