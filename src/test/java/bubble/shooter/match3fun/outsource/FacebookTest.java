/*
 * Robolectric tests of the Facebook bridge's login, token, publish permission, invite, share and
 * app-link request ids. Each test starts from a launched activity with no access token and with
 * empty recorded calls and dialog lists. It then calls the static Facebook methods and checks the
 * callbacks in NativeGame.calls, the current AccessToken and the content the dialogs were shown
 * with. Network state is switched through the shadow connectivity manager plus a
 * CONNECTIVITY_ACTION broadcast, and run drains the main looper after each asynchronous step.
 */
package bubble.shooter.match3fun.outsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.vending.billing.BillingStandIn;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Before
    public void launch() {
        // The launch comes first, and the clearing follows so that nothing the launch sets or
        // records is seen by the test.
        GameHost.launch();
        AccessToken.setCurrentAccessToken(null);
        NativeGame.calls.clear();
        AppInviteDialog.shown.clear();
        ShareDialog.shown.clear();
    }

    private static void run() {
        GameHost.runLooper(Duration.ofSeconds(1));
    }

    private static void network(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. The broadcast lets the connectivity receiver see
        // the change, and run processes it.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run();
    }

    // the Facebook callbacks only (ads report too)
    private static List<String> fb() {
        List<String> out = new ArrayList<>();
        for (String call : NativeGame.calls) {
            // Ads also report through NativeGame.calls, so only the Facebook login and publish
            // callbacks are kept, in their recorded order.
            if (call.startsWith("callBackFB") || call.startsWith("publish")) {
                out.add(call);
            }
        }
        return out;
    }

    private static void login() {
        // The token holds the two read permissions but not publish_actions, which the
        // publish-permission test relies on.
        AccessToken.setCurrentAccessToken(new AccessToken("t0", Arrays.asList("public_profile", "email")));
    }

    @Test
    public void loginAsksReadPermissionsOnlyAndReportsSuccessOnce() {
        // publish_actions is in the requested list, yet the token must hold only the two read
        // permissions. A second Login while a token is set keeps the same token and adds no
        // callback.
        Facebook.Login("public_profile, email, publish_actions");
        run();
        assertEquals(Arrays.asList("callBackFBLoginSuccess()"), fb());
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email")), token.getPermissions());

        Facebook.Login("public_profile, email, publish_actions");
        run();
        assertSame(token, AccessToken.getCurrentAccessToken());
        assertEquals(1, fb().size());
    }

    @Test
    public void loginCancelOrErrorReportsFail() {
        Facebook.Login("public_profile, email");
        run();
        NativeGame.calls.clear();
        // The test reaches the callback that Login registered on the LoginManager instance; cancel
        // and error must each report one failure.
        LoginManager.getInstance().callback.onCancel();
        LoginManager.getInstance().callback.onError(new FacebookException("denied"));
        assertEquals(Arrays.asList("callBackFBLoginFail()", "callBackFBLoginFail()"), fb());
    }

    @Test
    public void tokenStateFollowsLoginAndLogout() {
        assertFalse(Facebook.IsLoggedIn());
        assertEquals("", Facebook.GetAccessToken());
        login();
        assertTrue(Facebook.IsLoggedIn());
        assertEquals("t0", Facebook.GetAccessToken());
        // Logout returns true, and afterwards the token string is empty again.
        assertTrue(Facebook.Logout());
        assertFalse(Facebook.IsLoggedIn());
        assertEquals("", Facebook.GetAccessToken());
    }

    @Test
    public void checkPublishPermissionsAsksWhenMissingOnlyOnline() {
        login();
        // Offline, the check must neither report nor change the token. Online, it adds
        // publish_actions and reports success once. With publish_actions already held, it reports
        // success again without a new token, bringing the count to 2.
        network(false);
        NativeGame.calls.clear();
        Facebook.CheckPublishPermissions();
        run();
        assertTrue(fb().isEmpty());
        assertEquals("t0", Facebook.GetAccessToken());

        network(true);
        NativeGame.calls.clear();
        Facebook.CheckPublishPermissions();
        run();
        assertEquals(Arrays.asList("publishPermissionSuccess()"), fb());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));

        // already held: success at once, nothing asked
        String held = Facebook.GetAccessToken();
        Facebook.CheckPublishPermissions();
        run();
        assertEquals(2, fb().size());
        assertEquals(held, Facebook.GetAccessToken());
    }

    @Test
    public void inviteAndShareShowOnlyOnlineWithTheBuiltContent() {
        // Offline, neither the invite dialog nor the share dialog may be shown.
        network(false);
        Facebook.InviteFriends();
        Facebook.ShareOnFacebook("Title", "Desc", "https://img.example/a.png", "cap", "name", "https://l.example");
        assertTrue(AppInviteDialog.shown.isEmpty() && ShareDialog.shown.isEmpty());

        network(true);
        Facebook.InviteFriends();
        Facebook.ShareOnFacebook("Title", "Desc", "https://img.example/a.png", "cap", "name", "https://l.example");
        // The invite uses a fixed app link and preview image, and the share uses the store page of
        // this package as its link, whatever link is passed in.
        AppInviteContent invite = AppInviteDialog.shown.get(0);
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", invite.getApplinkUrl());
        assertEquals("http://www.game-studio.example/carnival_1200_630_1.png", invite.getPreviewImageUrl());
        ShareLinkContent share = ShareDialog.shown.get(0);
        assertEquals("https://play.google.com/store/apps/details?id=bubble.shooter.match3fun", share.getContentUrl().toString());
        assertEquals("https://img.example/a.png", share.getImageUrl().toString());
        assertEquals("Title", share.getContentTitle());
        assertEquals("Desc", share.getContentDescription());
        // The quote is the title, two spaces, a newline and the description.
        assertEquals("Title  \nDesc", share.getQuote());
    }

    @Test
    public void appIdAndRequestIdsOfTheLaunchAppLink() {
        // Without an app link in the launch intent, the request ids are empty.
        assertEquals("000000000000000", Facebook.GetAppId());
        assertEquals("", Facebook.GetOpenedRequestIds());

        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://fb.example/app?request_ids=123%2C456");
        // A relaunch whose al_applink_data target_url carries request_ids=123%2C456 must yield the
        // URL-decoded "123,456".
        GameHost.launch(new BillingStandIn(), new Intent(Intent.ACTION_MAIN).putExtra("al_applink_data", appLink));
        assertEquals("123,456", Facebook.GetOpenedRequestIds());
    }
}
