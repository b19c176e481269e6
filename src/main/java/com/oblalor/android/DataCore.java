/*
 * Static helpers that hold the app's shared data: the category-version list, seed files copied
 * from assets into private directories, small flags in the "general" and "userinfo" preferences,
 * and request values kept in the inherited cache. initAppData prepares these at startup: it copies
 * missing assets, wipes old category files once per stored version, clears the cache and refills
 * it with client, login, model, user and agency values. Category versions come from the network
 * through CategoryVersionCallback into a file and the cache, and loadCategories reads the cache
 * first and the file second. The file loaders return null on any failure instead of throwing.
 */
package com.oblalor.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.model.CommunityInfo;
import com.oblalor.android.data.catalog.CategoryCatalog;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityDao;
import com.oblalor.android.data.postcache.PostCacheDatabase;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.publish.catalog.CategoryIndex;
import com.oblalor.android.publish.catalog.CategoryTree;
import com.oblalor.android.publish.catalog.PublishCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataCore extends AppDataManager
{
	/**
	 * Created on the first add and set back to null by clearCache, so null means nothing is
	 * pending.
	 */
	private static Vector<String> pendingNames;

	/** 临时key */
	protected static String tempPath = null;

	/**
	 * Filled on the first successful getCityNames call; it stays null if the asset cannot be read,
	 * so a later call tries again.
	 */
	private static String[] cityNames = null;

	/**
	 * Stops fetchUserId from starting a second registration while one is in flight. It is set
	 * before the request is queued, and UserIdCallback resets it when the reply arrives, whatever
	 * the reply holds.
	 */
	static boolean initialized = false;

	/**
	 * 获得大小分类版本号列表
	 * 
	 * @return Vector
	 */
	public static Vector<FilterCategory> loadCategories()
	{
		// The cache is tried first. The file is read only when the cache has no list or an empty
		// one, and a successful read puts the list back in the cache so later calls skip the disk.
		Vector<FilterCategory> categories = (Vector<FilterCategory>) DataCore
				.getFromCache("last_category_versions", false);
		if (categories == null || categories.size() <= 0)
		{
			try
			{
				File mFile = GJApplication.getInstance().getDir("acategories",
						Context.MODE_PRIVATE);
				String path = mFile.getAbsolutePath() + File.separator
						+ "acategories_data";
				File mFilePath = new File(path);
				// If the file is absent, or reading it throws, the method returns whatever the
				// cache held, which may be null or an empty Vector.
				if (mFilePath.exists())
				{
					categories = (Vector<FilterCategory>) AppUtils
							.readObjectFromFile(path);
					DataCore.putToCache("last_category_versions", categories);
				}
			}
			catch (Exception e)
			{
			}
		}
		return categories;
	}

	/**
	 * 获得大小分类版本号
	 * 
	 * @param context
	 * @param listener
	 * @param city
	 * @param syncLoading
	 */
	public static void sendCategoryRequest(Context context,
			ResultListener listener, City city, boolean syncLoading)
	{
		ServiceClient client = ServiceClient.getInstance();
		// syncLoading also serves as the callback's force flag: when it is true, the reply is not
		// stored and only the outcome is reported to the listener.
		CategoryVersionCallback callback = new CategoryVersionCallback(
				syncLoading, context, listener);
		HttpPost post = ServiceRequestFactory.buildLastCategoriesRequest(
				context, city, syncLoading);
		// The request completes asynchronously on the shared queue. The callback, not this method,
		// updates the file and the cache, so loadCategories right after this call still sees the
		// old data.
		NetRequest request = new NetRequest(0, post);
		request.setListener(callback);
		RequestQueue.getInstance().add(request);
	}

	/**
	 * A name is added only once, because Vector.contains compares names with equals. The list is
	 * created lazily here.
	 */
	public static void addPendingName(String name)
	{
		if (pendingNames == null)
		{
			pendingNames = new Vector<String>();
		}
		if (!pendingNames.contains(name))
		{
			pendingNames.add(name);
		}
	}

	/**
	 * Drops the pending names, the post cache database and the temporary cache key, then hands six
	 * image cache directories to FileUtil.cleanOldFiles, which decides what to remove.
	 */
	public static void clearCache(Context context)
	{
		if (pendingNames != null)
		{
			pendingNames.clear();
			pendingNames = null;
		}

		PostCacheDatabase.getInstance().clearPosts();

		// The key is removed only when set, and then reset to null, so a second call skips this
		// step.
		if (!TextUtils.isEmpty(tempPath))
		{
			removeFromCache(tempPath);
			tempPath = null;
		}

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"postImage")));

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"postImage_details")));

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"firends_photo_image")));

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"actionImage")));

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"friendsAvatar")));

		FileUtil.cleanOldFiles(new File(FileUtil.buildCachePath(context,
				"friendsPhotoWall")));

	}

	// 遍历文件夹中所有文件，删除不以指定前缀开头的文件
	private static void deleteFiles(File file, String string)
	{
		// With a null prefix every file is deleted; otherwise files whose names start with the
		// prefix are kept. Directories are walked recursively but are never deleted themselves.
		if (file.isFile())
		{
			if (null == string)
			{
				file.delete();
			}
			else
			{
				if (!file.getName().startsWith(string))
				{
					file.delete();
				}
			}
		}
		else if (file.isDirectory())
		{
			// 如果是文件夹递归删除文件
			File files[] = file.listFiles();
			int length = files.length;
			// length counts down to zero while i counts up, so each listed entry is visited once,
			// in order; an empty directory skips the loop.
			for (int i = 0; length != 0; i++, length--)
			{
				deleteFiles(files[i], string);
			}
		}
	}

	/**
	 * Being static synchronized, this locks on the DataCore class, so it never runs at the same
	 * time as findCategoryById.
	 */
	public synchronized static FilterCategory findCategory(Vector categories,
			int categoryId)
	{
		// This does a linear scan and returns the first entry with a matching id, or null, also
		// for a null Vector. The Vector must contain only FilterCategory objects.
		for (int i = 0; categories != null && i < categories.size(); i++)
		{
			if (categoryId == ((FilterCategory) categories.get(i)).getId())
			{
				return (FilterCategory) categories.get(i);
			}
		}
		return null;
	}

	/**
	 * 根据子分类的ID获取子分类
	 */
	@Deprecated
	public static synchronized FilterCategory findCategoryById(int id)
	{
		// This returns null when loadCategories returns null because neither the
		// cache nor the file had data.
		Vector<FilterCategory> list = loadCategories();
		for (int i = 0; list != null && i < list.size(); i++)
		{
			if (id == list.get(i).getId())
			{
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * Writes the flag under alertCreditState in the "general" preferences. commit writes it before
	 * returning.
	 */
	public static void setCreditAlertShown(Context context, boolean b)
	{
		SharedPreferences settings = context.getSharedPreferences("general",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("alertCreditState", true);
		editor.commit();
	}

	public static void setRssAlertShown(Context context, boolean b)
	{
		SharedPreferences settings = context.getSharedPreferences("general",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("alertRssState", true);
		editor.commit();
	}

	/**
	 * The city's data is read from cityInfor/<cityKey>_cityInfor_data. The result is true only
	 * when the file parses and has sub-areas, and only then is the city populated. A missing file,
	 * a parse failure or any other exception yields false.
	 */
	public static boolean loadCityFromFile(Context context, City city)
	{
		boolean returnValue = false;
		try
		{
			File mFile = context.getDir("cityInfor", Context.MODE_PRIVATE);
			String path = mFile.getAbsolutePath() + File.separator
					+ city.cityKey + "_cityInfor_data";
			FileInputStream fis = new FileInputStream(path);
			CommunityInfo mInfo = CommunityInfo.parse(fis);
			if (mInfo != null && mInfo.getSubAreas() != null)
			{
				city.populate(mInfo);
				returnValue = true;
				StreamUtils.closeQuietly(fis);
			}
		}
		catch (Exception e)
		{
		}

		return returnValue;
	}

	/**
	 * 返回用户是否有电话信息 number: 电话如果为12345678900 说明有电话;为0说明没有电话信息
	 */
	public static String getHasPhone(Context context)
	{
		SharedPreferences isPhoneSp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Migrates the older boolean isPhone key into the hasPhone string and then removes it, so
		// the conversion happens only once. With neither key present, the method returns "0".
		if (isPhoneSp.contains("isPhone"))
		{
			SharedPreferences.Editor edit = isPhoneSp.edit();
			if (isPhoneSp.getBoolean("isPhone", false))
			{
				edit.putString("hasPhone", "12345678900");
			}
			else
			{
				edit.putString("hasPhone", "0");
			}
			edit.remove("isPhone").commit();
		}
		String hasPhone = isPhoneSp.getString("hasPhone", "0");
		return hasPhone;
	}

	/**
	 * Overwrites hasPhone directly. getHasPhone still applies its one-time migration first if an
	 * isPhone key exists.
	 */
	public static void setHasPhone(Context context, String phone)
	{
		SharedPreferences isPhoneSp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = isPhoneSp.edit();
		edit.putString("hasPhone", phone);
		edit.commit();
	}

	public static void initAppData(Activity activity)
	{
		final File postAcategoriesData = new File(activity.getDir(
				"post_acategories", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + "post_acategories_data");
		// Each bundled asset is copied only when its target file is absent, so data written later
		// is never replaced by the asset.
		copyAssetIfMissing(activity, "post_acategories_data",
				postAcategoriesData);

		final File postResumeData = new File(activity.getDir(
				"post_acategories", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + "post_resume_data");
		copyAssetIfMissing(activity, "post_resume_data", postResumeData);

		final File acategoriesData = new File(activity.getDir("acategories",
				Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator
				+ "acategories_data");

		// 清除旧的大小分类数据
		Context context = activity.getBaseContext();
		SharedPreferences versionSp = context
				.getSharedPreferences("categiesCacheVersion",
						Context.MODE_PRIVATE);
		// When the stored version is anything other than 0, including on first run (-1), every
		// file under "acategories" is deleted and the version is set to 0. The bundled
		// acategories_data is copied afterwards, so it is kept on that run.
		if (versionSp.getInt("categiesCacheVersion", -1) != 0)
		{
			// 删除旧的大小分类数据
			File mFile = context.getDir("acategories", Context.MODE_PRIVATE);
			String oldFilePath = mFile.getAbsolutePath();
			File file = new File(oldFilePath);
			if (file.exists())
			{
				deleteFiles(file, null);
			}
			versionSp.edit().putInt("categiesCacheVersion", 0).commit();
		}
		copyAssetIfMissing(activity, "acategories_data", acategoriesData);
		Logger.info("DataCore", "CategoriesAndCityInforInfor is all removed");

		// Clearing the cache drops any category list loaded earlier, so the next loadCategories
		// reads the file again. The current city is also reset.
		cache.clear();
		AppDataManager.setCurrentCity(null);

		CityDao.initDatabase(activity.getBaseContext());

		// The login id is put back after the clear only when it is non-empty.
		String loginId = LoginHelper.getLoginId();
		if (loginId != null && loginId.length() > 0)
		{
			AppDataManager.removeFromCache("loginId");
			AppDataManager.putToCache("loginId", loginId);
		}

		AppDataManager.putToCache("clientTest", activity.getResources()
				.getString(R.string.clientTest));

		AppDataManager.putToCache("customerId", activity.getResources()
				.getString(R.string.customerId));

		// For example, model M with short side 720, long side 1280 and density D gives
		// "M#720*1280#D".
		String clientAgent = Build.MODEL + "#"
				+ GJApplication.getShortSide() + "*"
				+ GJApplication.getLongSide() + "#"
				+ GJApplication.getDensity();
		if (clientAgent == null || clientAgent.length() == 0)
		{
			clientAgent = activity.getResources().getString(
					R.string.clientAgent);
		}
		AppDataManager.putToCache("clientAgent", clientAgent);

		AppDataManager.putToCache("versionId", GJApplication.versionName);

		// A non-empty model resource is used as it is. Only an empty one falls back to the
		// manufacturer property joined with Build.MODEL.
		String model = activity.getResources().getString(R.string.model);
		if (model == null || model.length() == 0)
		{
			model = System.getProperty("ro.product.manufacturer") + "/"
					+ Build.MODEL;
		}
		AppDataManager.putToCache("model", model);

		// When getUuid returns null, a fixed default is cached instead, so userId always has a
		// value after this method. agency is handled the same way below.
		if (AppDataManager.getUuid(activity) != null)
		{
			AppDataManager.putToCache("userId",
					AppDataManager.getUuid(activity));
		}
		else
		{
			AppDataManager.putToCache("userId", "123456");
		}

		String agencyId = GJApplication.getAgencyId();
		if (agencyId != null)
		{
			AppDataManager.putToCache("agency", agencyId);
		}
		else
		{
			AppDataManager.putToCache("agency", "agencydefaultid");
		}
	}

	/**
	 * Calls that arrive while a registration is in flight do nothing, because the flag stays true
	 * until UserIdCallback clears it.
	 */
	public static void fetchUserId(Context context)
	{
		if (!initialized)
		{
			initialized = true;
			AppDataManager.registerUser(context, new UserIdCallback(
					context));
		}
	}

	/**
	 * Exceptions are logged and not rethrown, so initAppData goes on with the next file even if a
	 * copy fails.
	 */
	private static void copyAssetIfMissing(Context context, String name,
			File file)
	{
		if (!file.exists())
		{
			try
			{
				InputStream ins = context.getAssets().open(name,
						Context.MODE_PRIVATE);
				OutputStream output = new FileOutputStream(file);
				StreamUtils.copy(ins, output);
				output.close();
				if (ins != null)
				{
					ins.close();
				}
			}
			catch (FileNotFoundException e)
			{
				Logger.logException("DataCore", e);
			}
			catch (IOException e)
			{
				Logger.logException("DataCore", e);
			}
		}
	}

	/**
	 * 为发布加载大类
	 */
	public static PublishCategory loadPostResume(int id)
	{
		// The file name is post_resume_data followed by the id, for example post_resume_data12 for
		// id 12. Only the first element of its JSON array becomes the result. A missing file, an
		// empty array or any exception gives null.
		PublishCategory categories = null;

		Context context = GJApplication.getInstance();

		File file = new File(context.getDir("post_acategories",
				Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + "post_resume_data" + id);

		if (file.exists())
		{
			try
			{
				String path = context.getDir("post_acategories",
						Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + "post_resume_data" + id;
				FileInputStream fis = new FileInputStream(path);
				String content = StreamUtils.readString(fis);
				JSONArray categoriesJArray = new JSONArray(content);

				JSONObject postResumeObj;
				// An empty array leaves the result null, and the stream is still closed.
				if (categoriesJArray.length() > 0)
				{
					postResumeObj = categoriesJArray.optJSONObject(0);
					PublishCategory category = new PublishCategory(
							postResumeObj);
					categories = category;
				}
				StreamUtils.closeQuietly(fis);
			}
			catch (Exception e)
			{
			}
		}
		return categories;
	}

	/**
	 * A linear scan that returns the first element with a matching id. A null list or no match
	 * gives null. Elements must be non-null, because getId is called on each one.
	 */
	public static FilterCategory findCategoryInList(
			Vector<FilterCategory> categories, int id)
	{
		FilterCategory category = null;
		if (categories != null)
		{
			final int count = categories.size();
			for (int j = 0; j < count; j++)
			{
				FilterCategory baseCategory = categories.get(j);
				if (baseCategory.getId() == id)
				{
					category = baseCategory;
					return category;
				}
			}
		}
		return category;
	}

	/**
	 * 加载指定类别的发布筛选数据
	 */
	public static CategoryCatalog loadPostFilter(int postId, int id)
	{
		// The file is <postId>_<id>_post_filter_data, for example 3_7_post_filter_data for postId
		// 3 and id 7. The result is null when the file is absent or when reading or parsing
		// throws.
		CategoryCatalog catalog = null;
		Context context = GJApplication.getInstance();
		File building = new File(context.getDir("post_acategories",
				Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + postId + "_" + id + "_post_filter_data");

		if (building.exists())
		{
			try
			{
				String path = context.getDir("post_acategories",
						Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + postId + "_" + id + "_post_filter_data";
				FileInputStream fis = new FileInputStream(path);
				String inputString = StreamUtils.readString(fis);

				CategoryCatalog categories = new CategoryCatalog(inputString);
				catalog = categories;
				StreamUtils.closeQuietly(fis);
			}
			catch (Exception e)
			{
			}
		}

		return catalog;
	}

	/**
	 * 加载二手分类标签树
	 */
	public static CategoryTree loadSecondhandTagTree()
	{
		// Reads from the same secondhand_category_tagname directory as loadSecondhandBrandType. An
		// absent file or a parse failure gives null.
		CategoryTree catalog = null;
		final String fileName = "sencondhand_category_tag_tree";
		final String dirName = "secondhand_category_tagname";
		Context context = GJApplication.getInstance();

		File file = new File(context.getDir(dirName, Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + fileName);
		if (file.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(file);
				String inputString = StreamUtils.readString(fis);
				catalog = new CategoryTree(inputString);
				StreamUtils.closeQuietly(fis);
			}
			catch (Exception e)
			{
			}
		}

		return catalog;
	}

	/**
	 * 加载二手品牌索引表
	 */
	public static CategoryIndex loadSecondhandBrandType()
	{
		// Same pattern as the tag tree loader, but the contents are parsed into a CategoryIndex.
		CategoryIndex catalog = null;
		final String dirName = "secondhand_category_tagname";
		final String fileName = "secondhand_category_brand_type";
		Context context = GJApplication.getInstance();

		File file = new File(context.getDir(dirName, Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + fileName);
		if (file.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(file);
				String inputString = StreamUtils.readString(fis);
				catalog = new CategoryIndex(inputString);
				StreamUtils.closeQuietly(fis);
			}
			catch (Exception e)
			{
			}
		}

		return catalog;
	}

	/**
	 * The city info is saved first, even when city is null. Only a non-null city leads to clearing
	 * the caches and deleting the acategories_new directory, and a failure in that delete is
	 * ignored.
	 */
	public static void resetCityData(Context context, City city)
	{
		AppDataManager.saveCityInfo(context, city);
		if (city != null)
		{
			DataCore.clearCache(context);

			try
			{
				File mFile = GJApplication.getInstance().getDir(
						"acategories_new", Context.MODE_PRIVATE);
				String data_path = mFile.getAbsolutePath() + File.separator;
				FileUtil.deletePath(data_path);
			}
			catch (Exception e)
			{
			}

			if (cache != null)
			{
				cache.clear();
			}

		}
	}

	/**
	 * 读取一二线城市列表
	 */
	public static String[] getCityNames()
	{
		// The stored array is reused only when it has entries. Otherwise the asset is read and
		// split on commas, so "A,B,C" becomes three names, each keeping any whitespace around it.
		// If the read fails, the previous value is returned, which may be null.
		if (cityNames != null && cityNames.length > 0)
		{
			return cityNames;
		}

		Context context = GJApplication.getInstance();

		try
		{
			cityNames = StreamUtils.readString(
					context.getAssets().open("first_or_second_city.txt"))
					.split(",");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return cityNames;
	}


	/** 列表里点开过的帖子（puid），列表把它们的标题显示成灰色 */
	private static final HashSet<String> clickedPosts = new HashSet<String>();

	/**
	 * The set lives only in memory, so it is empty again once the process ends. Adding a puid
	 * twice has no effect.
	 */
	public static void onPostClicked(String puid) {
		clickedPosts.add(puid);
	}

	public static boolean isPostClicked(String puid) {
		return clickedPosts.contains(puid);
	}

	/** Whether the "online" toast of a detail screen was shown once already. */
	public static boolean isOnlineTipShown(Context context)
	{
		// Returns false until setOnlineTipShown stores a value.
		return context.getSharedPreferences("general", Context.MODE_PRIVATE)
				.getBoolean("onlineTipShown", false);
	}

	public static void setOnlineTipShown(Context context, boolean shown)
	{
		context.getSharedPreferences("general", Context.MODE_PRIVATE).edit()
				.putBoolean("onlineTipShown", shown).commit();
	}

	/** How many times the member centre has explained its "refresh" button (shown at most three times). */
	public static int getRefreshTipCount(Context context)
	{
		// Returns 0 until a count has been stored. Callers compare it against their own limit.
		return context.getSharedPreferences("general", Context.MODE_PRIVATE).getInt("refreshTipCount", 0);
	}

	public static void setRefreshTipCount(Context context, int count)
	{
		context.getSharedPreferences("general", Context.MODE_PRIVATE).edit()
				.putInt("refreshTipCount", count).commit();
	}

	/** The number that deletes a post by SMS and the text before the post's delete code, from the SMS list. */
	public static String getSmsDeleteNumber(Context context)
	{
		// Both getters return an empty string until setSmsDelete has stored values.
		return context.getSharedPreferences("general", Context.MODE_PRIVATE).getString("smsDeleteNumber", "");
	}

	public static String getSmsDeletePrefix(Context context)
	{
		return context.getSharedPreferences("general", Context.MODE_PRIVATE).getString("smsDeletePrefix", "");
	}

	/**
	 * Both values go into one commit, so they are written together.
	 */
	public static void setSmsDelete(Context context, String number, String prefix)
	{
		context.getSharedPreferences("general", Context.MODE_PRIVATE).edit()
				.putString("smsDeleteNumber", number).putString("smsDeletePrefix", prefix).commit();
	}

	/** Puids of the posts opened on a detail screen since the app started. */
	private static Vector<String> viewedPuids = new Vector<String>();

	/**
	 * Null or empty puids are ignored, and each puid is kept once, in the order it was first seen.
	 */
	public static void recordViewed(String puid)
	{
		if (!TextUtils.isEmpty(puid) && !viewedPuids.contains(puid))
		{
			viewedPuids.add(puid);
		}
	}

	/** Whether the map SDK (its stand-in here) is in the app, so a post can be shown on a map. */
	public static boolean isMapAvailable()
	{
		// Looks up the map view class by name. A ClassNotFoundException means it is absent, and no
		// other exception is caught here.
		try {
			Class.forName("com.baidu.mapapi.map.MapView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Asks who a caller of the post may rate ("GetCommentOwnerInfo"); the reply goes to the listener. */
	public static void requestCommentInfo(Context context, String puid, String userId,
			int categoryId, int subCategoryId, HttpListener listener)
	{
		// The request is queued and the method returns at once; the listener receives the reply.
		// Note that subCategoryId is sent under the parameter name majorCategoryId.
		ApiRequest request = new ApiRequest();
		request.sessionId = "GetCommentOwnerInfo";
		request.addParam("puid", puid);
		request.addParam("userId", userId);
		request.addParam("categoryId", String.valueOf(categoryId));
		request.addParam("majorCategoryId", String.valueOf(subCategoryId));
		request.listener = listener;
		RequestQueue.getInstance().add(request);
	}
}
