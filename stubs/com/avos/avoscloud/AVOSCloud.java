// Stand-in for the hosted backend SDK's AVOSCloud (the SDK and its server are not served).
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Entry of the backend: loads its data from the seed file com/avos/avoscloud/seed.json, serves
 * the documents kept beside it over loopback HTTP, and sends SMS codes (logged, as the phone's
 * inbox).
 */
public class AVOSCloud {

    private static final String TAG = "AVOSCloud";

    private static final Map<String, String> SMS_CODES = new HashMap<String, String>();

    private static final Random RANDOM = new Random();

    /** Starts the backend afresh from the seed data; the file host starts once per process. */
    public static void initialize(Context context, String appId, String appKey) {
        try {
            InputStream in = AVOSCloud.class.getResourceAsStream("/com/avos/avoscloud/seed.json");
            ByteArrayOutputStream seed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                seed.write(buffer, 0, n);
            }
            in.close();
            Store.load(seed.toString("UTF-8"), FileHost.start());
        } catch (Exception e) {
            throw new IllegalStateException("backend seed not loaded", e);
        }
        synchronized (SMS_CODES) {
            SMS_CODES.clear();
        }
    }

    /** Makes a 6-digit code for the phone and sends it. */
    public static void requestSMSCodeInBackgroud(String phone, final RequestMobileCodeCallback callback) {
        sendCode(phone);
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /** Succeeds only for the last code sent to the phone. */
    public static void verifySMSCodeInBackground(String code, String phone,
            final AVMobilePhoneVerifyCallback callback) {
        boolean valid;
        synchronized (SMS_CODES) {
            valid = code != null && code.equals(SMS_CODES.get(phone));
        }
        final AVException e = valid ? null
                : new AVException(AVException.INVALID_SMS_CODE, "验证码无效");
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    static void sendCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (SMS_CODES) {
            SMS_CODES.put(phone, code);
        }
        Log.i(TAG, "短信验证码 " + phone + ": " + code);
    }

    /** The phone the code was last sent to, or null; the code is used up. */
    static String takePhoneOfCode(String code) {
        synchronized (SMS_CODES) {
            Iterator<Map.Entry<String, String>> it = SMS_CODES.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue().equals(code)) {
                    it.remove();
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /** Delivers an answer on the main thread, as the SDK does. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
