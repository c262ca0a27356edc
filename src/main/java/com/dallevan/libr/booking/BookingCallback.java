package com.dallevan.libr.booking;

/**
 * Should be implemented by classes that take part in booking management.
 */
public interface BookingCallback
{
	/**
	 * Updates the user interface once a booking attempt has finished.
	 */
	void onBookingFinished();
}
