/*
 * Hosts the cocos2d-x game and wires platform services around it. onCreate sets up preferences,
 * Facebook, Firebase, the billing service binding, the Google Play Games client, the ads module
 * and remote config, then loads the native cocos2dcpp library. Once the library loads, the
 * install-event receiver and the network receiver are registered, and the ads module learns that
 * native code is ready. The static _activity reference is shared by the static helpers (version
 * info, country, price and coin multipliers, link openers), so they work only after onCreate has
 * run. Lifecycle callbacks forward to the ads module and the Google API client, and onDestroy
 * unregisters the receivers and unbinds the billing service.
 */
package bubble.shooter.match3fun.main;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.JsonReader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.analytics.AppsFlyerAnalytics;
import bubble.shooter.match3fun.analytics.FireBaseAnalytics;
import bubble.shooter.match3fun.analytics.FireBaseStorage;
import bubble.shooter.match3fun.analytics.RemoteConfig;
import bubble.shooter.match3fun.outsource.Facebook;
import bubble.shooter.match3fun.outsource.InAppPurchases;
import bubble.shooter.match3fun.outsource.gamecenter.GameCenter;
import bubble.shooter.match3fun.outsource.gamecenter.GameProgress;
import bubble.shooter.match3fun.outsource.gamecenter.GooglePlayServices;
import bubble.shooter.match3fun.outsource.notifications.FireBaseUpdateMessagesHandler;
import bubble.shooter.match3fun.outsource.notifications.Notifications;
import bubble.shooter.match3fun.tools.DataCleaner;
import bubble.shooter.match3fun.tools.NativeSound;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;
import bubble.shooter.match3fun.utilities.NetworkSwitchDetector;
import bubble.shooter.match3fun.utilities.OnNetWorkStateChanged;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.crosspromotion.CrossPromotionTracker;
import com.nortarix.crosspromotion.PromotionalAd;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.OnFireBaseRemoteConfigFetchCompleted;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.monetization.ads.AdsCppManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.InterstitialPreLayer;
import com.nortarix.monetization.ads.VideoAds;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is the Java app Activity (cocos android lib entry point)
 */
public class BubbleShooterOriginal extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, QuestUpdateListener, CrossPromotionTracker, OnNetWorkStateChanged
{
	/**
	 * Single running instance, assigned in onCreate. Every static helper below dereferences it, so
	 * calling one before onCreate throws NullPointerException.
	 */
	public static BubbleShooterOriginal _activity = null;

	/**
	 * Together with begin_timestamp, this bounds the install-time window checked by
	 * getPriceMultiplier. While either one is 0, that method returns 1.0 without reading package
	 * info.
	 */
	private static long end_timestamp; //add timesamps for more sale price logic here


	private static long begin_timestamp;



	/**
	 * Returned by getPriceMultiplier only when the first install time lies inside
	 * [begin_timestamp, end_timestamp], both ends inclusive.
	 */
	private static double price_multiplier = 1.0;// add price multiplier for test here (e.g. 0.5 is 50% sale)
	/**
	 * Returned by getCoinsAmountMultiplier only when the first install time lies inside the
	 * inclusive window of the two coins_show_test timestamps. Either timestamp at 0 means 1 is
	 * returned.
	 */
	private static int coins_show_test_multiplier = 1;
	private static long coins_show_test_timestamp_start;
	private static long coins_show_test_timestamp_end;
	private GooglePlayServices googlePlay;
	/**
	 * Pending Play Games UI requests. onConnected shows the first one set, in the order
	 * leaderboard, achievements, quests, and clears it. onConnectionFailed tries to resolve only
	 * while one of them is set.
	 */
	public boolean mShowLeaderBoard = false;
	public boolean mShowAchievements=false;
	public boolean mShowQuests=false;
	private static String user_property = "";
	public static String strSegmentation = "";

	/**
	 * Billing binder, set in onServiceConnected and reset to null in onServiceDisconnected.
	 * Readers must expect null before binding completes.
	 */
	public static IInAppBillingService mService;


	private NativeSound nativeSound;


	private Intent serviceIntent;

    public static GameProgress progress;
	public GoogleApiClient mGoogleApiClient;
	public Facebook facebook;
	public GameCenter gameCenter;
	public InAppPurchases inapp;
    public AppsFlyerAnalytics _AppsFlyerAnalytics;
	public FireBaseAnalytics _FireBaseAnalytics;
	/**
	 * Receives activity results in onActivityResult, but only when the result intent is non-null.
	 */
	public static CallbackManager callbackManager;
	public BroadcastReceiver br;

	public FireBaseStorage _FireBaseStorage;
	private FirebaseAnalytics mFirebaseAnalytics;


	/**
	 * App link target from the launch intent, or null when the app was not opened through a link.
	 */
	public static Uri target;
	//ad module
	private boolean mHasCreatedAds;
	public static AdsModule sAdsModule;
	/**
	 * Assigned inside runOnUiThread in onCreate. Since onCreate already runs on the UI thread,
	 * that runnable executes immediately, so this is set before AdsModule is built and before
	 * initRemoteConfig posts on it.
	 */
	public ViewGroup mActivityContentView;
	/**
	 * Set true on the successful load path and after the delayed System.loadLibrary fallback.
	 */
	private static boolean isCocos2dxLoaded = false;
	//interstitial module
	private InterstitialPreLayer mPreInterstitialLayer;
	/**
	 * Static, so it is false until the network receiver delivers its first callback.
	 */
	private static boolean mHasInternetConnection;
	private NetworkSwitchDetector mNetworkStateReceiver;


	final Handler onCocosLoadedHandler = new Handler();
	/**
	 * Static, so it outlives a re-created activity in the same process. onCocosLoaded therefore
	 * does its work once per process.
	 */
	private static boolean onCocosLoadedFinished = false;

	/**
	 * Monitor shared by the two createAds paths in initRemoteConfig.
	 */
	private final Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This check must come right after super.onCreate.
		// It's preventing us from running this method multiple times here
		if(!isTaskRoot()){
			// A duplicate instance finishes before any setup or receiver registration. onDestroy
			// repeats the isTaskRoot test so that this instance tears nothing down.
			finish();
			return;
		}

		// Must run before SharedPreferncesManager.getBoolean reads KEY_LOGGING further down.
		SharedPreferncesManager.init(this);
		// Assigned early because the initialisers and callbacks below reach the activity through
		// _activity.
		_activity = this;
		mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
		// Runs synchronously here, since the caller is already on the UI thread.
		_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activateAccelerator();
				mActivityContentView = (ViewGroup)getGLSurfaceView().getRootView();
			}
		});
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FacebookSdk.sdkInitialize(
				getApplicationContext(),
				new FacebookSdk.InitializeCallback()
				{
					@Override
					public void onInitialized()
					{
						Logger.logmsg("StudioFBSDK", "Facebook SDK was initialized successfully");
						AppEventsLogger.activateApp(getApplication());
					}
				});
		_activity.facebook = new Facebook();

		target = bolts.AppLinks.getTargetUrlFromInboundIntent(this,  getIntent());

		progress = new GameProgress();
		gameCenter = new GameCenter();
		// Setting the package makes the bind intent explicit, which bindService requires on
		// Android 5.0 and later.
		serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		inapp = new InAppPurchases();
		_AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
		// init firebase analytics
		_FireBaseAnalytics = new FireBaseAnalytics();
		if (_FireBaseAnalytics.isEnabled())
			_FireBaseAnalytics.initSdk(this);
		//init firebase storage if enabled
		_FireBaseStorage = new FireBaseStorage();

		// The sales configuration is requested only when storage is enabled and has been
		// initialised first.
		if (_FireBaseStorage.isEnabled()) {
			_FireBaseStorage.initStorage(this);
			_FireBaseStorage.getJsonFromFirebaseStorage("SalesCMSConfiguration");
		}

		// Must follow the creation of serviceIntent. onDestroy unbinds mServiceConn whenever
		// serviceIntent is non-null.
		bindServiceCon();
		// DeepLink handler
		Uri targetUrl =
				bolts.AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
		// This repeats the lookup stored in target. When no link is present, a deferred app link
		// is fetched, and its completion handler ignores the result.
		if (targetUrl != null) {
			Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
		}
		else{

			AppLinkData.fetchDeferredAppLinkData( _activity,
				new AppLinkData.CompletionHandler()
				{
					@Override
				  public void onDeferredAppLinkDataFetched(AppLinkData appLinkData){

					}
				});
		}



		callbackManager = CallbackManager.Factory.create();
		googlePlay = new GooglePlayServices();
		// The client is built here, but connecting waits for onStart. This activity receives the
		// connection callbacks and quest updates.
		mGoogleApiClient = new GoogleApiClient.Builder(_activity)
				.addConnectionCallbacks(_activity)
				.addOnConnectionFailedListener(_activity)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

		DataCleaner.getInstance().checkCacheSize();
		//init ad module

		BridgeInterfaceMethods methods = new BridgeInterfaceMethods();
		// The same BridgeInterfaceMethods instance goes to the remote config manager and to the
		// ads module. AdsModule must exist before initRemoteConfig, because both of its callbacks
		// call sAdsModule.createAds.
		RemoteConfigManger.getInstance(methods);
		sAdsModule = new AdsModule(_activity,
                                   mActivityContentView,
                                   methods);
		AdsCppManager.setAdsModule(sAdsModule);

		initRemoteConfig(methods);


		//init cross promotion
		CrossPromotion.initCrossPromotion(_activity);
		boolean isJavaLoggingEnabled = SharedPreferncesManager.getBoolean(SharedPreferncesManager.KEY_LOGGING);
		// When the persisted logging flag is set, cross-promotion logging is enabled.
		// setJavaLogFlagEnable writes this flag.
		if(isJavaLoggingEnabled)
		{
			CrossPromotion.getInstance().setJavaLoggingEnabled();
		}
		Notifications.InitNotificationData(getIntent());
		nativeSound=new NativeSound(this);

		new RemoteConfig();
		FireBaseUpdateMessagesHandler.checkForDataReceivedFromFcm();

		// Runs last, because the load callbacks use sAdsModule and register receivers on the fully
		// set-up activity.
		loadCocos2dx();
	}

	/**
	 * Races the Firebase remote config fetch against a 7-second timer posted on the content view,
	 * and whichever finishes first creates the ads. For example, if the fetch completes after 3 s,
	 * ads are created then, and at 7 s the timer finds mHasCreatedAds true and does nothing. The
	 * isFetched value is not consulted, so a failed fetch still creates ads.
	 */
	private void initRemoteConfig(BridgeInterfaceMethods methods)
	{
		RemoteConfigManger remoteConfigManger = RemoteConfigManger.getInstance(methods);
		remoteConfigManger.fetchFireBaseRemoteConfig(_activity, new OnFireBaseRemoteConfigFetchCompleted() {
			@Override
			public void onFetchCompleted(boolean isFetched)
			{
				synchronized(lock)
				{
					if(!mHasCreatedAds)
					{
						mHasCreatedAds = true;
						sAdsModule.createAds();
					}
				}
			}
		});
		// create the ads anyway if the remote config fetch takes too long
		mActivityContentView.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				synchronized(lock)
				{
					if(!mHasCreatedAds)
					{
						mHasCreatedAds = true;
						sAdsModule.createAds();
					}
				}
			}
		}, Interval.getMillisecondsFromSeconds(7));
	}

	/**
	 * Registered only after the native library is loaded, so the native notify calls made from
	 * onNetWorkConnected and onNetWorkDisconnected happen after loading. onDestroy unregisters
	 * this receiver when it is non-null.
	 */
	private void registerNetworkStateBroadcastReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStateReceiver = new NetworkSwitchDetector(this);
		registerReceiver(mNetworkStateReceiver, filter);
	}

	/**
	 * Acts only on API 29. There it ORs six View system-UI flags, fetched by reflection, and
	 * applies them through setSystemUiVisibility on the decor view. A NullPointerException from
	 * the reflection helper is logged and the bars stay as they are.
	 */
	public void hideNavigationBar() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
		{
			try {
				int uiOptions;

				uiOptions = (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				uiOptions |= (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
				uiOptions |= (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				uiOptions |= (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
				uiOptions |= (int) Cocos2dxReflectionHelper.getConstantValue(View.class,"SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
				uiOptions |= (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

				Object[] paramValues = new Object[]{uiOptions};
				Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, paramValues);
			} catch (NullPointerException ex) {
				Log.e("studioQa", "hideVirtualButton", ex);
			}
		}

	}

    /**
     * Loads cocos2dcpp asynchronously through ReLinker. On success, the completion steps run in
     * order: mark the library loaded, run onCocosLoaded, tell the ads module, possibly report
     * video availability, and register the network receiver.
     */
    private void loadCocos2dx()
	{
		ReLinker.loadLibrary(_activity, "cocos2dcpp", new ReLinker.LoadListener()
		{
			@Override
			public void success()
			{
				Log.i("ReLinker Studio", "Load cocos native library successfully");
				isCocos2dxLoaded = true;
				onCocosLoaded();
				// The ads module is marked loaded first, and VideoAds.callBackVideoAvailable(true)
				// is then sent only when the module's flag asks for it.
				sAdsModule.setIsCocosLoaded(true);
				if(sAdsModule.getIsShouldCallVideoAvailable())
					VideoAds.callBackVideoAvailable(true);
				registerNetworkStateBroadcastReceiver();

			}

			@Override
			public void failure(Throwable t)
			{
				Log.e("ReLinker Studio", "Load cocos native library is failed");
				int sdkVersion = Build.VERSION.SDK_INT;
				// Below API 21 the load is retried recursively through ReLinker. From API 21 on,
				// System.loadLibrary is called and the same completion steps run after a 2000 ms
				// delay.
				if(sdkVersion < Build.VERSION_CODES.LOLLIPOP)
				{
					ReLinker.recursively().loadLibrary(_activity, "cocos2dcpp");
				}
				else
				{
					System.loadLibrary("cocos2dcpp");
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							isCocos2dxLoaded = true;
							onCocosLoaded();
							sAdsModule.setIsCocosLoaded(true);
							if(sAdsModule.getIsShouldCallVideoAvailable())
								VideoAds.callBackVideoAvailable(true);
							registerNetworkStateBroadcastReceiver();
						}
					} , 2000);
				}
			}
		});
	}

    /**
     * Runs once per process because of the static guard. It sets up the install-event receiver and
     * then writes true under the "cp installed event active" key in the default preferences.
     */
    private void onCocosLoaded()
	{
		if (onCocosLoadedFinished)
		{
			return;
		}
		onCocosLoadedFinished = true;

		//cross promotion installed game event
		CrossPromotionGameInstalledEvent();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_activity);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				String cppIsActiveKeyName = "cp installed event active";
				editor.putBoolean(cppIsActiveKeyName, true);
				editor.apply();
			}
		}
	}

	private void activateAccelerator()
	{
		// Sets the hardware-acceleration window flag on every API level except 28.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.P) // hardware acceleration is not enabled on android P
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}

	}

	/**
	 * Registers a receiver for ACTION_PACKAGE_ADDED and passes each installed package name to
	 * native code. If the native method is not linked yet (UnsatisfiedLinkError), the name is
	 * saved under "installed apk" in the Purchases_Log preferences. The next call of this method
	 * replays the saved name and then clears it. Only one pending name is kept, and a later one
	 * overwrites it.
	 */
	public void CrossPromotionGameInstalledEvent() {
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For a package: URI, the scheme-specific part is the package name.
				String  apk_installed = intent.getData().getEncodedSchemeSpecificPart();
				try {
					callBackInstalledAPK(apk_installed);
					return;
				}
				catch(UnsatisfiedLinkError e){
					// native code not ready: kept below to be replayed at the next load
				}
				SharedPreferences preferences = _activity.getSharedPreferences(
						"Purchases_Log",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("installed apk",  apk_installed);
				// commit writes synchronously, so the value is on disk before the receiver
				// returns.
				editor.commit(); //saved to memory - read during loading

			}
		};
		SharedPreferences preferences = _activity.getSharedPreferences(
				"Purchases_Log",
				MODE_PRIVATE);
		String  installed_apk_from_last_time = preferences.getString("installed apk", "");
		//comes from the data saved in memory - in case it happened when CPP was still not loaded
		if(!installed_apk_from_last_time.equals("")) {
			try {
				String apk_installed = preferences.getString("installed apk", "");
				// The stored name is cleared only after the native callback succeeds. If the
				// callback throws, the name stays and is replayed on a later call.
				if (!apk_installed.equals("")) {
					callBackInstalledAPK(apk_installed);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("installed apk", "");
					editor.commit(); //saved to memory - read during loading
				}
			}
			catch(UnsatisfiedLinkError e){
			}
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Without the package data scheme, the filter would not match ACTION_PACKAGE_ADDED
		// broadcasts, which carry a package: URI.
		filter.addDataScheme("package");
		registerReceiver(br, filter);
	}

	public static native void callBackInstalledAPK(String apk_installed_name);

	/**
	 * When the billing service connects, its binder is wrapped into mService and the purchases
	 * helper is asked for all prices. An OutOfMemoryError from that price fetch is swallowed so
	 * that the connection callback completes.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected( ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);

			try{
				inapp.GetAllPrices();
			}
			catch (OutOfMemoryError e){

			}
			JSONObject props = new JSONObject();
			try {
				props.put("sign_up_method", "google_loggin");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	void bindServiceCon(){
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause()
	{
		// The ads module is paused before super.onPause, and in onResume it resumes after
		// super.onResume.
		sAdsModule.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
    	super.onResume();
		sAdsModule.onResume();
		handleReturnedDayEvent();
	}


	/**
	 * Counts the whole days since the last return event and reports them to native code. The start
	 * time is the "lastUserReturnEvent" extra on the activity intent, or the first install time
	 * when that extra is absent. For example, with no extra and an install 3.5 days ago, time_diff
	 * is 302,400,000 ms and days_missing is 302,400,000 / 86,400,000 = 3. After reporting, the
	 * extra is set to now, so another resume within 24 hours reports nothing.
	 */
	private void handleReturnedDayEvent(){

		PackageInfo pInfo = null;

		try {
			pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);

			long last_time_event_sent = this.getIntent().getExtras() != null ? this.getIntent().getExtras().getLong("lastUserReturnEvent", pInfo.firstInstallTime) : pInfo.firstInstallTime;


			long current_time = System.currentTimeMillis();
			long time_diff = current_time - last_time_event_sent;
			if (time_diff >= 24 * 60 * 60 * 1000) {
				int days_missing = (int) (time_diff / (24 * 60 * 60 * 1000));
				if (days_missing > 0) {
					callBackReturnedDayEvent(days_missing);
					this.getIntent().putExtra("lastUserReturnEvent", System.currentTimeMillis());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
	    // hide nav bar on gaining focus
	    if (hasFocus && !isDeviceLocked() && !isDeviceAsleep())
	    {
	    	hideNavigationBar();
	    }
    }
	
    /**
     * Reports locked while the keyguard restricts input.
     */
    private static boolean isDeviceLocked() {
    // First we check the locked state
    boolean isLocked = false;
    KeyguardManager keyguardManager = (KeyguardManager) _activity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
    if (inKeyguardRestrictedInputMode) {
		isLocked = true;
    } else {
        isLocked = false;
    }

    return isLocked;
	}
	
	/**
	 * A missing PowerManager counts as awake. From API 20 on, the interactive state is used;
	 * before that, the screen-on state is used.
	 */
	private static boolean isDeviceAsleep() {
	    PowerManager pm = (PowerManager) _activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
	    if (pm == null)
	    {
	    	return false;
	    }
	    boolean asleep;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
	        asleep = !pm.isInteractive();
	    else
	        asleep = !pm.isScreenOn();  
	    return asleep;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Pending leaderboard and achievement requests are dropped each time the activity starts,
		// while a pending quests request is kept. The client then connects, and onConnected or
		// onConnectionFailed follows.
		_activity.mShowLeaderBoard = false;
		_activity.mShowAchievements = false;
		mGoogleApiClient.connect();
		sAdsModule.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Disconnecting in onStop pairs with the connect in onStart.
		mGoogleApiClient.disconnect();
		sAdsModule.onStop();

	}

	@Override
	public void onBackPressed()
	{
		// The ads module gets the back key first. The activity handles it only when the module
		// returns false.
		if (!sAdsModule.onBackPressed())
		{
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy()
	{
		if(!isTaskRoot()){
			super.onDestroy();
			return;
		}

		// Teardown for the task-root instance: the ads module, the billing helper (disposed and
		// cleared), the billing binding and both receivers, each guarded so that anything never
		// created or registered is skipped.
		if(sAdsModule != null)
		{
			sAdsModule.onDestroy();
		}

		if (InAppPurchases.mHelper != null)
		{
			InAppPurchases.mHelper.dispose();
			InAppPurchases.mHelper = null;
		}

		 // Unbinds what onCreate bound, whether or not the service connected.
		 if (serviceIntent != null) {
	        	unbindService(mServiceConn);
	      }

		if(br != null)
			unregisterReceiver(br);

		if(mNetworkStateReceiver != null)
			unregisterReceiver(mNetworkStateReceiver);

		super.onDestroy();


		
	}

	/**
	 * Results go first to the ads module, then through the two switch blocks, then to the billing
	 * helper when its setup is done, then to the Facebook callback manager when an intent is
	 * present, and finally to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{

		sAdsModule.onActivityResult(requestCode);

		switch (responseCode)
		{
			case 10001:
			{
				mGoogleApiClient.disconnect();
				break;
			}
		}

		switch (requestCode)
		{
			// 12321 is the request code onConnectionFailed passes to startResolutionForResult.
			// After a successful resolution, the client reconnects only if it is neither
			// connecting nor connected.
			case 12321:
			{
				_activity.mResolvingError = false;
				if (responseCode == RESULT_OK)
				{
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					{
						CrossPromotion.nativeOpened();
						mGoogleApiClient.connect();
					}
				}
				break;
			}
		}

		if (InAppPurchases.mHelper != null && InAppPurchases.mHelper.isSetupDone()) {
			// Pass on the activity result to the helper for handling
			if (!InAppPurchases.mHelper.handleActivityResult(requestCode, responseCode, intent))
			{
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, responseCode, intent);
			}
		}



		if ((intent != null) && (callbackManager != null)) {
			callbackManager.onActivityResult(requestCode, responseCode, intent);
		}

		super.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Reflects the last network callback and is false before the first one.
	 */
	public static boolean HasInternetConnection()
	{
		return mHasInternetConnection;
	}

	private static final String M_RATE_LINK = "market://details?id=bubble.shooter.match3fun";
	private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=bubble.shooter.match3fun";

	/**
	 * Static entry point that forwards to the instance method on _activity.
	 */
	public static void
	rateUsClicked()
	{
		_activity._rateUsClicked();
	}

	private static final String privacyLink = "http://www.studio.example/privacy-policy/";
	private static final String termsLink = "https://www.studio.example/terms-and-conditions/";

	/**
	 * Opens the store page with the market scheme, and falls back to the https page when no app
	 * handles that scheme. Both attempts use request code 100 and run on the UI thread.
	 */
	public void _rateUsClicked() {

		try {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CrossPromotion.nativeOpened();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					try {
						intent.setData(Uri.parse(M_RATE_LINK));
						startActivityForResult(intent, 100);
					} catch (ActivityNotFoundException anf) {
						intent.setData(Uri.parse(M_RATE_LINK_HTTP));
						startActivityForResult(intent, 100);
					}

				}
			});

		} catch (ActivityNotFoundException anfe) {
		}
	}

	/**
	 * Set while an error dialog or a resolution flow is in progress, so that repeated connection
	 * failures do not open more of them. It is cleared in onActivityResult for 12321 and when
	 * sending the resolution fails.
	 */
	private boolean mResolvingError = false;

	/**
	 * A failure is acted on only when a Play Games UI was requested. Without a resolution, the
	 * error dialog is shown; with one, the resolution starts under request code 12321.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		if (_activity.mResolvingError)
		{
			// Already attempting to resolve an error.
			return;
		}

		if ((mShowLeaderBoard) || (mShowAchievements) || (mShowQuests))
			{
			CrossPromotion.nativeOpened();
			if (!result.hasResolution())
			{
				_activity.mResolvingError = true;

				GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
						_activity, 0).show();

			}
			else
			{
				try
				{
					_activity.mResolvingError = true;
					result.startResolutionForResult(_activity, 12321);

				} catch (IntentSender.SendIntentException e)
				{
					_activity.mResolvingError = false;
				}
			}
		}
	}
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Saves game progress on every connection before any pending UI is shown.
		_activity.googlePlay.progress.Save(_activity.mGoogleApiClient);
		// The else-if chain shows at most one requested UI per connection. A request still set
		// stays pending until the next connection.
		if (_activity.mShowLeaderBoard)
		{
			CrossPromotion.nativeOpened();
			_activity.googlePlay._showLeaderBoard();
			_activity.mShowLeaderBoard = false;

		}
		else
		if (_activity.mShowAchievements)
		{
			CrossPromotion.nativeOpened();
			_activity.googlePlay._showAchievements();
			_activity.mShowAchievements = false;

		}
		else
			if (_activity.mShowQuests) {
			CrossPromotion.nativeOpened();
			_activity.googlePlay._showQuests();
			_activity.mShowQuests = false;
		}
		Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

	/**
	 * Claims the completed milestone and adds its reward to the stored "coins" count. The reward
	 * bytes are read as a JSON object whose first value is an int, whatever its key. For example,
	 * {"coins":50} with 120 stored gives 170. A reward that is not in this shape raises an
	 * IOException, which is printed, and the stored coins are left unchanged.
	 */
	@Override
	public void onQuestCompleted(Quest quest) {
		Games.Quests.claim(mGoogleApiClient, quest.getQuestId(),
				quest.getCurrentMilestone().getMilestoneId());
		String jsonString = new String(quest.getCurrentMilestone().getCompletionRewardData(), Charset.forName("UTF-8"));
		InputStream stream = new ByteArrayInputStream(jsonString.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(stream));
		try
		{
			reader.beginObject();
			@SuppressWarnings("unused")
			String name = reader.nextName();
			int coins = reader.nextInt();
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_activity);
			int currentCoins = sharedPref.getInt("coins", 0);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("coins", coins+currentCoins);
			editor.commit();

			reader.endObject();
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public boolean
	isGooglePlayServicesAvailable()
	{
		boolean googleServiceAvailable = false;

		int status =
			GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(_activity);
		// Any status other than SUCCESS, including ones the user could resolve, counts as
		// unavailable.
		if (status == ConnectionResult.SUCCESS)
		{
			googleServiceAvailable = true;
		}
		return googleServiceAvailable;
	}

	public static int
	getCurrentAppVersionCode()
	{
		// Returns 0 when the package lookup throws.
		int app_ver_code = 0;
		try
		{
			PackageInfo pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("VersionInfo", "pInfo.versionCode : " + pInfo.versionCode);
			app_ver_code = pInfo.versionCode;

		}
		catch(Exception e)
		{
		}
		return app_ver_code;
	}

	public static boolean
	getIfNewUser()
	{
		boolean is_new_user = false;
		try
		{
			PackageInfo pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("VersionInfo", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
			Log.i("VersionInfo", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);
			// Equal install and update times mean the app has not been updated since it was
			// installed. Any exception yields false.
			if (pInfo.firstInstallTime == pInfo.lastUpdateTime)
			{
				is_new_user = true;
			}
		}
		catch(Exception e)
		{
		}
		return is_new_user;
	}
	
	public static double
	getPriceMultiplier()
	{
		double result = 1.0;

		// return 1 if time not set
	    if (begin_timestamp == 0 || end_timestamp == 0)
	    	return result;

		try{
			PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);

			if (pInfo.firstInstallTime >= begin_timestamp && pInfo.firstInstallTime <= end_timestamp) {
				result = price_multiplier;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

    public static
    String getAppsflyerId(){
		String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(_activity.getApplicationContext());
		Log.i("AppsFlyerId", "getAppsflyerId appsflyerId =" +appsflyerId );
		return appsflyerId;
    }

	/**
	 * The month argument is 1-based and becomes Calendar.MONTH month-1, so 3 maps to index 2. The
	 * result is true only when the app has been updated since install and was first installed
	 * before local midnight at the start of the given day. Any exception yields false.
	 */
	public static boolean
	getIfFromUpdateWithDateLimit(int day, int month, int year){
		boolean result = false;
		try
		{
			PackageInfo pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("VersionInfo", "pInfo.firstInstallTime : " + pInfo.firstInstallTime);
			Log.i("VersionInfo", "pInfo.lastUpdateTime : " + pInfo.lastUpdateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month-1);
			calendar.set(Calendar.DATE, day);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Date midnight = calendar.getTime();
			if (pInfo.firstInstallTime != pInfo.lastUpdateTime && pInfo.firstInstallTime < midnight.getTime()) {
				result = true;
			}
		}
		catch(Exception e)
		{
		}
		return result;
	}

	public int getScreenHeight()
	{
		// Reads the decor view size, which is 0 before the first layout pass.
		return getWindow().getDecorView().getHeight();
	}

	public int getScreenWidth()
	{
		return getWindow().getDecorView().getWidth();
	}

	public float getDensityFactor()
	{
		return _activity.getResources().getDisplayMetrics().density;
	}

	public static boolean isTablet()
	{
		// Both large and xlarge layouts count as tablets.
		boolean xlarge = ((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	/**
	 * Static entry point that forwards to the instance method on _activity.
	 */
	public static void privacyAndPolicyClicked()
	{
		_activity._privacyAndPolicyClicked();
	}
	/**
	 * Opens the privacy page on the UI thread with request code 100. nativeOpened is called only
	 * after startActivityForResult returns without throwing.
	 */
	private void _privacyAndPolicyClicked()
	{
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(privacyLink));
					startActivityForResult(i, 100);
					CrossPromotion.nativeOpened();

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Static entry point that forwards to the instance method on _activity.
	 */
	public static void termsAndConditionsClicked() {
		_activity._termsAndConditionsClicked();
	}
	/**
	 * Opens the terms page on the UI thread with request code 100. nativeOpened runs only when no
	 * exception is thrown.
	 */
	private void _termsAndConditionsClicked()
	{
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(termsLink));
					startActivityForResult(i, 100);
					CrossPromotion.nativeOpened();

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static int
	getCoinsAmountMultiplier()
	{
		int result = 1;

		// return 1 if time not set
	    if ((coins_show_test_timestamp_start == 0) || (coins_show_test_timestamp_end == 0))
	    	return result;

		PackageInfo pInfo;
		try
		{
			// A failed package lookup returns the default 1 and does not apply the test
			// multiplier.
			pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return result;
		}
		if (pInfo.firstInstallTime >= coins_show_test_timestamp_start && pInfo.firstInstallTime <= coins_show_test_timestamp_end)
		{
			result = coins_show_test_multiplier;
		}
		return result;
	}

	public static String
	getVersionInfo()
	{
		try
		{
			PackageInfo pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			ApplicationInfo appinfo =  _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(),0);
			// Integer division truncates to whole MiB. For example, 52,000,000 bytes / 1024 =
			// 50,781, and 50,781 / 1024 = 49.
			long apk_file_size = ( new File(appinfo.publicSourceDir) ).length() / 1024 / 1024;
			String info = 
				"First install time : " + getDate(pInfo.firstInstallTime ) + "\n" +
				"Last update time : " + getDate(pInfo.lastUpdateTime) + "\n" +
				"Version code : " + pInfo.versionCode + "\n" +
				"Version name : " + pInfo.versionName + "\n" +
				"package name : " + pInfo.packageName + "\n" +
				"apk size : " + apk_file_size + "\n"			
			;
			// Any exception from the lookups returns the empty string.
			return info;			
		}
		catch(Exception e)
		{
		}
		return "";

	}
	/**
	 * Formats the milliseconds as dd-MM-yyyy in the default time zone.
	 */
	private static String getDate(long milliSeconds)
	{
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(milliSeconds);
		return DateFormat.format("dd-MM-yyyy", calendar).toString();
	}
	
	public static String
	getCurrentAppVersionName()
	{
		try
		{
			PackageInfo pInfo =  _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			Log.i("VersionInfo", "pInfo.versionName : " + pInfo.versionName);
			return pInfo.versionName;
		}
		catch(Exception e)
		{
		}
		return "";
	}

	/**
	 * Persists the flag that onCreate reads to enable cross-promotion logging on the next launch,
	 * and updates the shared Logger immediately.
	 */
	public static void
	setJavaLogFlagEnable(boolean value_to_set)
	{
		String javaLogTag = "studioqalogs";
		Log.i(javaLogTag, String.format(Locale.getDefault(), "Log Flag was set to %b", value_to_set));
		SharedPreferncesManager.setBoolean(SharedPreferncesManager.KEY_LOGGING , value_to_set);
                Logger.setJavaLogFlagEnable(value_to_set);
	}

	/**
	 * The three AdMob identifiers below are read from string resources.
	 */
	public static String
	getInterstitialId()
	{
		Resources resources = _activity.getResources();
		return resources.getString(R.string.admob_interstitial_ad_unit_id);
	}

	public static String
	getBannerId()
	{
		Resources resources = _activity.getResources();
		return resources.getString(R.string.admob_banner_ad_unit_id);
	}

	public static String
	getAppId()
	{
		Resources resources = _activity.getResources();
		return resources.getString(R.string.admob_app_id);
	}


	/**
	 * Returns the SIM country when it is exactly two characters. Otherwise it uses the network
	 * country unless the phone type is CDMA, and otherwise the configuration locale's country,
	 * each uppercased. Any exception, such as a missing TelephonyManager, returns the empty
	 * string.
	 */
	public static String
	getUserCountry()
	{
		try
		{
			final TelephonyManager tm = (TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				Logger.logmsg("StudioQaLogs>>>>", "country from sim: "+ simCountry);
				return simCountry.toUpperCase(Locale.US);
			}
			else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is unreliable on CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					Logger.logmsg("StudioQaLogs>>>>", "country from network: "+ networkCountry);
					return networkCountry.toUpperCase(Locale.US);
				}else{
					return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();    
				}
			}else{
				return _activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
			}
		}	catch (Exception e)	{
		}
		return "";
	}

	public static String
	getDeviceName()
	{
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The prefix test is case-sensitive. For manufacturer "M", model "M X1" gives "M X1", while
	  // model "X1" gives "M X1" by concatenation.
	  if (model.startsWith(manufacturer)) {
	    return model;
	  } else {
	    return manufacturer + " " + model;
	  }
	}

	public static native void notifyNetWorkConnected();

	public static native void notifyNetWorkDisConnected();

	public static native void callBackReturnedDayEvent(int day);

	@Override
	public void onNetWorkConnected() {
		// The static flag is updated before native code is notified, so a HasInternetConnection
		// call during that notification sees the new state.
		mHasInternetConnection = true;
		notifyNetWorkConnected();
	}

	@Override
	public void onNetWorkDisconnected() {
		mHasInternetConnection = false;
		notifyNetWorkDisConnected();
	}

	@Override
	public void adDissmissed(PromotionalAd promotionalAd) {

	}
}
