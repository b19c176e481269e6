/*
 * Keeps one long-lived HTTP receive connection to the IM server for the logged-in user and passes
 * the JSON messages it streams to registered handlers. The singleton picks the server addresses
 * when it is built; connect then starts a SocketThread. That thread builds the receive URL from
 * the token and the stored sync versions, cuts each <script>…</script> block out of the response
 * and gives it to onDataReceived, which sends each entry to every MessageHandler that accepts its
 * valueType. The thread reconnects every 20 seconds until closeSocket or the logged-out flag stops
 * it. A ForegroundChecker thread restarts the socket service when the app returns to the
 * foreground, and destroy tears everything down.
 */
package com.oblalor.im;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.core.trafficstats.HttpTrafficRecord;
import com.oblalor.android.core.trafficstats.TrafficStatsManager;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.im.constant.ContactsSyncer;
import com.oblalor.im.constant.GetGroupsLogic;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.util.SyncVersionDao;
import com.oblalor.model.UserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接管理
 * 
 */
public class ImSocketManager {

	private String logTag = ImSocketManager.class.getSimpleName();
	/**
	 * These are the default addresses. The constructor overwrites all four in test or web6 mode,
	 * and again when a local server address is configured, so the last matching branch wins.
	 */
	public static String serverHost = "webimget.example";
	public static int serverPort = 80;
	public static String indexUrl = "http://webim.example/index.php";
	public static String baseUrl = "http://webim.example";

	/**
	 * Created eagerly, so loading the class runs the constructor, which also starts the
	 * ForegroundChecker thread.
	 */
	private static ImSocketManager instance = new ImSocketManager();
	/**
	 * Kept unique by getName in addHandler, read on the socket thread by notifyHandlers, and
	 * emptied by destroy.
	 */
	private List<MessageHandler> handlers = new ArrayList<MessageHandler>();
	private SocketThread socketThread;
	private ForegroundChecker foregroundChecker;
	/**
	 * Refreshed when a connection opens and on every received block; the read loop in SocketThread
	 * ends once more than 180 seconds pass without a refresh.
	 */
	private long lastActiveTime;
	/**
	 * Guarded by the manager's monitor and checked by SocketThread before each connection attempt.
	 */
	private boolean loggedOut;
	/**
	 * The user the current connection belongs to, compared in connect. It is cleared by
	 * stopConnection, logout and the FORCEOFF command, so the next connect always starts a new
	 * thread.
	 */
	private static String currentUserId;

	public ResponseParser imConnection;
	public ServerCommandHandler serverCommandHandler = new ServerCommandHandler();

	/**
	 * Incremented at the start of SocketThread.run and decremented after its retry loop exits.
	 */
	public int threadCount = 0;

	public static ImSocketManager getInstance() {
		return instance;
	}

	private ImSocketManager() {
		if (GJApplication.testMode) {
			serverHost = "webimgettest.example";
			serverPort = 80;
			indexUrl = "http://webimtest.example/index.php";
			baseUrl = "http://webimtest.example";
		} else if (GJApplication.web6Mode) {
			serverHost = "webimgetweb6new.example";
			serverPort = 80;
			indexUrl = "http://webimweb6.example/index.php";
			baseUrl = "http://webimweb6new.example";
		}
		// 设置了本机的服务地址(assets/agency.txt的server)时，长连接和IM接口都指向它
		if (GJApplication.serverUrl != null) {
			serverHost = ApiRequestFactory.imServerIp;
			serverPort = ApiRequestFactory.imPort;
			indexUrl = ApiRequestFactory.webImUrl;
			baseUrl = GJApplication.serverUrl;
		}
		// The checker lives as long as the singleton, until destroy calls stopChecking.
		foregroundChecker = new ForegroundChecker();
		foregroundChecker.start();
	}

	/**
	 * 注册消息处理器
	 */
	public final void addHandler(MessageHandler handler) {
		// Null handlers are ignored. A handler whose name matches one already registered is
		// dropped without init, so init runs once per name. A handler with a null name never
		// counts as a duplicate and is always added.
		if (handler != null) {
			boolean exist = false;
			for (int i = 0; i < handlers.size(); i++) {
				if (handlers.get(i) != null
						&& handler.getName() != null
						&& handler.getName().equals(handlers.get(i).getName())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				handler.init();
				handlers.add(handler);
			}
		}
	}

	/**
	 * 主动释放资源
	 */
	public final void destroy() {
		// Setting the flag first makes a SocketThread about to reconnect return instead of opening
		// a new connection.
		setLoggedOut(true);

		stopConnection();
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i) != null) {
				handlers.get(i).release();
			}
		}
		// Clearing after release means a later addHandler with the same name is accepted and init
		// runs again.
		handlers.clear();

		if (foregroundChecker != null) {
			foregroundChecker.stopChecking();
		}
	}

	public final void setLoggedOut(boolean b) {
		synchronized (this) {
			loggedOut = b;
		}
	}

	/**
	 * 停止长连接
	 */
	public final void stopConnection() {
		// Clearing the user makes the next connect start a fresh thread even for the same account.
		currentUserId = null;
		closeSocket();
		Intent i = new Intent(GJApplication.getInstance(),
				OpenSocketService.class);
		GJApplication.getInstance().stopService(i);
	}

	/**
	 * 启动长连接服务，失败时上报错误信息
	 */
	public static void startSocketService() {
		try {
			Intent i = new Intent(GJApplication.getInstance(),
					OpenSocketService.class);
			GJApplication.getInstance().startService(i);
		} catch (Exception e) {
			// The report is comma-separated: app version, Android release, device model and stack
			// trace. Newlines in the trace become a literal \n, and commas and pipes become
			// spaces, so the trace stays one field on one line.
			StringBuilder buffer = new StringBuilder();
			buffer.append(GJApplication.versionName).append(",")
					.append(Build.VERSION.RELEASE).append(",")
					.append(Build.MODEL).append(",")
					.append(Log.getStackTraceString(e).replace("\n", "\\n").replace(",", " ").replace("|", " "));
			GJApplication.getCrashReporter().logCodeMessage(619,
					buffer.toString());
		}
	}
	
	/**
	 * 启动监听
	 */
	public final void connect() {
		Logger.info(logTag, " sCurrentLoginUserId=" + currentUserId + " userid=" + ImAccount.getUserId(GJApplication.getInstance()) + " isc=" + isSocketRunning());

		// Empty user id starts nothing; a different user is recorded and started; the same user is
		// started only if no thread is running. Example: currentUserId "A" and the account returns
		// "B", so currentUserId becomes "B", the old thread is closed and a new one starts.
		boolean startSocket = false;
		String userid = ImAccount.getUserId(GJApplication.getInstance());
		if (!TextUtils.isEmpty(userid)) {
			if (!userid.equals(currentUserId)) {
				currentUserId = userid;
				startSocket = true;
			} else {
				startSocket = !isSocketRunning();
			}
		}
		
		if (startSocket) {
			// Closing first keeps at most one SocketThread per manager.
			closeSocket();
			socketThread = new SocketThread();
			socketThread.start();
		}
	}

	public final void logout() {
		currentUserId = null;
		closeSocket();
		startSocketService();
	}

	/**
	 * Uses the manager's lock, the same one used by isSocketRunning and the loggedOut check.
	 * shutdown clears the thread's running flag and the interrupt wakes it from its 20-second
	 * retry sleep.
	 */
	final synchronized void closeSocket() {
		Logger.info(logTag, "关闭socket start");
		if (socketThread != null) {
			socketThread.shutdown();
			socketThread.interrupt();
			socketThread = null;
		}
	}

	private synchronized boolean isSocketRunning() {
		return socketThread != null && socketThread.running;
	}

	protected final void onDataReceived(String jsonResult) {
		// Every block refreshes the idle window, even an empty one, so the read loop in
		// SocketThread keeps going.
		lastActiveTime = SystemClock.elapsedRealtime();
		Logger.warn(logTag, "收到内容：" + jsonResult);
		if (!TextUtils.isEmpty(jsonResult)) {
			try {
				// Expects an object whose "data" array holds entries with a valueType string and a
				// value array, dispatched in array order. A block that is not valid JSON is logged
				// and dropped.
				JSONObject response = new JSONObject(jsonResult);
				JSONArray responseData = response.optJSONArray("data");
				if (responseData != null) {
					JSONObject tmpObj = null;
					for (int ii = 0; ii < responseData.length(); ii++) {
						tmpObj = responseData.optJSONObject(ii);
						notifyHandlers(tmpObj.optString("valueType"),
								tmpObj.optJSONArray("value"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.error(logTag, "解析内容错误：" + e.getMessage());
			}
		}
	}

	/**
	 * 当监听到有消息返回时，通知对应的handler
	 */
	private void notifyHandlers(String type, Object data) {
		// An entry with no type or no value array is skipped. Otherwise every accepting handler
		// gets the same data, so one entry can reach several handlers.
		if (TextUtils.isEmpty(type)) {
			return;
		}
		if (data == null) {
			return;
		}
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i) != null && handlers.get(i).accepts(type)) {
				handlers.get(i).handleMessage(data);
			}
		}
	}

	/**
	 * Each turn of the outer loop is one connection attempt. The loop ends only when running
	 * becomes false, either through shutdown or on finding the user logged out.
	 */
	final class SocketThread extends Thread {

		/**
		 * Written by shutdown from other threads and read by the loop and by isSocketRunning.
		 */
		private boolean running = true;
		private HttpURLConnection connection;
		private BufferedReader reader;
		private InputStreamReader inputReader;

		public SocketThread() {
			super("SocketThread");
		}

		@Override
		public final void run() {
			threadCount++;
			while (running) {
				HttpTrafficRecord trafficRecord = null;
				try {
					trafficRecord = new HttpTrafficRecord();
					// With no network nothing is opened, but the finally block still waits 20
					// seconds before checking again.
					if (!NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
						// 数据端发现没有网络，不需要建立长连接
					} else {
						synchronized (ImSocketManager.this) {
							// Checked under the lock that setLoggedOut uses, so after destroy no
							// new connection opens. The return still runs the finally block, which
							// closes resources and, with running false, skips the sleep.
							if (loggedOut) {
								Logger.info(logTag, "用户已经退出不需要建立长连接了");
								running = false;
								return;
							}
						}
						trafficRecord.responseFlags = TrafficStatsManager
								.getNetworkType();

						// Releases the previous attempt's connection and readers before opening a
						// new one.
						closeResources();

						StringBuffer url = new StringBuffer();

						String token = LoginHelper
								.getToken(GJApplication.getInstance());

						UserProfile userProfile = IMManager.getInstance().getHeartbeatManager().getAccount();
						if (userProfile == null) {
							// Caught below like any failure, so a missing profile means another
							// attempt after 20 seconds.
							throw new Exception("用户信息为空");
						}

						// Each version defaults to "0" when none is stored. Newer lists come back
						// from the server as "version" messages, which ServerCommandHandler turns
						// into fetch actions.
						String contactListversion = SyncVersionDao.getContactListVersion(GJApplication.getInstance(), userProfile.userId, "0");
						String groupListversion = SyncVersionDao.getGroupListVersion(GJApplication.getInstance(), userProfile.userId, "0");
						String chatListversion = SyncVersionDao.getChatListVersion(GJApplication.getInstance(), userProfile.userId, "0");
						url.append("http://" + serverHost);
						url.append(":" + serverPort);
						url.append("/ImRecvMsg" + "?userid=")
						.append(userProfile.userId)
								.append("&clientVersion=")
						.append(GJApplication.versionName)
						.append("&token=")
						.append(token)
								.append("&clientType=" + GJApplication.customerId)
								.append("&recentContactListVersion=" + chatListversion)
								.append("&jiaoyouFriendListVersion=" + contactListversion)
								.append("&jiaoyouGroupListVersion=" + groupListversion)
						.append("&heartBeat=on")
						.append("&isJsontFormat=1");

						String reqUrl = url.toString();

						connection = (HttpURLConnection) new URL(reqUrl)
								.openConnection();
						connection.setDoInput(true);
						connection.setDoOutput(true);
						// Matches the 180-second idle window. No read timeout is set here, so
						// readLine blocks until data arrives or the connection closes.
						connection.setConnectTimeout(180 * 1000);
						connection.setRequestMethod("GET");
						connection.setRequestProperty("Connection",
								"Keep-Alive");
						connection.setRequestProperty("User-Agent",
								"Android/" + GJApplication.versionName);
						connection.setRequestProperty("Accept", "*/*");
						// Resetting the idle clock at connect time lets the read loop's first time
						// check pass.
						lastActiveTime = SystemClock.elapsedRealtime();
						trafficRecord.onSendRequest(reqUrl,
								new ArrayList(), "GET");
						trafficRecord.onReceiveResponse(-1, "",
								new ArrayList());

						if (Logger.enabled) {
							// 不记录带token的查询参数
							Logger.warn(logTag, "打开Socket连接: " + reqUrl.substring(0, reqUrl.indexOf('?')));
						}

						// The cache checks run once per opened connection, before any reading
						// starts.
						ChatCacheManager.checkCache();
						ChatCacheManager.checkPending();

						Logger.info(logTag, "连接成功 misr=" + running);
						// Reading continues while not shut down, the server answers 200 and a
						// block arrived within 180 seconds. Example: last block at 0 ms and
						// readStream returns at 200000 ms; 200000 > 180000, so this attempt ends
						// and the thread reconnects.
						while (running
								&& connection.getResponseCode() == 200
								&& SystemClock.elapsedRealtime()
										- lastActiveTime <= 180 * 1000) {
							readStream(connection, trafficRecord);
						}

						if (Logger.enabled) {
							Logger.warn(logTag, "Socket连接已断开");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Logger.enabled) {
						Logger.info(logTag, "打开Socket连接异常：" + e);
					}
				} finally {
					// Runs on every outcome, including exceptions, so the connection is always
					// closed and the traffic record flushed. An interrupt from closeSocket cuts
					// the sleep short and is swallowed; the loop then sees running is false.
					closeResources();
					if (trafficRecord != null) {
						trafficRecord.flushIfPending();
					}
					if (running) {
						Logger.info(logTag, "睡眠20秒重新连接");
						try {
							Thread.sleep(20 * 1000);
						} catch (Exception e) {
						}
					} else {
						Logger.info(logTag, "主动与服务器断开");
					}

				}
			}
			threadCount--;
		}

		/**
		 * Only clears the flag and hands this thread to a SocketCloseThread; the blocked read is
		 * not touched on the calling thread.
		 */
		public final void shutdown() {
			running = false;
			new SocketCloseThread(SocketThread.this).start();
		}

		/**
		 * Close failures are only printed, so a bad close never ends the retry loop. Nulling
		 * reader also stops readStream's loop, which checks reader on each line.
		 */
		final void closeResources() {
			try {
				if (connection != null) {
					connection.disconnect();
				}
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (inputReader != null) {
					inputReader.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 按<script>...</script>切分读到的数据，每段交给onDataReceived处理
		private void readStream(HttpURLConnection connection,
				HttpTrafficRecord trafficRecord) throws IOException {
			// New readers wrap the stream on each call and are stored in fields so closeResources
			// can close them.
			inputReader = new InputStreamReader(connection.getInputStream());
			reader = new BufferedReader(inputReader);

			StringBuilder buffer = new StringBuilder();
			String line;
			while (reader != null && (line = reader.readLine()) != null) {
				buffer.append(line);
				if (buffer.length() > 0) {
					Logger.debug(logTag,"-------------------[" + line.length() + "]: " + line.toString());
					Logger.debug(logTag,"remain characters[" + buffer.length() + "]: " + buffer.toString());
				}
				trafficRecord.onReceiveBody(line.getBytes("UTF-8"));
				// Example: the buffer holds "<script>A</script><script>B</sc". The first pass
				// delivers "A" and deletes through the first closing tag, leaving "<script>B</sc".
				// With no closing tag left, the loop breaks and waits for more lines. Lines are
				// joined without their line breaks, and any text before "<script>" is deleted
				// along with its block.
				int pathIndex = buffer.indexOf("</script>");
				int startIndex = buffer.indexOf("<script>");
				if (pathIndex >= 0 && startIndex >= 0) {
					do {
						trafficRecord.flushBuffer();
						String data = buffer.substring(startIndex
								+ "<script>".length(), pathIndex);
						onDataReceived(data);
						buffer.delete(0, pathIndex + "</script>".length());
						pathIndex = buffer.indexOf("</script>");
						if (pathIndex < 0) {
							break;
						}
						startIndex = buffer.indexOf("<script>");
					} while (startIndex >= 0);
				} else {
					// Here only logging happens; the buffer is kept and reading continues.
					if (buffer.length() > 20 * 1024) {
						Logger.debug(logTag,"</script> not found in 20k characters, close socket and reconnect..." + buffer.toString());
					} else {
						Logger.debug(logTag,"partial message, continue to read data...");
					}
				}
			}
		}
	}

	/**
	 * Handles the "command", "heartBeat" and "version" message types. accepts stores the matched
	 * type in a field and handleMessage branches on it, so the handler depends on notifyHandlers
	 * calling accepts just before handleMessage.
	 */
	public class ServerCommandHandler implements MessageHandler {

		private String type;

		@Override
		public final String getName() {
			return ServerCommandHandler.class.getName();
		}

		@Override
		public final void handleMessage(Object data) {
			if (data != null && data instanceof JSONArray) {
				JSONArray array = (JSONArray) data;
				if ("command".equals(type)) {
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							if (obj != null) {
								String commandName = obj.optString("name");
								if (commandName != null) {
									if ("FORCEOFF".equals(commandName)) {
										Logger.warn(logTag,
												"服务端下发的关闭连接指令");
										// Closes the connection, cancels OpenSocketReceiver and
										// clears the user, so only a later connect reopens it.
										closeSocket();
										OpenSocketReceiver.cancel();
										currentUserId = null;
									} else if ("SYNCMSG"
											.equals(commandName)) {

									}
								}
							}
						}
					}
				} else if ("heartBeat".equals(type)) {
					Logger.warn(logTag,
							"心跳------------------------------");
				} else if ("version".equals(type)) {
					// Version messages are acted on only while IMManager.started is false. Each
					// non-empty version for recent talks, friends or groups dispatches the
					// matching fetch action with that version.
					if (!IMManager.started) {
						if (array != null) {
							JSONObject obj = null;
							for (int i = 0; i < array.length(); i++) {
								obj = array.optJSONObject(i);
								if (obj != null) {
									String version = obj
											.optString("recentContactListVersion");
									if (!TextUtils.isEmpty(version)) {
										IMManager.getInstance()
												.dispatchAction(
														new Intent(
																RecentTalkLogic.ACTION_GET_RECENT_TALK),
														version);
									}

									version = obj
											.optString("jiaoyouFriendListVersion");
									if (!TextUtils.isEmpty(version)) {
										IMManager.getInstance()
												.dispatchAction(
														new Intent(
																ContactsSyncer.ACTION_GET_CONTACTS),
														version);
									}

									version = obj
										.optString("jiaoyouGroupListVersion");
									if (!TextUtils.isEmpty(version)) {
										IMManager.getInstance()
										.dispatchAction(
											new Intent(
												GetGroupsLogic.ACTION_GET_GROUPS),
												version);
									}
								}
							}
						}
					}
				}
			}
		}

		@Override
		public final boolean accepts(String type) {
			boolean accept = "command".equals(type)
					|| "heartBeat".equals(type) || "version".equals(type);
			if (accept) {
				this.type = type;
			}
			return accept;
		}

		@Override
		public final void init() {
			// Each registration replaces the outer imConnection with a new parser.
			imConnection = new ResponseParser();
		}

		@Override
		public final void release() {
		}
	}

	// 每5秒检查一次应用是否从后台切到前台，切回前台时重新启动长连接服务
	private final class ForegroundChecker extends Thread {

		/**
		 * Starts as true, so an app already in the foreground at startup triggers nothing. Only a
		 * change from background to foreground broadcasts and restarts the service: for example,
		 * checks giving false and then true fire once, while true followed by true does not.
		 */
		boolean wasForeground = true;
		boolean stopped = false;

		final void stopChecking() {
			// The interrupt cuts the 5-second sleep short, so the loop checks stopped soon after.
			interrupt();
			stopped = true;
		}

		@Override
		public final void run() {
			while (!stopped) {
				try {
					boolean isForeground = isAppForeground();
					if (isForeground && isForeground != wasForeground) {
						Logger.info(logTag, "----------ForgroundStateChecker");
						Context context = GJApplication.getInstance();
						context.sendBroadcast(new Intent(
								"com.oblalor.im.BROADCASE_ACTION_APP_FROM_BACKGROUND_TO_FOREGROUND"));
						startSocketService();
					}
					wasForeground = isForeground;
				} catch (Exception e) {
				} finally {
					try {
						sleep(5000);
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * True only when a process named after the package has IMPORTANCE_FOREGROUND. A null
		 * process list or any Throwable gives false, which counts as background.
		 */
		private boolean isAppForeground() {
			try {
				final Context context = GJApplication.getInstance();
				final ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				final List<RunningAppProcessInfo> appProcs = am
						.getRunningAppProcesses();
				if (appProcs == null) {
					return false;
				}

				final String selfPackage = context.getPackageName();
				for (RunningAppProcessInfo appProcess : appProcs) {
					if (appProcess.processName.equals(selfPackage)
							&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			} catch (Throwable ignored) {
			}
			return false;
		}
	}
}
