/*
 * Publishes a shop post. publish checks the required PostEditInfo fields, builds a JSON string of
 * shop images, license images and positions, adds form key-values, and queues a NetRequest to the
 * "WantedShopPubPost" interface. The reply goes to ShopPublishCallback, which posts
 * ShopResultRunnable to the UI thread to call the PublishCallback. One shared instance holds the
 * activity of the latest publish call so that JSON building can show toasts.
 */
package com.oblalor.android.zhaohuo.map;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.zhaohuo.control.PublicZhaohuoTemplateActivity;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺发布
 */
public final class ShopPublisher {
	public static ShopPublisher instance;// 单例模式
	/**
	 * Replaced on every publish call; buildPublishJson uses it for its failure toasts.
	 */
	private GJActivity activity;

	/** 单例，获得实例 */
	public static synchronized ShopPublisher getInstance() {
		if (null == instance) {
			instance = new ShopPublisher();
		}
		return instance;
	}

	/**
	 * When a required field is null or jobs, extras or categories is empty, it returns without
	 * calling the callback.
	 */
	public final void publish(final GJLifeActivity activity,
			final PostEditInfo editInfo, final PublicZhaohuoTemplateActivity.PublishCallback callback) {
		this.activity = activity;

		if (editInfo.phone == null || editInfo.area == null
				|| editInfo.postTime == null || editInfo.address == null
				|| editInfo.title == null) {
			return;
		} else if (editInfo.jobs.size() == 0 || editInfo.extras.size() == 0// 临时工信息，店铺证件信息，店铺图片信息都不能为空
				|| editInfo.categories.size() == 0) {
			return;
		}

		StringBuffer stringBuffer = new StringBuffer();

		// Null after a toast when no usable image URL exists, which leaves the buffer empty and
		// ends in callback.onResult(false, null).
		String jsonStr = buildPublishJson(editInfo);//将json格式化为字符串

		String requestStr = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			// shop_id is sent only when the post has an id, e.g.
			// "jsonArgs={...}&shop_id=12&city=...".
			if (editInfo.id != null) {
				stringBuffer.append("jsonArgs=" + jsonStr);
				stringBuffer.append("&" + "shop_id" + '=' + editInfo.id);
				stringBuffer.append("&" + buildFormData(editInfo));
			} else {
				stringBuffer.append("jsonArgs=" + jsonStr);
				stringBuffer.append("&" + buildFormData(editInfo));
			}
		}
		requestStr = stringBuffer.toString();

		Logger.info("info", "发布发送的数据---：" + requestStr);

		// Empty only when buildPublishJson gave up.
		if (!TextUtils.isEmpty(requestStr)) {
			HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(
					GJApplication.getInstance(),
					ApiRequestFactory.baseDataShareUrl, requestStr, "json2",
					"WantedShopPubPost", true);
			NetRequest netRequest = new NetRequest(0, httpRequest);
			netRequest.setListener(new ShopPublishCallback(this, activity,
					callback));
			RequestQueue.getInstance().add(netRequest);
		} else {
			if (callback != null) {
				callback.onResult(false, null);
			}
		}
	}

	/** 将参数集合封装成需要的json */
	private String buildPublishJson(PostEditInfo editInfo) {
		// Null entries and entries with an empty encodedUrl are skipped; categories feed
		// shop_image and extras feed license_image, and each needs at least one URL. On
		// JSONException, whatever was already put is returned.
		final JSONObject jsonObject = new JSONObject();

		try {
			// 店铺图片信息image数组对象
			final JSONArray imageArray = new JSONArray();
			// 店铺图片信息是否有的标志
			boolean categoriesFlag = false;
			for (int i = 0; i < editInfo.categories.size(); i++) {
				if (editInfo.categories.get(i) != null) {
					final PostAddition val = editInfo.categories.get(i);
					if (!TextUtils.isEmpty(val.encodedUrl)) {
						imageArray.put(val.encodedUrl);
						categoriesFlag = true;
					}
				}
			}
			// 判断店铺图片信息是否有的标志
			if (!categoriesFlag) {
				activity.showToast("店铺图片上传失败了，请重新选择上传");
				return null;
			}

			// 企业/营业执照信息license_image数组对象
			final JSONArray licImageArray = new JSONArray();
			// 企业/营业执照信息是否有的标志
			boolean extrasFlag = false;
			for (int i = 0; i < editInfo.extras.size(); i++) {
				if (editInfo.extras.get(i) != null) {
					final PostAddition val = editInfo.extras.get(i);
					if (!TextUtils.isEmpty(val.encodedUrl)) {
						licImageArray.put(val.encodedUrl);
						extrasFlag = true;
					}
				}
			}
			// 判断企业/营业执照信息是否有的标志
			if (!extrasFlag) {
				activity.showToast("资质图片上传失败了，请重新选择上传");
				return null;
			}

			// 店铺职位信息position数组对象
			final JSONArray positionArray = new JSONArray();
			// Job entries are used without a null check, so each must be non-null.
			final int size = editInfo.jobs.size();// 职位信息列表长度
			for (int i = 0; i < size; i++) {
				final JobItem val = editInfo.jobs.get(i);
				final JSONObject specObj = new JSONObject();
				specObj.put("category_id", val.typeCode);
				specObj.put("url", val.jobId);
				specObj.put("need_num", val.peopleNum);
				specObj.put("tag_info", val.welfareId);
				// Type code "2" sends payTypeId as price; any other type sends parttime_price with
				// price_unit instead.
				if ("2".equals(val.typeCode)) {
					specObj.put("price", val.payTypeId);
				} else {// 其他类别
					specObj.put("parttime_price", val.payAmount);
					specObj.put("price_unit", val.payNumId);
				}

				positionArray.put(specObj);

			}

			jsonObject.put("shop_image", imageArray);
			jsonObject.put("license_image", licImageArray);
			jsonObject.put("position", positionArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/** 发布时候的数据 */
	private String buildFormData(PostEditInfo editInfo) {
		// Keys differ from field names: latlng takes postTime, person takes phone, phone takes
		// address, remark takes contact, and shop_company takes description. Values are appended
		// as given, and the current city must be non-null.
		final String cityName = AppDataManager
				.getCurrentCity().cityName;
		final String postTime = editInfo.postTime;

		StringBuffer keyValues = new StringBuffer();
		// 城市名
		keyValues.append("city" + "=" + cityName);
		// 店铺属于商户的id
		keyValues.append("&" + "user_id" + "=" + LoginHelper.getLoginId());
		// 店铺名称
		keyValues.append("&" + "name" + "=" + editInfo.title);
		// 区域经纬度
		keyValues.append("&" + "latlng" + "=" + postTime);
		// 区域（商圈信息）
		keyValues.append("&" + "location" + "=" + editInfo.area);
		// 责任人
		keyValues.append("&" + "person" + "=" + editInfo.phone);
		// 联系电话
		keyValues.append("&" + "phone" + "=" + editInfo.address);
		// 备注信息
		keyValues.append("&" + "remark" + "=" + editInfo.contact);
		// 公司名称
		keyValues.append("&" + "shop_company" + "=" + editInfo.description);

		return keyValues.toString();
	}
}
