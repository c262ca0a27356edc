package com.dallevan.libr.exception;

/**
 * Base class for application exceptions.
 */
public class AppException extends Exception {
}
