/*
 * Job post list where the user ticks posts and sends one resume to all of them in one batch. The
 * send button is visible while any post is selected. Tapping it checks the login: signed-in users
 * get their resumes loaded and offered in a ResumeDialog, others get a confirm dialog.
 * sendBatchResume packs the resume and every selected post into a JSON "SendResume" API request. A
 * resume created through PublishResultHandler returns with request code 5 and is sent at once. A
 * successful first page clears the selection and hides the button.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.data.ResumeInfo;
import com.oblalor.android.jobs.data.ResumeListResult;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.publish.control.PublishResultHandler;
import com.oblalor.android.service.DataService;
import com.oblalor.android.ui.PostListAdapter;
import com.oblalor.android.ui.ResumeDialog;
import com.oblalor.android.ui.SelectablePostList;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobPostListActivity extends CommonIntentRecognitionListActivity implements SelectablePostList.ResumeCallback,
		ResumeDialog.ResumeDialogListener
{

	private View sendResumeButton;
	
	ResumeInfo selectedResume;
	
	int resumeSendState;
	
	PublishResultHandler publishPopup;

	static void startResumePublish(JobPostListActivity activity, int subType) {
		// Category 11 is used when mainCategoryId is 2, otherwise 8; request code 5 is the branch
		// onActivityResult sends from.
		int category = activity.mainCategoryId == 2 ? 11 : 8;
		activity.publishPopup = new PublishResultHandler(activity, -5, -1, subType);
		activity.publishPopup.setCategory(category);
		activity.publishPopup.setRequestCode(5);
		activity.publishPopup.show();
	}

	static void showResumeDialog(JobPostListActivity activity, ResumeListResult result) {
		Vector<ResumeInfo> resumes = result.resumes;
		if (resumes != null && resumes.size() != 0) {
			ResumeDialog dialog = new ResumeDialog(activity);
			dialog.setListener(activity);
			dialog.setup(activity, "请选择您的简历", "投递", "创建新简历", resumes);
			// Status 1 offers both create and send buttons; any other status hides them and shows
			// a single send button.
			if (result.status == 1) {
				dialog.createButton.setOnClickListener(new CreateResumeClickListener(activity, dialog));
				dialog.sendButton.setOnClickListener(new SendResumeClickListener(activity, dialog));
			} else {
				dialog.buttonLayout.setVisibility(View.GONE);
				dialog.singleButtonLayout.setVisibility(View.VISIBLE);
				dialog.singleButton.setText("投递");
				dialog.singleButton.setOnClickListener(new SingleSendClickListener(activity, dialog));
			}
			dialog.show();
		}
	}

	static void sendSelectedResume(JobPostListActivity activity, ResumeInfo resume) {
		// The resume's findjobType is sent as findjob_type and its city id as text.
		activity.sendBatchResume(resume.resumeId, resume.findjobType, String.valueOf(resume.cityId));
	}

	static int markResumeSendState(JobPostListActivity activity, int state) {
		activity.resumeSendState = 1;
		return 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!this.isFinishing()) {
			if (postAdapter instanceof PostListAdapter) {
				((PostListAdapter)postAdapter).setResumeCallback(this);
			}
		}
		
	}

	@Override
	protected final void findViews() {
		super.findViews();
		sendResumeButton = findViewById(R.id.send_resume_btn);
		sendResumeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		
		case R.id.send_resume_btn:
			if(LoginHelper.isLoggedIn(mContext)) {
				this.getBaseTag();
			}else {
				showConfirmDialog("提示", "快速投递简历", new SelectResumeListener(this), new CreateResumeListener(this));
				this.setDialogLeftButtonText("选择已有简历");
				this.setDialogRightButtonText("快速写简历");
			}
			
			break;
			default:
				super.onClick(view);
				break;
		}
	}

	
	@Override
	protected final void onLoadResult(Object result) {
		LoadResult loadResult = (LoadResult) result;
		// Results from a loader that is no longer current are dropped, so a stale page cannot
		// reset the selection.
		if (loadResult.loader == currentLoader) {
			if (!isFinishing()) {
				if (loadResult.success && loadResult.firstPage) {
					updateLocationBar();
				}
				super.onLoadResult(result);
			}
		}
	}

	protected final void getBaseTag() {
		if (!LoginHelper.isLoggedIn(mContext)) {
			Intent loginIntent = new Intent(this, GJLifeLoginActivity.class);
			this.startActivityForResult(loginIntent, 4);
		} else {
			showProgressDialog("正在加载简历...");
			DataService.getInstance().loadResumes(mContext, new ResumeLoadCallback(this));
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// publishPopup gets the result first; when it handles it, neither the branches below nor
		// super.onActivityResult run.
		if(publishPopup != null && publishPopup.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// Request code 4 is the login screen started by getBaseTag; a successful login retries
		// loading resumes.
		if (requestCode == 4) {
			if(resultCode == RESULT_OK) {
				this.getBaseTag();
			}
		}
		else if (requestCode == 5) {
			if(resultCode == RESULT_OK) {
				if(data != null) {
					String resumeId = data.getStringExtra("post_id");
					if(resumeId != null) {
						// A freshly published resume is sent with findjob_type "0" and the current
						// city's id.
						this.resumeSendState = 0;
						this.sendBatchResume(resumeId, "0", String.valueOf(AppUtils.getCurrentCity(this).getCityId()));
					}else {
							this.showToast("投递失败");
					}
				}else {
					this.showToast("投递失败");
				}
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public final void onResumeSelected(ResumeInfo resume) {
		if(resume != null) {
			this.selectedResume = resume;
		}
	}
	
	private void sendBatchResume(String resumeId, String wantedPostNum, String postCity) {
		
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("isbatch", "1");
			jobj.put("findjob_user_id", LoginHelper.getLoginId());
			jobj.put("token", LoginHelper.getToken(this));
			jobj.put("findjob_id", resumeId);
			jobj.put("findjob_type", wantedPostNum);
			jobj.put("findjob_city", postCity);
			JSONArray array = new JSONArray();

			// When the adapter is not a PostListAdapter, nothing is sent and no progress dialog is
			// shown.
			if (postAdapter instanceof PostListAdapter) {
				PostListAdapter listAdapter = (PostListAdapter) this.postAdapter;
				Map<String, PostInfo> map = listAdapter.getSelectedPosts();

				Set<String> keys = map.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String id = iterator.next();
					PostInfo postInfo = map.get(id);
					JSONObject wanted = new JSONObject();
					wanted.put("wanted_id", postInfo.getId());
					wanted.put("wanted_city", postInfo.getCityId());
					// Category 2 posts are sent with wanted_category 4 and all others with 12; a
					// post in category 2 becomes {wanted_category: 4}.
					wanted.put("wanted_category", postInfo.getCategoryId() == 2 ? 4 : 12);
					array.put(wanted);
				}
				jobj.put("wantedInfos", array);
				this.showProgressDialog("正在提交请求...");
				ApiRequest r = new ApiRequest();
				r.apiName ="SendResume";
				r.addParam("jsonArgs", jobj.toString());
				r.callback = new SendResumeResponseListener(this,listAdapter);
				RequestQueue.getInstance().add(r);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public final void requestLocation() {
		if (postAdapter instanceof PostListAdapter) {
			PostListAdapter listAdapter = (PostListAdapter) this.postAdapter;
			sendResumeButton.setVisibility(listAdapter.getSelectedPosts().size() > 0 ? View.VISIBLE : View.GONE);
		}else {
			sendResumeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the selection and hides the button, so ticks on the old list do not carry over.
	 */
	final void updateLocationBar() {
		sendResumeButton.setVisibility(View.GONE);
		if (postAdapter instanceof PostListAdapter) {
			PostListAdapter listAdapter = (PostListAdapter) this.postAdapter;
			listAdapter.getSelectedPosts().clear();
			listAdapter.notifyDataSetChanged();
		}
	}
}
