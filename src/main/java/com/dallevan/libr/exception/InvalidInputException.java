package com.dallevan.libr.exception;

/**
 * Indicates that the user supplied invalid input.
 */
public final class InvalidInputException extends Exception {

	public InvalidInputException() {
	}

	public InvalidInputException(final String message) {
		super(message);
	}
}
