// Stand-in for the hosted backend SDK's callback of the same name (the SDK is not served).
package com.avos.avoscloud;

import java.util.List;

/** Answer of a background call, delivered on the main thread. */
public interface FindCallback<T extends AVObject> {
    void done(List<T> objects, AVException e);
}
