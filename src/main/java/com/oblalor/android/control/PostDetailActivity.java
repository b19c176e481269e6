/*
 * Shows one post's details, taking the post from the DataCore cache under the "extra_post" key, or
 * fetching it by its "puid" extra when the cache has nothing. When a navigator is also cached,
 * pulling down or up swaps in the previous or next post. onPostFetched stores the new post through
 * a SlideAnimationListener and slides the progress layout, and when the animation ends
 * bindCurrentPost redraws from the shared post field. bindCurrentPost fills the title, asks for
 * fresh detail, records history and restores view visibilities for both loading paths. Phone
 * numbers are written by a handler message once requireBoundPhone finds a bound phone, or once the
 * login or bind screen returns OK for request code 9.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.ui.pullrefresh.PullMode;
import com.oblalor.android.lib.ui.pullrefresh.PullState;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshCustom;
import com.oblalor.android.myinfo.control.PhoneCreditActivity;
import com.oblalor.android.request.IRequestListener;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.GalleryHelper;

public class PostDetailActivity extends BaseDetailActivity {

    /**
     * Counts steps across requireBoundPhone calls and is passed as the "bindstep" extra to the
     * login and bind screens.
     */
    private int bindStep = 0;

    View topBorder;
    View bottomBorder;
    LinearLayout progressLayout;
    PullToRefreshCustom pullToRefresh;
    private ScrollView scrollView;
    private LinearLayout retryLayout;
    LinearLayout loadFailLayout;
    GalleryHelper galleryHelper;
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    SlideAnimationListener slideInListener;
    SlideAnimationListener slideOutListener;
    /**
     * Navigator over neighbouring posts, read from the cache. It stays null when the intent has no
     * key for it or the cache misses, and pulling is then disabled.
     */
    PostListBaseActivity.PostNavigator simplePostFetcher;
    private TextView centerText;

    /**
     * Root of the detail content, handed to GalleryHelper when it is created.
     */
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout is set when the base activity reports an unexpected stop.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        GJApplication.getCrashReporter().logCode(557);
        Intent intent = getIntent();
        from = intent.getIntExtra("extra_from", -1);
        // A null result here, from a missing key or a cache miss, sends control to the else
        // branch, which loads the post by its puid.
        post = (PostInfo) DataCore.getFromCache(intent.getStringExtra("extra_post"), true);
        if (post != null) {
            initFromIntent(intent);
            String simpleFetcherString = getIntent().getStringExtra("extra_post_simple_fetcher");
            if (!TextUtils.isEmpty(simpleFetcherString)) {
                simplePostFetcher = (PostListBaseActivity.PostNavigator) DataCore.getFromCache(simpleFetcherString, true);
            }
            // initViews must run before pullToRefresh is touched, because it assigns that field
            // from the inflated layout.
            initViews();
            if (simplePostFetcher != null) {
                // BOTH allows pulls from either end. The header and footer are labelled at once so
                // they describe the current neighbours before the first pull.
                pullToRefresh.setMode(PullMode.BOTH);
                updateTopHeader();
                updateBottomFooter();
                pullToRefresh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
                    @Override
                    public final void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
                            PullState state, PullMode direction) {
                        if (state == PullState.REFRESHING) {
                            onPostFetched(true, simplePostFetcher.getPrevious());
                        } else if (state == PullState.RESET) {
                            pullToRefresh.onRefreshComplete();
                        }
                    }
                });
                pullToRefresh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
                    @Override
                    public final void onPullEvent(PullToRefreshBase<ScrollView> refreshView,
                            PullState state, PullMode direction) {
                        // This listener replaces the one above (the view keeps one), so it serves
                        // both directions.
                        if (state == PullState.REFRESHING && direction == PullMode.PULL_FROM_START) {
                            onPostFetched(true, simplePostFetcher.getPrevious());
                        } else if (state == PullState.REFRESHING) {
                            PostInfo next = simplePostFetcher.getNext();
                            if (next != null) {
                                onPostFetched(false, next);
                            } else {
                                simplePostFetcher.loadMore();
                            }
                        } else if (state == PullState.RESET) {
                            pullToRefresh.onRefreshComplete();
                        }
                    }
                });
                // Lets the loadMore started by a pull past the last post finish that pull.
                // onDestroy clears this listener.
                simplePostFetcher.setListener(new PostListBaseActivity.LoadListener() {
                    @Override
                    public final void onResult(LoadResult result) {
                        // A page loaded after pulling past the last post: its first post is the next one.
                        onPostFetched(false, simplePostFetcher.getNext());
                    }
                });
            } else {
                pullToRefresh.setMode(PullMode.DISABLED);
            }
            // Slide-in starts one long screen side below and moves to rest. It is used for the
            // next post. Fill-after keeps the final position until clearAnimation runs.
            slideInAnimation = new TranslateAnimation(0, 0, GJApplication.getLongSide(), 0);
            slideInAnimation.setDuration(400);
            slideInAnimation.setFillAfter(true);
            slideInAnimation.setFillEnabled(true);
            slideInListener = new SlideAnimationListener();
            slideInAnimation.setAnimationListener(slideInListener);
            // Slide-out starts one long screen side above, so the previous post comes down from
            // the top.
            slideOutAnimation = new TranslateAnimation(0, 0, -GJApplication.getLongSide(), 0);
            slideOutAnimation.setDuration(400);
            slideOutAnimation.setFillAfter(true);
            slideOutAnimation.setFillEnabled(true);
            slideOutListener = new SlideAnimationListener();
            slideOutAnimation.setAnimationListener(slideOutListener);

            bindPhoneService();

            bindCurrentPost();
        } else {
            // Fallback path with no cached post, and so no navigator. Collecting and pulling are
            // turned off, and loadPost fetches the post. Without a puid the activity just
            // finishes.
            postId = intent.getStringExtra("puid");
            if (!TextUtils.isEmpty(postId)) {
                categoryId = intent.getIntExtra("extra_category_id", 0);
                subCategoryId = intent.getIntExtra("extra_subcategory_id", 0);
                initViews();
                collectText.setVisibility(View.GONE);
                pullToRefresh.setMode(PullMode.DISABLED);
                topBorder.setVisibility(View.GONE);
                bottomBorder.setVisibility(View.GONE);
                loadPost();
            } else {
                finish();
            }
        }
    }

    /**
     * Restarts the given slide animation on the progress layout.
     */
    private void startProgressAnimation(Animation animation) {
        // Clearing first drops any slide still running from an earlier pull before the new one
        // starts.
        progressLayout.clearAnimation();
        progressLayout.startAnimation(animation);
    }

    /**
     * Shows the neighbouring post that a pull asked for, or ends the pull when there is none.
     */
    final void onPostFetched(boolean isUp, PostInfo postInfo) {
        // A null post means there is no neighbour in that direction, so the pull just ends and the
        // current post stays. A previous post uses slideOutAnimation (from above); a next post
        // uses slideInAnimation (from below).
        if (postInfo != null) {
            if (isUp) {
                simplePostFetcher.getPreviousPosition();
                slideOutListener.setPost(postInfo);
                startProgressAnimation(slideOutAnimation);
            } else {
                simplePostFetcher.getNextPosition();
                slideInListener.setPost(postInfo);
                startProgressAnimation(slideInAnimation);
            }
        } else {
            pullToRefresh.onRefreshComplete();
        }
    }

    /**
     * slide animation listener
     */
    final class SlideAnimationListener implements Animation.AnimationListener {
        /**
         * Replaces the activity's post field at once, so the header and footer updates at
         * animation start already read the new post.
         */
        public final void setPost(PostInfo newPost) {
            post = newPost;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Hides the scroll content and the failure view and shows the animated progress layout
            // while the swap runs.
            pullToRefresh.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            updateTopHeader();
            updateBottomFooter();
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Removes the filled-after transform so the progress layout is back in place for the
            // next slide.
            progressLayout.clearAnimation();
            // The pull that asked for this post ends here, so the next pull can start.
            pullToRefresh.onRefreshComplete();
            // bindCurrentPost restores the visibilities that onAnimationStart changed and shows
            // the new post.
            bindCurrentPost();
        }
    }



    private void initViews() {

        // Both onCreate paths call this. Every view field used elsewhere is assigned here.
        setContentView(R.layout.activity_post_detail);

        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("");

        collectText = (TextView) findViewById(R.id.right_text_btn);

        collectText.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Records collect parameters for the current post before the base class handles
                // the collect click.
                CpccUtill.addColParam(getApplicationContext(), post);
                onCollectClick();
            }

        });


        pullToRefresh = (PullToRefreshCustom) findViewById(R.id.pulltorefresh);
        pullToRefresh.setScrollDuration(300);

        contentView = findViewById(R.id.post_detail_content);

        scrollView = (ScrollView) findViewById(R.id.post_detail_scroll_view);
        progressLayout = (LinearLayout) findViewById(R.id.post_detail_progress_layout);
        topBorder = findViewById(R.id.post_detail_top_border);
        bottomBorder = findViewById(R.id.post_detail_bottom_border);
        loadFailLayout = (LinearLayout) findViewById(R.id.post_detail_load_fail);
        retryLayout = (LinearLayout) findViewById(R.id.post_detail_retry);
        // Retry runs loadPost again with the current postId.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadPost();
            }
        });
    }

    /**
     * Requires simplePostFetcher to be non-null. It runs only from the navigator branch of
     * onCreate and from slide animations, which start only from that branch's listeners. With a
     * previous post, the header shows its title under the pull and release labels; otherwise the
     * labels are cleared and fixed sub text is shown.
     */
    final void updateTopHeader() {
        PostInfo pre = simplePostFetcher.getPrevious();
        if (pre != null) {
            pullToRefresh.getHeaderLayout().setPullLabel("\u4e0b\u62c9\u53ef\u663e\u793a\u4e0a\u4e00\u6761");
            pullToRefresh.getHeaderLayout().setReleaseLabel("\u677e\u5f00\u5373\u663e\u793a");
            pullToRefresh.setHeaderSubText(pre.getValue("title"));
        } else {
            pullToRefresh.getHeaderLayout().setPullLabel("");
            pullToRefresh.getHeaderLayout().setReleaseLabel("");
            pullToRefresh.setHeaderSubText("\u5df2\u7ecf\u5230\u9876\u5566");
        }
    }

    /**
     * When there is no next post, the sub text follows the pull state. REFRESHING, PULL_TO_REFRESH
     * and RELEASE_TO_REFRESH each get their own text and cleared labels. Any other state leaves
     * the footer as it was.
     */
    final void updateBottomFooter() {
        PostInfo next = simplePostFetcher.getNext();
        if (next != null) {
            pullToRefresh.getFooterLayout().setPullLabel("\u4e0a\u62c9\u53ef\u663e\u793a\u4e0b\u4e00\u6761");
            pullToRefresh.getFooterLayout().setReleaseLabel("\u677e\u5f00\u5373\u663e\u793a");
            pullToRefresh.setFooterSubText(next.getValue("title"));
        } else {
            if (pullToRefresh.getState() == PullState.REFRESHING) {
                pullToRefresh.getFooterLayout().setPullLabel("");
                pullToRefresh.getFooterLayout().setReleaseLabel("");
                pullToRefresh.setFooterSubText("\u4fe1\u606f\u52a0\u8f7d\u4e2d...");
            } else if (pullToRefresh.getState() == PullState.PULL_TO_REFRESH) {
                pullToRefresh.getFooterLayout().setPullLabel("");
                pullToRefresh.getFooterLayout().setReleaseLabel("");
                pullToRefresh.setFooterSubText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
            } else if (pullToRefresh.getState() == PullState.RELEASE_TO_REFRESH) {
                pullToRefresh.getFooterLayout().setPullLabel("");
                pullToRefresh.getFooterLayout().setReleaseLabel("");
            	pullToRefresh.setFooterSubText("\u677e\u5f00\u52a0\u8f7d\u66f4\u591a");
            }
        }
    }

    /**
     * Builds the title from the agent value, a per-category suffix and the city. From values 24
     * and 21 get a fixed title instead.
     */
    protected final void bindCurrentPost() {
        String shortCompany = post.getValue("agent");
        if (from != 24 &&
            from != 21) {
            if (!TextUtils.isEmpty(shortCompany)) {
                if (categoryId == 7) {
                    // For category 7, a leading two-character prefix is cut off. A five-character
                    // agent with that prefix keeps its last three characters before the suffix is
                    // added. The length check keeps an agent equal to the prefix alone from
                    // becoming empty.
                    if (shortCompany.startsWith("\u623f\u4ea7") && shortCompany.length() > 2) {
                        shortCompany = shortCompany.substring(2, shortCompany.length());
                    }
                    shortCompany = shortCompany + "\u623f\u6e90";
                } else if (categoryId == 14) {
                    // Categories 14 and 1 append the post's own deal_type value instead of a fixed
                    // suffix.
                    shortCompany = shortCompany + post.getValue("deal_type");
                } else if (categoryId == 6) {
                    shortCompany = shortCompany + "\u8f66\u6e90";
                } else if (categoryId == 1) {
                    shortCompany = shortCompany + post.getValue("deal_type");
                } else {
                    shortCompany = shortCompany + "\u4fe1\u606f\u8be6\u60c5";
                }
            } else {
                shortCompany = "\u4fe1\u606f\u8be6\u60c5";
            }
            // A non-empty city is appended in parentheses after the suffix.
            String city = post.getValue("city");
            if(!TextUtils.isEmpty(city)) {
                shortCompany = shortCompany + "(" + city + ")";
            }
            centerText.setText(shortCompany);
        } else {
            centerText.setText("\u4fe1\u606f\u8be6\u60c5");
        }
        updateCollectButton();
        
        // The detail request uses store_puid, or the puid when that value is empty, together with
        // the post's d_sign.
        String brokerId = post.getValue("store_puid");
        if(TextUtils.isEmpty(brokerId)) {
            brokerId = post.getPuid();
        }
        // A post that came from loadPost is already fresh (pendingRefresh is set there),
        // so no second detail request is made.
        if (!post.pendingRefresh && post != null) {
            RequestHelper.getInstance();
            RequestHelper.requestPostDetail(
               new IRequestListener<PostInfo>() {
                   @Override
                   public void onRequestFinished(int status, List<PostInfo> objects) {
                       // Only an answer holding exactly one post is passed on to the gallery.
                       if(objects != null && objects.size() == 1) {
                           galleryHelper.onFetchPostDetailFinish(objects.get(0));
                       }
                   }
               },
               brokerId,
               post.getValue("d_sign")
            );
        }
        fetchCallerInfo();
        GJApplication.getCrashReporter().logCodeMessage(19, post.getValue("UniqueId"));
        // The puid is always marked as viewed. The post is saved to browse history unless from is
        // 24 or 22.
        DataCore.recordViewed(post.getPuid());
        if (from != 24 &&
            from != 22) {
            post.save(PostDetailActivity.this, "browsehistory");
        }
        // Created on the first bind and reused for later posts, since the category ids are fixed
        // for the activity.
        if (null == galleryHelper)
            galleryHelper = new GalleryHelper(this, categoryId, subCategoryId, contentView);
        
        // The collect state is reset for each newly bound post.
        collectChecked = false;
        galleryHelper.bind(post);
        // Scrolling to the top makes a swapped-in post start at its beginning. The visibilities
        // below are the end state for both the slide path and the loadPost path.
        scrollView.scrollTo(0, 0);
        topBorder.setVisibility(View.GONE);
        bottomBorder.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        pullToRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Shows progress while the detail is requested by postId. Status 0 with exactly one post
     * stores it, marks it with pendingRefresh and binds it. A non-zero status shows the failure
     * layout with its retry button. Status 0 with any other count leaves the progress layout
     * showing.
     */
    public final void loadPost() {
        loadFailLayout.setVisibility(View.GONE);
        pullToRefresh.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        IRequestListener<PostInfo> listener =
            new IRequestListener<PostInfo>() {
            @Override
            public void onRequestFinished(int status, List<PostInfo> objects) {
                if(status == 0) {
                    if(objects != null && objects.size() == 1) {
                        post = objects.get(0);
                        post.pendingRefresh = true;
                        // Drops any slide transform still on the progress layout before
                        // bindCurrentPost hides it.
                        progressLayout.clearAnimation();
                        bindCurrentPost();
                    }
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    pullToRefresh.setVisibility(View.GONE);
                }
            }
        };
        RequestHelper.getInstance();
        RequestHelper.requestDetail(getApplicationContext(), listener, postId);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 returns the index of the last image shown, or -1 when that extra is
        // missing, for the gallery to restore.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int lastShownImageIndex = data.getIntExtra("extra_last_shown_image_index", -1);
                galleryHelper.onImageReturned(lastShownImageIndex);
            }
        } else if(requestCode == 9) {
            if(resultCode == Activity.RESULT_OK) {
                Message msg = Message.obtain();
                msg.what = 4;
                phoneNumberHandler.sendMessage(msg);
                refreshAfterBind();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built with the looper of the thread constructing the activity. Message 4 runs
     * showPhoneNumbers and then attachPhoneClickListeners; other what values are ignored.
     */
    public Handler phoneNumberHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 4:
                    showPhoneNumbers();
                    attachPhoneClickListeners();
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops a page load that finishes after destruction from calling onPostFetched
        // on this activity.
        if (simplePostFetcher != null) {
            simplePostFetcher.setListener(null);
        }
    }

    /**
     * Three cases. A logged-in user with a bound phone of at least 11 characters gets the numbers
     * shown and the post refreshed. A logged-in user without one gets a dialog leading to the bind
     * screen. A logged-out user gets a dialog leading to the login screen. Both screens are
     * started with request code 9.
     */
    public final void requireBoundPhone(int which) {

        if (which == 2038 || which == 2039) {
            GJApplication.getCrashReporter().logCode(which);
        }

        if (LoginHelper.isLoggedIn(this)) {
            bindStep++;
            String boundPhone = DataCore.getHasPhone(PostDetailActivity.this);
            if (boundPhone != null && boundPhone.length() >= 11) {
                bindStep++;
                // Starting from 0, this path raises bindStep to 2 and logs 2041, and bindStep
                // stays 2. The next such call raises it to 4, which is not 2, so it resets to 0.
                if (bindStep == 2) {
                    GJApplication.getCrashReporter().logCode(2041);
                } else {
                    bindStep = 0;
                }
                Message msg = Message.obtain();
                msg.what = 4;
                phoneNumberHandler.sendMessage(msg);
                refreshAfterBind();
            } else {
                bindStep++;
                GJApplication.getCrashReporter().logCode(2042);
                String leftButtonText = "\u53d6\u6d88";
                String rightButtonText = "\u53bb\u7ed1\u5b9a";
                showConfirmDialog(
                        "\u63d0\u793a",
                        "\u60a8\u7684\u8d26\u53f7\u672a\u7ed1\u5b9a\u624b\u673a\uff0c\u7ed1\u5b9a\u624b\u673a\u53f7\u5373\u53ef\u8054\u7cfb\u623f\u4e1c\u3002",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starting from 0, this branch has raised bindStep to 2, so the
                                // bind screen receives 1.
                                bindStep--;
                                Intent intent = new Intent(PostDetailActivity.this, PhoneCreditActivity.class);
                                intent.putExtra("show", "show");
                                intent.putExtra("id_from", "detail_anti_fraud");
                                intent.putExtra("bindstep", bindStep);
                                startActivityForResult(intent, 9);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // The button texts are set after showConfirmDialog has been called.
                setLeftButtonText(leftButtonText);
                setRightButtonText(rightButtonText);
            }
        } else {
            // Starting from 0, the login screen receives 1 when its button is pressed.
            bindStep++;
            showConfirmDialog(
                    "\u63d0\u793a",
                    "\u767b\u5f55\u5e76\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u5373\u53ef\u4e0e\u623f\u4e1c\u8054\u7cfb\u3002",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PostDetailActivity.this,
                                    GJLifeLoginActivity.class);
                            intent.putExtra("show", "show");
                            intent.putExtra("id_from", "detail_anti_fraud");
                            intent.putExtra("bindstep", bindStep);
                            startActivityForResult(intent, 9);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            String leftButtonText = "\u53d6\u6d88";
            String rightButtonText = "\u53bb\u767b\u5f55";
            setLeftButtonText(leftButtonText);
            setRightButtonText(rightButtonText);
        }
    }

    /**
     * Asks the server to bind the login id to the current post's puid. The callback looks for a
     * returned post with the puid of the post current at callback time, replaces post with it and
     * rebinds. With no match, post is left unchanged.
     */
    private void refreshAfterBind() {
        IRequestListener<PostInfo> bindListener = new IRequestListener<PostInfo>() {
            @Override
            public void onRequestFinished(int status, List<PostInfo> posts) {
                for(int n = 0; posts != null && n < posts.size(); n++) {
                    if(post.getPuid().equals(posts.get(n).getPuid())) {
                        post = posts.get(n);
                        bindCurrentPost();
                        return;
                    }
                }
            }
        };
        RequestHelper.getInstance().bindPhone(this, bindListener, LoginHelper.getLoginId(), post.getPuid());
    }

    /**
     * The first number goes into the main phone view. Number i, from 1 on, goes into child i-1 of
     * the phone container: with three numbers, numbers 1 and 2 fill children 0 and 1. The footer
     * shows the first number, and the phone and SMS icons appear when their layout is visible.
     */
    public final void showPhoneNumbers() {
    	String[] phoneNumbers = post.getPhones();
        View mainParent;
        TextView phoneView;
        
        if ((mainParent = findViewById(R.id.post_detail_content)) != null) {
            if (phoneNumbers != null && phoneNumbers.length > 0
                    && (phoneView = (TextView) mainParent.findViewById(R.id.post_detail_phone_1)) != null) {
                phoneView.setText(phoneNumbers[0]);
                GalleryHelper.setRoundBackground(phoneView, this, R.drawable.bg_item_round_transparent);
                phoneView.invalidate();
            }
        }
        LinearLayout detailsContainer = (LinearLayout) mainParent.findViewById(R.id.post_detail_phone_container);
        if (detailsContainer != null && detailsContainer.getChildCount() >= 0) {
            for (int i = 1; phoneNumbers != null && i < phoneNumbers.length; i++) {
                mainParent = detailsContainer.getChildAt(i - 1);
                if ((phoneView = (TextView) mainParent.findViewById(R.id.textview_phone_num_multi)) != null) {
                    phoneView.setText(phoneNumbers[i]);
                    GalleryHelper.setRoundBackground(phoneView, this, R.drawable.bg_item_round_transparent);
                    phoneView.invalidate();
                }
            }
        }
        
        mainParent = findViewById(R.id.item_post_detail_footer);
        phoneView = (TextView) mainParent.findViewById(R.id.detail_footer_phone_number);
        // Re-read because phoneNumbers is only reassigned here, for the footer text.
        phoneNumbers = post.getPhones();
        if (phoneNumbers != null && phoneNumbers.length > 0) {
            phoneView.setText("" + phoneNumbers[0]);
        }

        LinearLayout image_layout = (LinearLayout) findViewById(R.id.post_detail_phone_layout_1);
        if (image_layout != null && image_layout.getVisibility() == View.VISIBLE) {
            ImageView phone_iv = (ImageView) findViewById(R.id.post_detail_phone_image_view);

            ImageView sms_iv = (ImageView) findViewById(R.id.post_detail_sms_image_view);

            phone_iv.setVisibility(View.VISIBLE);
            sms_iv.setVisibility(View.VISIBLE);
        }

        mainParent = findViewById(R.id.item_post_detail_footer);
        TextView call = (TextView) mainParent.findViewById(R.id.detail_footer_call_text);
        call.setText("\u7535\u8bdd");
    }

    /**
     * Uses the same view mapping as showPhoneNumbers. Each click opens NumberDetailActivity with
     * the post stored in DataCore under a generated key.
     */
    public final void attachPhoneClickListeners() {

        String[] phoneNumbers = post.getPhones();
        View mainParent;
        TextView phoneView;
        if ((mainParent = findViewById(R.id.post_detail_content)) != null) {
            if ((phoneView = (TextView) mainParent.findViewById(R.id.post_detail_phone_1)) != null) {
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	Intent intent = new Intent(PostDetailActivity.this, NumberDetailActivity.class);
                        // The key is made at click time, so whichever post is current then is
                        // passed.
                        intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));
                        intent.putExtra("puid", post.getPuid());
                        startActivity(intent);
                    }
                });
            }
        }
        LinearLayout detailsContainer = (LinearLayout) mainParent.findViewById(R.id.post_detail_phone_container);
        if (detailsContainer != null && detailsContainer.getChildCount() >= 0) {
            for (int i = 1; phoneNumbers != null && i < phoneNumbers.length; i++) {
                mainParent = detailsContainer.getChildAt(i - 1);
                if ((phoneView = (TextView) mainParent.findViewById(R.id.textview_phone_num_multi)) != null) {
                    phoneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PostDetailActivity.this, NumberDetailActivity.class);
                            intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));
                            // Extra-number views pass phoneflag 2 and the from value instead of
                            // the puid.
                            intent.putExtra("phoneflag", 2);
                            intent.putExtra("from", from);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        // The footer call button passes the puid, like the main phone view.
        LinearLayout callLayout = (LinearLayout) findViewById(R.id.detail_footer_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(PostDetailActivity.this, NumberDetailActivity.class);
				intent.putExtra("extra_post", DataCore.putWithGeneratedKey(post));
				intent.putExtra("puid", post.getPuid());
				startActivity(intent);
            }
        });
    }


}
