/*
 * Wraps the Facebook SDK for the game: login, logout, token and app id lookups, invites, link
 * sharing and the publish permission request. The static entry points reach the instance stored in
 * BubbleShooterOriginal._activity.facebook and post the SDK's dialog work onto the UI thread.
 * Login and permission results go back through the native callback methods at the end. The state
 * involved is the activity's callbackManager and target Uri, plus the publishPermissions list on
 * that instance.
 */
package bubble.shooter.match3fun.outsource;

import android.net.Uri;
import android.util.Log;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.nortarix.crosspromotion.CrossPromotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Facebook {

    public Facebook() {
    }

    /**
     * Does nothing while the SDK is not yet initialized. The first call after launch only starts
     * initialization, so the caller has to call again to get a dialog.
     */
    public static void Login(final String permissions) {
        if(BubbleShooterOriginal._activity.facebook.checkIfSdkInitialized()) {
            BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                public void run() {
                    CrossPromotion.nativeOpened();
                    BubbleShooterOriginal._activity.facebook._Login(permissions);
                }
            });
        }
    }

    /**
     * Publish entries from _Login are added here on every call and the list is never cleared, so
     * they build up across logins.
     */
    private List<String> publishPermissions = new ArrayList<>();
    private GameRequestDialog requestDialog;
    private FacebookSdk facebook;

    private void _Login(String permissions) {

        // Example: "email, publish_actions, user_friends" puts email and user_friends in the read
        // list and publish_actions here. The separator must be exactly comma plus space, so
        // "email,user_friends" stays one entry.
        List<String> permissionsList = Arrays.asList(permissions.split(", "));
        List<String> readPermissions = new ArrayList<>();
        for (String permission : permissionsList
                ) {
            if (permission.contains("publish")) {
                publishPermissions.add(permission);
            }
            else {
                readPermissions.add(permission);
            }
        }

        // Request Read Permission
        if (AccessToken.getCurrentAccessToken() == null) {
            // The callback goes on the activity's shared callbackManager. Success calls
            // callBackFBLoginSuccess, while both error and cancel call callBackFBLoginFail.
            LoginManager.getInstance().registerCallback(BubbleShooterOriginal.callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    callBackFBLoginSuccess();
                }

                @Override
                public void onError(FacebookException error) {
                    callBackFBLoginFail();
                }

                @Override
                public void onCancel() {
                    callBackFBLoginFail();
                }

            });
            LoginManager.getInstance().logInWithReadPermissions(BubbleShooterOriginal._activity, readPermissions);
        }
    }//Facebook login

    /**
     * Returns true whether or not a session existed, and false only if logging out throws.
     */
    public static boolean Logout() {
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean IsLoggedIn() {
        if (AccessToken.getCurrentAccessToken() != null) {
            return true;
        }
        return false;
    }

    public static void InviteFriends() {
        // Needs a connection and an initialized SDK, so the first call after launch does nothing,
        // as with Login.
        if (BubbleShooterOriginal.HasInternetConnection() && (BubbleShooterOriginal._activity.facebook.checkIfSdkInitialized())) {
            CrossPromotion.nativeOpened();

            // When the SDK says the dialog cannot be shown, the call returns without any result.
            if(AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                        .setPreviewImageUrl("http://www.game-studio.example/carnival_1200_630_1.png")
                        .build();
                AppInviteDialog.show(BubbleShooterOriginal._activity, content);
            }

        }//if(HasInternetConnection())
    }


    /**
     * Only title, description and image reach the dialog. The content URL is always the fixed
     * store page, whatever the link argument holds.
     */
    public static void ShareOnFacebook(String title, String description, String image, String caption, String name, String link) {
        if (BubbleShooterOriginal.HasInternetConnection() &&  ShareDialog.canShow(ShareLinkContent.class)) {
            CrossPromotion.nativeOpened();

            ShareDialog shareDialog = new ShareDialog(BubbleShooterOriginal._activity);
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=bubble.shooter.match3fun"))
                    .setImageUrl(Uri.parse(image))
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setQuote(title + "  \n"+ description)
                    .build();
            shareDialog.show(shareContent);
        }//if(HasInternetConnection())
    }

    /**
     * An empty string means there is no session.
     */
    public static String GetAccessToken() {
        if (IsLoggedIn()) {
            return AccessToken.getCurrentAccessToken().getToken();
        }
        return "";
    }

    public static String GetAppId() {
        return BubbleShooterOriginal._activity.getResources().getString(R.string.fb_app_id);
    }

    /**
     * Returns "" when the app was not opened from a link. Uri.getQueryParameter gives null when
     * the link has no request_ids parameter.
     */
    public static String GetOpenedRequestIds() {
        // Request ids from the link the app was opened with
        if(BubbleShooterOriginal.target != null) {
            Log.i("Activity", BubbleShooterOriginal.target.toString());
            return BubbleShooterOriginal.target.getQueryParameter("request_ids");
        }
        else
        return "";
    }

    /**
     * Posts to the UI thread every time; all the checks are done in _CheckPublishPermissions.
     */
    public static void CheckPublishPermissions() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                    BubbleShooterOriginal._activity.facebook._CheckPublishPermissions();
            }
        });
    }

    private void _CheckPublishPermissions() {
        if (BubbleShooterOriginal._activity.facebook.checkIfSdkInitialized() && AccessToken.getCurrentAccessToken() != null && BubbleShooterOriginal.HasInternetConnection()) {
            // When the token already holds publish_actions, success is reported at once with no
            // dialog. Otherwise it is requested, and cancel or error report nothing, so the native
            // side only ever hears of success.
            if (!AccessToken.getCurrentAccessToken().getPermissions().containsAll(Arrays.asList("publish_actions"))) {
                CrossPromotion.nativeOpened();
                LoginManager.getInstance().registerCallback(BubbleShooterOriginal.callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        publishPermissionSuccess();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                LoginManager.getInstance().logInWithPublishPermissions(BubbleShooterOriginal._activity, Arrays.asList("publish_actions"));
            } else {
                publishPermissionSuccess();
            }
        }//if(checkIfSdkInitialized())
    }

    /**
     * When the SDK is not initialized, this starts initialization and returns false, so callers
     * skip their work this time. Once the SDK reports itself initialized, it returns true.
     */
    public boolean checkIfSdkInitialized(){

        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(BubbleShooterOriginal._activity.getApplicationContext());
            return false;
        } else {
            return true;
        }

    }



    /**
     * These are implemented in native code and carry Facebook results back to it.
     */
    public static native void callBackFBRequestSuccess(String requestId, String[] recipientIds);

    public static native void callBackFBRequestFail();

    public static native void callBackFBLoginSuccess();

    public static native void callBackFBLoginFail();

    public static native void publishPermissionSuccess();

}
