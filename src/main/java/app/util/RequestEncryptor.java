/*
 * Prepares request data for sending. mergeJson combines the request and signature objects into one
 * JSONObject. encryptRequest encrypts one plaintext twice, once with RSA under the configured
 * public key and once with TriDes under the given key. It joins the two as length-prefixed fields:
 * an 8-digit uppercase hex length, the RSA text, a second length, then the TriDes text.
 */
package app.util;

import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.encrypt.TriDes;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppContextHolder;

/**
 * <p>
 * Title: 客户端请求数据加密
 * </p>
 */
public final class RequestEncryptor {

	/**
	 * 请求数据与签名数据合并
	 */
	public static JSONObject mergeJson(JSONObject jsonObject, JSONObject signObject) {
		// signObject is copied after jsonObject, so its value wins on a shared key; null inputs
		// are skipped, and a JSONException returns whatever was merged so far.
		JSONObject mergedObject = new JSONObject();
		try {
			JSONObject[] objArray = new JSONObject[] { jsonObject, signObject };
			for (JSONObject json : objArray) {
				if (json != null) {
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						mergedObject.put(key, json.get(key));
					}
				}
			}
		} catch (JSONException e) {
            ErrorReporter.logException(e);
		}

		return mergedObject;
	}

	/**
	 * 对数据加密
	 */
	public static String encryptRequest(String jsonObject, String countKey) {

		String commonEV = Rsa.encrypt(jsonObject, AppContextHolder.getInstance().getConfig().getPublicKey());
		String traceMessage = "requestData before encrypt : " + countKey;
		AppContextHolder.getInstance();
		String countEV = TriDes.encrypt(jsonObject, countKey);

		// Lengths are zero-padded uppercase hex, so a 172-character ciphertext gives "000000AC",
		// letting a reader split the fields.
		String commonEVLen = String.format(Locale.getDefault(), "%08X", commonEV.length());
		String contEVLen = String.format(Locale.getDefault(), "%08X", countEV.length());

		StringBuilder sb = new StringBuilder();
		sb.append(commonEVLen).append(commonEV);
		sb.append(contEVLen).append(countEV);

		return sb.toString();
	}
}
