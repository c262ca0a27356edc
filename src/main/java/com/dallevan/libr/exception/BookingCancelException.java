package com.dallevan.libr.exception;

/**
 * Indicates that cancelling a booked session failed.
 */
@SuppressWarnings("unused")
public final class BookingCancelException extends Exception {

	public BookingCancelException() {
	}
}
