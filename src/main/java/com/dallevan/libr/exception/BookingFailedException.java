/*
 * Checked booking failure; BookSessionTask shows its message under a header.
 */
package com.dallevan.libr.exception;

/**
 * Indicates that booking failed.
 */
public final class BookingFailedException extends Exception {

	public BookingFailedException() {
	}

	public BookingFailedException(final String message) {
		super(message);
	}
}
