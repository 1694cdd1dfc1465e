// Stand-in for the hosted backend SDK's callback of the same name (the SDK is not served).
package com.avos.avoscloud;

/** Answer of a background call, delivered on the main thread. */
public interface AVMobilePhoneVerifyCallback {
    void done(AVException e);
}
