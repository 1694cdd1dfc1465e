package com.zaldevo.card;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldevo.card.bean.User;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.ui.user.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's tests: the application has started (seed data loaded), no user is logged in,
 * and AsyncTasks run at once so that idle() delivers every answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final Pattern SMS_CODE = Pattern.compile("(\\d{6})");

    @Before
    public void resetState() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserManager.getInstance().logout();
    }

    /** Runs everything posted to the main looper, answers of the backend included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a seed user (password 123456) in through ServiceApi, as the login screen does. */
    public static void logIn(String phone) {
        ServiceApi.login(RuntimeEnvironment.getApplication(), phone, "123456", new OnResponseListener<User>() {
            public void onFinish() {
            }

            public void onResponse(User response) {
            }

            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        idle();
    }

    /** The last SMS code the backend stand-in sent to this phone (it logs them). */
    public static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(phone)) {
                Matcher m = SMS_CODE.matcher(item.msg.replace(phone, ""));
                if (m.find()) {
                    code = m.group(1);
                }
            }
        }
        return code;
    }
}
