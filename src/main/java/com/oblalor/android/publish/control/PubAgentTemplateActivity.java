/*
 * Builds the agent posting form and loads the templates that drive it. The form layout is picked
 * by majorType. Templates come from a per-category file cache first, or else from a
 * GetLastPostTemplates request. Once templates are in, onTemplatesLoaded loads cached remote
 * templates for new posts, builds the form, and then asks the server for newer templates, sending
 * the cached version. loadRemoteTemplates and refreshTemplates call the base onTemplatesLoaded
 * directly, which skips this override, so neither starts another server request.
 */
package com.oblalor.android.publish.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.template.AgentTemplates;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.util.FileUtils;
import com.oblalor.android.model.TemplateData;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

/**
 * 发代理帖
 */
public class PubAgentTemplateActivity extends PubBaseTemplateActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mApplicationStopedUnexpectedly) {
			return;
		}

		// Cleared again in onDestroy before the base teardown.
		active = true;

		initData();

		loadTemplates();
	}

	@Override
	protected final void setupView() {
		super.setupView();

		submitButton.setText(editingPost == null ? "发布" : "提交");
		// Only major types 1, 3 and 5 have a form; for any other type formView stays as it was and
		// nothing is added to the container.
		switch (majorType) {
		case 1: {
			formView = (LinearLayout) inflater.inflate(
					R.layout.activity_publish_agent_zhengzhu, null);
			break;
		}
		case 3: {
			formView = (LinearLayout) inflater.inflate(
					R.layout.activity_publish_agent_hezhu, null);
			break;
		}
		case 5: {
			formView = (LinearLayout) inflater.inflate(
					R.layout.activity_publish_agent_secondhand, null);
			break;
		}
		default: {
			break;
		}
		}

		if (formView != null) {
			formContainer.addView(formView);
		}
	}

	@Override
	protected final void setupTitle() {
		// 设置标题
		super.setupTitle();
		this.titleText.setText(editingPost == null ? "填写信息" : "修改房源");
	}

	/**
	 * 请求远程模板
	 */
	@Override
	protected final void requestTemplates(final boolean majorCategoryChanged){
		// Type 1 selects agent templates in the shared cache, matching the key used in
		// loadRemoteTemplates.
		templateCache.refresh(1, categoryId, majorType, currentVersion(), majorCategoryChanged);
	}

	@Override
	protected final void loadRemoteTemplates() {
		this.templateMap = templateCache.load(1, categoryId, majorType);
		if(templateMap!=null && templateMap.size()>0){
			// Defaults are merged last, so a default replaces a cached template with the same key.
			// Nothing is merged or signalled when the cache is empty.
			templateMap.putAll(TemplateCache.getDefaults(mContext));
			PubAgentTemplateActivity.super.onTemplatesLoaded();
		}
	}

	@Override
	protected final void fetchTemplatesFromServer() {
		int majorCategoryIndex = majorCategoryScriptIndex();
		ApiRequest ar = new ApiRequest();
		ar.methodName = "GetLastPostTemplates";
		ar.addParam("cityScriptIndex", String.valueOf(cityScriptIndex));
		// Sends the cached template version, or an empty string when nothing was cached.
		ar.addParam("versions", agentTemplates != null ? agentTemplates.version : "");
		ar.addParam("type", "1");
		ar.addParam("categoryId", String.valueOf(this.categoryId));
		ar.addParam("majorCategoryScriptIndex", String.valueOf(majorCategoryIndex));
		ar.callback = new TemplateLoadCallback(this,TemplateData.class,majorCategoryIndex);
		RequestQueue.getInstance().add(ar);
	}

	/**
	 * 加载模板
	 */
	@Override
	protected final void loadTemplates() {

		// 先加载本地缓存的模板, 没有时再从服务端请求
		int majorCategoryIndex = majorCategoryScriptIndex();
		agentTemplates = loadCachedTemplate(categoryId, majorCategoryIndex);
		// A cache hit skips the network. A miss sends the request with an empty version, and the
		// answer comes back through TemplateLoadCallback2.
		if (agentTemplates != null && agentTemplates.getData() != null) {
			applyTemplates(agentTemplates);
			onTemplatesLoaded();
		} else {
			ApiRequest ar = new ApiRequest();
			ar.methodName = "GetLastPostTemplates";
			ar.addParam("cityScriptIndex", String.valueOf(cityScriptIndex));
			ar.addParam("versions", "");
			ar.addParam("type", "1");
			ar.addParam("categoryId", String.valueOf(this.categoryId));
			ar.addParam("majorCategoryScriptIndex", String.valueOf(majorCategoryIndex));
			ar.callback = new TemplateLoadCallback2(this,TemplateData.class,majorCategoryIndex);
			RequestQueue.getInstance().add(ar);
		}
	}

	private static AgentTemplates loadCachedTemplate(int categoryId, int majorCategoryIndex) {
		final Context context = GJApplication.getInstance();
		// The file name joins the category and the major index: category 12 with index 3 gives
		// 12_3_Agent_post_filter_data in the private post_acategories directory.
		File file = new File(context.getDir("post_acategories", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + categoryId + "_" + majorCategoryIndex + "_Agent_post_filter_data");
		AgentTemplates data = null;
		if (file.exists()) {
			try {
				FileInputStream is = new FileInputStream(context.getDir("post_acategories", Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + categoryId + "_" + majorCategoryIndex + "_Agent_post_filter_data");
				String c = FileUtils.readStream(is);
				data = new AgentTemplates(c);
				FileUtils.closeQuietly((Closeable) is);
			} catch (Exception e) {
			}
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 模板加载完成 加载远程模板 从服务端更新远程模板
	 */
	@Override
	protected final void onTemplatesLoaded() {
		super.onTemplatesLoaded();

		// With no form for this major type there is nothing to fill, so no template loading or
		// server refresh follows.
		if (formView == null) {
			return;
		}

		// 首先加载已经抽取的模板，然后初始化其余的UI
		if (editingPost == null) {
			loadRemoteTemplates();
		}
		setupForm();
		// 从服务端更新模板
		fetchTemplatesFromServer();
	}

	@Override
	protected final void refreshTemplates() {
		super.onTemplatesLoaded();
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
