/*
 * Checked exception with a message; the booking tasks report it as an expired session.
 */
package com.dallevan.libr.exception;

public final class NetworkException extends Exception {

	public NetworkException(final String message) {
		super(message);
	}
}
