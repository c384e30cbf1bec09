package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: a plain runtime exception.
 */
public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }

}
