/*
 * Unchecked exception, with or without a message, that callers need not declare.
 */
package com.dallevan.libr.exception;

public final class RuntimeAppException extends RuntimeException {

	public RuntimeAppException() {
		super();
	}

	public RuntimeAppException(final String message) {
		super(message);
	}
}
