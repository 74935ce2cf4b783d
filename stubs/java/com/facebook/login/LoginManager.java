// Stand-in (stubs/) for the Facebook SDK's LoginManager: every login succeeds with the asked
// permissions (added to those of the current token): on the main looper it sets the current AccessToken
// and calls the registered callback's onSuccess; logOut clears the token. The registered callback is
// public so a test can reach cancel or error through it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static int tokens;

    public FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        Set<String> granted = new LinkedHashSet<>();
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        granted.addAll(permissions);
        final AccessToken token = new AccessToken("stand-in-token-" + (++tokens), granted);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                if (target != null) {
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
