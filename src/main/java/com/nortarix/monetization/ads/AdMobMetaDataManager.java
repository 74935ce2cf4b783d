/*
 * Turns AdMob ad-load error codes into readable log messages.
 */
package com.nortarix.monetization.ads;

/**
 * AdMob facts the ad classes log with.
 */
public class AdMobMetaDataManager {

    /**
     * AdMob's load error codes, as given to AdListener.onAdFailedToLoad.
     */
    public static class ErrorCode {
        public static final int ERROR_CODE_INTERNAL_ERROR = 0;
        public static final int ERROR_CODE_INVALID_REQUEST = 1;
        public static final int ERROR_CODE_NETWORK_ERROR = 2;
        public static final int ERROR_CODE_NO_FILL = 3;

        /**
         * Codes 0 to 3 get a message that names the code. Any other int, negative ones included,
         * falls to the default. For example, 7 gives "Unknown error code (7)". The switch works on
         * the raw value passed in, so callers need not use the constants.
         */
        public static String getErrorMessgae(int errorCode) {
            switch (errorCode) {
                case ERROR_CODE_INTERNAL_ERROR:
                    return "Internal error (0): something happened internally, for instance an invalid response from the ad server";
                case ERROR_CODE_INVALID_REQUEST:
                    return "Invalid request (1): the ad request was invalid, for instance the ad unit id was incorrect";
                case ERROR_CODE_NETWORK_ERROR:
                    return "Network error (2): the ad request failed because of network connectivity";
                case ERROR_CODE_NO_FILL:
                    return "No fill (3): the ad request succeeded, but no ad was returned because of lack of ad inventory";
                default:
                    return "Unknown error code (" + errorCode + ")";
            }
        }
    }
}
