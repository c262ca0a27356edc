package com.dallevan.libr.exception;

/**
 * Indicates that an authenticated online session has expired.
 */
@SuppressWarnings("unused")
public final class SessionExpiredException extends AppException {
}
