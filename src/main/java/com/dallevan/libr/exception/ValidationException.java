package com.dallevan.libr.exception;

/**
 * Indicates a validation error.
 */
@SuppressWarnings("unused")
public final class ValidationException extends Exception {
}
