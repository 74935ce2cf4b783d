/*
 * Gives native code a set of static entry points into the ads layer; almost every method forwards
 * to the AdsModule held in the static sAdsModule. The constructor or setAdsModule must set that
 * reference before any forwarding call. Volume muting goes straight to MobileAds. The mediation
 * test menu reads the device's ANDROID_ID, hashes it with two MD5 helpers, registers the results
 * as test devices and launches the test suite with the app id from resources. callBackAdFinished
 * is implemented on the native side.
 */
package com.nortarix.monetization.ads;

import android.provider.Settings;
import android.util.Log;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.nortarix.monetization.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//================================================================================================
// Class listens to call from c++, meaning that it's features are activated from
// cpp code
//================================================================================================

public class AdsCppManager {
    private static final String TAG_MAIN = "AdsCppManager";
    private static final String TAG_LOCAL = "AdsModule";
    private static final String TAG = "Razvan";
    private static final String TAG_2 = "_INTER_";
    /**
     * One reference shared by every static forwarder; the last of the constructor or setAdsModule
     * to run replaces it.
     */
    public static AdsModule sAdsModule;
    private static boolean sAdmobMediationTestMenuActive = true;

    private static void trackingLog(String content) {

        // All tracking lines share TAG and carry the TAG_2 marker, so they can be filtered
        // together.
        Log.i(TAG, TAG_2 + " : cppManager : " + content);
    }

    // access to instance of AdsModule
    public AdsCppManager(AdsModule module) {
        sAdsModule = module;
    }

    private static void localLog(String content) {
        Log.i(TAG_MAIN, TAG_LOCAL + " : " + content);
    }

    //=============================================================================================
    // method used to mute admob ads audios from c++
    public static void setMobileAdsMute(boolean mute) {

        // A volume of 0.0 silences ad audio and 1.0 restores full volume; any exception is caught
        // and logged so it never reaches the native caller.
        try {
            if(mute) {
                MobileAds.setAppVolume(0.0f);
            }
            else {
                MobileAds.setAppVolume(1.0f);
            }
        }

        catch (Exception e){
            Log.i(TAG, "setMobileAdsMute: Crash on null - " + e.getMessage());
        }

    }

    //=============================================================================================
    // method used to manage full screen ad popups  (called from c++)
    public static void showFullScreenAdPopup() {
        localLog("-> showFullScreenAdPopup");
        sAdsModule.showInterstitialAd();
    }

    // method used to manage ad popups displayed by c++
    public static void showAdPopup() {
        localLog("-> showAdPopup");
        sAdsModule.showBanner();
    }

    // method used to crate and manage special banners for special placements
    public static void createSpecificBanner(String placement, int midPointX,int midPointY,int width, int height) {
        localLog("-> showAdPopup");
        sAdsModule.createSpecificBanner(placement, midPointX, midPointY, width, height);
    }

    public static void changeVisibiltyToSpecificBanner(String placement, boolean visible) {
        sAdsModule.changeVisibiltyToSpecificBanner(placement, visible);
    }

    // same method - used to hide banner ads
    public static void removeAds() {
        localLog("-> removeAds");
        sAdsModule.removeBanner();
    }

    // ==============================================================================
    // metoda Intializare/Incarcare interstitial

    public static void loadFullScreenAdPopup(){
        localLog("-> loadFullScreenAdPopup");
        trackingLog("\n-----Inter: Call Load from cpp");
        sAdsModule.loadInterstitialAd();
    }

    // metoda apelata din cpp pentru a obtine dimensiunile unui banner
    public static int getBannerHeight(){
        return sAdsModule.getBannerHeight();
    }

    // metoda apelata din cpp pentru a crea un interstitial specific la achizitia
    // from urile existente in more games din meniu
    public static void moreGamesClicked() {
        localLog("-> moreGamesClicked");

        // Posts the work to the UI thread of the activity AdsModule holds, so this method returns
        // before cppCalledMoreGamesInter runs.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sAdsModule.cppCalledMoreGamesInter();
            }
        });
    }

    public static void updateIsPremium(final boolean isPremium){
        sAdsModule.setIsPremium(isPremium);
    }

    public static boolean shouldShowNativeOnSessionStart(boolean checkOnly) {

        // Calls a static method on AdsModule, so unlike its neighbours it does not read
        // sAdsModule.
        return AdsModule.shouldShowNativeOnSessionStart(checkOnly);
    }

    public static boolean shouldBanCpOnSessionStart(){

        return sAdsModule.shouldBanCpOnSessionStart();
    }

    public static void ShowNativeOnSessionStart() {
        sAdsModule.showNativeAdOnSessionStart();
    }


    public static void setAdsModule(AdsModule adsModule){
        sAdsModule = adsModule;
    }




    public static void startAdmobMediationTestMenu() {

        // ANDROID_ID is hashed by both helpers; each returns a lowercase hex digest, which is
        // upper-cased before being registered as a test device.
        String androidId = Settings.Secure.getString(AdsModule._activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5DeviceId = md5(androidId).toUpperCase();
        String md5DeviceIdAlt = MD5(androidId).toUpperCase();
        MediationTestSuite.addTestDevice(md5DeviceId);
        MediationTestSuite.addTestDevice(md5DeviceIdAlt);
        // The suite is launched with the AdMob app id taken from string resources.
        MediationTestSuite.launch(AdsModule._activity, AdsModule._activity.getString(R.string.admob_app_id));
    }



    //=============================================================================================
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension, so the byte -1 becomes 255 and prints as
                // "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Single-digit results are zero-padded, so 0x0A becomes "0a" and every byte takes
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String MD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits and substring(1, 3) drops the leading 1;
                // for example 0x0A gives "10a", which yields "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable; callers then receive null instead of a digest.
        return null;
    }

    /**
     * Declared native, so its body comes from the loaded native library.
     */
    public static native void callBackAdFinished();
}
