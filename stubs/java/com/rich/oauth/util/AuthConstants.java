// Stand-in for the RichAuth (rich.oauth) carrier one-tap login SDK: constants.
package com.rich.oauth.util;

public final class AuthConstants {
    /** Unchecked privacy box: the page shows the check tip as a toast. */
    public static final int AUTHUNCHECKWAY_TOAST = 1;
    /** Unchecked privacy box: the page shows a dialog. */
    public static final int AUTHUNCHECKWAY_WINDOW = 2;

    private AuthConstants() {
    }
}
