// Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk): LineApiError.
package com.linecorp.linesdk;

/**
 * Unlike the LINE SDK's error, this one carries no HTTP response code or error code.
 */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
