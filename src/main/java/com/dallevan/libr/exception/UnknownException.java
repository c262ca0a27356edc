package com.dallevan.libr.exception;

/**
 * Indicates that a general unknown exception occurred.
 */
@SuppressWarnings("unused")
public final class UnknownException extends Exception {
}
