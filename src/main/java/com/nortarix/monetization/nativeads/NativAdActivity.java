/*
 * Shows a native ad full screen and closes when the user taps close. onCreate picks the ad from
 * the ads module kept in AdsCppManager, using the launch intent's request code. It then binds the
 * headline, body, call to action and image, and logs a native impression to Firebase for the
 * chosen location. If the module, its native ads machine or the ad is missing, the activity
 * finishes at once, with no layout and no event.
 */
package com.nortarix.monetization.nativeads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdsCppManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;

import java.util.List;

/**
 * Full screen native ad, started by AdsModule with startActivityForResult. The "requestCode" extra
 * picks the native interstitial or the session-start ad the ads module holds. Closing it finishes
 * the activity, so the caller's onActivityResult reports the ad as finished.
 */
public class NativAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, and any code other than the interstitial one maps to
        // SESSION_START.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        NativeAdLocation location = requestCode == AdsModule.ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE ?
                NativeAdLocation.INTERSTITIAL : NativeAdLocation.SESSION_START;

        NativeAd nativeAd = null;
        AdsModule adsModule = AdsCppManager.sAdsModule;
        // Both the module and its native ads machine must exist; otherwise nativeAd stays null and
        // the activity closes.
        if (adsModule != null && adsModule.getNativeAdsMachine() != null) {
            if (location == NativeAdLocation.INTERSTITIAL) {
                nativeAd = adsModule.getIntersTitialNativeAd();
            } else if (requestCode == AdsModule.ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE) {
                nativeAd = adsModule.getSessionStartNativeAd();
            }
        }

        // nothing to show: close at once so the game goes on
        if (nativeAd == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_native_ad);
        bindNativeAd(nativeAd);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button sets RESULT_OK; finishing any other way leaves Android's
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The impression is logged only after the ad is bound, so an activity that closed at once
        // reports nothing.
        FireBaseAnalytics.reportFireBaseNativeAdEvent(location, AdEvents.NATIVE_IMPRESSION);
    }

    private void bindNativeAd(NativeAd nativeAd) {
        // The casts expect the layout ids to hold these view types; a different view type throws
        // ClassCastException.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) findViewById(R.id.native_ad_view);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView headline = (TextView) findViewById(R.id.header);
        TextView body = (TextView) findViewById(R.id.meassege);
        TextView cta = (TextView) findViewById(R.id.cta);

        NativeAd.Image image = null;
        // Install ads use their icon and content ads use the first of their images. Any other
        // NativeAd subtype leaves the texts unset and the image null.
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
            headline.setText(appInstallAd.getHeadline());
            body.setText(appInstallAd.getBody());
            cta.setText(appInstallAd.getCallToAction());
            image = appInstallAd.getIcon();
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            headline.setText(contentAd.getHeadline());
            body.setText(contentAd.getBody());
            cta.setText(contentAd.getCallToAction());
            List<NativeAd.Image> images = contentAd.getImages();
            if (images != null && images.size() > 0) {
                image = images.get(0);
            }
        }
        // A null image clears the icon drawable.
        icon.setImageDrawable(image != null ? image.getDrawable() : null);

        // The call-to-action view is registered with the ad view before the ad is attached to it.
        adView.setCallToActionView(cta);
        adView.setNativeAd(nativeAd);
    }
}
