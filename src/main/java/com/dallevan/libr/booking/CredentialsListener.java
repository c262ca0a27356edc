package com.dallevan.libr.booking;

/**
 * Methods required for managing new user credentials.
 */
public interface CredentialsListener
{
	/**
	 * Update UI on submit start.
	 */
	void onSubmitStarted();

	/**
	 * Update UI on submit success.
	 */
	void onSubmitSucceeded();

	/**
	 * Update UI on submit error.
	 *
	 * @param e                the exception that caused the error.
	 * @param showModalMessage tells whether an error message should be displayed to confirm the result of
	 *                         credential submission.
	 */
	void onError(Exception e, boolean showModalMessage);
}
