package com.dallevan.libr.exception;

/**
 * Indicates that a generic error has occurred.
 */
public final class GenericException extends Exception {

	public GenericException() {
	}

	public GenericException(final String message) {
		super(message);
	}
}
