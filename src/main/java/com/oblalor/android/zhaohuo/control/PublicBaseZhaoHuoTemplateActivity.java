/*
 * Form screen for publishing or editing a post. It inflates one form layout and binds each child
 * view of a known type to a PostEditInfo. That PostEditInfo is either taken from the DataCore
 * cache (edit) or created empty (new), and submitPost collects the form back into it. Picked
 * photos become PostAddition items in a store list or a qualification list; they are queued on one
 * ImageUploader and matched to uploaded URLs in onComplete. submitPost validates every form view
 * and checks upload state, then either hands the post to doPublish, which subclasses override, or
 * caches it for a preview screen. The static photoPickMode picks which photo section a pick or
 * refresh targets.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.android.zhaohuo.ui.PubZhaoHuoJobsView;
import com.oblalor.android.zhaohuo.ui.PubZhaoHuoStorePhotoView;
import com.oblalor.android.zhaohuo.ui.PubZhaoHuoZiZhiPhotoView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPub4InputView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPubBaseView;
import com.oblalor.android.zhaohuo.ui.ZhaoHuoPubMapAddressView;
import com.oblalor.android.zhaohuo.map.ImageUploader;
import com.oblalor.android.zhaohuo.map.ImageUrlHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class PublicBaseZhaoHuoTemplateActivity extends GJLifeActivity implements
        View.OnClickListener, ImageUploader.UploadListener {

    protected ScrollView scrollView;
    protected Button previewButton;
    protected Button publishButton;
    protected Button bottomPublishButton;
    protected LinearLayout publishPanelLayout;
    protected Button modifyAndPublishButton;
    protected Button bottomPreviewButton;
    protected LinearLayout componentGroup;

    private PubZhaoHuoStorePhotoView storePhotoView;
    private ZhaoHuoPubMapAddressView mapAddressView;
    private PubZhaoHuoZiZhiPhotoView qualificationPhotoView;
    public LinearLayout storeView;
    private PubZhaoHuoJobsView jobsView;

    /**
     * Created in bindStoreViews only when a store photo view is found, and stays null otherwise;
     * the qualification view, submitPost and onActivityResult all use this same instance.
     */
    protected ImageUploader photoUploader;

    protected int categoryId;
    protected String categoryName;
    /**
     * URIs last handed to the uploader or, while offline, collected for it; submitPost queues them
     * again when uploadErrorMessage holds an error other than the generic one.
     */
    protected ArrayList<Uri> pendingUris;
    protected int leftButtonType;
    /**
     * Set by onComplete (null on success, the batch's error text on failure) and by the offline
     * branch of onActivityResult; submitPost reads it to decide whether to stop and re-queue.
     */
    protected String uploadErrorMessage;
    // these uris are waiting for upload
    protected ArrayList<Uri> photoUris = new ArrayList<Uri>();
    // these uris are waiting for delete
    private ArrayList<Uri> pendingUploadUris = new ArrayList<Uri>();
    protected LayoutInflater layoutInflater;
    /**
     * Shared by every form view: bindStoreViews reads from it and submitPost writes each view's
     * fields back into it.
     */
    protected PostEditInfo postData = null;
    protected boolean isNewPost = true;
    /**
     * Read from the launching intent; when DataCore holds an entry under this key, that entry
     * becomes postData and isNewPost turns false.
     */
    public String editPostKey;
    protected String title;
    protected LinearLayout postStateLayout;

    /**
     * Scratch state for one submitPost pass: allValid ANDs each view's isValid, scrollNotDone lets
     * only the first invalid view scroll, and scrollOffset sums the heights of the views passed so
     * far.
     */
    protected boolean allValid;
    protected boolean scrollNotDone;
    protected int scrollOffset;
    /**
     * True when the intent carried no title; it then selects the default title, hides
     * postStateLayout and picks the discard-post wording of the exit dialog.
     */
    protected boolean usingDefaultTitle = false;

    public Vector<PostAddition> photoItems = new Vector<PostAddition>();
    /**
     * Store photos, from the edited post (sortOrder 2) or from picks made in mode 1; onComplete
     * fills their url and the preview reads them.
     */
    public Vector<PostAddition> storePhotoItems = new Vector<PostAddition>();
    /**
     * Every other addition of the edited post, plus picks made while photoPickMode is not 1.
     */
    public Vector<PostAddition> qualificationPhotoItems = new Vector<PostAddition>();
    
    boolean photosAdded = false;

    // 1 为店铺图片，2 为资质图片
    public static int photoPickMode = 1010;
    /**
     * Request code for the preview screen, answered in onActivityResult. photoPickMode above is
     * static, so all instances share it; its starting value is neither 1 nor 2, so
     * refreshPhotoView does nothing until it is set.
     */
    private static final int PHOTO_RESULT = 1010;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the parent's finishedRelaunch flag is set, setup stops here and no views or
        // listeners are bound.
        if (finishedRelaunch) {
            return;
        }
        final Intent intent = this.getIntent();
        if (null != intent) {
            title = intent.getStringExtra("zhaohuo_update");//更新文本
            // 0 shows the preview and publish buttons, 1 shows the modify-and-publish button;
            // other values show neither.
            leftButtonType = intent.getIntExtra("left_btn", 0);
            if (null == title) {
                title = "发布店铺招聘";
                usingDefaultTitle = true;
            }
        }
        final City currentCity = DataCore.loadCityInfo(context);
        if (null != currentCity) {
            // Packs the city number and script index into one id, e.g. cityIdNum 12 and
            // scriptIndex 3 give 12 * 100 + 3 = 1203; categoryId stays 0 when no city is stored.
            categoryId = currentCity.cityIdNum * 100 + currentCity.scriptIndex;
            categoryName = currentCity.cityIdText;
        }

        //如果是重发贴的话
        editPostKey = intent.getStringExtra("extra_editpost_key");
        // Only a key that is both in the intent and held by DataCore switches to edit mode; any
        // other case starts a blank PostEditInfo.
        if (editPostKey != null && DataCore.containsCacheKey(editPostKey)) {
            postData = (PostEditInfo) DataCore.getFromCache(editPostKey, true);
            isNewPost = false;
        } else {
            postData = new PostEditInfo();
        }

        setContentView(R.layout.activity_publish_zhaohuo_main);
        layoutInflater = LayoutInflater.from(this);
        postStateLayout = (LinearLayout) findViewById(R.id.detail_post_state_layout);
        scrollView = (ScrollView) findViewById(R.id.zhaohuo_scrollView_publish);
        publishPanelLayout = (LinearLayout) findViewById(R.id.zhaohuo_publishpanelbutton);
        componentGroup = (LinearLayout) findViewById(R.id.zhaohuo_page_publish_ui_component_group);

        previewButton = (Button) findViewById(R.id.ui_component_zhaohuo_preview_btn);
        publishButton = (Button) findViewById(R.id.ui_component_zhaohuo_publish);
        previewButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // The form fields live in a separate layout added into componentGroup; bindStoreViews and
        // submitPost walk only its direct children.
        storeView = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_public_zhaohuo_store, null);
        if (storeView != null) {
            componentGroup.addView(storeView);
        }
        ((TextView) findViewById(R.id.center_text)).setText(title);

        switch (leftButtonType) {
            case 0:
                // These look up the same buttons as previewButton and publishButton, which already
                // have this activity as click listener.
                bottomPreviewButton = (Button) findViewById(R.id.ui_component_zhaohuo_preview_btn);
                bottomPublishButton = (Button) findViewById(R.id.ui_component_zhaohuo_publish);
                bottomPreviewButton.setVisibility(View.VISIBLE);
                bottomPublishButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Only this branch registers the modify button's click listener.
                modifyAndPublishButton = (Button) findViewById(R.id.ui_component_zhaohuo_modify_and_publish);
                modifyAndPublishButton.setVisibility(View.VISIBLE);
                modifyAndPublishButton.setOnClickListener(this);
                break;
        }
        bindStoreViews();
    }

    /**
     * Called from onCreate; binds each known child of storeView to postData in layout order. Order
     * matters: the store photo view must come before the qualification view, because it creates
     * photoUploader and splits postData.categories into the two lists that the qualification
     * branch then reads.
     */
    protected void bindStoreViews() {
        // The state bar shows only for a post opened with a supplied title whose gender field is
        // -1.
        if (!usingDefaultTitle && -1 == postData.gender) {
            postStateLayout.setVisibility(View.VISIBLE);
        } else {
            postStateLayout.setVisibility(View.GONE);
        }
        final int childNum = storeView.getChildCount();
        for (int i = 0; i < childNum; i++) {
            final View v = storeView.getChildAt(i);
            if (v instanceof ZhaoHuoPubBaseView) {
                if (v instanceof ZhaoHuoPub4InputView) {
                    ((ZhaoHuoPub4InputView) v).fillStoreInfo(postData, this);
                } else if (v instanceof PubZhaoHuoStorePhotoView) {
                    storePhotoView = (PubZhaoHuoStorePhotoView) v;
                    storePhotoView.attachTemplate(this);
                    photoUploader = new ImageUploader(this);
                    photoUploader.setListener(this);
                    storePhotoView.setUploader(photoUploader);
                    
                    if(postData.categories != null){
                    	for(int photoIterator = 0; photoIterator < postData.categories.size(); photoIterator ++){
                    		PostAddition tmpPostAddition = postData.categories.get(photoIterator);
                    		// sortOrder 2 marks a store photo; any other value goes to the
                    		// qualification list.
                    		if(tmpPostAddition.sortOrder == 2){
                    			storePhotoItems.add(tmpPostAddition);
                    		} else{
                    			qualificationPhotoItems.add(tmpPostAddition);
                    		}
                    	}
                    	
                    	// Replays the refresh path (request 1002) in mode 1, which pushes
                    	// storePhotoItems into storePhotoView without any pick.
                    	photoPickMode = 1;
                    	onActivityResult(1002, 0, new Intent());
                    }
                } else if (v instanceof PubZhaoHuoZiZhiPhotoView) {
                    qualificationPhotoView = (PubZhaoHuoZiZhiPhotoView) v;

                    qualificationPhotoView.setActivity(this);
                    qualificationPhotoView.setPhotoCallback(photoUploader);

                    if (qualificationPhotoItems.size() != 0) {
                        // Evaluates to true only when isUrgent is set and gender is -1; every
                        // other case gives false.
                        boolean valid = postData.isUrgent && -1 == postData.gender ? true : -1 != postData.gender ? false : false;
                        qualificationPhotoView.setPhotos(qualificationPhotoItems, valid);
                        
                        // Leaves later picks and refreshes aimed at the qualification list
                        // whenever the edited post had qualification photos.
                        photoPickMode = 2;
                    }
                } else if (v instanceof PubZhaoHuoJobsView) {
                    jobsView = (PubZhaoHuoJobsView) v;
                    jobsView.setJobs(postData.jobs);
                } else if (v instanceof ZhaoHuoPubMapAddressView) {
                    mapAddressView = (ZhaoHuoPubMapAddressView) v;
                    // An edited address wins; otherwise the last location cached under the list
                    // key is passed to the view.
                    if (postData.area != null) {
                        mapAddressView.setAddressAndCoords(postData.area, postData.tags);
                    } else {
                        final LocationInfo location = (LocationInfo) TimedCache.getInstance()
                                .get("KEY_POST_LIST_LOCATION");
                        mapAddressView.onLocationResult(location);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Preview calls submitPost with 2; both publish buttons call it with 1, which leads to
        // doPublish.
        switch (view.getId()) {
            case R.id.ui_component_zhaohuo_preview_btn:
                AppUtils.onEventFlagJ("micro_shop_preview");
                submitPost(2);
                break;
            case R.id.ui_component_zhaohuo_publish: {
                AppUtils.onEventWithParam("micro_shop_post", "listname", "店铺创建");
                submitPost(1);
                break;
            }
            case R.id.ui_component_zhaohuo_modify_and_publish: {
                AppUtils.onEventWithParam("micro_shop_post", "listname", "店铺修改");
                submitPost(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Validates and collects the form, then checks upload state, then publishes (type 1) or opens
     * the preview (any other type).
     */
    private void submitPost(final int type) {
    	
    	final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getCurrentFocus can return null, and the catch absorbs the resulting exception, so a
            // missing focus never blocks submission.
            try {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (final Exception e) {
            }
        }
    	// Offline submission stops before validation, so nothing is written into postData.
    	if (!NetworkUtils.isNetworkAvailable(this)) {
    		this.showToast("网络没连接，请连接后重试");
    		return;
        }
    	
        allValid = true;
        scrollNotDone = true;
        scrollOffset = 0;
        allValid = true;
        // A view that passes, and any view after the first failure, writes its fields into
        // postData and adds its height; the first failing view scrolls to the running offset
        // instead. Example: a 300 px input view that passes, then an invalid store photo view,
        // gives scrollTo(0, 300).
        final int childNum = storeView.getChildCount();
        for (int i = 0; i < childNum; i++) {
            final View v = storeView.getChildAt(i);
            if (v instanceof ZhaoHuoPubBaseView) {
                if (v instanceof ZhaoHuoPub4InputView) {
                    final ZhaoHuoPub4InputView inputView = (ZhaoHuoPub4InputView) v;
                    allValid &= inputView.isValid();
                    if (!allValid && scrollNotDone) {
                        scrollView.scrollTo(0, scrollOffset);
                        scrollNotDone = false;
                    } else {
                        inputView.fillEntity(postData);
                        //控制偏移位置
                        scrollOffset += inputView.getHeight();
                    }
                } else if (v instanceof PubZhaoHuoStorePhotoView) {
                	storePhotoView = (PubZhaoHuoStorePhotoView) v;
                    allValid &= storePhotoView.isValid();
                    if (!allValid && scrollNotDone) {
                        scrollView.scrollTo(0, scrollOffset);
                        scrollNotDone = false;
                    } else {
                        storePhotoView.fillEntity(postData);
                        scrollOffset += storePhotoView.getHeight();
                    }
                    
                } else if (v instanceof PubZhaoHuoZiZhiPhotoView) {
                	final PubZhaoHuoZiZhiPhotoView ziZhiView = (PubZhaoHuoZiZhiPhotoView) v;
                    allValid &= ziZhiView.isValid();
                    if (!allValid && scrollNotDone) {
                        scrollView.scrollTo(0, scrollOffset);
                        scrollNotDone = false;
                    } else {
                    	ziZhiView.fillEntity(postData);
                        scrollOffset += ziZhiView.getHeight();
                    }
                } else if (v instanceof PubZhaoHuoJobsView) {
                    final PubZhaoHuoJobsView jobsListView = (PubZhaoHuoJobsView) v;
                    allValid &= jobsListView.isValid();
                    if (!allValid && scrollNotDone) {
                        scrollView.scrollTo(0, scrollOffset);
                        scrollNotDone = false;
                    } else {
                        jobsListView.fillEntity(postData);
                        scrollOffset += jobsListView.getHeight();
                    }
                } else if (v instanceof ZhaoHuoPubMapAddressView) {
                    final ZhaoHuoPubMapAddressView mapView = (ZhaoHuoPubMapAddressView) v;
                    allValid &= mapView.isValid();
                    if (!allValid && scrollNotDone) {
                        scrollView.scrollTo(0, scrollOffset);
                        scrollNotDone = false;
                    } else {
                        mapView.fillEntity(postData);
                        scrollOffset += mapView.getHeight();
                    }
                }
            }
        }
        
        // Nothing is sent while any view is invalid, though postData may already hold fields from
        // the views that were filled.
        if (!allValid) {
            return;
        }
        
        final boolean hasFailedImages;
        // A stored error other than the generic failure text stops submission and re-sends
        // pendingUris; the generic text itself skips the two uploader checks below and lets
        // submission go on.
        if (!TextUtils.isEmpty(uploadErrorMessage)) {
            hasFailedImages = !TextUtils.equals("对不起，图片上传失败了", uploadErrorMessage);

            if (hasFailedImages) {
                //如果有失败的就再传失败的图片
                photoUploader.addImages(pendingUris);
            }
        } else if (photoUploader != null && !photoUploader.isUploadComplete()) {
            hasFailedImages = true;
            showToast("图片还未上传完成，请稍后提交");
        } else if (photoUploader != null && !photoUploader.areAllUrlsPresent()) {
            hasFailedImages = true;
            showToast("图片上传失败，请重试");
        } else {
            hasFailedImages = false;
        }

        if (hasFailedImages) {
            return;
        }
        
        if (1 == type) {
            doPublish(postData);
        } else {
            // preview is the same object as postData, so the imageUrls and workTime set below stay
            // on postData.
            final PostEditInfo preview = postData;
            //先删除再填充
        	pendingUploadUris.clear();
        	
        	// Turns true once any store photo has an uploaded url; store photos still without one
        	// are collected in pendingUploadUris.
        	boolean localImagePresent = false;
        	if(storePhotoItems != null && storePhotoItems.size() > 0){
        		Vector<String> imageURLs = new Vector<String>();

        		 for(int photoIterator = 0; photoIterator < storePhotoItems.size(); photoIterator++){
             		PostAddition storePhotoItem = storePhotoItems.get(photoIterator);
             		if(!TextUtils.isEmpty(storePhotoItem.url)){
             			imageURLs.add(ImageUrlHelper.getInstance().toFullUrl(storePhotoItem.url));
             			localImagePresent = true;
             		} else{
             			pendingUploadUris.add(storePhotoItem.uri);
             		}
             	}
        		 
        		 // Holds only URLs of uploaded photos, in list order, made absolute by
        		 // ImageUrlHelper; with no store photos imageUrls keeps its old value.
        		 postData.imageUrls = imageURLs;
        	}
 
          
            // With no uploaded store photo the preview is not opened; every store photo URI with a
            // non-empty string is gathered instead.
            if(!localImagePresent){
            	 showToast("店铺图片上传失败，请重新上传");
            	 pendingUploadUris.clear();
                 for (int photoIterator = 0; photoIterator < storePhotoItems.size(); photoIterator++) {
                     final PostAddition picURI = storePhotoItems.get(photoIterator);
                     final Uri uri = picURI.uri;
                     if (!TextUtils.isEmpty(uri.toString())) {
                         pendingUploadUris.add(uri);
                     }
                 }
            } else{
            	// Stamps the current date in yyyy-MM-dd form before the post is cached.
            	preview.workTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                final String previewKey = DataCore.nextId();
                // Only the cache key travels in the intent.
                DataCore.putToCache(previewKey, preview);
                final Intent intent = new Intent(this, ZhaoHuoPreViewActivity.class);
                intent.putExtra(ZhaoHuoDetailActivity.FROM_EXTRA, "publish");
                intent.putExtra(ZhaoHuoDetailActivity.TITLE_EXTRA, "店铺预览");
                intent.putExtra(ZhaoHuoDetailActivity.STORE_PREVIEW_EXTRA, previewKey);
                // Its answer comes back to onActivityResult under PHOTO_RESULT.
                startActivityForResult(intent, PHOTO_RESULT);
            }

            // Runs on both branches: the uploader drops whatever pendingUploadUris now lists.
            photoUploader.removeImages(pendingUploadUris);
        }
    }

    /**
     * Does nothing here, so a type-1 submit has no effect unless a subclass overrides it.
     */
    protected void doPublish(final PostEditInfo editInfo) {
    }

   
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Besides real results, bindStoreViews calls this directly with 1002 to refresh the store
		// photo view.
		switch (requestCode) {
		case PHOTO_RESULT:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// From the preview: 2 closes this form, 1 does nothing, and a missing extra
					// reads as -1.
					final int result = data.getIntExtra("prestoreresult", -1);
					if (result == 1) {
						if (postData != null) {
							//重新详情
						}
					} else if (result == 2) {
						finish();
					}
				}
			}

			break;
		case 1000:
			if (data != null) {
				final Bundle extra = data.getExtras();
				// A new pick replaces the contents of photoUris rather than adding to them.
				photoUris.clear();
				
				if (extra != null) {
					
					final ArrayList<Uri> photoUriList = (ArrayList<Uri>) extra.getSerializable("photoUrisList");
					for (final Uri uri : photoUriList) {
						
						// Only URIs outside a cache directory, matched case-insensitively, are
						// broadcast to the media scanner.
						if (!uri.toString().toLowerCase().contains("/cache/")) {
							final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							intent.setData(uri);
							context.sendBroadcast(intent);
						}
						if (photoUris == null) {
							photoUris = new ArrayList<Uri>();
						}
						if (photoUris != null) {
							photoUris.add(uri);
						}
						photosAdded = true;
					}
					
					if(photosAdded){
						// A local copy, so pendingUris below does not alias the photoUris field
						// that the next pick clears.
						ArrayList<Uri> photoUris = new ArrayList<Uri>();
						for (int i = 0; i < this.photoUris.size(); ++i) {
							photoUris.add(this.photoUris.get(i));
						}
						
						for (int photoIterator = 0; photoIterator < photoUris.size(); photoIterator++) {
							PostAddition photoItem = new PostAddition();
							photoItem.uri = photoUris.get(photoIterator);
							
							// Falls back to the URI path when the content resolver yields no file
							// path.
							String photoFilePath = getRealPath(photoItem.uri);
							if (photoFilePath == null) {
								photoFilePath = photoItem.uri.getPath();
							}
							photoItem.filePath = photoFilePath;
							
							// Mode 1 files the pick into store photos; any other mode, including
							// the starting value, files it into qualification photos.
							if(1 == photoPickMode){
								storePhotoItems.add(photoItem);
							}else{
								qualificationPhotoItems.add(photoItem);
							}
						}

						// When offline, the error text stays in uploadErrorMessage and the photos
						// wait in pendingUris, after any that wait there already. Since the text
						// differs from the generic failure text, the next submit queues them.
						if (NetworkUtils.isNetworkAvailable(context)) {
							// pendingUris now names this pick's URIs only, replacing any offline
							// backlog.
							pendingUris = photoUris;
							photoUploader.addImages(photoUris);
						} else {
							if (TextUtils.isEmpty(uploadErrorMessage)) {
								pendingUris = new ArrayList<Uri>();
							}
							pendingUris.addAll(photoUris);
							uploadErrorMessage = "发帖失败：网络没连接上，请连接网络";
							this.runOnUiThread(new ShowTextRunnable(this,
									uploadErrorMessage));
						}
					}
					
					// Refreshes only the section that the current mode selects.
					if(1 == photoPickMode){
						refreshPhotoView(storePhotoItems);
					} else{
						refreshPhotoView(qualificationPhotoItems);
					}
				}
			}
			break;
		case 1002:
			 if (1 == photoPickMode) {
					refreshPhotoView(storePhotoItems);
		        } else {
					refreshPhotoView(qualificationPhotoItems);
		        }
			break;
		case 1008:// RESULT_JOB_BACK
			if (data != null) {
				final String key = data.getStringExtra("key");
				// The job is taken from DataCore under the returned key and is added only when
				// jobsView was bound.
				if (DataCore.containsCacheKey(key)) {
					final JobItem item = (JobItem) DataCore.getFromCache(key, true);
					if (jobsView != null)
						jobsView.addJob(item);
				}
			}
			break;
		case 1009:// RESULT_PICK_POI_LOCATION
			// A cancelled or empty location result returns here instead of reaching the break.
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			final String poiKey = data.getStringExtra("zhaohuo_map_key");
			if (poiKey != null) {
				mapAddressView.setAddressFromPoi(poiKey);
			}
			break;
		}
	}
    
    /**
     * Mode 1 targets storePhotoView, mode 2 targets qualificationPhotoView with true as second
     * argument; any other mode, or a view that was never bound, does nothing.
     */
    private void refreshPhotoView(Vector<PostAddition> photoItems) {
    	if(1 == photoPickMode){
    		 if(storePhotoView != null){
    			 storePhotoView.setPhotos(photoItems);
    		 }
    	} else if(2 == photoPickMode){
    		if(qualificationPhotoView != null){
    			qualificationPhotoView.setPhotos(photoItems, true);
    		}
    	}
    }

    /**
     * Runs on the upload thread when a batch answers. A failure keeps its message for submitPost;
     * each uploaded store photo gets its address, which the preview shows.
     */
    @Override
    public void onComplete(final String itemLabel, final boolean success, final String errMsg) {
        uploadErrorMessage = success ? null : errMsg;
        // Each store photo whose URI maps to a non-empty URL takes it; the others keep their
        // previous url, so a later failed batch does not clear an earlier success. Qualification
        // photos are not updated here.
        final HashMap<Uri, String> uploadedUrls = photoUploader.getUploadedUrls();
        for (int photoIterator = 0; photoIterator < storePhotoItems.size(); photoIterator++) {
            final PostAddition photoItem = storePhotoItems.get(photoIterator);
            if (!TextUtils.isEmpty(uploadedUrls.get(photoItem.uri))) {
                photoItem.url = uploadedUrls.get(photoItem.uri);
            }
        }
    }

    public final void removeStorePhoto(final PostAddition photoItem) {
        // Vector.removeElement drops only the first equal element and does nothing if there is
        // none.
        storePhotoItems.removeElement(photoItem);
    }
    
    public final void removeQualificationPhoto(final PostAddition photoItem){
    	qualificationPhotoItems.removeElement(photoItem);
    }

    public final void addPendingUpload(final Uri uri) {
        // The list is not cleared here, so each call asks the uploader to drop every URI added
        // since the last clear in submitPost's preview path or onDestroy.
        pendingUploadUris.add(uri);
        photoUploader.removeImages(pendingUploadUris);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the exit dialog's listener decides.
        showExitDialog(1011);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = false;
        // Home and Back both remove dialog 1 and show the exit dialog, returning false; other keys
        // go to the parent.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME: {
                removeDialog(1);
                showExitDialog(1011);
                ret = false;
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                removeDialog(1);
                showExitDialog(1011);
                ret = false;
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void showExitDialog(final int dialogType) {
        // A supplied title gets the discard-changes wording; the default title gets the
        // discard-post wording.
        final String msg = !usingDefaultTitle ? "是否放弃修改？" : "是否放弃发帖？";
        showTwoButtonDialog(getResources().getString(R.string.dialog_title_prompt),
                msg, new ExitDialogClickListener(this), null);
    }

    /**
     * Reads the file path column from the first row for the URI. Returns null when the query gives
     * no cursor, and the URI's own path when anything throws, such as a missing column or an empty
     * cursor.
     */
    private String getRealPath(final Uri uri) {
        Cursor cursor = null;
        try {
            final String[] prj = {MediaStore.Images.Media.DATA};

            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                return cursor.getString(column_index);
            } else {
                return null;
            }
        } catch (Exception e) {
            return uri.getPath();
        } finally {
            // Runs on every path, including the returns inside try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public ProgressDialog submitProgressDialog;

    /**
     * Created once and reused; touch and Back cannot cancel it, so the caller must dismiss it.
     */
    public final Dialog getProgressDialog() {
        if (submitProgressDialog == null) {
            submitProgressDialog = new ProgressDialog(this);
            submitProgressDialog.setCanceledOnTouchOutside(false);
            submitProgressDialog.setCancelable(false);
            submitProgressDialog.setMessage("正在提交中···");
        }
        return submitProgressDialog;
    }

    @Override
    protected void onDestroy() {
        if (pendingUploadUris != null) {
            pendingUploadUris.clear();
        }
        super.onDestroy();
    }
}
