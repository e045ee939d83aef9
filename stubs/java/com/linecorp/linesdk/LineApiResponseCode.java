// Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk): LineApiResponseCode.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
