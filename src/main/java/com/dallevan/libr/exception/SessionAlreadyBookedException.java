package com.dallevan.libr.exception;

/**
 * Indicates that an exam session had already been booked by the user.
 */
@SuppressWarnings("unused")
public final class SessionAlreadyBookedException extends Exception {
}
