package com.oblalor.gatsdk;

/**
 * Static settings shared by the whole SDK. The non-final fields are changed at runtime: APP_STATE
 * and APP_PKG in GatSDK.init, the COLLECT_ flags through GatSDK, and APP_ACTIVE_COMPLETED in
 * activeCount.
 */
public class GatSDKConfig {

	public static final String PKGTAG_NAME = "gat";

	public static final String AGENCY_NAME = "agency.txt";

	/**
	 * SharedPreferences
	 */
	public static final String DEVICEID_FILE_NAME = "device";

	/**
	 * No data is collected.
	 */
	public static final String NO_RESULT = "N/A";

	/**
	 * The current version of the SDK.
	 */
	public static final String VERSION = "1.0.3";

	/**
	 * APP_ONLINE is a compile-time constant, so referring to it before its declaration still
	 * yields "online". The value is sent as "appState" with every sync.
	 */
	public static String APP_STATE = GatSDKConfig.APP_ONLINE;
	
	/**
	 * These four strings name the app states; which of them is accepted is decided by
	 * CommonUtil.checkAppState.
	 */
	public static final String APP_ONLINE = "online";

	public static final String APP_INTEGRATE = "integrate";
	

	public static final String APP_STORY = "story";
	

	public static final String APP_GRAY = "gray";

	/**
	 * Synchronous switch.
	 */
	public static boolean SWITCH_SYNC = true;

	/**
	 * Crash switch.
	 */
	public static boolean SWITCH_CRASH = true;

	/**
	 * Bug switch.
	 */
	public static boolean SWITCH_BUG = false;
	
	public static boolean BlogEnable = true;

	/**
	 * Sent as "appKey" with every sync. It is changed only by the private GatSDK.setAppKey.
	 */
	public static String APP_KEY = "YOUR_APP_KEY";

	/**
	 * The package name of the app.
	 */
	public static String APP_PKG = NO_RESULT;

	/**
	 * The max number of activities which is remembered.
	 */
	public static int MAX_ACTIVITY_QUEUE = 10;

	/**
	 * The number of lines in the tail of logcat.
	 */
	public static int LOGCAT_TAIL_COUNT = 200;

	/**
	 * Just collect the log which is recorded by the Log in application?
	 */
	public static boolean LOGCAT_ONLY_MYAPP = true;

	/**
	 * Compression quality of screenshot.
	 */
	public static int PIC_COMPRESS_QUALITY = 25;

	/**
	 * Text of the toast when crash is occured.
	 */
	private static String TOAST_CRASH_TEXT = "OMG! Crashed!";

	/**
	 * Text of the toast when USER is null.
	 */
	private static String TOAST_CRASH_TEXT_USER = "USER is null";

	/**
	 * Text of the toast when BUG type is null.
	 */
	private static String TOAST_CRASH_TEXT_TYPE = "BUG Type is null";

	/**
	 * Text of the toast when BUG content is null.
	 */
	private static String TOAST_CRASH_TEXT_CONTENT = "BUG Content is null";

	/**
	 * Text of the toast when BUG module is null.
	 */
	private static String TOAST_CRASH_TEXT_MODULE = "BUG Module is null";

	/**
	 * The default interval for upload server(milli seconds).
	 */
	public static long UPLOAD_INTERVAL = 1000 * 500;

	/**
	 * 1000 * 30 = 30 000 ms, that is 30 seconds.
	 */
	public static long OPEN_NUM_INTERVEL = 1000 * 30;

	/**
	 * active count
	 */
	public static boolean APP_ACTIVE_COMPLETED = false;

	/**
	 * Add a screenshot to the crash record.
	 */
	public static boolean COLLECT_SCREENSHOT = true;

	/**
	 * Add a logcat to the crash record.
	 */
	public static boolean COLLECT_LOGCAT = true;

	/**
	 * The device id of the system.
	 */
	public static String DEVICEID_VALUE = NO_RESULT;

	public static final String URL_SYNC = "http://analytics.example/booster/index.php?m=Sdk&a=postSync";

	public static final String URL_CRASH_ADD = "http://analytics.example/booster/index.php?m=Sdk&a=postCrash";

	private static final String URL_FEEDBACK_ADD = "http://";
}
