/*
 * Sets up process-wide services when the app process starts and holds state shared by the rest of
 * the app. onCreate records the main thread, its id, looper and a handler in static fields, then
 * configures the image loader, the JPush SDK and the Baidu map SDK, and starts a location request.
 * MyLocListener writes address, coordinates and city into two preference files and into citybaidu,
 * and stops the client on its first callback whether or not that fix was usable. RongIM is
 * initialised only in the main package process or the one named io.rong.push. The user, city,
 * district, school and open-activity list sit in public fields reached through the static
 * instance.
 */
package com.dalvilor.tanlu.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.CityBaidu;
import com.dalvilor.tanlu.bean.Districts;
import com.dalvilor.tanlu.bean.School;
import com.dalvilor.tanlu.bean.User;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TanluCApplication extends Application {

	private static final String JPUSH = "dev_appuser_alias_";
	private int userid;

	private TagAliasCallback mAliasCallback;
	public City city;
	public Districts districts;
	public School school;

	/**
	 * Created and started in onCreate; the listener stops it after its first callback, so a later
	 * fix needs another start through getClient.
	 */
	public LocationClient mClient;
	private SharedPreferences sp;
	private SharedPreferences newsp;

	/**
	 * Both stay 0.0 until a GPS, network, offline or cached fix arrives in the listener.
	 */
	public double latitude;
	public double longitude;

	private static TanluCApplication instance;
	// 已打开的Activity列表
	public ArrayList<Activity> activities = new ArrayList<Activity>();
	private final String TAG = TanluCApplication.class.getSimpleName();

	public User user;
	private static TanluCApplication mInstance;
	private static Context mContext;
	/**
	 * -1 means onCreate has not run yet; afterwards it holds the id that Process.myTid returned on
	 * the main thread.
	 */
	private static int mMainThreadId = -1;
	private static Thread mMainThread;
	private static Handler mMainThreadHandler;
	private static Looper mMainLooper;
	private String pushAlias;
	private Set<String> set = new HashSet<String>();
	/**
	 * Created with the application and updated in place by the location listener, so references
	 * taken earlier see the new city and coordinates.
	 */
	public CityBaidu citybaidu = new CityBaidu();

	public Districts getDistricts() {
		return districts;
	}

	public void setDistricts(Districts districts) {
		this.districts = districts;
	}

	public School getSchool() {
		return school;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	public static TanluCApplication getInstance() {
		if (instance == null) {
			instance = new TanluCApplication();
		}
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public CityBaidu getCitybaidu() {
		return citybaidu;
	}

	public void setCitybaidu(CityBaidu citybaidu) {
		this.citybaidu = citybaidu;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭所有已打开的Activity
	 */
	public void exitApplication() {
		// Reads the list through the static instance set in onCreate, not through this; every
		// activity is finished first and the list is cleared only after the loop, because removing
		// entries inside a for-each would throw ConcurrentModificationException.
		List<Activity> lists = instance.activities;
		for (Activity activity : lists) {
			activity.finish();
		}
		instance.activities.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// onCreate runs on the main thread, so the thread, its id and a Handler built with no
		// arguments, which binds to the current looper, all refer to the main thread.
		mMainThreadId = android.os.Process.myTid();
		mMainThread = Thread.currentThread();
		mMainThreadHandler = new Handler();
		mMainLooper = getMainLooper();
		mInstance = this;
		instance = this;

		// ImageLoader refuses display calls until init has run, so this comes before any screen
		// can load images.
		initImageLoder();

		// 初始化极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		// 定位
		mClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		MyLocListener mllistener = new MyLocListener();
		// The listener is registered before start so the first result already has a receiver.
		mClient.registerLocationListener(mllistener);

		// 进行定位设置
		LocationClientOption option = new LocationClientOption();
		// 可选，设置定位模式，默认(LocationClientOption.LocationMode.Hight_Accuracy)
		// LocationMode.Hight_Accuracy：高精度；
		// LocationMode. Battery_Saving：低功耗；
		// LocationMode. Device_Sensors：仅使用设备；  
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		// The listener saves getAddrStr and getCity, which are filled only when address data is
		// requested here.
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true); // 打开gps
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头方向

		mClient.setLocOption(option);
		// Starts an asynchronous request; the result arrives later in MyLocListener, not in this
		// method.
		mClient.start();

		/**
		 * 融云即时通信初始化
		 */
		String packName = getApplicationInfo().packageName;
		// onCreate runs once in every process of the app; getCurProcessName may return null, and
		// both equals checks are false then, so RongIM is skipped in that case.
		if (packName.equals(getCurProcessName(getApplicationContext())) || ("io.rong.push").equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
			// An empty array resets the input extension providers of private conversations to
			// none.
			InputProvider.ExtendProvider[] arrayOfExtendProvider = new InputProvider.ExtendProvider[0];
			RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, arrayOfExtendProvider);
		}
	}

	/* 获取运行中的进程名 */
	public static String getCurProcessName(Context context) {
		// Scans the running processes for the entry whose pid matches this process and returns its
		// name, or null when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoder() {
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
		// IN_SAMPLE_INT decodes large images at an integer down-sampling factor.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// Two download threads; the memory cache limit is 20 * 1024 * 1024 = 20,971,520 bytes, and
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(2)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(20 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory() + "/MedicalHelp/image/imageloader")))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(defaultOptions).
						imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)). //connectTimeout (5s), readTimeout (30s)
		build();
		ImageLoader.getInstance().init(config);
	}

	public LocationClient getClient() {
		return mClient;
	}

	public static TanluCApplication getApplication() {
		return mInstance;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public static Thread getMainThread() {
		return mMainThread;
	}

	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainLooper;
	}

	/**
	 * 定位回调：保存定位结果后停止定位
	 */
	class MyLocListener implements BDLocationListener {

		@Override	
		public void onReceiveLocation(BDLocation location) {
			// Only GPS, network, offline and cached fixes are kept; any other result type stops
			// the client and leaves the saved values untouched.
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
				mClient.stop();
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();	
			// Both preference files get the same four keys, each stored as a string, so latitude
			// 39.9 is saved as "39.9" through string concatenation.
			sp = TanluCApplication.getApplication().getSharedPreferences(
					"locationConfig", Context.MODE_PRIVATE);
			newsp = TanluCApplication.getApplication().getSharedPreferences(
					"newlocationConfig", Context.MODE_PRIVATE);

			SharedPreferences.Editor edit1 = newsp.edit();
			edit1.putString("address", location.getAddrStr());
			edit1.putString("latitude", latitude + "");
			edit1.putString("longitude", longitude + "");
			edit1.putString("city",location.getCity());
			// commit writes synchronously before the second file is edited.
			edit1.commit();
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("address", location.getAddrStr());
			edit.putString("latitude", latitude + "");
			edit.putString("longitude", longitude + "");
			edit.putString("city",location.getCity());
			edit.commit();

			citybaidu.setCityname(location.getCity());
			citybaidu.setLatitude(latitude);
			citybaidu.setLongitude(longitude);

			// setCitybaidu receives the same object the field already holds, so the reference does
			// not change.
			TanluCApplication.this.setCitybaidu(citybaidu);

			// Stops further updates once a usable fix has been saved.
			mClient.stop();
		}
	}

}
