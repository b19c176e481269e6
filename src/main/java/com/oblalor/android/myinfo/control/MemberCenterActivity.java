/*
 * Shows the signed-in user's own posts in a three-page ViewPager (published, under review,
 * deleted) and runs actions on them: viewing, deleting, refreshing, promoting, toggling state and
 * sending feedback. Each page fragment asks RequestHelper for its list by a type code (0, 2 or 1).
 * A page reloads from its own onResume, or from the activity, when the static currentTab points at
 * it. UI work is funnelled through ActivityHandler messages, which show dialogs, open the post
 * screen and apply delete results to the matching fragment. The sendToMember flag, set before
 * leaving for another screen, decides whether returning lands on the review page or the published
 * page. Fragments need setActivity before they load, since loadPosts advances the activity's
 * lastPage counter.
 */
package com.oblalor.android.myinfo.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.control.FeedbackNewActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.Post;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.CommonUtils;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.myinfo.post.MyPost;
import com.oblalor.android.myinfo.post.PostAdapter;
import com.oblalor.android.request.RequestHelper;

import java.util.ArrayList;

/**
 * context, showToast, showConfirmDialog, showProgressDialog, dismissProgressDialog,
 * showCancelableProgress and mApplicationStopedUnexpectedly are inherited, not declared here.
 */
public class MemberCenterActivity extends GJLifeActivity {
    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs messages on the
     * main thread's Looper. It holds the activity directly and reaches into its package-private
     * fields. message.what picks the action, and arg1, arg2 and obj carry its data.
     */
    static final class ActivityHandler extends Handler {
        MemberCenterActivity activity;

        public ActivityHandler(MemberCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message message) {
            Post postItem;
            String content;
            // onDestroy sets destroyed, so messages still queued after the activity is gone are
            // dropped here before they touch dialogs or fragments.
            if (activity.destroyed) {
                return;
            }

            switch (message.what) {

            // arg1 carries the result type and arg2 an error code. Both are stored on the activity
            // before the prompt text is picked.
            case LOGIN_RESULT: {
                activity.loginResultType = message.arg1;
                activity.loginErrorCode = message.arg2;

                // Type 1 or 3 gives the no-response text, type 0 the wrong-credentials string
                // resource, type 2 depends on the error code, and any other type gets the network
                // error text. For example, arg1 2 with arg2 466 shows the wrong
                // username-or-password message, while arg1 2 with arg2 0 shows
                // networkErrorMessage.
                if (activity.loginResultType == 3
                        || (activity.loginResultType == 1)) {
                    content = activity.networkNoResponseMessage;
                } else if (activity.loginResultType == 2) {
                    if (activity.loginErrorCode != 0) {
                        switch (activity.loginErrorCode) {
                        // Only 466 has its own text. 500 and every other nonzero code fall back to
                        // networkErrorMessage, the same as code 0.
                        case 466:
                            content = "用户名或密码错误！";
                            break;
                        case 500:
                            content = activity.networkErrorMessage;
                            break;
                        default:
                            content = activity.networkErrorMessage;
                            break;
                        }
                    } else {
                        content = activity.networkErrorMessage;
                    }
                } else if (activity.loginResultType == 0) {
                    content = ClientApplication.getInstance().getString(R.string.usernameorpasswordiserror);
                } else {
                    content = activity.networkErrorMessage;
                }

                // The prompt's button only dismisses the dialog; nothing else happens when it is
                // pressed.
                activity.showConfirmDialog(ClientApplication.getInstance().getString(R.string.dialog_title_prompt), content,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }, null);
                break;
            }

            // arg1 0 shows a cancelable progress dialog and any other arg1 dismisses it. With arg1
            // 0, arg2 2 picks the deleting text and anything else the loading text.
            // deletePost(int) sends 0/2 to show it, and 1 to hide it when the login check fails.
            case SHOW_PROGRESSDIALOG:
                if (message.arg1 == 0) {
                    if (message.arg2 == 2) {
                        activity.showProgressDialog("删除中......", true);
                    } else {
                        activity.showProgressDialog("内容获取中......", true);
                    }
                } else {
                    activity.dismissProgressDialog();
                }
                break;

            // obj must be a Post. It becomes selectedPost before showDialog(1), because
            // onCreateDialog builds the delete-reason dialog from selectedPost.
            case SHOW_POST_CONTENT: {
                postItem = (Post) message.obj;
                activity.selectedPost = postItem;
                activity.showDialog(1);
                break;
            }

            // The post is handed over through an DataCore key rather than as an intent extra.
            // The new screen receives that key as "key1".
            case GOTO_POST_CONTENT: {
                postItem = activity.selectedPost;
                if (postItem != null) {
                    String key = DataCore.nextId();
                    DataCore.putToCache(key, postItem);
                    
                    Intent intent = new Intent(activity, MemberCenterPostContentActivity.class);
                    intent.putExtra("cityId", postItem.getCityId());
                    intent.putExtra("cityIdForTop", activity.cityIdForTop);
                    intent.putExtra("categoryId", postItem.getCategoryId());
                    intent.putExtra("majorCategoryId", postItem.getMajorCategoryId());
                    intent.putExtra("postId", String.valueOf(postItem.getPostId()));
                    intent.putExtra("puid", activity.puid);
                    intent.putExtra("fromResume", false);
                    // View times go along only for posts whose type is 2.
                    if (postItem.getPostType() == 2) {
                        intent.putExtra("view_times", postItem.getViewTimes());
                    }
                    intent.putExtra("resumeStatus", activity.resumeStatus);
                    intent.putExtra("key1", key);
                    // mType gets the static currentTab constant (0, 1 or 2), not the pager index.
                    intent.putExtra("mType", currentTab);
                    // Decided before leaving, so coming back from the post screen returns to the
                    // review page when the post was opened from it.
                    if (currentTab == CURRENT_TAB_PUBLISH_SUCCESS) {
                        activity.sendToMember = true;
                    } else {
                        activity.sendToMember = false;
                    }
                    // The result comes back to onActivityResult under this request code, where
                    // RESULT_OK or result 6 also sets sendToMember.
                    activity.startActivityForResult(intent, MEMBER_CENTER_POST_ACTIVITY_REQUESTCODE);
                }
                break;
            }

            case SHOW_DIALOG: {
                // 464: the post has already been deleted
                if (message.arg2 == 464) {
                    Toast.makeText(activity, "该贴子已经被删除！", Toast.LENGTH_SHORT).show();
                } else {
                    // arg1 is the managed dialog id passed to showDialog. onCreateDialog builds
                    // ids 1, 3, 547 and 548 and hands other ids to the superclass.
                    int id = message.arg1;
                    activity.showDialog(id);
                }
                break;
            }

            case DISMISS_DIALOG: {
                int id = message.arg1;
                // Android's dismissDialog throws IllegalArgumentException when no dialog with this
                // id was shown through showDialog, so senders may only dismiss ids they showed.
                activity.dismissDialog(id);
                break;
            }
            // arg1 names the tab the post belongs to. It is captured as final so the confirm
            // listener can pass it to deletePost(int) once the user agrees.
            case DELETE_POST_REQUEST: {
                final int tab = message.arg1;
                String info = "确认删除此信息？";
                activity.showConfirmDialog(info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.deletePost(tab);
                    } 
                });
                break;
            }

            // arg1 holds the tab and obj the deleted Post. The post is removed only from that
            // tab's adapter. An unknown tab leaves every list unchanged, but the success toast is
            // still shown.
            case DELETE_POST_RESPONSE: {
                DataCore.showToast(ClientApplication.getInstance(), "删帖成功");
                switch (message.arg1) {
                case CURRENT_TAB_PUBLISHING:
                    activity.issuePostFragment.updatePost((Post) message.obj);
                    break;
                case CURRENT_TAB_PUBLISH_IS_DELETED:
                    activity.deletedPostFragment.updatePost((Post) message.obj);
                    break;
                case CURRENT_TAB_PUBLISH_SUCCESS:
                    activity.auditPostFragment.updatePost((Post) message.obj);
                    break;
                default:
                    break;
                }
                break;
            }

            // Goes to showRefreshTip, which caps the hint at three showings.
            case REFRESH_TIP_SHOW:
                activity.showRefreshTip();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Page for posts under review, shown at pager index 1 and loaded with list type 2. Apart from
     * layout ids, list type and listeners, its body matches the other two page fragments.
     */
    public static final class AuditPostFragment extends GJFragment {
        public PostAdapter adapter;
        private LinearLayout listContainer;
        HttpListener loadCallback;
        MemberCenterActivity activity;
        View emptyNotice;
        /**
         * While true, loadPosts leaves the current list on screen instead of hiding it behind the
         * progress layout. onPause clears it.
         */
        boolean loading;
        /**
         * Page number sent with each list request. It is set back to 1 on each full reload from
         * onResume or from the activity.
         */
        public int page;
        /**
         * Marks that a reload has been started. The activity checks it together with resumed, so
         * it does not start a second reload on top of the one this fragment began in onResume.
         * Cleared in onPause.
         */
        public boolean loadPending;
        private LinearLayout progressLayout;
        /**
         * True between onResume and onPause. The activity triggers loadPosts only on a fragment
         * for which this is true, whose views then exist.
         */
        public boolean resumed;
        private View rootView;
        ListView listView;
        int offset;

        public AuditPostFragment() {
            page = 1;
            offset = 0;
            resumed = false;
            loading = false;
            // The callback is built once per fragment and reused for every page request.
            loadCallback = new AuditPostCallback(this);
            loadPending = false;
        }

        // Shows the loaded posts, or the empty notice when there are none.
        void showPosts() {
            if (adapter != null && adapter.getCount() != 0) {
                emptyNotice.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                // Listeners are created anew on each call, so repeated loads replace them rather
                // than adding more.
                listView.setOnItemClickListener(new AuditPostItemClickListener(this));
                listView.setOnScrollListener(new AuditPostScrollListener(this));
            } else {
                emptyNotice.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        public final void setActivity(MemberCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent, so the root's layout_ attributes are not resolved against
            // the container.
            rootView = inflater.inflate(R.layout.myinfo_member_center_isauditpost_content, null);

            listContainer = (LinearLayout) rootView.findViewById(R.id.isauditPostLinearLayout);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLinearLayout);
            emptyNotice = listContainer.findViewById(R.id.noauditPostNotice);
            listView = (ListView) listContainer.findViewById(R.id.listView);
            listView.setSelectionAfterHeaderView();
            // The progress layout starts hidden. loadPosts shows it when a request starts.
            hideProgress();

            return rootView;
        }

        @Override
        public final void onResume() {
            super.onResume();

            resumed = true;
            // Only the page matching the static currentTab loads when it resumes, so resuming
            // pages that are not selected start no request.
            if (currentTab == CURRENT_TAB_PUBLISH_SUCCESS) {
                page = 1;
                loadPending = true;
                loadPosts();
            }

        }

        @Override
        public final void onPause() {
            super.onPause();
            // Clearing the flags lets the next onResume or activity trigger start a fresh load.
            resumed = false;
            loadPending = false;
            loading = false;
        }

        final void loadPosts() {
            try {
                // When loading is false, the list and empty notice are hidden and the progress
                // layout is shown until the callback presents results.
                if (!loading) {
                    listView.setVisibility(View.GONE);
                    emptyNotice.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
                RequestHelper requestHelper = RequestHelper.getInstance();
                String loginId = LoginHelper.getLoginId();
                // Sends list type 2 with the page number and 20. lastPage is pre-incremented on
                // the shared activity: starting from -1, the first request of any tab sends 0 and
                // the next sends 1, counting across all three fragments. activity must be set
                // first, or this throws a NullPointerException that the catch below absorbs.
                requestHelper.requestMyPosts(ClientApplication.getInstance(), loadCallback, loginId,
                        2, page, 20, ++activity.lastPage);
            } catch (Exception exeption) {
                exeption.printStackTrace();
            }

        }

        /**
         * Removes a post from this page's list after a successful delete. A null post is ignored.
         * adapter must be non-null when a post is passed.
         */
        public final void updatePost(Post currentPost) {
            if (currentPost != null) {
                adapter.removePost(currentPost);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Scrolls when the given row is the last or second-to-last visible row. Example with first
         * visible 5, last visible 10 and 20 rows: position 10 selects row 7, position 9 selects
         * row 6, and position 8 changes nothing. The inner checks always pass in both branches,
         * because a row below the last visible one, or the final row itself, satisfies them.
         */
        public final void keepPositionVisible(int currentPosition) {
            if (listView.getLastVisiblePosition() == currentPosition) {
                if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                    listView.setSelection(listView.getFirstVisiblePosition() + 2);
                } else {
                    if ((currentPosition + 1) < listView.getCount()) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 2);
                    }
                }
            } else {
                if ((listView.getLastVisiblePosition() - 1) == currentPosition) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 1);
                    } else {
                        if ((currentPosition + 1) < listView.getCount()) {
                            listView.setSelection(listView.getFirstVisiblePosition() + 1);
                        }
                    }
                }
            }
        }

        public final void hideProgress() {
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public final void onDestroy() {
            // Drops the list and adapter references. updatePost or keepPositionVisible called
            // after this would dereference null.
            listView = null;
            adapter = null;

            super.onDestroy();
        }

    }

    /**
     * Page for deleted posts at pager index 2, loaded with list type 1. Unlike the other two
     * pages, its rows get no item click listener.
     */
    public static final class DeletedPostFragment extends GJFragment {
        public PostAdapter adapter;
        private LinearLayout listContainer;
        HttpListener loadCallback;
        MemberCenterActivity activity;
        View emptyNotice;
        boolean loading;
        public int page;
        public boolean loadPending;
        private LinearLayout progressLayout;
        public boolean resumed;
        private View rootView;
        ListView listView;
        int offset;

        public DeletedPostFragment() {
            activity = null;
            page = 1;
            offset = 0;
            resumed = false;
            loading = false;
            loadCallback = new DeletedPostCallback(this);
            loadPending = false;
        }

        // Shows the loaded posts, or the empty notice when there are none.
        void showPosts() {
            if (adapter != null && adapter.getCount() != 0) {
                emptyNotice.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                listView.setFocusable(true);
                listView.setClickable(true);
                listView.setOnScrollListener(new DeletedPostScrollListener(this));
            } else {
                emptyNotice.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        public final void setActivity(MemberCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.myinfo_member_center_isdelpost_content, null);

            listContainer = (LinearLayout) rootView.findViewById(R.id.isdelPostLinearLayout);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLinearLayout);
            listView = (ListView) listContainer.findViewById(R.id.listView);
            listView.setSelectionAfterHeaderView();
            emptyNotice = listContainer.findViewById(R.id.nodelPostNotice);
            hideProgress();

            return rootView;
        }

        @Override
        public final void onResume() {
            super.onResume();

            resumed = true;
            // Loads only when the shared currentTab is the deleted tab (constant 1, pager index
            // 2).
            if (currentTab == CURRENT_TAB_PUBLISH_IS_DELETED) {
                page = 1;
                loadPending = true;
                loadPosts();
            }

        }

        @Override
        public final void onPause() {
            super.onPause();
            resumed = false;
            loadPending = false;
            loading = false;
        }

        final void loadPosts() {
            try {
                if (!loading) {
                    listView.setVisibility(View.GONE);
                    emptyNotice.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
                RequestHelper requestHelper = RequestHelper.getInstance();
                String loginId = LoginHelper.getLoginId();
                // List type 1 is this page's code. The page number, 20 and the shared lastPage
                // counter are sent as in the other two pages.
                requestHelper.requestMyPosts(ClientApplication.getInstance(), loadCallback, loginId, 1,
                        page, 20, ++activity.lastPage);
            } catch (Exception exeption) {
                exeption.printStackTrace();
            }

        }

        public final void updatePost(Post currentPost) {
            if (currentPost != null) {
                adapter.removePost(currentPost);
                adapter.notifyDataSetChanged();
            }
        }

        public final void keepPositionVisible(int currentPosition) {
            if (listView.getLastVisiblePosition() == currentPosition) {
                if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                    listView.setSelection(listView.getFirstVisiblePosition() + 2);
                } else {
                    if ((currentPosition + 1) < listView.getCount()) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 2);
                    }
                }
            } else {
                if ((listView.getLastVisiblePosition() - 1) == currentPosition) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 1);
                    } else {
                        if ((currentPosition + 1) < listView.getCount()) {
                            listView.setSelection(listView.getFirstVisiblePosition() + 1);
                        }
                    }
                }
            }
        }

        public final void hideProgress() {
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public final void onDestroy() {
            listView = null;
            adapter = null;

            // Also resets the static currentTab to the published tab (0), so a later instance of
            // the activity starts there unless told otherwise. The other two fragments leave
            // currentTab alone.
            currentTab = 0;
            super.onDestroy();
        }

    }

    /**
     * Page for published posts at pager index 0, loaded with list type 0. It is the only page
     * whose adapter is given the activity's handler.
     */
    public static final class IssuePostFragment extends GJFragment {
        PostAdapter adapter;
        private LinearLayout listContainer;
        HttpListener loadCallback;
        MemberCenterActivity activity;
        View emptyNotice;
        boolean loading;
        int page;
        public boolean loadPending;
        private LinearLayout progressLayout;
        public boolean resumed;
        private View rootView;
        ListView listView;
        int offset;

        public IssuePostFragment() {
            activity = null;
            page = 1;
            offset = 0;
            resumed = false;
            loading = false;
            loadCallback = new IssuePostCallback(this);
            loadPending = false;
        }

        // Shows the loaded posts, or the empty notice when there are none.
        void showPosts() {
            if (adapter != null && adapter.getCount() != 0) {
                emptyNotice.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Hands ActivityHandler to the adapter, so rows on this page can post messages to
                // the activity.
                adapter.setHandler(activity.handler);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new IssuePostItemClickListener(this));
                listView.setOnScrollListener(new IssuePostScrollListener(this));
            } else {
                emptyNotice.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        public final void setActivity(MemberCenterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.myinfo_member_center_isusepost_content, null);

            listContainer = (LinearLayout) rootView.findViewById(R.id.issuePostLinearLayout);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLinearLayout);
            emptyNotice = listContainer.findViewById(R.id.nousePostNotice);
            listView = (ListView) listContainer.findViewById(R.id.listView);
            listView.setSelectionAfterHeaderView();
            hideProgress();

            return rootView;
        }

        @Override
        public final void onResume() {
            super.onResume();

            resumed = true;
            // Reloads on resume only when the shared currentTab is the published tab.
            if (currentTab == CURRENT_TAB_PUBLISHING) {
                page = 1;
                loadPending = true;
                loadPosts();
            }

        }

        @Override
        public final void onPause() {
            super.onPause();
            resumed = false;
            loadPending = false;
            loading = false;
        }

        final void loadPosts() {
            try {
                if (!loading) {
                    listView.setVisibility(View.GONE);
                    emptyNotice.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
                RequestHelper requestHelper = RequestHelper.getInstance();
                String loginId = LoginHelper.getLoginId();
                // List type 0 is this page's code. lastPage advances here exactly as in the other
                // two fragments.
                requestHelper.requestMyPosts(ClientApplication.getInstance(), loadCallback, loginId, 0, page, 20,
                        ++activity.lastPage);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        public final void updatePost(Post currentPost) {
            if (currentPost != null) {
                adapter.removePost(currentPost);
                adapter.notifyDataSetChanged();
            }
        }

        public final void keepPositionVisible(int currentPosition) {
            if (listView.getLastVisiblePosition() == currentPosition) {
                if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                    listView.setSelection(listView.getFirstVisiblePosition() + 2);
                } else {
                    if ((currentPosition + 1) < listView.getCount()) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 2);
                    }
                }
            } else {
                if ((listView.getLastVisiblePosition() - 1) == currentPosition) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        listView.setSelection(listView.getFirstVisiblePosition() + 1);
                    } else {
                        if ((currentPosition + 1) < listView.getCount()) {
                            listView.setSelection(listView.getFirstVisiblePosition() + 1);
                        }
                    }
                }
            }
        }

        public final void hideProgress() {
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public final void onDestroy() {
            listView = null;
            adapter = null;

            super.onDestroy();
        }

    }

    /**
     * Inner, not static, so it can read the activity's three fragments. It must be built after
     * onCreate has created them, or its list would hold nulls.
     */
    final class PostPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public PostPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            // List order sets the pager index: published 0, review 1, deleted 2. This differs from
            // the currentTab constants (review is 2, deleted is 1), so code that moves the pager
            // maps between them by hand.
            fragments.add(issuePostFragment);
            fragments.add(auditPostFragment);
            fragments.add(deletedPostFragment);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        /**
         * Empty, so the pager does not detach a page fragment when it scrolls out of range. All
         * three keep their views and state while the activity lives.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Message codes for ActivityHandler's switch. Each what value must stay distinct from the
     * others.
     */
    private static final int LOGIN_RESULT = 0x0001;
    /**
     * Static, so it is shared by the activity and its fragments and outlives a single activity
     * instance. It holds one of the CURRENT_TAB constants and drives tab highlighting, which page
     * reloads on resume, and the mType sent to the post screen.
     */
    static int currentTab = 0;
    private final static int SHOW_POST_CONTENT = 0x0005;

    protected final static int SHOW_DIALOG = 8;
    protected final static int DISMISS_DIALOG = 9;
    protected final static int DELETE_POST_REQUEST = 10;
    protected final static int DELETE_POST_RESPONSE = 11;
    private final static int SHOW_PROGRESSDIALOG = 2;
    protected final static int GOTO_POST_CONTENT = 6;
    private final static int REFRESH_TIP_SHOW = 4387;

    /**
     * Request code for the post screen opened from GOTO_POST_CONTENT.
     */
    final static int MEMBER_CENTER_POST_ACTIVITY_REQUESTCODE = 2;

    /**
     * Tab constants used by currentTab, selectTab and message arg1 values. They are not pager
     * indexes.
     */
    private static final int CURRENT_TAB_PUBLISHING = 0;

    private static final int CURRENT_TAB_PUBLISH_IS_DELETED = 1;

    private static final int CURRENT_TAB_PUBLISH_SUCCESS = 2;

    /**
     * Request codes whose results are handled in onActivityResult for delete and top results.
     */
    private final int DELETE_POST_REQUEST_CODE = 101;
    private final int TOP_POST_REQUEST_CODE = 102;

    private String loginUserId;

    /**
     * Last login result type stored by ActivityHandler. Together with loginErrorCode, it picks the
     * login prompt text.
     */
    protected int loginResultType;

    /**
     * Read once in onCreate so the handler can use them. onDestroy nulls them.
     */
    String networkNoResponseMessage;
    String networkErrorMessage;

    private Dialog deleteDialog;

    private Dialog progressDialog;

    /**
     * 发布中的帖子
     */
    private RelativeLayout issuePostLayout;
    /**
     * 删除的帖子
     */
    private RelativeLayout isdelPostLayout;
    /**
     * 审核中的帖子
     */
    private RelativeLayout isauditPostLayout;

    IssuePostFragment issuePostFragment;
    AuditPostFragment auditPostFragment;
    DeletedPostFragment deletedPostFragment;

    ViewPager viewPager;
    /**
     * The post that dialogs 1 and 547 and deletePost(int) work on. They read it without a null
     * check, so it must be set before they run.
     */
    Post selectedPost;
    PostInfo selectedPostHolder;

    int cityIdForTop;

    String puid;

    Handler handler;

    /**
     * Set in onDestroy. ActivityHandler ignores every message once it is true.
     */
    protected boolean destroyed = false;

    int pendingPage = 0;

    protected int loginErrorCode = 0;

    /**
     * Shared counter sent with every list request. Each loadPosts pre-increments it, so the values
     * sent are 0, 1, 2 and so on across all pages.
     */
    protected int lastPage = -1;

    int resumeStatus = -1;

    /**
     * True when returning to this screen should show the review page, false for the published
     * page. It is set from the launch intent, before opening the post or feedback screens, and
     * from several activity results.
     */
    boolean sendToMember = false;

    HttpListener httpCallback = new MemberCenterCallback(this);

    /**
     * Request code 1 comes from the login screen started in onResume. Code 2 comes from the post
     * screen, and the delete and top codes from their screens. Code 3 from openFeedback has no
     * case and falls to default.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
        {
            // Without data, the method returns before reaching super.onActivityResult.
            if (data == null) {
                return;
            }
            // Back from login. If the review tab is current, it is reloaded directly when resumed
            // and not already pending; otherwise the review page (pager index 1) is selected.
            // Without sendToMember, the published page (index 0) is selected and reloaded under
            // the same guard.
            if (sendToMember) {
                if (currentTab == CURRENT_TAB_PUBLISH_SUCCESS) {
                    if (auditPostFragment.resumed && !auditPostFragment.loadPending) {
                        auditPostFragment.page = 1;
                        auditPostFragment.loadPending = true;
                        auditPostFragment.loadPosts();
                    }
                } else {
                    selectTab(CURRENT_TAB_PUBLISH_SUCCESS);
                    viewPager.setCurrentItem(1);
                }

            } else {
                selectTab(CURRENT_TAB_PUBLISHING);
                viewPager.setCurrentItem(0);
                if (issuePostFragment.resumed && !issuePostFragment.loadPending) {
                    issuePostFragment.page = 1;
                    issuePostFragment.loadPending = true;
                    issuePostFragment.loadPosts();
                }
            }
            break;
        }

        // RESULT_OK together with result 6 marks that the return should go to the review tab.
        case MEMBER_CENTER_POST_ACTIVITY_REQUESTCODE:
            if (resultCode == RESULT_OK
                    || resultCode == 6) {
                sendToMember = true;
            }
            break;
        // The deleted post comes back through an DataCore key. It is always removed from the
        // published list (arg1 0).
        case DELETE_POST_REQUEST_CODE: {
            if (data == null) {
                return;
            }
            String key = data.getStringExtra("key");
            if (TextUtils.isEmpty(key)) {
                DataCore.showToast(ClientApplication.getInstance(), "删帖失败");
                return;
            }
            Post item = (Post) DataCore.getFromCache(data.getStringExtra("key"), true);
            if (item == null) {
                return;
            }
            // Going through the handler applies the removal by the same DELETE_POST_RESPONSE path
            // as other deletes, which also shows the success toast.
            Message msg = new Message();
            msg.what = DELETE_POST_RESPONSE;
            msg.obj = item;
            msg.arg1 = CURRENT_TAB_PUBLISHING;
            handler.sendMessage(msg);
            break;
        }

        case TOP_POST_REQUEST_CODE: {

            // Only result 103 with data is examined. Type 0 sends the return to the published page
            // and type 2 to the review page. Any other type, or a missing extra read as -1, leaves
            // sendToMember as it was.
            if (resultCode == 103) {
                if (data != null) {
                    int postType = data.getIntExtra("extra_key_fortop_type", -1);

                    if (postType == 0) {
                        sendToMember = false;
                    }

                    if (postType == 2) {
                        sendToMember = true;
                    }
                }
            }
            break;
        }

        default:
            break;
        }

        // Reached only by paths that break out of the switch. The early returns above skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited flag is set, setup stops right after super.onCreate and none of the
        // fields below are assigned.
        if (mApplicationStopedUnexpectedly) {
            return;
        }

        GJApplication.getCrashReporter().logCode(521);
        context = getApplicationContext();

        setContentView(R.layout.activity_member_center);

        // Must exist before any message is sent. IssuePostFragment also hands it to its adapter.
        handler = new ActivityHandler(this);

        // The login id is read here and again in onResume. onResume sends the user to the login
        // screen if it is empty.
        loginUserId = LoginHelper.getLoginId();

        networkNoResponseMessage = getString(R.string.networknoresponse);
        networkErrorMessage = getString(R.string.networkerror);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        issuePostFragment = new IssuePostFragment();
        issuePostFragment.setActivity(this);
        auditPostFragment = new AuditPostFragment();
        auditPostFragment.setActivity(this);
        deletedPostFragment = new DeletedPostFragment();
        deletedPostFragment.setActivity(this);
        // The fragments are created and given this activity first, because the adapter's
        // constructor copies them into its list.
        viewPager.setAdapter(new PostPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        TextView title = (TextView) findViewById(R.id.center_text);
        title.setText("我的帖子");

        issuePostLayout = (RelativeLayout) findViewById(R.id.issuePostLayout);
        isdelPostLayout = (RelativeLayout) findViewById(R.id.isdelPostLayout);
        isauditPostLayout = (RelativeLayout) findViewById(R.id.isauditPostLayout);

        issuePostLayout.setOnClickListener(new IssuePostClickListener(this));
        isauditPostLayout.setOnClickListener(new AuditPostClickListener(this));
        isdelPostLayout.setOnClickListener(new DeletedPostClickListener(this));

        // The launch extra decides the first landing page that onResume picks.
        sendToMember = getIntent().getBooleanExtra("extra_send_to_member_key", false);
        
        int defaultPage = getIntent().getIntExtra("extra_default_page", 0);
        
        // A nonzero extra_default_page is handled by ScrollToPostRunnable, posted to the pager 50
        // ms later. A value of 0 posts nothing.
        if (defaultPage != 0) {
            viewPager.postDelayed(new ScrollToPostRunnable(this, defaultPage), 50);
        }

    }

    /**
     * Runs on each return to the screen. With no login id, it opens the login screen under request
     * code 1. Otherwise it picks a page from sendToMember and currentTab and reloads it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loginUserId = LoginHelper.getLoginId();
        if (TextUtils.isEmpty(loginUserId)) {
            Intent intent = new Intent(this, GJLifeLoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            // Both branches end on the review page (tab 2, pager index 1). Only when that tab was
            // already current is it reloaded here, under the resumed and not-pending guard.
            if (sendToMember) {
                if (currentTab == CURRENT_TAB_PUBLISH_SUCCESS) {
                    if (auditPostFragment.resumed && !auditPostFragment.loadPending) {
                        auditPostFragment.page = 1;
                        auditPostFragment.loadPending = true;
                        auditPostFragment.loadPosts();
                    }
                    selectTab(CURRENT_TAB_PUBLISH_SUCCESS);
                    viewPager.setCurrentItem(1);
                } else {
                    selectTab(CURRENT_TAB_PUBLISH_SUCCESS);
                    viewPager.setCurrentItem(1);
                }

            } else {
                // Without sendToMember, the published tab stays on the published page. Any other
                // currentTab, including review, lands on the deleted page (pager index 2).
                if (currentTab == CURRENT_TAB_PUBLISHING) {
                    selectTab(CURRENT_TAB_PUBLISHING);
                    viewPager.setCurrentItem(0);
                    if (issuePostFragment.resumed && !issuePostFragment.loadPending) {
                        issuePostFragment.page = 1;
                        issuePostFragment.loadPending = true;
                        issuePostFragment.loadPosts();
                    }
                } else {
                    selectTab(CURRENT_TAB_PUBLISH_IS_DELETED);
                    viewPager.setCurrentItem(2);
                    if (deletedPostFragment.resumed && !deletedPostFragment.loadPending) {
                        deletedPostFragment.page = 1;
                        deletedPostFragment.loadPending = true;
                        deletedPostFragment.loadPosts();
                    }
                }
            }
        }
    }

    /**
     * Sets the static currentTab, marks exactly one tab header selected and reports an analytics
     * event for it. It does not move the pager, so callers pair it with viewPager.setCurrentItem.
     */
    void selectTab(int tabType) {
        switch (tabType) {
        case CURRENT_TAB_PUBLISH_IS_DELETED:
            currentTab = CURRENT_TAB_PUBLISH_IS_DELETED;
            issuePostLayout.setSelected(false);
            isauditPostLayout.setSelected(false);
            isdelPostLayout.setSelected(true);
            AppUtils.onEventWithParam(this, "publish_sheets_show", "sheet名字", "已删除");
            break;

        case CURRENT_TAB_PUBLISH_SUCCESS:
            currentTab = CURRENT_TAB_PUBLISH_SUCCESS;
            issuePostLayout.setSelected(false);
            isauditPostLayout.setSelected(true);
            isdelPostLayout.setSelected(false);
            ClientApplication.getCrashReporter().logCode(727);
            AppUtils.onEventWithParam(this, "publish_sheets_show", "sheet名字", "审核中");
            break;

        // Covers CURRENT_TAB_PUBLISHING and any unknown value, so an unexpected argument falls
        // back to the published tab.
        default:
            currentTab = CURRENT_TAB_PUBLISHING;
            isdelPostLayout.setSelected(false);
            isauditPostLayout.setSelected(false);
            issuePostLayout.setSelected(true);
            ClientApplication.getCrashReporter().logCode(724);
            AppUtils.onEventWithParam(this, "publish_sheets_show", "sheet名字", "已发布");
            break;
        }

    }

    /**
     * Android calls this once per managed dialog id and reuses the dialog afterwards. Content that
     * can change must therefore be set again in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The text comes from selectedPost's delete reason. The self-deletion text is shown
            // as-is, any other nonempty reason gets a prefix, and a null or empty reason shows a
            // fixed unknown-reason text. The comparison uses the trimmed reason, but the untrimmed
            // one is displayed.
            String message = selectedPost.getDeleteReason();
            if (message != null && message.length() > 0) {
                String msgContent = message.trim();
                if (msgContent.equals("用户自己删除")) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage("示例网删除 ：" + message);
                }
            } else {
                builder.setMessage("示例网删除 ：未知原因！");
            }

            builder.setTitle("帖子信息");
            builder.setPositiveButton("确认", new DeletePositiveListener(this));
            builder.setNegativeButton("删除", new DeleteNegativeListener(this));
            deleteDialog = builder.create();
            return deleteDialog;
        // Login progress dialog. Cancelling it runs DialogCancelListener.
        case 3:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("登录中......");
            progressDialog = dialog;
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
            return progressDialog;

        // The text depends on whether selectedPost is a resume post. The same choice is repeated
        // in onPrepareDialog because this dialog is reused on later showings.
        case 547: {
            builder = new AlertDialog.Builder(this);
            String refreshContent;
            if (selectedPost.isResume()) {
                refreshContent = getString(R.string.refresh_content_refresh_post_jianli);
            } else {
                refreshContent = context.getString(R.string.refresh_content_refresh_post_normal);
            }
            builder.setMessage(refreshContent);
            builder.setTitle(R.string.dialog_title_prompt);
            builder.setPositiveButton(R.string.OK, new RefreshPositiveListener(this));
            builder.setNegativeButton(R.string.CANCEL, new RefreshNegativeListener(this));
            return builder.create();
        }

        // Prompt with start-auth and cancel buttons.
        case 548: {
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.refresh_reguard_2_phone));
            builder.setTitle(R.string.dialog_title_prompt);
            builder.setPositiveButton(R.string.refresh_start_auth, new AuthPositiveListener(this));
            builder.setNegativeButton(R.string.CANCEL, new AuthNegativeListener(this));
            return builder.create();
        }
        }

        // Ids without a case here are built by the superclass.
        return super.onCreateDialog(id);
    }

    /**
     * Only dialog 547 has its message refreshed on each showing.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 547:
            String refreshContent;
            if (selectedPost.isResume()) {
                refreshContent = getString(R.string.refresh_content_refresh_post_jianli);
            } else {
                refreshContent = context.getString(R.string.refresh_content_refresh_post_normal);
            }
            ((AlertDialog) dialog).setMessage(refreshContent);
            break;

        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Sets destroyed first, so handler messages that arrive afterwards are ignored. It then drops
     * the dialog, message and post references.
     */
    @Override
    public void onDestroy() {

        destroyed = true;

        deleteDialog = null;
        progressDialog = null;
        networkErrorMessage = null;
        networkNoResponseMessage = null;
        selectedPost = null;
        super.onDestroy();
    }

    /**
     * Counts showings in DataCore and shows the hint only while the stored count is below 3.
     * Example: stored values 0, 1 and 2 each show the toast and store 1, 2 and 3. From then on
     * nothing is shown.
     */
    protected final void showRefreshTip() {
        int count = DataCore.getRefreshTipCount(context);
        if (count < 3) {
            count++;
            DataCore.setRefreshTipCount(context, count);
            showToast("点击“刷新”按钮，将帖子更新至分类列表顶部");

        }
    }

    /**
     * Shows the deleting progress dialog through the handler, then sends the delete request for
     * selectedPost. If the login id is empty or LoginHelper reports not logged in, the dialog is
     * dismissed and a login-error toast is shown instead.
     */
    public final void deletePost(int tab) {
        Message message = new Message();
        message.what = SHOW_PROGRESSDIALOG;
        message.arg1 = 0;
        message.arg2 = 2;
        handler.sendMessage(message);
        String userId = LoginHelper.getLoginId();
        if (!TextUtils.isEmpty(userId) && LoginHelper.isLoggedIn(context)) {
            // A login id that does not parse becomes 0 and is compared to the owner id as such.
            int loginId = ImageUrlBuilder.parseInt(userId, 0);
            // A post of another user is deleted with its owner's id
            if (loginId != selectedPost.getUserId()) {
                // Flag 1 marks that the id sent is the owner's rather than the caller's. The
                // own-post call below sends 0.
                sendDeleteRequest(selectedPost, selectedPost.getUserId(), 1, tab);
            } else {
                sendDeleteRequest(selectedPost, loginId, 0, tab);
            }
        } else {
            Message failMessage = new Message();
            failMessage.what = SHOW_PROGRESSDIALOG;
            failMessage.arg1 = 1;
            handler.sendMessage(failMessage);
            showToast("登陆信息有误");
        }
    }

    /**
     * Each call gets a fresh UUID request id, which is logged before sending. DeleteCallback is
     * given the tab, so the result can be applied to that page.
     */
    private void sendDeleteRequest(Post post, int userId, int otherUser, int tab) {
        RequestHelper requestHelper = RequestHelper.getInstance();
        DeleteCallback callback = new DeleteCallback(this, tab);
        String requestId = DeviceUtil.generateUuid();
        ClientApplication.getCrashReporter().logCodeMessage(95, requestId);
        requestHelper.requestDeletePost(getApplicationContext(), callback, post, post.getCityId(), post.getCategoryId(),
                post.getMajorCategoryId(), post.getPostId(), requestId, userId, otherUser);
    }

    /**
     * Opens the refresh web page for the post's puid. It uses the activity's puid field when the
     * post or its puid is missing.
     */
    public final void openRefreshPage(MyPost post) {
        ClientApplication.getCrashReporter().logCode(240);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", "自助刷新");
        intent.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", true);
        if (post != null && !TextUtils.isEmpty(post.puid)) {
            intent.putExtra("URL", CommonUtils.getRefreshUrl(post.puid));
        } else {
            intent.putExtra("URL", CommonUtils.getRefreshUrl(puid));
        }
        startActivity(intent);
    }

    /**
     * Shows a cancelable progress dialog, then requests details. Type "7" uses requestPostDetail
     * with "1", and every other type uses requestDetail. PostInfoCallback is given the post to act
     * on the reply. A null post still shows the progress dialog but sends no request.
     */
    public final void fetchPostInfo(MyPost post) {
        showCancelableProgress("正在获取信息");
        RequestHelper requestHelper = RequestHelper.getInstance();
        if (post != null) {
            PostInfoCallback callback = new PostInfoCallback(this, post);
            if (TextUtils.equals(post.type, "7")) {
                RequestHelper.requestPostDetail(callback, post.puid, "1");
            } else {
                RequestHelper.requestDetail(getApplicationContext(), callback, post.puid);
            }
        }
    }

    /**
     * Copies the MyPost fields into a new Post stored as selectedPost, which deletePost(int) and
     * the dialogs read. A null post is ignored.
     */
    public final void deletePost(MyPost post, int tab) {
        if (post != null) {
            int postId = Integer.valueOf(post.getPostId());
            int cityId = post.getCityId();
            int categoryId = post.getCategoryId();
            int majorCategoryId = post.getMajorCategoryId();
            int userId = post.getUserId();
            String title = post.title;
            String createTime = post.createTime;
            int viewTimes = post.getViewTimes();
            String deleteReason = post.deleteReason;
            boolean resume = post.resume;
            int postType = post.getPostType();
            boolean top = post.top;
            String detailUrl = post.detailUrl;
            selectedPost = new Post(postId, cityId, categoryId, majorCategoryId, userId, title, createTime,
                    viewTimes, deleteReason, resume, postType, top, detailUrl);
            // Posts of the deleted tab are removed without asking
            if (tab == CURRENT_TAB_PUBLISH_IS_DELETED) {
                deletePost(CURRENT_TAB_PUBLISH_IS_DELETED);
                ClientApplication.getCrashReporter().logCode(170);
            } else {
                // Other tabs ask first. DeleteConfirmListener is given the tab for the later
                // deletePost(int) call.
                showConfirmDialog("确认删除此信息？", new DeleteConfirmListener(this, tab));
            }
        }
    }

    /**
     * Flips state 1 to 2 and state 2 to 1, with PostStateCallback handling the reply. The progress
     * dialog is shown before the null and state checks, so a post in any other state shows it but
     * sends no request.
     */
    public final void togglePostState(MyPost post) {
        showProgressDialog("提交中……", true);
        if (post != null) {
            RequestHelper requestHelper = RequestHelper.getInstance();
            PostStateCallback callback = new PostStateCallback(this, post);
            if (post.state == 1) {
                requestHelper.requestChangePostState(this, callback, post.puid, 2);
            } else if (post.state == 2) {
                requestHelper.requestChangePostState(this, callback, post.puid, 1);
            }
        }
    }

    /**
     * post must be non-null, since its puid is read. isFromDeleted is only put when true.
     * sendToMember follows the current tab, so returning lands on the same group. Request code 3
     * has no case in onActivityResult.
     */
    public final void openFeedback(MyPost post, boolean fromDeleted) {
        Intent intent = new Intent(this, FeedbackNewActivity.class);
        intent.putExtra("FeedBackType", 1);
        intent.putExtra("puid", post.puid);
        if (fromDeleted) {
            intent.putExtra("isFromDeleted", fromDeleted);
        }
        if (currentTab == CURRENT_TAB_PUBLISH_SUCCESS) {
            sendToMember = true;
        } else {
            sendToMember = false;
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Logs a different crash-reporter code depending on sendToMember. It then opens the promotion
     * web page for the post's puid, falling back to the activity's puid.
     */
    public final void openPromotionPage(MyPost post) {
        if (sendToMember) {
            ClientApplication.getCrashReporter().logCode(729);
        } else {
            ClientApplication.getCrashReporter().logCode(726);
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "自助推广");
        intent.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", true);
        if (post != null && !TextUtils.isEmpty(post.puid)) {
            intent.putExtra("URL", CommonUtils.getPromotionUrl(post.puid));
        } else {
            intent.putExtra("URL", CommonUtils.getPromotionUrl(puid));
        }
        startActivity(intent);
    }

    /**
     * Forwards to the page fragment matching currentTab. Unknown values do nothing.
     */
    public final void keepPositionVisible(int position) {
        switch (currentTab) {
        case CURRENT_TAB_PUBLISHING:
            issuePostFragment.keepPositionVisible(position);
            break;
        case CURRENT_TAB_PUBLISH_IS_DELETED:
            deletedPostFragment.keepPositionVisible(position);
            break;
        case CURRENT_TAB_PUBLISH_SUCCESS:
            auditPostFragment.keepPositionVisible(position);
            break;
        default:
            break;
        }
    }

}
