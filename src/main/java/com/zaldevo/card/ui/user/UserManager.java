/*
 * Holds the app's login state in a lazily created singleton: the current User, the account name, a
 * token, a cached head-icon bitmap and three listener maps. Screens register listeners under a
 * string key and remove them by the same key, and each notify method walks its map and calls every
 * listener in it. notifyUserStateChange stores or drops the user and then tells the login
 * listeners. logout and clear also release the cached head bitmap.
 */
package com.zaldevo.card.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;

import com.zaldevo.card.bean.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserManager {
	/**
	 * Shared-preferences file name and keys; of these, only the auto-login key is read in this
	 * class.
	 */
	public static final String SHARE_NAME = "mooog";
	public static final String SHARE_PRE_ACCOUNT = "account";
	public static final String SHARE_PRE_PASSWORD = "password";
	public static final String SHARE_PRE_IS_AUTO_LOGIN = "isAutoLogin";
	private static UserManager mUserManager;
	private String mUserToken;
	private boolean mIsLogined = false;
	private User mUser;
	/**
	 * Account name taken from User.name at login. getUserName returns it only while a user is set.
	 */
	private String mUserName;
	private Bitmap mHeadIconBitmap;
	private OnTestInfoListener mOnTestInfoListener;
	/**
	 * Keyed by strings the callers choose. Registering under an existing key replaces the earlier
	 * listener, and a null listener is ignored.
	 */
	private Map<String, OnLoginListener> mLoginListeners = new HashMap<>();
	private Map<String, OnCollectListener> mCollectListeners = new HashMap<>();
	private Map<String, OnUserInfoUpdateListener> mUserInfoUpdateListeners = new HashMap<>();

	private UserManager() {
	}

	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists, and the
	 * locked recheck keeps two threads that both saw null from building two managers.
	 */
	public static UserManager getInstance() {
		if (mUserManager == null) {
			synchronized (UserManager.class) {
				if (mUserManager == null) {
					mUserManager = new UserManager();
				}
			}
		}
		return mUserManager;
	}

	public void registerUserInfoUpdateListener(String key,
			OnUserInfoUpdateListener listener) {
		if (listener != null) {
			mUserInfoUpdateListeners.put(key, listener);
		}
	}

	public void registerLoginListener(String key, OnLoginListener listener) {
		if (listener != null) {
			mLoginListeners.put(key, listener);
		}
	}

	public void registerCollectListener(String key,
			OnCollectListener listener) {
		if (listener != null) {
			mCollectListeners.put(key, listener);
		}
	}

	public void registerTestInfo(OnTestInfoListener listener) {
		mOnTestInfoListener = listener;
	}

	public void cancelUserInfoUpdateListener(String key) {
		mUserInfoUpdateListeners.remove(key);
	}

	public void cancelLoginListener(String key) {
		mLoginListeners.remove(key);
	}

	public void cancelCollectListener(String key) {
		mCollectListeners.remove(key);
	}

	public void notifyTestInfo() {
		if (mOnTestInfoListener != null) {
			mOnTestInfoListener.onUpdate();
		}
	}

	public void notifyUserStateChange(Context context, boolean isLogin,
			User user) {
		if (isLogin) {
			fillUser(user);
			// The account name, kept apart from User.name, which a profile fetch overwrites.
			mUserName = User.name;
		} else {
			// Logout sets the token to an empty string rather than null, then drops the user so
			// the getters fall back to their empty values.
			mUserToken = "";
			fillUser(null);
		}
		System.out.println("userManager notifyUserStateChange isLogin ="
				+ isLogin);
		notifyUserStateChange(isLogin);
	}

	public boolean isAutoLogin(Context context) {
		boolean isAutoLogin = context.getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE).getBoolean(SHARE_PRE_IS_AUTO_LOGIN, true);
		return isAutoLogin;
	}

	public void notifyUserStateChange(boolean isLogin) {
		Set<Entry<String, OnLoginListener>> set = mLoginListeners.entrySet();
		Iterator<Entry<String, OnLoginListener>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, OnLoginListener> next = iterator.next();
			OnLoginListener listener = next.getValue();
			if (isLogin) {
				listener.onLogined();
			} else {
				// The cached bitmap is released in the first logout callback, so later iterations
				// find it null.
				if (mHeadIconBitmap != null && !mHeadIconBitmap.isRecycled()) {
					mHeadIconBitmap.recycle();
					mHeadIconBitmap = null;
				}
				listener.onLogout();
			}
		}
		// The flag changes only after all listeners have run, so a listener that calls isLogin
		// still sees the previous state.
		mIsLogined = isLogin;
	}

	public void notifyCollectNum(boolean isCollect) {
		Set<Entry<String, OnCollectListener>> set = mCollectListeners
				.entrySet();
		Iterator<Entry<String, OnCollectListener>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<String, OnCollectListener> next = iterator.next();
			OnCollectListener listener = next.getValue();
			listener.onUpdate(isCollect);
		}
	}

	/**
	 * Listeners get the new values before the static User fields change. An empty name or a null
	 * icon leaves the stored value as it is.
	 */
	public void notifyUserInfo(String username, byte[] headIcon) {
		Set<Entry<String, OnUserInfoUpdateListener>> set = mUserInfoUpdateListeners
				.entrySet();
		Iterator<Entry<String, OnUserInfoUpdateListener>> iterator = set
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, OnUserInfoUpdateListener> next = iterator.next();
			OnUserInfoUpdateListener listener = next.getValue();
			listener.onUpdate(username, headIcon);
		}
		if (!TextUtils.isEmpty(username)) {
			User.name = username;
		}
		if (headIcon != null) {
			User.image = headIcon;
		}
	}

	public void logout() {
		notifyUserStateChange(false);
		mUser = null;
		if (mHeadIconBitmap != null) {
			mHeadIconBitmap.recycle();
			mHeadIconBitmap = null;
		}
	}

	public boolean isLogin() {
		return mIsLogined;
	}

	public void setHeadIconBitmap(Bitmap headBitmap) {
		if (mHeadIconBitmap != null) {
			mHeadIconBitmap.recycle();
			mHeadIconBitmap = null;
		}
		// Keeps an immutable ARGB_8888 copy, so the caller may recycle its own bitmap. Any
		// previous copy is recycled first.
		mHeadIconBitmap = headBitmap.copy(Config.ARGB_8888, false);
	}

	public Bitmap getHeadIconBitmap() {
		return mHeadIconBitmap;
	}

	public void fillUser(User user) {
		mUser = user;
	}

	/**
	 * These getters return an empty value while no user is set, even if the static User fields
	 * still hold data.
	 */
	public String getUserId() {
		return mUser != null ? User.id : "";
	}

	public String getToken() {
		return mUserToken;
	}

	public String getUserName() {
		return mUser != null ? mUserName : "";
	}

	public String getUserEmail() {
		return mUser != null ? User.email : "";
	}

	public byte[] getUserIcon() {
		return mUser != null ? User.image : null;
	}

	public void clear() {
		mLoginListeners.clear();
		mLoginListeners = null;
		mCollectListeners.clear();
		mCollectListeners = null;
		mUserInfoUpdateListeners.clear();
		mUserInfoUpdateListeners = null;
		// With the singleton reference dropped, the next getInstance call builds a fresh manager
		// with new empty maps.
		mUserManager = null;
		mUser = null;
		if (mHeadIconBitmap != null) {
			mHeadIconBitmap.recycle();
		}
		mHeadIconBitmap = null;
	}

	public interface OnTestInfoListener {
		public void onUpdate();
	}

	public interface OnLoginListener {
		public void onLogined();

		public void onLogout();
	}

	public interface OnUserInfoUpdateListener {
		public void onUpdate(String username, byte[] headIcon);
	}

	public interface OnCollectListener {
		public void onUpdate(boolean isCollect);
	}
}
