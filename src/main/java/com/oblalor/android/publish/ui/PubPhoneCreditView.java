/*
 * Shows a phone-number field, a verification-code field and a button that asks the server for a
 * code and then runs a countdown on that button. The countdown value lives in the owning
 * PubRecruitTemplateActivity: it is read through getRemainSeconds and written through
 * confirmDiscard, so setOwnActivity must be called before the view is used. A click validates the
 * number, disables the button, starts a once-per-second Handler tick and sends the request. A
 * rejected or failed request resets the button through setCounterToInitStatus. checkData validates
 * both fields and stores their trimmed text in the public phone and code fields.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.publish.control.PubRecruitTemplateActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PubPhoneCreditView extends PubBaseView implements IPubView {

	private EditText mPhoneNum;

	public String phone;

	TextView mGetYanNum;

	public String code;

	private EditText mPhoneYanNum;

	PubRecruitTemplateActivity mActivity;

	public PubPhoneCreditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		convertView = inflater.inflate(R.layout.item_band_phone, null);
		initView();
		addView(convertView);
	}

	/**
	 * Each tick lowers the activity's count by one. Unless one of the two activity checks returns
	 * true or the activity is finishing, it then either re-enables the button once the count is
	 * below zero, or shows the count and schedules the next tick one second later. Returning
	 * without rescheduling ends the chain. For example, a count of 1 becomes 0 and shows "0s", and
	 * the next tick makes it -1 and resets the button.
	 */
	public Handler mReadSecondsHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int seconds = mActivity.getRemainSeconds();
			mActivity.confirmDiscard(seconds - 1);
			if ((!mActivity.createCameraUri() && !mActivity.getSavePostMap())&& ! mActivity.isFinishing()) {
				if (mActivity.getRemainSeconds() < 0) {
					setCounterToInitStatus();
				} else {
					mGetYanNum.setText(mActivity.getRemainSeconds() + "s后重试");
					mReadSecondsHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	public void initView() {
		mPhoneNum = (EditText) convertView.findViewById(R.id.phoneNum);
		mGetYanNum = (TextView) convertView.findViewById(R.id.getYanNum);
		mPhoneYanNum = (EditText) convertView.findViewById(R.id.phoneYanNum);
		mGetYanNum.setOnClickListener(new MyOnclickListener());
		mPhoneNum.setOnFocusChangeListener(new inputOnfocusChangeListener());
		mPhoneYanNum.setOnFocusChangeListener(new inputOnfocusChangeListener());
	}

	/**
	 * 恢复验证码倒计时状态
	 */
	public void setCurrentCounterStatus() {
		// Marks the countdown as running before the stored pause time and count are read. The
		// pause time defaults to now, so with nothing stored the elapsed time is zero.
		mActivity.setFinished(false);
		long reseivePauseTime = mActivity.preferences.getLong("RECRUIT_LAST_TIME_PAUSED", System.currentTimeMillis());
		int remainSeconds = mActivity.preferences.getInt("RECRUIT_LAST_REMAIN_SECONDS", 0);
		long durationTime = System.currentTimeMillis() - reseivePauseTime;

		// Elapsed whole seconds are compared with the activity's current count but subtracted from
		// the stored count. For example, with both counts at 120 and 30 s elapsed, the count
		// becomes 90 and ticking resumes; with 120 s or more elapsed, the button is reset.
		if (durationTime / 1000 < mActivity.getRemainSeconds()) {
			remainSeconds = remainSeconds - (int) (durationTime / 1000);
			mActivity.confirmDiscard(remainSeconds);
			mReadSecondsHandler.sendEmptyMessageDelayed(0, 1000);
			mGetYanNum.setText(mActivity.getRemainSeconds() + "s后重试");
			mGetYanNum.setEnabled(false);
			mGetYanNum.setTextColor(getResources().getColor(
					R.color.g_disable_green));
		} else {
			setCounterToInitStatus();
		}
	}

	/**
	 * 把验证码倒计时设置为初始状态
	 */
	final void setCounterToInitStatus() {
		// Puts the count back to 300, re-enables the button and marks the countdown finished. The
		// tick handler calls this once the count drops below zero, and every error path calls it
		// too.
		mActivity.confirmDiscard(300);
		mGetYanNum.setText("获取验证码");
		mGetYanNum.setEnabled(true);
		mGetYanNum.setTextColor(getResources().getColor(R.color.g_green));
		mActivity.setFinished(true);
	}

	/**
	 * 发送获取认证码请求
	 * @param mContext
	 */
	public void sendPhoneObtainAuthenCode(final Context mContext) {
		// Without a login id no request is sent, but the button stays disabled and the countdown
		// started by the click keeps running.
		String userId = LoginHelper.getLoginId();
		if (userId == null || userId.length() == 0) {
			return;
		}
		HttpListener listener = new HttpListener() {
			@Override
			public void onHttpComplete(final NetRequest request) {
				// Responses that arrive while the activity is finishing are dropped.
				if(mActivity.isFinishing()){
					return;
				}
				if (request.errorCode == 0) { // HTTP success code
					// A success code with a body that is not a stream does nothing, leaving the
					// countdown running.
					if (request.body != null && request.body instanceof InputStream) {
						try {
							InputStream is = (InputStream) request.body;
							String resultStr = StreamUtils.streamToString(is);
							JSONObject jsonobject = new JSONObject(resultStr);
							String status = jsonobject.getString("status");
							String errDetail = jsonobject.optString("errDetail");
							// errMessage is used when errDetail is absent or empty. If both are
							// missing, getString throws and the catch reports code 2.
							if (TextUtils.isEmpty(errDetail)) {
								errDetail = jsonobject.getString("errMessage");
							}
							// A status that does not parse becomes -1, which is handled as a
							// rejection.
							int statusCode = ImageUrlBuilder.parseInt(status,-1);
							obtainAuthCodeReturnResult(statusCode,errDetail);
						} catch (Exception e) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									obtainAuthCodeReturnFault(2);
								}
							});
						}
					}
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							obtainAuthCodeReturnFault(request.errorCode);
						}
					});
				}
			}
		};
		ServiceClient.getInstance();
		// phone must already hold the number; the click handler sets it just before calling here.
		ServiceClient.requestPhoneAuth(mContext, listener, "GetCode", "1",	phone, userId, null);
	}

	/**
	 * 获取验证码返回结果
	 * 
	 * @param statusCode
	 * @param errDetail
	 */
	public void obtainAuthCodeReturnResult( final int statusCode,
			final String errDetail) {
		// Status 0 only shows a success toast and lets the countdown run on. Any other status
		// shows the server's message and frees the button at once.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (statusCode == 0) {
					mActivity.showToast("验证码获取成功");
				} else {
					mActivity.showToast(errDetail);
					setCounterToInitStatus();
				}
			}
		});
	}

	/**
	 * 请求失败时提示错误信息，并把验证码按钮设置为初始状态
	 * 
	 * @param msgWhat
	 */
	final void obtainAuthCodeReturnFault(Integer msgWhat) {
		// Codes 1, 2, 3 and 5 get a toast and any other code is silent, but the button is reset in
		// every case.
		switch (msgWhat) {
		case 1:
			mActivity.showToast("网络连接错误");
			break;
		case 2:
			mActivity.showToast("服务器错误");
			break;
		case 3:
			mActivity.showToast("连接超时");
			break;
		case 5:
			mActivity.showToast("不需要更新");
			break;
		default:
			break;
		}
		setCounterToInitStatus();
	}

	@Override
	public boolean checkData() {
		// The && stops at the first failure, so while the number is invalid the code field is
		// neither checked nor has its error mark updated.
		return checkData(mPhoneNum) && checkData(mPhoneYanNum);
	}

	private boolean checkData(EditText editPhoneMum) {
		boolean canBePost = true;
		// The number field's error mark is found two parents up and the code field's one parent
		// up. A field with any other id returns true.
		if (editPhoneMum.getId() == R.id.phoneNum) {
			phone = editPhoneMum.getText().toString().trim();
			// Accepts 11 digits starting with 1 followed by one of the allowed digit pairs. For
			// example, 13812345678 passes and 12812345678 fails.
			if (!phone.matches("(^(1(([3578][0-9])|(47)|[8][0126789]))\\d{8}$)")) {
				((RelativeLayout) editPhoneMum.getParent().getParent()).findViewById(R.id.pub_error).setVisibility(View.VISIBLE);
				canBePost=false;
			}else{
				((RelativeLayout) editPhoneMum.getParent().getParent()).findViewById(R.id.pub_error).setVisibility(View.GONE);
				canBePost=true;
			}
		} else if (editPhoneMum.getId() == R.id.phoneYanNum) {
			code = editPhoneMum.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				((RelativeLayout) editPhoneMum.getParent()).findViewById(R.id.pub_error).setVisibility(View.VISIBLE);
				canBePost=false;
			}else{
				((RelativeLayout) editPhoneMum.getParent()).findViewById(R.id.pub_error).setVisibility(View.GONE);
				canBePost=true;
			}
		}
		return canBePost;
	}

	/**
	 * Losing focus validates the field. Gaining focus points mErrorView, tip and tag at that field
	 * before showTipToast, using the value saved by the last check.
	 */
	private class inputOnfocusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				checkData((EditText) v);
			} else {
				if (v.getId() == R.id.phoneNum) {
					mErrorView = ((RelativeLayout) v.getParent().getParent()).findViewById(R.id.pub_error);
					tip = "请输入电话号码";
					tag = phone;
				} else if (v.getId() == R.id.phoneYanNum) {
					mErrorView = ((RelativeLayout) v.getParent()).findViewById(R.id.pub_error);
					tip = "请输入验证码";
					tag = code;
				}
				showTipToast(v);
			}
		}
	}
	

	private class MyOnclickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.getYanNum) {
				phone = mPhoneNum.getText().toString().trim();
				// An invalid number only shows the error mark. A valid one starts the countdown at
				// 300 and shows the first label before the request goes out, so the button stays
				// locked while the request is pending.
				if (phone.matches("(^(1(([3578][0-9])|(47)|[8][0126789]))\\d{8}$)")) {
					((RelativeLayout)v.getParent().getParent()).findViewById(R.id.pub_error).setVisibility(View.GONE);
					((TextView) v).setTextColor(getResources().getColor(R.color.g_disable_green));
					v.setEnabled(false);
					mActivity.confirmDiscard( 300);
					mGetYanNum.setText(mActivity.getRemainSeconds() + "s后重试");
					mReadSecondsHandler.sendEmptyMessageDelayed(0,1000);
					mActivity.setFinished(false);
					// 发送获取验证码请求
					sendPhoneObtainAuthenCode(getContext());
				}else{
					((RelativeLayout)v.getParent().getParent()).findViewById(R.id.pub_error).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
			HashMap<String, LinkedHashMap<String, String>> mPostValues) {
		return null;
	}

	@Override
	public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
			HashMap<String, LinkedHashMap<String, String>> mSavePostValues) {
		return null;
	}

	/**
	 * The click, focus, countdown and response code all dereference mActivity.
	 */
	public void setOwnActivity(PubRecruitTemplateActivity mActivity) {
		this.mActivity = mActivity;
	}
	
}
