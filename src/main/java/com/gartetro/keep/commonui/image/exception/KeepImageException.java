package com.gartetro.keep.commonui.image.exception;

/**
 * A failed image load, carrying the loader's own cause.
 */
public class KeepImageException extends Exception {
    public KeepImageException(String message, Throwable cause) {
        super(message, cause);
    }
}
