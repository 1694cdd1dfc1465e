// Stand-in for the hosted backend SDK's AVUser (the SDK is not served): users of the in-process store.
package com.avos.avoscloud;

import java.util.List;

/** A user, a record of the class "_User". */
public class AVUser extends AVObject {

    static final String CLASS_NAME = "_User";

    public AVUser() {
        super(CLASS_NAME);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    /**
     * Saves the new user and creates its "kPersonInfoTable" record (userName and name are the
     * username). A taken username is an error.
     */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        synchronized (Store.class) {
            try {
                if (findUser("username", getUsername()) != null) {
                    throw new AVException(AVException.USERNAME_TAKEN, "用户名已被注册");
                }
                Store.save(this);
                // The SDK's sign-up saves only the user; this stub also saves a kPersonInfoTable
                // record for the new user.
                AVObject info = new AVObject("kPersonInfoTable");
                info.put("userName", getUsername());
                info.put("name", getUsername());
                info.put("phone", getMobilePhoneNumber());
                info.put("email", getEmail());
                Store.save(info);
            } catch (AVException e) {
                error = e;
            }
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Answers the user whose username and password these are; a wrong pair is an error. */
    public static void logInInBackground(String username, String password,
            final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        try {
            List<AVUser> users = new AVQuery<AVUser>(CLASS_NAME).whereEqualTo("username", username)
                    .whereEqualTo("password", password).find();
            if (users.isEmpty()) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "用户名和密码不匹配");
            }
            // This copy still carries the password field and is not made the current user, unlike
            // the SDK, whose login answers a user without the password and keeps it as current
            // user.
            user = users.get(0);
        } catch (AVException e) {
            error = e;
        }
        final AVUser found = user;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(found, e);
            }
        });
    }

    /** Sets a new password if oldPassword is this user's password. */
    public void updatePasswordInBackground(String oldPassword, String newPassword,
            UpdatePasswordCallback callback) {
        AVException error = null;
        synchronized (Store.class) {
            try {
                AVObject stored = new AVQuery<AVUser>(CLASS_NAME).get(getObjectId());
                if (oldPassword == null || !oldPassword.equals(stored.getString("password"))) {
                    throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "旧密码不正确");
                }
                setPassword(newPassword);
                Store.save(this);
            } catch (AVException e) {
                error = e;
            }
        }
        answer(callback, error);
    }

    /** Sends a reset code by SMS to the user with this phone; an unknown phone is an error. */
    public static void requestPasswordResetBySmsCodeInBackground(String phone,
            final RequestMobileCodeCallback callback) {
        final AVException e = findUser("mobilePhoneNumber", phone) == null
                ? new AVException(AVException.USER_MOBILEPHONE_NOT_FOUND, "该手机号码未注册") : null;
        if (e == null) {
            AVOSCloud.sendCode(phone);
        }
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Sets the password of the user whose phone the code was last sent to. */
    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword,
            UpdatePasswordCallback callback) {
        AVException error = null;
        synchronized (Store.class) {
            try {
                String phone = AVOSCloud.takePhoneOfCode(code);
                AVUser user = phone == null ? null : findUser("mobilePhoneNumber", phone);
                if (user == null) {
                    throw new AVException(AVException.INVALID_SMS_CODE, "验证码无效");
                }
                user.setPassword(newPassword);
                Store.save(user);
            } catch (AVException e) {
                error = e;
            }
        }
        answer(callback, error);
    }

    private static void answer(final UpdatePasswordCallback callback, final AVException e) {
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    private static AVUser findUser(String key, String value) {
        try {
            List<AVUser> users = new AVQuery<AVUser>(CLASS_NAME).whereEqualTo(key, value).find();
            return users.isEmpty() ? null : users.get(0);
        } catch (AVException e) {
            return null;
        }
    }
}
