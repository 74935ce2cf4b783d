// Stand-in (stubs/engine) for the C++ game library libcocos2dcpp.so: Robolectric shadows for every
// native method of the project's classes. Each callback is printed as one line and kept in
// `calls`; NativeCodeBridge's getters answer with the values held here.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public final class NativeGame {
    public static final List<String> calls = new ArrayList<>();
    public static int currentLevel = 1;
    public static int maxLevel = 1;
    public static int coinsBalance = 0;

    private NativeGame() {
    }

    static synchronized void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args).replace('[', '(').replace(']', ')');
        if (args.length == 0) {
            call = name + "()";
        }
        calls.add(call);
        System.out.println("native: " + call);
    }

    /** Whether a callback was seen whose printed form starts with the given text. */
    public static synchronized boolean called(String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric runs these bodies in place of the native methods, so unlike the game library
     * they change no game state: each callback only records its name and arguments.
     */
    @Implements(bubble.shooter.match3fun.outsource.InAppPurchases.class)
    public static class InAppPurchasesNatives {
        @Implementation
        protected static void callBackPurchaseSuccess(int prod, int status, String token, String sku) {
            record("callBackPurchaseSuccess", prod, status, token, sku);
        }

        @Implementation
        protected static void callBackRestorePurchases(boolean restored) {
            record("callBackRestorePurchases", restored);
        }

        @Implementation
        protected static void callBackPurchaseFailed() {
            record("callBackPurchaseFailed");
        }
    }

    @Implements(bubble.shooter.match3fun.outsource.notifications.FireBaseUpdateMessagesHandler.class)
    public static class UpdateMessagesNatives {
        @Implementation
        protected static void showUpdatePopUp() {
            record("showUpdatePopUp");
        }
    }

    @Implements(bubble.shooter.match3fun.outsource.gamecenter.GooglePlayServices.class)
    public static class GooglePlayServicesNatives {
        @Implementation
        protected static void callBackLoadQuests(boolean b) {
            record("callBackLoadQuests", b);
        }
    }

    @Implements(bubble.shooter.match3fun.outsource.Facebook.class)
    public static class FacebookNatives {
        @Implementation
        protected static void callBackFBRequestSuccess(String requestId, String[] recipientIds) {
            record("callBackFBRequestSuccess", requestId, recipientIds);
        }

        @Implementation
        protected static void callBackFBRequestFail() {
            record("callBackFBRequestFail");
        }

        @Implementation
        protected static void callBackFBLoginSuccess() {
            record("callBackFBLoginSuccess");
        }

        @Implementation
        protected static void callBackFBLoginFail() {
            record("callBackFBLoginFail");
        }

        @Implementation
        protected static void publishPermissionSuccess() {
            record("publishPermissionSuccess");
        }
    }

    @Implements(bubble.shooter.match3fun.main.BubbleShooterOriginal.class)
    public static class ActivityNatives extends ShadowActivity {
        @Implementation
        protected static void callBackInstalledAPK(String apkInstalledName) {
            record("callBackInstalledAPK", apkInstalledName);
        }

        @Implementation
        protected static void notifyNetWorkConnected() {
            record("notifyNetWorkConnected");
        }

        @Implementation
        protected static void notifyNetWorkDisConnected() {
            record("notifyNetWorkDisConnected");
        }

        @Implementation
        protected static void callBackReturnedDayEvent(int day) {
            record("callBackReturnedDayEvent", day);
        }
    }

    @Implements(bubble.shooter.match3fun.analytics.IdentifyAppsEvent.class)
    public static class IdentifyAppsNatives {
        @Implementation
        protected static void callBackIdentifyAppsEvent(Object[] foundApps) {
            record("callBackIdentifyAppsEvent", (Object) foundApps);
        }
    }

    @Implements(com.nortarix.monetization.ads.VideoAds.class)
    public static class VideoAdsNatives {
        @Implementation
        protected static void callBackVideoFinished(String zone, boolean skipped) {
            record("callBackVideoFinished", zone, skipped);
        }

        @Implementation
        protected static void callBackVideoAvailable(boolean available) {
            record("callBackVideoAvailable", available);
        }
    }

    @Implements(com.nortarix.monetization.ads.AdsCppManager.class)
    public static class AdsCppManagerNatives {
        @Implementation
        protected static void callBackAdFinished() {
            record("callBackAdFinished");
        }
    }

    @Implements(com.nortarix.monetization.nativeads.NativeCodeBridge.class)
    public static class NativeCodeBridgeNatives {
        /**
         * Unlike the game library, these getters read nothing from a game: they return the public
         * fields, which are 1, 1 and 0 until a caller changes them.
         */
        @Implementation
        protected static int getCurrentLevel() {
            return currentLevel;
        }

        @Implementation
        protected static int getMaxLevel() {
            return maxLevel;
        }

        @Implementation
        protected static int getCoinsBalance() {
            return coinsBalance;
        }
    }
}
