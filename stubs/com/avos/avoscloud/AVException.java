// Stand-in for the hosted backend SDK's AVException (the SDK is not served).
package com.avos.avoscloud;

/** A failed backend call: an error code and a message. */
public class AVException extends Exception {

    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_TAKEN = 202;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_MOBILEPHONE_NOT_FOUND = 213;
    public static final int INVALID_SMS_CODE = 603;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
