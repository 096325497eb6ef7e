// Stand-in for the Facebook SDK (com.facebook.login): a login that signs nobody in. Facebook can't be reached here,
// so every login attempt ends in the registered callback's onError.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {

	private static LoginManager instance;

	private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
		return this;
	}

	/** The latest registered callback receives the outcome of the next login. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The callback manager is ignored here; the real one receives login results through it.
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> target = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					// Always onError here; the real call starts the Facebook login screen.
					target.onError(new FacebookException("Facebook login is not available"));
				}
			}
		});
	}
}
